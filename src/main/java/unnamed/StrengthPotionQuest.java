/*
 * Runs a quest that counts progress up to 10. Accepting it adds 2000 through addScore and
 * immediately shows the stage-1 lines. Leaving it adds 90 experience, takes five units from the
 * first matching inventory slot and shows the stage-2 lines. Both notices go through
 * GameCanvas.getInstance instead of a scene slot. Its drawing matches the safety quest except that
 * the description is wrapped with a small system font.
 */
package unnamed;

import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class StrengthPotionQuest extends Widget {

   private static int textWidth = 180;
   private int progress;
   private int goal;
   private int expReward;
   private String[] acceptTexts = new String[]{"接受任务\"体力药剂\"", "获得了2000美元"};
   private String[] completeTexts = new String[]{"完成了任务\"体力药剂\"", "获得了90EXP", "获得了体力药剂x5"};


   public StrengthPotionQuest() {
      super(1);
      this.title = "体力药剂";
      this.label = "艾丽西亚需要你从乔治教授那里买10瓶体力药剂给她.乔治教授一个人站在角落.";
      this.goal = 10;
      this.expReward = 90;
   }

   public final String[] getLines(int stage) {
      switch(stage) {
      case 1:
         return this.acceptTexts;
      case 2:
         return this.completeTexts;
      default:
         return null;
      }
   }

   public final void onEnter() {
      QuestNpc.clearEffect();
      GameCanvas.player.target = Shared.assets.quest;
      GameCanvas.player.setPendingSlot(this.kind);
      // The 2000 here matches the second accept line, so changing one means changing the other to
      // keep them in step.
      GameCanvas.player.addScore(2000);
      GameCanvas canvas = GameCanvas.getInstance();
      // The acceptance notice is posted here on entry, whereas the other quests shown call
      // getLines only with stage 2.
      canvas.setNotice(this.getLines(1));
   }

   public final boolean isDone() {
      return this.done;
   }

   public final void addProgress(int type, int amount) {
      this.progress += amount;
      // For example, nine units leave the quest open and the tenth sets done and raises the alert.
      if(this.progress < this.goal) {
         this.done = false;
      } else {
         this.done = true;
         QuestNpc.setAlertEffect();
      }
   }

   public final void giveStartItems() {
   }

   public final void onExit() {
      GameCanvas.player.addExp(this.expReward);
      Inventory inventory = Shared.assets.inventory;

      // take five potions from the first slot holding item 1, subtype 0
      for(int index = 0; index < inventory.getCount(); ++index) {
         Slot slot;
         if((slot = inventory.getSlot(index)) != null && slot.kind == 1 && slot.itemIndex == 0) {
            // Only the first matching slot changes. If no slot holds kind 1 with index 0, nothing
            // is removed but the experience and notice are still given.
            slot.count -= 5;
            break;
         }
      }

      GameCanvas canvas = GameCanvas.getInstance();
      canvas.setNotice(this.getLines(2));
   }

   public final int drawItem(Graphics graphics, int x, int y, int width) {
      int lineY = y;
      graphics.setColor(16777215);
      // Wrapping is measured with this small system font, while the loop below spaces lines by
      // Scene.font's height.
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      String[] lines = GfxUtil.wrapText(this.label, textWidth, graphics.getFont().charWidth('阿'), graphics.getFont().charWidth('2'));

      for(int line = 0; line < lines.length; ++line) {
         graphics.drawString(lines[line], x, lineY, 20);
         lineY += Scene.font.getHeight();
      }

      return lineY;
   }

   public final int drawHighlight(Graphics graphics, int x, int y, int width) {
      graphics.setFont(Scene.font);
      graphics.setColor(1276804);
      // The 10-pixel gap and the 70-pixel value column match the safety quest's reward block, so
      // the two detail views line up.
      y += 10;
      graphics.drawString("你将获得", x, y, 20);
      y += Scene.font.getHeight();
      graphics.drawString("经验奖励", x, y, 20);
      graphics.setColor(16777215);
      graphics.drawString(this.expReward + "EXP", x + 70, y, 20);
      y += Scene.font.getHeight();
      graphics.setColor(1276804);
      graphics.drawString("道具奖励", x, y, 20);
      graphics.setColor(16777215);
      graphics.drawString("体力药剂x5", x + 70, y, 20);
      // Returns the top of the last reward row, not the y below it.
      return y;
   }

   public final int drawLabel(Graphics graphics, int x, int y) {
      graphics.setFont(Scene.font);
      graphics.setColor(16777215);
      graphics.drawString(this.title, x, y, 17);
      return y;
   }
}
