/*
 * Quest confirmation scene: it shows the pending quest from Shared.assets.quest over a mirrored
 * background and asks whether to accept it. Accepting starts the quest and stops the dialogue.
 * Declining, when no task is active, advances the dialogue cycle and clears the player's next
 * slot. Either choice returns to previousSceneId, and isAccepted reports the last choice.
 */
package unnamed;

import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TaskConfirmScreen extends Scene {
   private Image image;
   private boolean accepted;
   private static int textX = 30;
   private static int titleY = 50;
   private static TaskConfirmScreen instance;

   public static TaskConfirmScreen getInstance() {
      if (instance == null) {
         instance = new TaskConfirmScreen();
      }
      return instance;
   }

   private TaskConfirmScreen() {
      super(15);
   }

   public final void draw(Graphics g) {
      g.setColor(16777215);
      // The background is drawn four times with the MIDP transforms: none at (120,20), mirror at
      // (0,20), rotate 180 at (0,169) and mirror-rotate 180 at (120,169), all anchored top-left.
      g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 0, 120, 20, 20);
      g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 2, 0, 20, 20);
      g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 3, 0, 169, 20);
      g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 1, 120, 169, 20);
      // Each draw call returns the y where it ended, so the label, item text and highlight stack
      // downward.
      int y = Shared.assets.quest.drawLabel(g, screenWidth >> 1, titleY);
      y += 30;
      y = Shared.assets.quest.drawItem(g, textX, y, 20) + 5;
      Shared.assets.quest.drawHighlight(g, textX, y, 20);
      GfxUtil.fillFramedRect(g, 0, screenHeight - 10 - 46, screenWidth, 46, 2909022, 2, 4076338);
      g.setColor(16777215);
      g.setFont(font);
      g.drawString("你接受这个任务吗?", screenWidth >> 1, screenHeight - 40, 17);
      // With a task active, two soft-key icons replace the accept and give-up text labels.
      if (Shared.assets.taskActive) {
         Shared.assets.uiSprite.paint(g, 6, 0, screenHeight, 0);
         Shared.assets.uiSprite.paint(g, 8, screenWidth, screenHeight, 0);
      } else {
         g.setColor(16777215);
         g.setFont(font);
         g.drawString("接受任务", 2, screenHeight, 36);
         g.drawString("放弃任务", screenWidth - 2, screenHeight, 40);
      }
   }

   public final void onLeave() {
      this.image = null;
   }

   public final void onEnter() {
      // Borrows the shared background image on entry, and onLeave drops the reference.
      this.image = Shared.assets.background;
   }

   public final int getNextScene() {
      if (isSoundOn()) {
         // The left bottom corner accepts and the right one declines. Key 262144 also declines,
         // and key 131072 accepts.
         if (BitmapFont.pointInRect(0, 290, 40, 30, getSelectedIndex(), getHoveredIndex())) {
            this.accepted = true;
            Shared.assets.quest.onEnter();
            DialogueController.getInstance().stop();
            return previousSceneId;
         }

         if (BitmapFont.pointInRect(screenWidth - 40, 290, 40, 30, getSelectedIndex(), getHoveredIndex())) {
            this.accepted = false;
            if (!Shared.assets.taskActive) {
               DialogueController.getInstance().advanceCycle();
               GameCanvas.player.clearNextSlot();
            }
            return previousSceneId;
         }
      }

      if (isKeyPressed(262144)) {
         this.accepted = false;
         if (!Shared.assets.taskActive) {
            DialogueController.getInstance().advanceCycle();
            GameCanvas.player.clearNextSlot();
         }
         return previousSceneId;
      } else {
         if (isKeyPressed(131072)) {
            this.accepted = true;
            Shared.assets.quest.onEnter();
            DialogueController.getInstance().stop();
            return previousSceneId;
         } else {
            return this.id;
         }
      }
   }

   public final boolean isAccepted() {
      return this.accepted;
   }
}
