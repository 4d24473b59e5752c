/*
 * Runs a quest whose counter starts at 10 and counts down, so it completes once the amounts passed
 * in bring the total to zero or below. Accepting it clears the quest-giver marker, points the
 * player at the shared quest data and records this quest's kind as the next slot. Leaving it posts
 * the completion lines as a notice on the canvas held in scene 6.
 */
package unnamed;

import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;

public final class LostPartQuest extends Widget {

   private static int textWidth = 180;
   private int progress;
   private String[] acceptTexts = new String[]{"接受任务\"丢失的零件\""};
   private String[] completeTexts = new String[]{"完成了任务\"丢失的零件\""};


   public LostPartQuest() {
      super(4);
      this.title = "丢失的零件";
      this.label = "在丧尸身上找到同伴需要的东西，并带回去，通常在丧尸警察会带着它。";
      this.progress = 10;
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
            // Each type-9 actor receives -1 and the next-slot value that setNextSlot stored a few
            // lines above.
            actor.onPositionChange(-1, GameCanvas.player.getNextSlot());
         }
      }

   }

   public final boolean isDone() {
      return this.done;
   }

   public final void addProgress(int type, int amount) {
      // Completion depends only on the running total. For example, starting at 10, ten calls with
      // amount -1 reach 0 and set done, while any positive amount moves it further from
      // completion.
      this.progress += amount;
      if(this.progress > 0) {
         this.done = false;
      } else {
         this.done = true;
         QuestNpc.setAlertEffect();
      }
   }

   public final void onExit() {
      GameCanvas canvas = (GameCanvas)Zombie.scenes[6];
      canvas.setNotice(this.getLines(2));
   }

   public final int drawItem(Graphics graphics, int x, int y, int width) {
      int lineY = y;
      // Wraps at 180 pixels using the current font's widths for a wide character and a digit. Font
      // and colour are whatever the Graphics already holds, because nothing here sets them.
      String[] lines = GfxUtil.wrapText(this.label, textWidth, graphics.getFont().charWidth('阿'), graphics.getFont().charWidth('2'));

      for(int line = 0; line < lines.length; ++line) {
         graphics.drawString(lines[line], x, lineY, 20);
         lineY += Scene.font.getHeight();
      }

      // Returns the y just below the last line, so the caller can stack the next block under it.
      return lineY;
   }

   public final int drawHighlight(Graphics graphics, int x, int y, int width) {
      return y;
   }

   public final int drawLabel(Graphics graphics, int x, int y) {
      graphics.drawString(this.title, x, y, 17);
      return y;
   }

   public final void giveStartItems() {
   }
}
