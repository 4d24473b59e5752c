/*
 * Runs an in-game shop in which the player picks one of five items and pays for it through a
 * counted series of SMS steps, then receives that item's reward. getNextScene is called each tick
 * to read input and move a small state machine held in state, and draw paints whatever that state
 * shows. Both share selectedItem, the counters total, remaining, freeCount and sentCount, and the
 * paging values pageIndex, maxPageIndex and buttonY, of which maxPageIndex and buttonY are
 * computed only by draw. onEnter must run before the menu is painted or any message is sent,
 * because it supplies the background image and the smsSender helper.
 */
package unnamed;

import app.billing.MessageTable;
import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmsPurchaseScreen extends Scene {
   /**
    * Helper taken from GfxUtil.getInstance in onEnter; its canHandle(product, flag) result gates
    * every sending step, so it must be set before sending can become true.
    */
   private GfxUtil smsSender = null;
   /**
    * Price and message-count sentence built from MessageTable, cost and total; it is placed in
    * front of the description and the progress figures on the confirmation page.
    */
   private String hintText;
   /**
    * While positive, each sending step only decrements this through canHandle(product, true) and
    * sends nothing; the menu path sets it to minus bonusSent, which also shifts the sent and
    * needed figures shown on screen.
    */
   private int freeCount = 0;
   /**
    * Only ever set to 0 in this class, but it still takes part in the progress arithmetic in draw.
    */
   private int sentCount = 0;
   /**
    * Set by a confirm on the last page and consumed by the very next getNextScene call, which
    * performs one sending step and clears it; while it is set, draw shows a sending line instead
    * of the counts.
    */
   private boolean sending = false;
   /**
    * Tick counter for the timed states 3 and 4, which fall back to the menu when it runs out.
    */
   private int stateTimer;
   private byte state;
   /**
    * Last page index of the confirmation text; draw computes it from the font height, so input
    * checks against it use the value from the most recent paint.
    */
   private int maxPageIndex = 0;
   private int pageIndex = 0;
   /**
    * Y of the red status block, two font rows below the last description line drawn; written by
    * draw.
    */
   private int buttonY = 0;
   private static SmsPurchaseScreen instance;
   /**
    * Footer caption for each menu row, indexed by selectedItem 0..4.
    */
   private final String[] titles;
   /**
    * Menu row labels in the same order; row 4 opens ShopScreen instead of starting a purchase.
    */
   private final String[] itemNames;
   /**
    * Menu row 0..4; selectedItem + 1 is the product number passed to every Game, glyphTable and
    * smsSender call.
    */
   private int selectedItem;
   private Image background;
   /**
    * Messages already credited for this product by Game.getBonusCount; subtracting them from total
    * gives remaining.
    */
   private int bonusCount;
   private int bonusSent;
   /**
    * Counted messages still to go; a sending step decrements it while it is above 1, and grants
    * the item once it is 1 or less.
    */
   private int remaining;
   /**
    * Messages the product needs, taken from glyphTable.getScaledAdvance(product).
    */
   private int total;
   /**
    * Price shown in the hint, getAdvance(product) / 10 with integer division, so 59 would give 5.
    */
   private int cost;

   /**
    * Creates the screen on the first call and returns the same object afterwards, so its counters
    * carry over between visits.
    */
   public static SmsPurchaseScreen getInstance() {
      if (instance == null) {
         instance = new SmsPurchaseScreen();
      }

      return instance;
   }

   /**
    * Opens the confirmation page directly for the skill-point product (item 2); neither mode nor
    * arg is read. Unlike the menu path it fetches no bonus counts, so remaining equals total and
    * freeCount is 0, and it leaves sending as it was.
    */
   public final void startPurchase(byte mode, int arg) {
      this.state = 1;
      this.selectedItem = 2;
      if (this.state == 1 && this.selectedItem == 2) {
         this.total = Game.instance.glyphTable.getScaledAdvance(this.selectedItem + 1);
         this.cost = Game.instance.glyphTable.getAdvance(this.selectedItem + 1) / 10;
         this.hintText = (String)MessageTable.lookup(this.cost).get("message") + "共需" + this.cost + "元，需要发送" + this.total + "条短信，2元/条。";
         this.state = 1;
         this.pageIndex = 0;
         this.remaining = this.total;
         this.sentCount = 0;
         this.freeCount = 0;
      }

   }

   /**
    * Private so getInstance is the only way to obtain the screen; total and cost start at 2 until
    * a product is chosen.
    */
   private SmsPurchaseScreen() {
      super(14);
      this.titles = new String[]{"购买50000游戏币", "开启永久无限子弹功能", "立即增加10个技能点", "开启永久双倍经验功能", "进入随身商店"};
      this.itemNames = new String[]{"购买游戏币", "购买无限子弹", "购买技能点", "购买双倍经验", "进入随身商店"};
      this.bonusCount = 0;
      this.bonusSent = 0;
      this.remaining = 0;
      this.total = 2;
      this.cost = 2;
   }

   /**
    * Paints the current state, and state 2 paints nothing. In state 1 it also works out
    * maxPageIndex and buttonY, which getNextScene reads on the next tick.
    */
   public final void draw(Graphics g) {
      switch(this.state) {
      case 0: {
         // The background is drawn four times with the transforms none, mirror, rotate-180 and
         // mirror-rotate-180, at x 0 or 120 and y 20 or 169, anchored top-left, so one image tiles
         // into a symmetric frame.
         g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), 0, 120, 20, 20);
         g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), 2, 0, 20, 20);
         g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), 3, 0, 169, 20);
         g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), 1, 120, 169, 20);
         // Highlight image centred over the selected row, 37 pixels per row starting at y 26;
         // anchor 17 means top and horizontal centre.
         g.drawImage(Game.instance.bloodImage, screenWidth >> 1, 26 + 37 * this.selectedItem, 17);

         // The selected row uses the red font and the others the white one, at the same 37-pixel
         // pitch shifted 7 pixels down.
         for(int i = 0; i < this.itemNames.length; ++i) {
            if (i == this.selectedItem) {
               Game.instance.redTextFont.drawString(g, this.itemNames[i], 60, 33 + i * 37, 20, 0);
            } else {
               Game.instance.whiteTextFont.drawString(g, this.itemNames[i], 60, 33 + i * 37, 20, 0);
            }
         }

         // Footer box 46 pixels high, starting 50 pixels above the bottom, holding the selected
         // item's title with a uiSprite frame on either side.
         GfxUtil.fillFramedRect(g, 0, screenHeight - 50, screenWidth, 46, 2909022, 3, 4076338);
         g.setColor(16777215);
         g.setFont(font);
         g.drawString(this.titles[this.selectedItem], screenWidth >> 1, screenHeight - 37, 17);
         Game.instance.uiSprite.paint(g, 5, 10, screenHeight - 37, 0);
         Game.instance.uiSprite.paint(g, 5, screenWidth - 15 - 10, screenHeight - 37, 0);
         // These two uiSprite calls are given the bottom corners (0, screenHeight) and
         // (screenWidth, screenHeight).
         Game.instance.uiSprite.paint(g, 6, 0, screenHeight, 0);
         Game.instance.uiSprite.paint(g, 8, screenWidth, screenHeight, 0);
         return;
      }
      case 1: {
         g.setColor(0);
         g.setClip(0, 0, screenWidth, screenHeight);
         g.fillRect(0, 0, screenWidth, screenHeight);
         g.setColor(16777215);
         g.setFont(font);
         // Text rows that fit below the 16-pixel top margin, keeping one row for the soft-key
         // labels; for a 320-pixel screen and a 16-pixel font this is (320 - 16 - 16) / 16 = 18.
         int linesPerPage = (screenHeight - 16 - g.getFont().getHeight()) / g.getFont().getHeight();
         // The widths of a wide glyph and of a digit are passed to wrapText as its two character
         // widths.
         int wideCharWidth = g.getFont().charWidth('需');
         int digitWidth = g.getFont().charWidth('2');
         // Sent is total + sentCount - freeCount - remaining, and needed is remaining + freeCount.
         // For total 5, bonusCount 1 and bonusSent 1, the menu sets remaining 4 and freeCount -1,
         // so sent is 5 + 0 + 1 - 4 = 2 and needed is 3.
         String progressText = this.hintText + "已经成功发送" + (this.total + this.sentCount - this.freeCount - this.remaining) + "条,还需" + (this.remaining + this.freeCount) + "条";
         String[] lines;
         int lineCount;
         int pageLines;
         // the description is paged; the last page also leaves room for the progress text below it
         switch(this.selectedItem) {
         case 0:
            lineCount = (lines = GfxUtil.wrapText("需要更强力震撼的武器吗?您只需点击点播,将获得50000游戏币,让您轻松购买强力的武器.另额外赠送10000游戏币.\n" + progressText, screenWidth - 30, wideCharWidth, digitWidth)).length + 4;
            this.maxPageIndex = (lineCount - 1) / linesPerPage;
            if (this.maxPageIndex == 0) {
               for(int i = 0; i < lines.length; ++i) {
                  g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * i, 20);
               }

               // On a single page the status block starts two rows below the last text line.
               this.buttonY = 16 + (lines.length + 2) * g.getFont().getHeight();
            } else {
               pageLines = (lineCount - 1) / (this.maxPageIndex + 1) + 1;
               if (this.pageIndex != this.maxPageIndex) {
                  for(int i = 0; i < pageLines; ++i) {
                     g.drawString(lines[this.pageIndex * pageLines + i], 15, 16 + g.getFont().getHeight() * i, 20);
                  }
               } else {
                  for(int i = 0; i < lineCount - 4 - this.pageIndex * pageLines; ++i) {
                     g.drawString(lines[this.pageIndex * pageLines + i], 15, 16 + g.getFont().getHeight() * i, 20);
                     this.buttonY = 16 + (i + 2) * g.getFont().getHeight();
                  }
               }
            }
            break;
         // Items 1 to 3 repeat item 0's paging with their own description, so any layout change
         // must be made in all four branches.
         case 1:
            lineCount = (lines = GfxUtil.wrapText("购买后可立即获得永久无限子弹，让您感受更酣畅淋漓的射击快感！\n" + progressText, screenWidth - 30, wideCharWidth, digitWidth)).length + 4;
            this.maxPageIndex = (lineCount - 1) / linesPerPage;
            if (this.maxPageIndex == 0) {
               for(int i = 0; i < lines.length; ++i) {
                  g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * i, 20);
               }

               this.buttonY = 16 + (lines.length + 2) * g.getFont().getHeight();
            } else {
               pageLines = (lineCount - 1) / (this.maxPageIndex + 1) + 1;
               if (this.pageIndex != this.maxPageIndex) {
                  for(int i = 0; i < pageLines; ++i) {
                     g.drawString(lines[this.pageIndex * pageLines + i], 15, 16 + g.getFont().getHeight() * i, 20);
                  }
               } else {
                  for(int i = 0; i < lineCount - 4 - this.pageIndex * pageLines; ++i) {
                     g.drawString(lines[this.pageIndex * pageLines + i], 15, 16 + g.getFont().getHeight() * i, 20);
                     this.buttonY = 16 + (i + 2) * g.getFont().getHeight();
                  }
               }
            }
            break;
         case 2:
            lineCount = (lines = GfxUtil.wrapText("购买后可立即获得10个技能点,学习技能让您更加的强力!\n" + progressText, screenWidth - 30, wideCharWidth, digitWidth)).length + 4;
            this.maxPageIndex = (lineCount - 1) / linesPerPage;
            if (this.maxPageIndex == 0) {
               for(int i = 0; i < lines.length; ++i) {
                  g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * i, 20);
               }

               this.buttonY = 16 + (lines.length + 2) * g.getFont().getHeight();
            } else {
               pageLines = (lineCount - 1) / (this.maxPageIndex + 1) + 1;
               if (this.pageIndex != this.maxPageIndex) {
                  for(int i = 0; i < pageLines; ++i) {
                     g.drawString(lines[this.pageIndex * pageLines + i], 15, 16 + g.getFont().getHeight() * i, 20);
                  }
               } else {
                  for(int i = 0; i < lineCount - 4 - this.pageIndex * pageLines; ++i) {
                     g.drawString(lines[this.pageIndex * pageLines + i], 15, 16 + g.getFont().getHeight() * i, 20);
                     this.buttonY = 16 + (i + 2) * g.getFont().getHeight();
                  }
               }
            }
            break;
         case 3:
            lineCount = (lines = GfxUtil.wrapText("购买后可立即获得永久双倍经验,让您升级犹如飞速!\n" + progressText, screenWidth - 30, wideCharWidth, digitWidth)).length + 4;
            this.maxPageIndex = (lineCount - 1) / linesPerPage;
            if (this.maxPageIndex == 0) {
               for(int i = 0; i < lines.length; ++i) {
                  g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * i, 20);
               }

               this.buttonY = 16 + (lines.length + 2) * g.getFont().getHeight();
            } else {
               pageLines = (lineCount - 1) / (this.maxPageIndex + 1) + 1;
               if (this.pageIndex != this.maxPageIndex) {
                  for(int i = 0; i < pageLines; ++i) {
                     g.drawString(lines[this.pageIndex * pageLines + i], 15, 16 + g.getFont().getHeight() * i, 20);
                  }
               } else {
                  for(int i = 0; i < lineCount - 4 - this.pageIndex * pageLines; ++i) {
                     g.drawString(lines[this.pageIndex * pageLines + i], 15, 16 + g.getFont().getHeight() * i, 20);
                     this.buttonY = 16 + (i + 2) * g.getFont().getHeight();
                  }
               }
            }
         }

         // The buy label appears only on the last page, in line with getNextScene accepting a
         // confirm only there; anchor 36 means bottom-left.
         if (this.pageIndex == this.maxPageIndex) {
            g.drawString("点播", 5, screenHeight, 36);
         }

         // The back label is right-aligned 5 pixels from the edge.
         g.drawString("返回", screenWidth - g.getFont().stringWidth("返回") - 5, screenHeight, 36);
         int fontHeight = g.getFont().getHeight();
         // One arrow sits a font height above the bottom while earlier pages exist, and the other
         // sits at the very bottom while later pages exist; the last argument selects between the
         // two.
         if (this.pageIndex != 0) {
            GfxUtil.drawArrow(g, screenWidth >> 1, screenHeight - fontHeight, (fontHeight >> 1) - 2, (fontHeight >> 1) - 3, 0);
         }

         if (this.pageIndex != this.maxPageIndex) {
            GfxUtil.drawArrow(g, screenWidth >> 1, screenHeight - 1, (fontHeight >> 1) - 2, (fontHeight >> 1) - 3, 1);
         }

         Game.instance.whiteTextFont.drawString(g, "点播", 5, 302, 20, 16777215);
         // Same counts as in progressText, wrapped for the red status block; replaced by a single
         // sending line while sending is set.
         String[] statusLines = GfxUtil.wrapText("已经成功发送" + (this.total + this.sentCount - this.freeCount - this.remaining) + "条,还需" + (this.remaining + this.freeCount) + "条", screenWidth - 30, wideCharWidth, digitWidth);
         if (this.sending) {
            statusLines = new String[]{"短信发送中..."};
         }

         g.setColor(16711680);
         // Nothing is drawn when not sending and either the page is not the last or no step has
         // been taken yet, meaning remaining still equals total and sentCount equals freeCount, as
         // right after startPurchase.
         if ((this.remaining == this.total && this.sentCount == this.freeCount || this.pageIndex != this.maxPageIndex) && !this.sending) {
            return;
         }

         for(int i = 0; i < statusLines.length; ++i) {
            // Each status line is centred with (screenWidth - width) >> 1, starting at buttonY.
            g.drawString(statusLines[i], screenWidth - g.getFont().stringWidth(statusLines[i]) >> 1, this.buttonY + g.getFont().getHeight() * i, 20);
         }
         break;
      }
      case 2:
         break;
      // Success page: a heading on the first row, then the item's message wrapped and started one
      // row lower so it sits under the heading.
      case 3: {
         g.setColor(0);
         g.fillRect(0, 0, screenWidth, screenHeight);
         g.setColor(16777215);
         g.setFont(font);
         int wideCharWidth = g.getFont().charWidth('需');
         int digitWidth = g.getFont().charWidth('2');
         String[] lines;
         switch(this.selectedItem) {
         case 0:
            g.drawString("购买游戏币成功:", 15, 16, 20);
            lines = GfxUtil.wrapText("您好,您已经成功购买游戏币50000(另额外赠送游戏币10000),可以继续游戏,祝您游戏愉快!\n请尽快保存游戏,在死亡或离开游戏后将丢失所有未保存的数据.", screenWidth - 30, wideCharWidth, digitWidth);

            for(int i = 0; i < lines.length; ++i) {
               g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * (i + 1), 20);
            }
            break;
         case 1:
            g.drawString("购买无限子弹成功:", 15, 16, 20);
            lines = GfxUtil.wrapText("您好,您已经成功购买无限子弹,可以继续游戏,祝您游戏愉快!\n请尽快保存游戏,在死亡或离开游戏后将丢失所有未保存的数据.", screenWidth - 30, wideCharWidth, digitWidth);

            for(int i = 0; i < lines.length; ++i) {
               g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * (i + 1), 20);
            }
            break;
         case 2:
            g.drawString("购买技能点成功:", 15, 16, 20);
            lines = GfxUtil.wrapText("您好,您已经成功购买技能点,可以继续游戏,祝您游戏愉快!\n请尽快保存游戏,在死亡或离开游戏后将丢失所有未保存的数据.", screenWidth - 30, wideCharWidth, digitWidth);

            for(int i = 0; i < lines.length; ++i) {
               g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * (i + 1), 20);
            }
            break;
         case 3:
            g.drawString("购买双倍经验成功:", 15, 16, 20);
            lines = GfxUtil.wrapText("您好,您已经成功开启双倍经验,让您升级犹如飞速,祝您游戏愉快!\n请尽快保存游戏,在死亡或离开游戏后将丢失所有未保存的数据.", screenWidth - 30, wideCharWidth, digitWidth);

            for(int i = 0; i < lines.length; ++i) {
               g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * (i + 1), 20);
            }
         }
         break;
      }
      // Notice shown when the owned flag for item 1 or 3 is nonzero.
      case 4: {
         int wideCharWidth = g.getFont().charWidth('需');
         int digitWidth = g.getFont().charWidth('2');
         g.setColor(0);
         g.fillRect(0, 0, screenWidth, screenHeight);
         g.setColor(16777215);
         g.setFont(font);
         String[] lines = GfxUtil.wrapText("您无需再次购买此功能，祝您游戏愉快", screenWidth - 30, wideCharWidth, digitWidth);

         for(int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * (i + 1), 20);
         }
      }
      }

   }

   /**
    * Nothing is released on leave, so the counters and smsSender persist to the next visit.
    */
   public final void onLeave() {
   }

   /**
    * Must run before the menu is painted and before any sending step, because draw uses background
    * and getNextScene uses smsSender. It resets remaining to the last total without subtracting
    * any bonus.
    */
   public final void onEnter() {
      this.background = Game.instance.background;
      this.remaining = this.total;
      this.smsSender = GfxUtil.getInstance(Game.instance.glyphTable);
   }

   /**
    * Called each tick: it handles input for the current state, updates the fields and returns the
    * scene to show, which is this.id to stay, 6 to leave or 16 for the shop.
    */
   public final int getNextScene() {
      // 0: item menu, 1: confirmation page and sending, 3: purchase done, 4: already owned
      switch(this.state) {
      case 0:
         // When isSoundOn() holds, getSelectedIndex() and getHoveredIndex() are tested against one
         // 141 by 30 rectangle per menu row at x 51; a hit both selects that row and opens it.
         if (isSoundOn()) {
            if (BitmapFont.pointInRect(51, 28, 141, 30, getSelectedIndex(), getHoveredIndex())) {
               // Product set-up: total and cost come from glyphTable, the hint from MessageTable,
               // remaining is reduced by the bonus already credited, and freeCount becomes minus
               // bonusSent because sentCount was just zeroed. The same block recurs at every entry
               // point.
               this.selectedItem = 0;
               this.total = Game.instance.glyphTable.getScaledAdvance(this.selectedItem + 1);
               this.cost = Game.instance.glyphTable.getAdvance(this.selectedItem + 1) / 10;
               this.hintText = (String)MessageTable.lookup(this.cost).get("message") + "共需" + this.cost + "元，需要发送" + this.total + "条短信，2元/条。";
               this.state = 1;
               this.pageIndex = 0;
               this.bonusCount = Game.instance.getBonusCount(this.selectedItem + 1);
               this.remaining = this.total - this.bonusCount;
               this.bonusSent = Game.instance.getBonusSent(this.selectedItem + 1);
               this.sentCount = 0;
               this.freeCount = this.sentCount - this.bonusSent;
            } else if (BitmapFont.pointInRect(51, 70, 141, 30, getSelectedIndex(), getHoveredIndex())) {
               this.selectedItem = 1;
               // Items 1 and 3 are one-time purchases: a nonzero owned flag shows the notice in
               // state 4 instead of starting a purchase.
               if (Game.instance.getBulletFlag() != 0) {
                  this.state = 4;
                  this.stateTimer = 0;
                  return this.id;
               }

               this.total = Game.instance.glyphTable.getScaledAdvance(this.selectedItem + 1);
               this.cost = Game.instance.glyphTable.getAdvance(this.selectedItem + 1) / 10;
               this.hintText = (String)MessageTable.lookup(this.cost).get("message") + "共需" + this.cost + "元，需要发送" + this.total + "条短信，2元/条。";
               this.state = 1;
               this.pageIndex = 0;
               this.bonusCount = Game.instance.getBonusCount(this.selectedItem + 1);
               this.remaining = this.total - this.bonusCount;
               this.bonusSent = Game.instance.getBonusSent(this.selectedItem + 1);
               this.sentCount = 0;
               this.freeCount = this.sentCount - this.bonusSent;
            } else if (BitmapFont.pointInRect(51, 109, 141, 30, getSelectedIndex(), getHoveredIndex())) {
               this.selectedItem = 2;
               this.total = Game.instance.glyphTable.getScaledAdvance(this.selectedItem + 1);
               this.cost = Game.instance.glyphTable.getAdvance(this.selectedItem + 1) / 10;
               this.hintText = (String)MessageTable.lookup(this.cost).get("message") + "共需" + this.cost + "元，需要发送" + this.total + "条短信，2元/条。";
               this.state = 1;
               this.pageIndex = 0;
               this.bonusCount = Game.instance.getBonusCount(this.selectedItem + 1);
               this.remaining = this.total - this.bonusCount;
               this.bonusSent = Game.instance.getBonusSent(this.selectedItem + 1);
               this.sentCount = 0;
               this.freeCount = this.sentCount - this.bonusSent;
            } else if (BitmapFont.pointInRect(51, 150, 141, 30, getSelectedIndex(), getHoveredIndex())) {
               this.selectedItem = 3;
               if (Game.instance.getExpFlag() != 0) {
                  this.state = 4;
                  this.stateTimer = 0;
                  return this.id;
               }

               this.total = Game.instance.glyphTable.getScaledAdvance(this.selectedItem + 1);
               this.cost = Game.instance.glyphTable.getAdvance(this.selectedItem + 1) / 10;
               this.hintText = (String)MessageTable.lookup(this.cost).get("message") + "共需" + this.cost + "元，需要发送" + this.total + "条短信，2元/条。";
               this.state = 1;
               this.pageIndex = 0;
               this.bonusCount = Game.instance.getBonusCount(this.selectedItem + 1);
               this.remaining = this.total - this.bonusCount;
               this.bonusSent = Game.instance.getBonusSent(this.selectedItem + 1);
               this.sentCount = 0;
               this.freeCount = this.sentCount - this.bonusSent;
            } else {
               if (BitmapFont.pointInRect(51, 190, 141, 30, getSelectedIndex(), getHoveredIndex())) {
                  this.selectedItem = 4;
                  // ShopScreen is put into slot 16 before 16 is returned, so the caller finds it
                  // there.
                  Zombie.scenes[16] = ShopScreen.getInstance();
                  return 16;
               }

               // The small bottom-right rectangle leaves for scene 6; the bottom-left one opens
               // the current selection.
               if (BitmapFont.pointInRect(216, 304, 24, 16, getSelectedIndex(), getHoveredIndex())) {
                  return 6;
               }

               if (BitmapFont.pointInRect(0, 304, 24, 16, getSelectedIndex(), getHoveredIndex())) {
                  if (this.selectedItem == 4) {
                     Zombie.scenes[16] = ShopScreen.getInstance();
                     return 16;
                  }

                  this.total = Game.instance.glyphTable.getScaledAdvance(this.selectedItem + 1);
                  this.cost = Game.instance.glyphTable.getAdvance(this.selectedItem + 1) / 10;
                  this.hintText = (String)MessageTable.lookup(this.cost).get("message") + "共需" + this.cost + "元，需要发送" + this.total + "条短信，2元/条。";
                  this.state = 1;
                  this.pageIndex = 0;
                  this.bonusCount = Game.instance.getBonusCount(this.selectedItem + 1);
                  this.remaining = this.total - this.bonusCount;
                  this.bonusSent = Game.instance.getBonusSent(this.selectedItem + 1);
                  this.sentCount = 0;
                  this.freeCount = this.sentCount - this.bonusSent;
               }
            }
         }

         // Any of the three confirm key codes opens the selected item the same way a tap does.
         if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
            switch(this.selectedItem) {
            case 0:
            case 2:
               this.total = Game.instance.glyphTable.getScaledAdvance(this.selectedItem + 1);
               this.cost = Game.instance.glyphTable.getAdvance(this.selectedItem + 1) / 10;
               this.hintText = (String)MessageTable.lookup(this.cost).get("message") + "共需" + this.cost + "元，需要发送" + this.total + "条短信，2元/条。";
               this.state = 1;
               this.pageIndex = 0;
               this.bonusCount = Game.instance.getBonusCount(this.selectedItem + 1);
               this.remaining = this.total - this.bonusCount;
               this.bonusSent = Game.instance.getBonusSent(this.selectedItem + 1);
               this.sentCount = 0;
               this.freeCount = this.sentCount - this.bonusSent;
               break;
            case 1:
               if (Game.instance.getBulletFlag() != 0) {
                  this.state = 4;
                  this.stateTimer = 0;
                  return this.id;
               }

               this.total = Game.instance.glyphTable.getScaledAdvance(this.selectedItem + 1);
               this.cost = Game.instance.glyphTable.getAdvance(this.selectedItem + 1) / 10;
               this.hintText = (String)MessageTable.lookup(this.cost).get("message") + "共需" + this.cost + "元，需要发送" + this.total + "条短信，2元/条。";
               this.state = 1;
               this.pageIndex = 0;
               this.bonusCount = Game.instance.getBonusCount(this.selectedItem + 1);
               this.remaining = this.total - this.bonusCount;
               this.bonusSent = Game.instance.getBonusSent(this.selectedItem + 1);
               this.sentCount = 0;
               this.freeCount = this.sentCount - this.bonusSent;
               break;
            case 3:
               if (Game.instance.getExpFlag() != 0) {
                  this.state = 4;
                  this.stateTimer = 0;
                  return this.id;
               }

               this.total = Game.instance.glyphTable.getScaledAdvance(this.selectedItem + 1);
               this.cost = Game.instance.glyphTable.getAdvance(this.selectedItem + 1) / 10;
               this.hintText = (String)MessageTable.lookup(this.cost).get("message") + "共需" + this.cost + "元，需要发送" + this.total + "条短信，2元/条。";
               this.state = 1;
               this.pageIndex = 0;
               this.bonusCount = Game.instance.getBonusCount(this.selectedItem + 1);
               this.remaining = this.total - this.bonusCount;
               this.bonusSent = Game.instance.getBonusSent(this.selectedItem + 1);
               this.sentCount = 0;
               this.freeCount = this.sentCount - this.bonusSent;
               break;
            case 4:
               Zombie.scenes[16] = ShopScreen.getInstance();
               return 16;
            }
         }

         // Selection wraps around, from 0 to 4 and from 4 to 0.
         if (isKeyReleased(1)) {
            this.selectedItem = this.selectedItem <= 0 ? 4 : this.selectedItem - 1;
         }

         if (isKeyReleased(2)) {
            this.selectedItem = this.selectedItem > 3 ? 0 : this.selectedItem + 1;
         }

         if (isKeyPressed(262144)) {
            return 6;
         }
         break;
      case 1:
         // One sending step runs per confirm. freeCount is used up first through
         // canHandle(product, true), and after that canHandle(product, false) gates each real
         // send. If canHandle returns false nothing changes, and because sending is cleared below,
         // the player has to confirm again.
         if (this.sending) {
            if (this.freeCount > 0) {
               if (this.smsSender.canHandle(this.selectedItem + 1, true)) {
                  --this.freeCount;
               }
            } else if (this.smsSender.canHandle(this.selectedItem + 1, false)) {
               // While more than one message remains, each step calls sendSms and counts down;
               // once remaining is 1 or less the step grants the item instead. With remaining 3,
               // the first two confirms send and the third grants.
               if (this.remaining > 1) {
                  --this.remaining;
                  Game.instance.sendSms(this.selectedItem + 1);
               } else {
                  switch(this.selectedItem) {
                  case 0:
                     // Item 0 adds 60000 to the score; the others add 5000, and item 2 also adds
                     // 10 points.
                     GameCanvas.player.setScore(GameCanvas.player.getScore() + 60000);
                     Game.instance.grantCoinBonus();
                     break;
                  case 1:
                     GameCanvas.player.setScore(GameCanvas.player.getScore() + 5000);
                     Game.instance.grantInfiniteAmmo();
                     break;
                  case 2:
                     GameCanvas.player.setScore(GameCanvas.player.getScore() + 5000);
                     GameCanvas.player.addPoints(10);
                     Game.instance.grantSkillBonus();
                     break;
                  case 3:
                     GameCanvas.player.setScore(GameCanvas.player.getScore() + 5000);
                     Game.instance.grantDoubleExp();
                     break;
                  }

                  // State 3 shows the success page for 30 ticks, while resetPurchase,
                  // recordPurchase and markPurchased update Game's records for this product.
                  this.state = 3;
                  this.stateTimer = 0;
                  Game.instance.resetPurchase();
                  Game.instance.recordPurchase(this.selectedItem + 1);
                  Game.instance.markPurchased(this.selectedItem + 1);
               }
            }

            this.sending = false;
            return this.id;
         }

         if (isSoundOn()) {
            // A bottom-right tap returns to the menu without changing any counters.
            if (BitmapFont.pointInRect(screenWidth - 40, 300, 40, 20, getSelectedIndex(), getHoveredIndex())) {
               this.state = 0;
            } else {
               // A confirm is accepted only on the last page, after the owned flag for items 1 and
               // 3 is checked again.
               if (this.pageIndex == this.maxPageIndex && BitmapFont.pointInRect(0, 300, 40, 20, getSelectedIndex(), getHoveredIndex())) {
                  switch(this.selectedItem) {
                  case 1:
                     if (Game.instance.getBulletFlag() != 0) {
                        this.state = 4;
                        this.stateTimer = 0;
                        return this.id;
                     }
                     break;
                  case 3:
                     if (Game.instance.getExpFlag() != 0) {
                        this.state = 4;
                        this.stateTimer = 0;
                        return this.id;
                     }
                  }

                  // Only the flag is set here; the step itself runs on the next call, so draw can
                  // show the sending line in between.
                  this.sending = true;
                  return this.id;
               }

               // A centre tap advances one page, capped at maxPageIndex.
               if (BitmapFont.pointInRect((screenWidth >> 1) - 20, 300, 40, 20, getSelectedIndex(), getHoveredIndex()) && this.pageIndex < this.maxPageIndex) {
                  ++this.pageIndex;
               }
            }
         }

         // Key input mirrors the taps: back, confirm on the last page only, and key codes 2 and 1
         // to move pageIndex up or down within 0..maxPageIndex.
         if (isKeyPressed(262144)) {
            this.state = 0;
         } else if (this.pageIndex == this.maxPageIndex && (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024))) {
            switch(this.selectedItem) {
            case 1:
               if (Game.instance.getBulletFlag() != 0) {
                  this.state = 4;
                  this.stateTimer = 0;
                  return this.id;
               }
               break;
            case 3:
               if (Game.instance.getExpFlag() != 0) {
                  this.state = 4;
                  this.stateTimer = 0;
                  return this.id;
               }
            }

            this.sending = true;
            return this.id;
         } else if (isKeyPressed(2)) {
            if (this.pageIndex < this.maxPageIndex) {
               ++this.pageIndex;
            }
         } else if (isKeyPressed(1) && this.pageIndex > 0) {
            --this.pageIndex;
         }
         break;
      case 2:
         if (isSoundOn()) {
            if (BitmapFont.pointInRect(0, 304, 24, 16, getSelectedIndex(), getHoveredIndex())) {
               if (this.remaining > 1) {
                  --this.remaining;
                  Game.instance.sendSms(this.selectedItem + 1);
               } else {
                  switch(this.selectedItem) {
                  case 0:
                     GameCanvas.player.setScore(GameCanvas.player.getScore() + 60000);
                     Game.instance.grantCoinBonus();
                     break;
                  case 1:
                     GameCanvas.player.setScore(GameCanvas.player.getScore() + 5000);
                     Game.instance.grantInfiniteAmmo();
                     break;
                  case 2:
                     GameCanvas.player.setScore(GameCanvas.player.getScore() + 5000);
                     GameCanvas.player.addPoints(10);
                     Game.instance.grantSkillBonus();
                     break;
                  case 3:
                     GameCanvas.player.setScore(GameCanvas.player.getScore() + 5000);
                     Game.instance.grantDoubleExp();
                     break;
                  }

                  this.state = 3;
                  this.stateTimer = 0;
                  Game.instance.recordPurchase(this.selectedItem + 1);
                  Game.instance.markPurchased(this.selectedItem + 1);
               }
            } else if (BitmapFont.pointInRect(216, 304, 24, 16, getSelectedIndex(), getHoveredIndex())) {
               this.state = 0;
            }
         }

         if (isKeyPressed(262144)) {
            this.state = 0;
         }

         if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
            switch(this.selectedItem) {
            case 0:
               GameCanvas.player.setScore(GameCanvas.player.getScore() + 60000);
               Game.instance.grantCoinBonus();
               break;
            case 1:
               GameCanvas.player.setScore(GameCanvas.player.getScore() + 5000);
               Game.instance.grantInfiniteAmmo();
               break;
            case 2:
               GameCanvas.player.setScore(GameCanvas.player.getScore() + 5000);
               GameCanvas.player.addPoints(10);
               Game.instance.grantSkillBonus();
               break;
            case 3:
               GameCanvas.player.setScore(GameCanvas.player.getScore() + 5000);
               Game.instance.grantDoubleExp();
               break;
            }

            this.state = 3;
            this.stateTimer = 0;
            Game.instance.recordPurchase(this.selectedItem + 1);
            Game.instance.markPurchased(this.selectedItem + 1);
         }
         break;
      case 3:
         // Post-increment means the test sees 0, 1, 2 and so on, so the state changes on the 30th
         // tick; every entry into state 3 zeroes the timer.
         if (this.stateTimer++ > 28) {
            this.state = 0;
         }
         break;
      case 4:
         // Same 30-tick wait; this branch also zeroes the timer on exit.
         if (this.stateTimer++ > 28) {
            this.state = 0;
            this.stateTimer = 0;
         }
      }

      // Stays on this screen.
      return this.id;
   }
}
