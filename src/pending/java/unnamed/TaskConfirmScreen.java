package unnamed;

import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TaskConfirmScreen extends Scene {
   private Image image;
   private boolean accepted;
   private static int panelY = 30;
   private static int panelHeight = 50;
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
      Graphics frame = g;
      TaskConfirmScreen screen = this;
      frame.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 0, 120, 20, 20);
      frame.drawRegion(screen.image, 0, 0, screen.image.getWidth(), screen.image.getHeight(), 2, 0, 20, 20);
      frame.drawRegion(screen.image, 0, 0, screen.image.getWidth(), screen.image.getHeight(), 3, 0, 169, 20);
      frame.drawRegion(screen.image, 0, 0, screen.image.getWidth(), screen.image.getHeight(), 1, 120, 169, 20);
      int labelY = panelHeight;
      int y = Shared.assets.taskWidget.drawLabel(g, width >> 1, labelY);
      y += 30;
      int itemBottom = Shared.assets.taskWidget.drawItem(g, panelY, y, 20);
      y = itemBottom + 5;
      Shared.assets.taskWidget.drawHighlight(g, panelY, y, 20);
      GfxUtil.fillFramedRect(g, 0, height - 10 - 46, width, 46, 2909022, 2, 4076338);
      g.setColor(16777215);
      g.setFont(font);
      g.drawString("你接受这个任务吗?", width >> 1, height - 40, 17);
      if (Shared.assets.taskActive) {
         Shared.assets.buttonPanel.drawButton(g, 6, 0, height, 0);
         Shared.assets.buttonPanel.drawButton(g, 8, width, height, 0);
      } else {
         g.setColor(16777215);
         g.setFont(font);
         g.drawString("接受任务", 2, height, 36);
         g.drawString("放弃任务", width - 2, height, 40);
      }
   }

   public final void onEnter() {
      this.image = null;
   }

   public final void update() {
      this.image = Shared.assets.image;
   }

   public final int getNextScene() {
      if (isSoundOn()) {
         if (BitmapFont.pointInRect(0, 290, 40, 30, getSelectedIndex(), getHoveredIndex())) {
            this.accepted = true;
            Shared.assets.taskWidget.onEnter();
            DialogueController.getInstance().stop();
            return lastKey;
         }

         if (BitmapFont.pointInRect(width - 40, 290, 40, 30, getSelectedIndex(), getHoveredIndex())) {
            this.accepted = false;
            if (!Shared.assets.taskActive) {
               DialogueController.getInstance().advanceCycle();
               GameCanvas.player.startTask();
            }
            return lastKey;
         }
      }

      if (isKeyPressed(262144)) {
         this.accepted = false;
         if (!Shared.assets.taskActive) {
            DialogueController.getInstance().advanceCycle();
            GameCanvas.player.startTask();
         }
         return lastKey;
      } else {
         if (isKeyPressed(131072)) {
            this.accepted = true;
            Shared.assets.taskWidget.onEnter();
            DialogueController.getInstance().stop();
            return lastKey;
         } else {
            return this.id;
         }
      }
   }

   public final boolean isAccepted() {
      return this.accepted;
   }
}
