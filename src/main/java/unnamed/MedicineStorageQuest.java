/*
 * Runs a delivery quest with three separate counters, each with its own goal of 10, 5 and 5, and
 * marks it complete only when all three meet their goals at the same time. Each progress event
 * goes to one counter, chosen by its type code. Accepting, the completion notice and drawing
 * follow the same flow as the lost-part quest. The second entry in both text arrays is an empty
 * string.
 */
package unnamed;

import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;

public final class MedicineStorageQuest extends Widget {

   private static int textWidth = 180;
   private int potionCount;
   private int potionGoal;
   private int crateCount;
   private int crateGoal;
   private int toolboxCount;
   private int toolboxGoal;
   private String[] acceptTexts = new String[]{"接受任务\"药物储备\"", ""};
   private String[] completeTexts = new String[]{"完成了任务\"药物储备\"", ""};


   public MedicineStorageQuest() {
      super(5);
      this.title = "药物储备";
      this.label = "给艾丽西亚10瓶初级体力药剂，5瓶中级体力药剂和5个道具箱。";
      this.potionGoal = 10;
      this.crateGoal = 5;
      this.toolboxGoal = 5;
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
      GameCanvas.player.setNextSlot(this.kind);
      int count = StageManager.effects.size();

      // Alicia (type 9) goes on with her talk for the quest just accepted
      for(int index = 0; index < count; ++index) {
         CombatActor actor = (CombatActor)StageManager.effects.elementAt(index);
         if(actor.typeId == 9) {
            actor.onPositionChange(-1, GameCanvas.player.getNextSlot());
         }
      }

   }

   public final boolean isDone() {
      return this.done;
   }

   public final void addProgress(int type, int amount) {
      // Types 0, 1 and 13 feed the potion, crate and toolbox counters. Any other type adds nothing
      // but still runs the completion check below.
      switch(type) {
      case 0:
         this.potionCount += amount;
         break;
      case 1:
         this.crateCount += amount;
         break;
      case 13:
         this.toolboxCount += amount;
      }

      // For example, 10 potions, 5 crates and 4 toolboxes leaves done false, and one more type-13
      // unit sets it and raises the quest-giver alert. Counters are not capped, so amounts past a
      // goal change nothing, and every later call repeats the alert.
      if(this.potionCount < this.potionGoal || this.crateCount < this.crateGoal || this.toolboxCount < this.toolboxGoal) {
         this.done = false;
      } else {
         this.done = true;
         QuestNpc.setAlertEffect();
      }
   }

   public final void giveStartItems() {
   }

   public final void onExit() {
      // The completion notice goes to the GameCanvas in scene slot 6, so that slot must hold a
      // GameCanvas or the cast throws.
      GameCanvas canvas = (GameCanvas)Zombie.scenes[6];
      canvas.setNotice(this.getLines(2));
   }

   public final int drawItem(Graphics graphics, int x, int y, int width) {
      int lineY = y;
      // Measures wrapping with the Graphics' current font but spaces lines by Scene.font's height,
      // so the two should match.
      String[] lines = GfxUtil.wrapText(this.label, textWidth, graphics.getFont().charWidth('阿'), graphics.getFont().charWidth('2'));

      for(int line = 0; line < lines.length; ++line) {
         graphics.drawString(lines[line], x, lineY, 20);
         lineY += Scene.font.getHeight();
      }

      // Returns the y below the last wrapped line, for stacking further content.
      return lineY;
   }

   public final int drawHighlight(Graphics graphics, int x, int y, int width) {
      return y;
   }

   public final int drawLabel(Graphics graphics, int x, int y) {
      graphics.drawString(this.title, x, y, 17);
      return y;
   }
}
