/*
 * MIDlet entry point for the game. getFirstScreen() creates the splash and title scenes and sets
 * the frame delay. getScreenAt() sets ShopScreen2's static mode and shop type for ids 7 to 11
 * before returning the scene stored at that id. loadStep() is called with successive stage numbers
 * and loads one group of assets per call into Game.instance, returning true only for stage 10, and
 * pausing stops all sounds.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import app.engine.BitmapFont;
import app.engine.GameMidlet;
import app.engine.RecordStorage;
import app.engine.Scene;
import app.engine.Sprite;
import app.engine.SplashScreen;

public class Zombie extends GameMidlet {
    /**
     * Only slots 0 and 1 are filled in this class; getScreenAt() returns whatever a slot holds,
     * and a slot never assigned holds null.
     */
    static Scene[] scenes = new Scene[18];

    public final Scene getFirstScreen() {
        scenes[0] = new SplashScreen();
        scenes[1] = new TitleScreen();
        frameDelay = 70;
        logoCount = 0;
        return scenes[0];
    }

    public final Scene getScreenAt(int screenId) {
        // Ids 7 to 11 differ only in the static shop settings they set before the lookup; e.g. id
        // 10 gives mode 1 and type 1. Other ids change nothing.
        switch (screenId) {
          case 7:
            ShopScreen2.mode = 0;
            ShopScreen2.shopType = 0;
            break;
          case 8:
            ShopScreen2.mode = 1;
            ShopScreen2.shopType = 0;
            break;
          case 9:
            ShopScreen2.mode = 0;
            ShopScreen2.shopType = 1;
            break;
          case 10:
            ShopScreen2.mode = 1;
            ShopScreen2.shopType = 1;
            break;
          case 11:
            ShopScreen2.mode = 2;
            ShopScreen2.shopType = 1;
            break;
        }
        return scenes[screenId];
    }

    public final boolean loadStep(int stage) {
        // Each stage returns false so the caller can advance between steps; only stage 10 returns
        // true, and any unknown stage also returns false.
        switch (stage) {
          case 0:
            Game manager = Game.instance;
            manager.iconSprite = Sprite.load(null, "/240/ICON.pak", true, 1);
            return false;
          case 1:
            manager = Game.instance;
            manager.otherFont = new BitmapFont(1, 16777215);
            Game.instance.otherFont.load("fontother");
            Game.instance.redTitleFont = new BitmapFont(1, 3479052);
            Game.instance.redTitleFont.load("redtitle");
            Game.instance.whiteTitleFont = new BitmapFont(1, 16777215, 2296321);
            Game.instance.whiteTitleFont.load("whitetitle");
            Game.instance.whiteTextFont = new BitmapFont(1, 16777215);
            Game.instance.whiteTextFont.load("whitecontext");
            Game.instance.redTextFont = new BitmapFont(1, 6498061);
            Game.instance.redTextFont.load("redcontext");
            return false;
          case 2:
            manager = Game.instance;
            DataInputStream stream;
            // Only the first byte of the SAVE record is read: a value of 1 sets saveExists, and
            // any other value or a read error leaves the flag as it was.
            if ((stream = RecordStorage.open("zombie").load("SAVE")) != null) {
                try {
                    if (stream.readByte() == 1) {
                        manager.settings.saveExists = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            manager = Game.instance;
            manager.equipment.load("equip.dat");
            return false;
          case 3:
            manager = Game.instance;
            manager.numberSprite = Sprite.load(null, "number.pak", true, 1);
            Game.instance.uiSprite = Sprite.load(null, "/240/GameUI.pak", true, 1);
            return false;
          case 4:
            try {
                // Any exception while loading options is printed and swallowed, so optionsSprite
                // keeps its earlier value and loading continues.
                manager = Game.instance;
                manager.optionsSprite = Sprite.load(null, "/240/Options.pak", true, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
          case 5:
            manager = Game.instance;
            manager.grxxSprite = Sprite.load(null, "/240/GRXX.pak", true, 1);
            return false;
          case 6:
            manager = Game.instance;
            manager.selectSprite = Sprite.load(null, "/240/Select.pak", true, 1);
            // Frames 6, 7 and 8 of the selection sprite get the same tint colour.
            Game.instance.selectSprite.tintFrame(6, 0, 65280);
            Game.instance.selectSprite.tintFrame(7, 0, 65280);
            Game.instance.selectSprite.tintFrame(8, 0, 65280);
            return false;
          case 7:
            manager = Game.instance;
            // The third argument numbers each clip; Monster.onHit passes 3 to sound.play, which is
            // the number paired with blade.wav here.
            manager.sound.load("/sound/gun.wav", "audio/x-wav", 5);
            manager.sound.load("/sound/blade.wav", "audio/x-wav", 3);
            manager.sound.load("/sound/explosion.wav", "audio/x-wav", 4);
            manager.sound.load("/sound/shotgun.wav", "audio/x-wav", 6);
            manager.sound.load("/sound/gattling.wav", "audio/x-wav", 7);
            manager.sound.load("/sound/M4.wav", "audio/x-wav", 8);
            return false;
          case 8:
            try {
                manager = Game.instance;
                // A missing image is printed and skipped, leaving the field unchanged, and the
                // stage still returns false so loading goes on.
                manager.background = Image.createImage("/BG2.png");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
          case 9:
            try {
                manager = Game.instance;
                manager.bloodImage = Image.createImage("/bigblood.png");
                return false;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
          case 10:
            return true;
          default:
            return false;
        }
    }

    protected void pauseApp() {
        // Runs the superclass pause handling first, then stops all sounds.
        super.pauseApp();
        Game.instance.sound.stopAll();
    }

    protected final void resume() {
        super.resume();
    }
}
