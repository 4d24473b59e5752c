/*
 * Runs an NPC that does nothing on its own and cannot be hurt; its work is a conversation that
 * moves forward one step each time onPositionChange is called. The constructor swaps in a
 * one-frame sprite from "NPC.pak" and sets type id 10. A single counter, dialogStep, drives two
 * flows. With id 3 it runs four messages, grants an inventory item after the first, and ends by
 * committing the player's slot. Any other id shows one message and then opens a shop option list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.Sprite;

public final class GuardNpc
extends CombatActor {
    /**
     * Step index for whichever conversation is running. Both flows reset it to 0 when they finish,
     * so the next talk starts from the first message.
     */
    private int dialogStep;

    public GuardNpc(AnimatedSprite s) {
        super(s);
        // Replaces the sprite passed to the superclass with one loaded from "NPC.pak".
        this.sprite = Sprite.load(null, "NPC.pak", true, 1);
        this.frames = new FrameInfo[1];
        // One frame only, so nextFrame = 0 always refers to it.
        this.frames[0] = new FrameInfo(this, (byte)4, (byte)-1, (byte)0, (byte)0);
        this.typeId = 10;
        this.nextFrame = 0;
    }

    @Override
    public final void updateAi(AnimatedSprite s) {
    }

    @Override
    public final void setPosition2(int newX, int newY) {
        // Simply forwards to setPosition with no extra handling.
        this.setPosition(newX, newY);
    }

    @Override
    public final void takeDamage(int damage) {
    }

    @Override
    public final void onPositionChange(int id, int questKind) {
        GameCanvas canvas = (GameCanvas)Zombie.scenes[6];
        // Every call starts a cutscene, including calls that return early. Only the closing steps
        // call endCutscene.
        GameCanvas.player.beginCutscene();
        switch (id) {
            case 3: {
                switch (this.dialogStep) {
                    case 0: {
                        if (!canvas.showMessage(0, "\u5927\u536b:", "\u563f!\u4f19\u8ba1,\u4f60\u770b\u6211\u7ed9\u4f60\u51c6\u5907\u4e86\u4ec0\u4e48.")) {
                            // A false result means the message is not finished yet. Returning
                            // without advancing makes the next call retry the same step.
                            return;
                        }
                        ++this.dialogStep;
                        // The item goes in only on the call where the first message completes,
                        // because dialogStep has already moved past 0. For example, at step 0 a
                        // true showMessage sets step 1, adds (2, 8, 1) and posts the notice.
                        Shared.assets.inventory.add((byte)2, 8, 1);
                        canvas.setNotice(new String[]{null, "\u83b7\u5f97\u4e86\u62e6\u622a\u8005\u9632\u5f39\u8863"});
                        return;
                    }
                    case 1: {
                        if (!canvas.showMessage(0, "\u5927\u536b:", "\u600e\u4e48\u6837\u4e0d\u9519\u5427,\u8fd9\u53ef\u662f\u4e16\u754c\u4e0a\u6700\u597d\u7684\u88c5\u5907,\u54c8\u54c8!\u95f2\u8bdd\u5c11\u8bf4,\u7a7f\u4e0a\u8bd5\u8bd5\u611f\u89c9\u5427.")) {
                            return;
                        }
                        ++this.dialogStep;
                        return;
                    }
                    case 2: {
                        if (!canvas.showMessage(0, "\u5927\u536b:", "\u5982\u679c\u4f60\u60f3\u8981\u4e00\u4e9b\u5176\u4ed6\u7684\u88c5\u5907\u548c\u6b66\u5668\u53ef\u4ee5\u6765\u627e\u6211,\u5305\u62ec\u6b66\u5668\u6539\u9020\u4e0e\u5347\u7ea7.\u4e0d\u8fc7\u6211\u73b0\u5728\u7d2f\u4e86,\u60f3\u4f11\u606f\u4e00\u4e0b,\u4f60\u5feb\u8bd5\u8bd5\u4f60\u7684\u65b0\u88c5\u5907\u5427.\u7a7f\u597d\u4e86\u518d\u6765\u627e\u6211!")) {
                            return;
                        }
                        ++this.dialogStep;
                        return;
                    }
                    case 3: {
                        if (!canvas.showMessage(0, "\u5927\u536b:", "\u6309\u5de6\u8f6f\u952e\u6253\u5f00\u80cc\u5305,\u9009\u62e9\u88c5\u5907\u56fe\u6807\u5c31\u53ef\u4ee5\u7a7f\u4e0a\u4e86.")) {
                            return;
                        }
                        ++this.dialogStep;
                        return;
                    }
                    case 4: {
                        // Closing step: end the cutscene, commit the player's slot, clear the
                        // assets' loaded flag, reset to step 0 and hide the message box.
                        GameCanvas.player.endCutscene();
                        GameCanvas.player.commitSlot();
                        Shared.assets.loaded = false;
                        this.dialogStep = 0;
                        canvas.hideMessage();
                        return;
                    }
                    case 6: {
                        GameCanvas.player.endCutscene();
                        canvas.hideMessage();
                        --this.dialogStep;
                        return;
                    }
                }
                return;
            }
        }
        // Every id other than 3 gets a two-call exchange: a greeting, then a shop menu.
        switch (this.dialogStep) {
            case 0: {
                if (!canvas.showMessage(0, "\u5927\u536b:", "\u6273\u624b,\u6273\u624b...,\u770b\u89c1\u6211\u90a3\u8be5\u6b7b\u7684\u6273\u624b\u4e86\u5417?")) break;
                ++this.dialogStep;
                break;
            }
            case 1: {
                canvas.hideMessage();
                GameCanvas.player.endCutscene();
                // Player flag 20 unlocks the third option. Without it the list has only the first
                // two entries.
                if (GameCanvas.player.hasFlag(20)) {
                    canvas.setOptions(0, new String[]{"\u6b66\u5668\u8d2d\u4e70", "\u6b66\u5668\u51fa\u552e", "\u6b66\u5668\u5347\u7ea7"});
                } else {
                    canvas.setOptions(0, new String[]{"\u6b66\u5668\u8d2d\u4e70", "\u6b66\u5668\u51fa\u552e"});
                }
                // Reset so the next conversation opens with the greeting again.
                this.dialogStep = 0;
                break;
            }
        }
    }

    @Override
    public final void paint(Graphics g, int screenX, int screenY, boolean flip) {
        super.paint(g, screenX, screenY, flip);
    }
}
