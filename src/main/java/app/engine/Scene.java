/*
 * Base class for game screens, holding the static input, shake and vibration state that all
 * screens share. Subclasses supply the enter, leave, draw and next-scene hooks, and the static
 * getters read pointer coordinates directly from GameCanvas. updateKeys() has to be called once
 * per frame with the held-key bitmask so that isKeyDown, isKeyPressed and isKeyReleased see the
 * current edges. updateShake() advances, one frame per call, the shake that startShake() arms, and
 * getShake() returns the latest offset.
 */
package app.engine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    protected int id = 0;

    public abstract int getNextScene();

    public abstract void onLeave();

    public abstract void draw(Graphics g);

    public abstract void onEnter();

    public Scene(int id) {
        this.id = id;
    }

    public static int screenWidth, screenHeight;
    public static int keyCount = 0;
    public static int releaseCount = 0;
    
    private static int shakeRemaining = 0;
    private static int shakeDuration = 0;
    private static int shakeValue = 0;
    private static int shakeAmplitude = 0;
    private static int shakePhase = 0;
    
    private static boolean shakeOn = true;
    
    private static boolean vibrateOn = true;
    
    private static int vibrateTimer;
    
    private static int[] keyHistory = new int[4];
    private static int keyRepeatTimer;

    public static boolean isSoundOn() {
        return GameCanvas.pointerSupported;
    }

    public static int getDragX() {
        return GameCanvas.dragX;
    }

    public static int getDragY() {
        return GameCanvas.dragY;
    }

    public static int getCursorX() {
        return GameCanvas.pressedX;
    }

    public static int getCursorY() {
        return GameCanvas.pressedY;
    }

    public static int getSelectedIndex() {
        return GameCanvas.pressedX == GameCanvas.prevPointerX ? -1 : GameCanvas.pressedX;
    }

    public static int getHoveredIndex() {
        return GameCanvas.pressedY == GameCanvas.prevPointerY ? -1 : GameCanvas.pressedY;
    }

    public static void setShakeOn(boolean on) {
        shakeOn = on;
    }

    /**
     * Arms a 14-frame shake at amplitude 10 and restarts the phase; nothing happens while shake is
     * switched off.
     */
    public static final void startShake(int unused, int t) {
        if (shakeOn) {
            shakeRemaining = 14;
            shakeDuration = 14;
            shakeValue = 0;
            shakeAmplitude = 10;
            shakePhase = 0;
        }
    }

    public static final void updateShake() {
        if (shakeRemaining > 0 && shakeOn) {
            // damped sine: amplitude shrinks as the remaining frames run out
            shakeValue = shakeAmplitude * SineTable.sin(shakePhase) * shakeRemaining / shakeDuration / 1000;
            // The phase advances 90 per frame, so the 14 frames sample phases 0 to 1170; both
            // multiplications run before the two divisions, so truncation only happens at the
            // divisions.
            shakePhase += 90;
            --shakeRemaining;
        }
    }

    public static final int getShake() {
        return shakeValue;
    }

    public static void triggerVibrate(int duration) {
        // Arms a two-tick vibration only when none is pending; a call made while the timer is
        // non-zero is dropped.
        if (vibrateOn && vibrateTimer == 0) {
            vibrateTimer = 2;
        }
    }

    public static void setVibrateOn(boolean on) {
        vibrateOn = on;
    }

    public static void quit() {
        GameCanvas.app.quitting = true;
    }

    // keyHistory: [0] held now, [1] newly pressed, [2] pressed or auto-repeated, [3] held last time
    protected static final void updateKeys(int pressed) {
        keyHistory[3] = keyHistory[0];
        keyHistory[0] = pressed;
        // pressed & (pressed ^ previous) keeps only the bits that were clear on the last call;
        // e.g. previous 0b0101 and pressed 0b0110 give 0b0010.
        keyHistory[1] = pressed & (pressed ^ keyHistory[3]);
        keyHistory[2] = 0;
        // While the same non-zero mask is held, the timer drops 50 per call; starting from 500,
        // the first repeat fires on the eleventh held call, after which the timer is set to 150
        // and repeats fire every third call. Any change of mask, including a release, restores 500
        // and passes through only the new presses.
        if (keyHistory[0] == keyHistory[3] && pressed != 0) {
            if (keyRepeatTimer <= 0) {
                keyRepeatTimer = 150;
                keyHistory[2] = keyHistory[0];
            }
            keyRepeatTimer -= 50;
        } else {
            keyRepeatTimer = 500;
            keyHistory[2] = keyHistory[1];
        }
    }

    public static final boolean isKeyDown(int key) {
        return (keyHistory[0] & key) != 0;
    }

    public static final boolean isKeyPressed(int key) {
        return (keyHistory[1] & key) != 0;
    }

    public static final boolean isKeyReleased(int key) {
        return (keyHistory[2] & key) != 0;
    }

    public static Font font = Font.getFont(0, 0, 8);

    static {
        Font.getFont(0, 0, 0);
        Font.getFont(0, 0, 16);
    }

    protected static int previousSceneId = 0;

    public static int frameCount = 0;
}
