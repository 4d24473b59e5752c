/*
 * Runs the title scene through three values of state: 0 waits for a key or touch, 1 shows a
 * one-entry-at-a-time menu with arrows, and 2 shows a loading bar. Loading happens inside draw,
 * which does at most one step per frame and moves loadProgress through fixed milestones. Once draw
 * reaches 95, getNextScene counts on to 100 and hands over to another scene. Images are loaded in
 * onEnter and released in onLeave. Entry 0 can only be reached when a save exists.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.BitmapFont;
import app.engine.Scene;

public final class TitleScreen
extends Scene {
    private Image titleImage;
    private Image menuImage;
    /**
     * Highest index the key handlers step to before wrapping.
     */
    private static byte menuCount = 5;
    /**
     * Selected entry. Entries 0 and 1 both start loading but take different paths; 2–4 open other
     * scenes and 5 quits.
     */
    private int menuIndex;
    private byte state;
    /**
     * Percentage from 0 to 100. It sets the width of the filled bar and paces the hand-over in
     * getNextScene.
     */
    private byte loadProgress;

    public TitleScreen() {
        super(1);
        this.titleImage = null;
        this.menuImage = null;
        this.state = 0;
        this.loadProgress = 0;
    }

    @Override
    public final void draw(Graphics g) {
        g.setFont(font);
        g.setClip(0, 0, screenWidth, screenHeight);
        // During loading the title picture is replaced entirely by the bar.
        if (this.state != 2) {
            g.drawImage(this.titleImage, screenWidth >> 1, screenHeight, 33);
        }
        switch (this.state) {
            case 0: {
                // Blinks the prompt: shown for five frames, hidden for the next five.
                if (frameCount / 5 % 2 != 0) break;
                g.setColor(0xFFFFFF);
                g.drawString("\u8bf7\u6309\u4efb\u610f\u952e\u7ee7\u7eed", screenWidth >> 1, 262, 17);
                break;
            }
            case 1: {
                int offset;
                // the menu strip is shifted so that only the selected entry shows through the clip
                g.setClip(89, 262, 64, 16);
                // Entries 0, 1 and 5 draw the strip twice, the second copy 32 px further right.
                // The left and right halves of the 64-px clip therefore come from different parts
                // of the image.
                switch (this.menuIndex) {
                    case 0: {
                        g.drawImage(this.menuImage, 89, 182, 0);
                        g.drawImage(this.menuImage, 89 + 32, 166, 0);
                        break;
                    }
                    case 1: {
                        g.drawImage(this.menuImage, 89, 262, 0);
                        g.drawImage(this.menuImage, 89 + 32, 166, 0);
                        break;
                    }
                    case 2: {
                        g.drawImage(this.menuImage, 105, 198, 0);
                        break;
                    }
                    case 3: {
                        g.drawImage(this.menuImage, 105, 230, 0);
                        break;
                    }
                    case 4: {
                        g.drawImage(this.menuImage, 105, 214, 0);
                        break;
                    }
                    case 5: {
                        g.drawImage(this.menuImage, 89, 246, 0);
                        g.drawImage(this.menuImage, 89 + 32, 166, 0);
                        break;
                    }
                    case 6: {
                        g.drawImage(this.menuImage, 89, 246, 0);
                        g.drawImage(this.menuImage, 89 + 32, 166, 0);
                    }
                }
                // Full clip is restored before the arrows are drawn outside the menu box.
                g.setClip(0, 0, screenWidth, screenHeight);
                // left/right arrows bounce back and forth by up to two pixels
                if (frameCount / 3 % 2 == 0) {
                    // Offset runs 0, 1, 2, 2, 1, 0 over six frames. For example, frameCount 4
                    // gives 4/3 = 1 (odd), so the offset is 2 - 1 = 1.
                    offset = frameCount % 3;
                } else {
                    offset = 2 - frameCount % 3;
                }
                g.setColor(0xCA0D0D);
                // The left arrow moves right with the offset and the right arrow is mirrored, so
                // both bob toward the centre.
                g.fillTriangle(offset + 73, 264, offset + 73, 276, offset + 67, 270);
                g.fillTriangle(169 - offset, 264, 169 - offset, 276, 175 - offset, 270);
                g.setColor(0x780F0F);
                g.fillTriangle(offset + 72, 266, offset + 72, 274, offset + 68, 270);
                g.fillTriangle(170 - offset, 266, 170 - offset, 274, 174 - offset, 270);
                g.setColor(0x430808);
                g.drawLine(offset + 67, 270, offset + 72, 275);
                g.drawLine(174 - offset, 270, 169 - offset, 275);
                break;
            }
            case 2: {
                g.setColor(0xFFFFFF);
                g.setFont(font);
                g.drawString("\u52a0\u8f7d\u4e2d...", screenWidth >> 1, screenHeight >> 1, 33);
                // Bar sits at three quarters of the screen height. Its fill is proportional: for
                // example, loadProgress 35 on a 240-px-wide screen fills 84 px.
                int y = screenHeight * 3 / 4;
                g.setColor(0xFFFFFF);
                g.drawRect(-1, y - 1, screenWidth + 2, 12);
                g.setColor(0x0470B8);
                g.fillRect(0, y, screenWidth, 10);
                g.setColor(0x61E6E2);
                g.fillRect(0, y, screenWidth * this.loadProgress / 100, 10);
                // Each draw performs at most one loading step and then breaks, so the bar redraws
                // between the pieces of work.
                if (this.menuIndex == 0 && this.loadProgress < 95) {
                    if (this.loadProgress == 0) {
                        this.loadProgress = 35;
                        break;
                    }
                    if (this.loadProgress == 35) {
                        // Puts the game canvas in scene slot 6 and resets its state before assets
                        // are loaded.
                        Zombie.scenes[6] = GameCanvas.getInstance();
                        GameCanvas.getInstance().state = 0;
                        this.loadProgress = 70;
                        break;
                    }
                    if (this.loadProgress == 70) {
                        Shared.assets.load();
                        this.loadProgress = 95;
                    }
                    break;
                }
                if (this.menuIndex != 1 || this.loadProgress >= 95) break;
                if (this.loadProgress == 0) {
                    // Path for entry 1: release the canvas, then clear the inventory, stop sounds
                    // and mark assets loaded. Next, re-add the player to the current map, and
                    // finally register the canvas.
                    GameCanvas.release();
                    this.loadProgress = 10;
                    break;
                }
                if (this.loadProgress == 10) {
                    Game game = Shared.assets;
                    game.inventory.clearSlots();
                    game.sound.stopAll();
                    game.loaded = true;
                    this.loadProgress = 40;
                    break;
                }
                if (this.loadProgress == 40) {
                    // The player is re-added only when both a current map and a player exist.
                    if (Shared.assets.mapLoader.currentMap != null && GameCanvas.player != null) {
                        Shared.assets.mapLoader.currentMap.addSprite(GameCanvas.player);
                    }
                    this.loadProgress = 70;
                    break;
                }
                if (this.loadProgress == 70) {
                    Zombie.scenes[6] = GameCanvas.getInstance();
                    GameCanvas.getInstance().state = 0;
                    this.loadProgress = 95;
                }
            }
        }
    }

    @Override
    public final void onLeave() {
        this.titleImage = null;
        this.menuImage = null;
    }

    @Override
    public final void onEnter() {
        // Clears scene slot 0 from the table when the title opens.
        Zombie.scenes[0] = null;
        this.state = 0;
        try {
            this.titleImage = Image.createImage("/240/title.png");
            this.menuImage = Image.createImage("/titlemenu.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.loadProgress = 0;
        // Without a save the menu starts at entry 1.
        this.menuIndex = Shared.assets.settings.saveExists ? 0 : 1;
    }

    @Override
    public final int getNextScene() {
        boolean moved = false;
        switch (this.state) {
            case 0: {
                // While Scene.isSoundOn() is true, a pointer hit anywhere on the screen leaves the
                // prompt.
                if (Scene.isSoundOn() && BitmapFont.pointInRect(0, 0, screenWidth, screenHeight, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                    this.state = 1;
                }
                // The mask has its low 20 bits set, so any of those keys moves on to the menu.
                if (!Scene.isKeyPressed(1048575)) break;
                this.state = 1;
                break;
            }
            case 1: {
                if (Scene.isSoundOn()) {
                    // Left hit box (60..80, 258..288) steps back and wraps from 0 to 5. Without a
                    // save, reaching 0 also wraps: from 1 it goes 0 and then 5.
                    if (BitmapFont.pointInRect(60, 258, 20, 30, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.menuIndex = this.menuIndex == 0 ? 5 : --this.menuIndex;
                        if (!Shared.assets.settings.saveExists && this.menuIndex <= 0) {
                            this.menuIndex = 5;
                        }
                    } else if (BitmapFont.pointInRect(160, 258, 20, 30, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        // Right hit box steps forward. Past 5 it wraps to 0, or to 1 when there is
                        // no save.
                        this.menuIndex = this.menuIndex > 4 ? (Shared.assets.settings.saveExists ? 0 : 1) : ++this.menuIndex;
                    } else if (BitmapFont.pointInRect(85, 258, 70, 30, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        switch (this.menuIndex) {
                            case 0: {
                                // Entering state 2 starts the loading steps in draw. onLeave
                                // releases the images, and the scene stays current until loading
                                // completes.
                                this.state = 2;
                                Shared.assets.newGame();
                                this.onLeave();
                                return this.id;
                            }
                            case 1: {
                                this.state = 2;
                                Shared.assets.newGame();
                                this.onLeave();
                                return this.id;
                            }
                            case 2: {
                                Zombie.scenes[2] = OptionsScreen.getInstance();
                                return 2;
                            }
                            case 3: {
                                Zombie.scenes[3] = HelpScreen.getInstance();
                                return 3;
                            }
                            case 4: {
                                Zombie.scenes[4] = BackgroundScreen.getInstance();
                                return 4;
                            }
                            case 5: {
                                Scene.quit();
                                return this.id;
                            }
                            case 6: {
                                Scene.quit();
                                return this.id;
                            }
                        }
                        return this.id;
                    }
                }
                if (Scene.isKeyReleased(8) || Scene.isKeyReleased(2048)) {
                    // Forward keys wrap after menuCount. For example, with a save 5 becomes 0;
                    // without one, 5 becomes 1.
                    this.menuIndex = this.menuIndex > menuCount - 1 ? (Shared.assets.settings.saveExists ? 0 : 1) : ++this.menuIndex;
                    moved = true;
                } else if (Scene.isKeyReleased(4) || Scene.isKeyReleased(512)) {
                    // Backward keys wrap 0 to menuCount. Without a save, landing on 0 is turned
                    // into menuCount, so entry 0 is skipped.
                    this.menuIndex = this.menuIndex == 0 ? menuCount : --this.menuIndex;
                    if (!Shared.assets.settings.saveExists && this.menuIndex <= 0) {
                        this.menuIndex = menuCount;
                    }
                    moved = true;
                }
                // A move uses up this frame, so the same frame cannot also confirm the entry.
                if (moved) {
                    return this.id;
                }
                if (!Scene.isKeyPressed(16) && !Scene.isKeyPressed(131072) && !Scene.isKeyPressed(1024)) break;
                switch (this.menuIndex) {
                    case 0: {
                        this.state = 2;
                        Shared.assets.newGame();
                        this.onLeave();
                        return this.id;
                    }
                    case 1: {
                        this.state = 2;
                        Shared.assets.newGame();
                        this.onLeave();
                        return this.id;
                    }
                    case 2: {
                        Zombie.scenes[2] = OptionsScreen.getInstance();
                        return 2;
                    }
                    case 3: {
                        Zombie.scenes[3] = HelpScreen.getInstance();
                        return 3;
                    }
                    case 4: {
                        Zombie.scenes[4] = BackgroundScreen.getInstance();
                        return 4;
                    }
                    case 5: {
                        Scene.quit();
                        return this.id;
                    }
                    case 6: {
                        Scene.quit();
                        return this.id;
                    }
                }
                break;
            }
            case 2: {
                // Once draw reaches 95, each call adds 1. The hand-over happens when the count
                // hits 100, on the fifth call.
                if (this.loadProgress >= 95) {
                    ++this.loadProgress;
                }
                if (this.loadProgress >= 100) {
                    // Entry 0 goes straight to scene 6. Entry 1 calls prepare and goes to scene
                    // 13.
                    if (this.menuIndex == 0) {
                        Zombie.scenes[6] = GameCanvas.getInstance();
                        return 6;
                    }
                    if (this.menuIndex != 1) break;
                    Shared.assets.prepare();
                    Zombie.scenes[13] = PrologueScreen.getInstance();
                    return 13;
                }
            }
        }
        // In all other cases the title stays current.
        return this.id;
    }
}
