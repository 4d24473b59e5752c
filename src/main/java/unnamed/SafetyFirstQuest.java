/*
 * Runs a quest that counts progress up to 20, raises the quest-giver alert on completion, and on
 * leaving adds 200 experience before posting the completion notice. On acceptance it stores its
 * kind with setPendingSlot rather than setNextSlot. It is the only quest here whose giveStartItems
 * puts items into the shared inventory. Its detail view sets white text and Scene.font itself,
 * then draws a reward block of experience and items under the wrapped description.
 */
package unnamed;

import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;

public final class SafetyFirstQuest extends Widget {

   private static int textWidth = 180;
   private int progress;
   private int goal;
   private int expReward;
   private String[] acceptTexts = new String[]{"接受任务\"安全第一\"", "获得了武士刀", "获得了冲锋枪", "获得了格林机关枪", "获得了火箭筒"};
   private String[] completeTexts = new String[]{"完成了任务\"安全第一\"", "获得了200EXP"};


   public SafetyFirstQuest() {
      super(1);
      this.title = "安全第一";
      this.label = "一群丧尸在附近游荡,你需要做的是毫不留情的消灭它们,危险的时候你的朋友们会帮你的,放手一搏吧.";
      this.goal = 20;
      this.expReward = 200;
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
      // The loop below still reads getNextSlot, which setPendingSlot here does not set, and it
      // passes 2 where the quests that use setNextSlot pass -1.
      GameCanvas.player.setPendingSlot(this.kind);
      int count = StageManager.effects.size();

      // Alicia (type 9) goes on with her talk for the quest just accepted
      for(int index = 0; index < count; ++index) {
         CombatActor actor = (CombatActor)StageManager.effects.elementAt(index);
         if(actor.typeId == 9) {
            actor.onPositionChange(2, GameCanvas.player.getNextSlot());
         }
      }

   }

   public final boolean isDone() {
      return this.done;
   }

   public final void addProgress(int type, int amount) {
      this.progress += amount;
      // For example, 19 units leave done false and the 20th sets it and raises the alert. Further
      // calls keep it done and raise the alert again.
      if(this.progress < this.goal) {
         this.done = false;
      } else {
         this.done = true;
         QuestNpc.setAlertEffect();
      }
   }

   public final void giveStartItems() {
      // Makes one addItem call with five arguments, then four add calls that all use 2 as the
      // first argument. The inventory object is shared through Shared.assets, so these items
      // persist after the quest ends.
      Inventory inventory;
      (inventory = Shared.assets.inventory).addItem((byte)2, 0, 255, (byte)0, (byte)3);
      inventory.add((byte)2, 1, 20);
      inventory.add((byte)2, 3, 6);
      inventory.add((byte)2, 4, 150);
      inventory.add((byte)2, 5, 3);
   }

   public final void onExit() {
      // Experience is added before the notice is set, so the reward is already applied when the
      // completion lines appear.
      GameCanvas.player.addExp(this.expReward);
      GameCanvas canvas = (GameCanvas)Zombie.scenes[6];
      canvas.setNotice(this.getLines(2));
   }

   public final int drawItem(Graphics graphics, int x, int y, int width) {
      int lineY = y;
      graphics.setColor(16777215);
      graphics.setFont(Scene.font);
      String[] lines = GfxUtil.wrapText(this.label, textWidth, graphics.getFont().charWidth('阿'), graphics.getFont().charWidth('2'));

      for(int line = 0; line < lines.length; ++line) {
         graphics.drawString(lines[line], x, lineY, 20);
         lineY += Scene.font.getHeight();
      }

      return lineY;
   }

   public final int drawHighlight(Graphics graphics, int x, int y, int width) {
      // Leaves a 10-pixel gap below the description, then draws headings in one colour and values
      // in white.
      y += 10;
      graphics.setColor(1276804);
      graphics.setFont(Scene.font);
      graphics.drawString("你将获得", x, y, 20);
      y += Scene.font.getHeight();
      graphics.drawString("经验奖励", x, y, 20);
      graphics.setColor(16777215);
      // Values are drawn 70 pixels right of their headings. The experience figure comes from
      // expReward, so it matches what onExit grants, while the item line is a fixed string.
      graphics.drawString(this.expReward + "EXP", x + 70, y, 20);
      y += Scene.font.getHeight();
      graphics.setColor(1276804);
      graphics.drawString("道具奖励", x, y, 20);
      graphics.setColor(16777215);
      graphics.drawString("体力药剂x5", x + 70, y, 20);
      // Returns the top of the last drawn row, not the y below it as drawItem does.
      return y;
   }

   public final int drawLabel(Graphics graphics, int x, int y) {
      graphics.setFont(Scene.font);
      graphics.setColor(16777215);
      graphics.drawString(this.title, x, y, 17);
      return y;
   }
}
