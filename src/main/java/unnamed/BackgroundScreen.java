/*
 * Draws a fixed backdrop of seven 23-pixel stripes in two alternating colours from y 83, then
 * three sprite frames on top. It stays on this scene until a tap lands in one small area or one
 * key is pressed, and then goes back to the previous scene.
 */
package unnamed;

import app.engine.BitmapFont;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;

public final class BackgroundScreen extends Scene {

    private static int topBandCount    = 4;
    private static int bottomBandCount = 3;
    private static int bandTop         = 83;
    
    private static BackgroundScreen instance;

    public static BackgroundScreen getInstance() {
        if (instance == null) {
            instance = new BackgroundScreen();
        }
        return instance;
    }

    public BackgroundScreen() {
        super(4);
    }

    /**
     * The first colour fills y 83, 129, 175 and 221, and the second fills 106, 152 and 198, so the
     * seven stripes cover 83 to 244 with no gap.
     */
    public final void draw(Graphics g) {
        g.setColor(23, 20, 22);
        
        for (int i = 0; i < topBandCount; i++) {
            g.fillRect(0, bandTop + i * 2 * 23, Scene.screenWidth, 23);
        }
        
        g.setColor(19, 16, 17);
        
        for (int i = 0; i < bottomBandCount; i++) {
            g.fillRect(0, bandTop + 23 + i * 2 * 23, Scene.screenWidth, 23);
        }
        
        Game.instance.optionsSprite.paint(g, 12, 0, 0, 0);
        Game.instance.optionsSprite.paint(g, 3, 0, 0, 0);
        Game.instance.uiSprite.paint(g, 8, Scene.screenWidth, screenHeight, 0);
    }

    public final void onLeave() {
    }

    public final void onEnter() {
    }

    /**
     * Returning id keeps this scene, while previousSceneId leaves it.
     */
    public final int getNextScene() {
        if (isSoundOn()) {
            if (BitmapFont.pointInRect(216, 304, 24, 16, getSelectedIndex(), getHoveredIndex())) {
                return previousSceneId;
            }
        }
        
        if (isKeyPressed(262144)) {
            return previousSceneId;
        }
        
        return id;
    }
}
