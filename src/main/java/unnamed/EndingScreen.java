/*
 * Shows the ending backdrop with an optional paged dialogue box, and decides when the scene hands
 * off. showText wraps a message and moves one page forward per call, and draw renders that page
 * under the speaker name. getNextScene runs two phases: phase 0 calls StoryController.advance
 * until it returns true, and phase 1 waits for a key or pointer input and then returns 1. onLeave
 * resets the timer and phase, so a later visit starts again in phase 0.
 */
package unnamed;

import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class EndingScreen extends Scene {
   private Sprite backgroundPak;
   /**
    * Created on the first getInstance call, whose constructor loads end.pak.
    */
   private static EndingScreen instance;
   private byte timer;
   private byte phase;
   private static int TEXT_WIDTH = 220;
   private static short TEXT_X = 15;
   private boolean textVisible = false;
   private int currentPage = -1;
   private int lastPage = -1;
   private int portraitId = 0;
   private String speakerName = null;
   private String[] lines;

   public static EndingScreen getInstance() {
      if(instance == null) {
         instance = new EndingScreen();
      }

      return instance;
   }

   private EndingScreen() {
      super(17);
      this.backgroundPak = Sprite.load(null, "end.pak", true, 1);
   }

   public final void draw(Graphics g) {
      this.backgroundPak.paintFrame(g, 0, screenWidth >> 1, screenHeight >> 1, -1);
      if(this.textVisible) {
         // -1 means no portrait; hideText sets it.
         if(this.portraitId != -1) {
            Game.instance.headSprite.paint(g, this.portraitId, 0, screenHeight - 80, 0);
         }

         GfxUtil.fillFramedRect(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
         g.setColor(16777215);
         g.setFont(font);
         int lineHeight = g.getFont().getHeight();
         int drawn = 0;
         int lineCount = 1;

         // grow until one more line would no longer fit into the 65 px text box
         while((lineCount + 1) * lineHeight <= 65) {
            ++lineCount;
         }

         // Frees one row for the speaker name; with a 16 px font the loop stops at 4 (5*16 = 80 >
         // 65), leaving 3 body lines.
         --lineCount;
         // Shift binds looser than minus, so this is (75 - (lineCount+1)*lineHeight) >> 2; for 3
         // lines of 16 px that is (75-64)>>2 = 2 px below the box top.
         int textY = screenHeight - 80 + (75 - (lineCount + 1) * lineHeight >> 2);
         g.drawString(this.speakerName, TEXT_X, textY, 20);

         // Page n starts at line n*lineCount and stops at the page size or the end of the text.
         for(int line = this.currentPage * lineCount; line < this.lines.length && drawn < lineCount; ++line) {
            g.drawString(this.lines[line], TEXT_X, textY + (drawn + 1) * lineHeight, 20);
            ++drawn;
         }

         Game.instance.uiSprite.paint(g, 16, screenWidth - 20, screenHeight - 20, 0);
      }
   }

   public final void onEnter() {
   }

   public final void onLeave() {
      this.timer = 0;
      this.phase = 0;
   }

   public final int getNextScene() {
      switch(this.phase) {
         case 0:
            ++this.timer;
            // Every 43 ticks the story controller is asked to advance event 42; a true result ends
            // phase 0.
            if(this.timer > 42) {
               this.timer = 0;
               if(StoryController.getInstance().advance((byte)42)) {
                  ++this.phase;
               }
            }

            // Any of these three keys triggers an extra advance attempt; the phase moves on only
            // if that returns true.
            if(!isKeyPressed(1024) && !isKeyPressed(16) && !isKeyPressed(131072) || !StoryController.getInstance().advance((byte)42)) {
               break;
            }

            ++this.phase;
            break;
         case 1:
            if(isSoundOn() && BitmapFont.pointInRect(0, 0, screenWidth, screenHeight, getSelectedIndex(), getHoveredIndex())) {
               return 1;
            }

            if(isKeyPressed(16777215)) {
               return 1;
            }

            break;
         default:
            break;
      }

      // Returning its own id keeps this scene active.
      return this.id;
   }

   public final boolean showText(int portrait, String speaker, String text) {
      this.portraitId = portrait;
      this.speakerName = speaker;
      this.lines = GfxUtil.wrapText(text, TEXT_WIDTH, font.charWidth('\u963f'), font.charWidth('2'));
      this.textVisible = true;
      // Each call shows the next page; lastPage holds the page shown last.
      this.currentPage = ++this.lastPage;
      // Returns false while pages remain and true on the last one, resetting so the next message
      // starts at page 0; e.g. 7 lines give (7-1)/3 = 2, so calls show pages 0 and 1 (false), then
      // 2 (true).
      if(this.currentPage < (this.lines.length - 1) / 3) {
         return false;
      } else {
         this.lastPage = -1;
         return true;
      }
   }

   public final void hideText() {
      this.textVisible = false;
      this.portraitId = -1;
   }
}
