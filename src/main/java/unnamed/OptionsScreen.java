/*
 * Options scene with two toggles, sound and vibration, chosen by a cursor that moves between rows
 * 0 and 1. onEnter copies the live settings into local fields, and getNextScene edits those copies
 * from pointer and key input. onLeave writes them back and saves them only when something changed.
 */
package unnamed;

import app.engine.BitmapFont;
import app.engine.GameCanvas;
import app.engine.RecordStorage;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends Scene {
   private int cursor;
   private boolean soundOn;
   private boolean vibrateOn;
   private static int rowCount = 4;
   private static int rowCountAlt = 3;
   private static int rowTop = 83;
   private static OptionsScreen instance;

   public static OptionsScreen getInstance() {
      if (instance == null) {
         instance = new OptionsScreen();
      }

      return instance;
   }

   private OptionsScreen() {
      super(2);
   }

   public final void draw(Graphics g) {
      g.setColor(23, 20, 22);

      int row;
      // Lighter stripes start at 83, 129, 175 and 221, and the darker loop below fills 106, 152
      // and 198 between them, each 23 pixels tall.
      for(row = 0; row < rowCount; ++row) {
         g.fillRect(0, rowTop + row * 2 * 23, screenWidth, 23);
      }

      g.setColor(19, 16, 17);

      for(row = 0; row < rowCountAlt; ++row) {
         g.fillRect(0, rowTop + 23 + row * 2 * 23, screenWidth, 23);
      }

      Shared.assets.optionsSprite.paint(g, 3, 0, 0, 0);
      Shared.assets.optionsSprite.paint(g, 11, 0, 0, 0);
      // The cursor value doubles as the highlight frame, so frames 0 and 1 mark the selected row.
      Shared.assets.optionsSprite.paint(g, this.cursor, 0, 0, 0);
      if (this.soundOn) {
         Shared.assets.optionsSprite.paint(g, 2, 0, 0, 0);
      } else {
         Shared.assets.optionsSprite.paint(g, 5, 0, 0, 0);
      }

      if (this.vibrateOn) {
         Shared.assets.optionsSprite.paint(g, 8, 0, 0, 0);
      } else {
         Shared.assets.optionsSprite.paint(g, 7, 0, 0, 0);
      }

      Shared.assets.uiSprite.paint(g, 8, screenWidth, screenHeight, 0);
   }

   public final void onLeave() {
      // Comparing first means the OPTIONS record is written only when a toggle actually differs
      // from the live setting.
      if (GameCanvas.app.soundOn != this.soundOn || Shared.assets.settings.vibrateOn != this.vibrateOn) {
         GameCanvas.app.soundOn = this.soundOn;
         Shared.assets.settings.vibrateOn = this.vibrateOn;
         Shared.assets.settings.save(RecordStorage.open("zombie"),
            "OPTIONS");
      }

   }

   public final void onEnter() {
      this.soundOn = GameCanvas.app.soundOn;
      this.vibrateOn = Shared.assets.settings.vibrateOn;
   }

   public final int getNextScene() {
      // Pointer hits are tested only when isSoundOn() holds, with getSelectedIndex() and
      // getHoveredIndex() as the point. A tap on a row selects it and toggles it at once. The
      // bottom-left button toggles the current row, and the bottom-right one leaves.
      if (isSoundOn()) {
         if (BitmapFont.pointInRect(18, 108, 212, 16, getSelectedIndex(), getHoveredIndex())) {
            this.cursor = 0;
            this.soundOn = !this.soundOn;
            // Turning sound off also stops the playing sound; turning it on starts nothing.
            if (!this.soundOn) {
               Shared.assets.sound.stop();
            }
         } else if (BitmapFont.pointInRect(18, 133, 212, 16, getSelectedIndex(), getHoveredIndex())) {
            this.cursor = 1;
            this.vibrateOn = !this.vibrateOn;
            setVibrateOn(this.vibrateOn);
            setShakeOn(this.vibrateOn);
         } else {
            if (BitmapFont.pointInRect(216, 304, 24, 16, getSelectedIndex(), getHoveredIndex())) {
               return previousSceneId;
            }

            if (BitmapFont.pointInRect(0, 304, 24, 16, getSelectedIndex(), getHoveredIndex())) {
               switch(this.cursor) {
               case 0:
                  this.soundOn = !this.soundOn;
                  if (!this.soundOn) {
                     Shared.assets.sound.stop();
                  }
                  break;
               case 1:
                  this.vibrateOn = !this.vibrateOn;
                  setVibrateOn(this.vibrateOn);
                  setShakeOn(this.vibrateOn);
               }
            }
         }
      }

      // The cursor wraps within two rows: key 2 moves down from 1 to 0, and key 1 moves up from 0
      // to 1.
      if (isKeyReleased(2)) {
         this.cursor = this.cursor == 1 ? 0 : this.cursor + 1;
      }

      if (isKeyReleased(1)) {
         this.cursor = this.cursor == 0 ? 1 : this.cursor - 1;
      }

      if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
         switch(this.cursor) {
            case 0:
               this.soundOn = !this.soundOn;
               if (!this.soundOn) {
                  Shared.assets.sound.stop();
               }
               break;
            case 1:
               this.vibrateOn = !this.vibrateOn;
               setVibrateOn(this.vibrateOn);
               setShakeOn(this.vibrateOn);
         }
      }

      if (isKeyPressed(262144)) {
         return previousSceneId;
      }

      // Returning the scene's own id keeps it open, while previousSceneId leaves it.
      return this.id;
   }
}
