/*
 * Defines a quest widget that counts only progress reports of type 2 and completes at 20, raising
 * the QuestNpc alert effect. onEnter clears the effect and sets the player's target and next slot
 * to this quest. It then calls onPositionChange on every actor in StageManager.effects whose
 * typeId is 9, passing -1 and that slot. Unlike the sibling quests, onEnter posts no accept
 * notice; onExit posts the completion lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GfxUtil;
import app.engine.Scene;

public final class ZombieDogQuest
extends Widget {
    private static int wrapWidth = 180;
    private int threshold;
    private int killCount;
    private String[] acceptText = new String[]{"\u63a5\u53d7\u4efb\u52a1\"\u53ef\u6015\u7684\u4e27\u5c38\u72ac\"", ""};
    private String[] completeText = new String[]{"\u5b8c\u6210\u4e86\u4efb\u52a1\"\u53ef\u6015\u7684\u4e27\u5c38\u72ac\"", ""};

    public ZombieDogQuest() {
        // Kind 6 is passed to Widget.
        this(6);
    }

    private ZombieDogQuest(int type) {
        super(6);
        this.title = "\u53ef\u6015\u7684\u4e27\u5c38\u72ac";
        this.label = "\u827e\u4e3d\u897f\u4e9a\u8981\u4f60\u6d88\u706d\u6389\u4f60\u9047\u89c1\u7684\u4e27\u5c38\u72ac\uff0c\u5b83\u4eec\u5df2\u7ecf\u4e25\u91cd\u963b\u788d\u4e86\u9003\u751f\u7684\u884c\u52a8\u3002";
        this.threshold = 20;
    }

    @Override
    public final String[] getLines(int id) {
        switch (id) {
            case 1: {
                return this.acceptText;
            }
            case 2: {
                return this.completeText;
            }
        }
        return null;
    }

    @Override
    public final void onEnter() {
        QuestNpc.clearEffect();
        GameCanvas.player.target = Shared.assets.quest;
        GameCanvas.player.setNextSlot(this.kind);
        // The size is read once before the loop. Every element is cast to CombatActor, and the
        // cast throws if an element is of another type.
        int n = StageManager.effects.size();
        int i = 0;
        while (i < n) {
            CombatActor effect = (CombatActor)StageManager.effects.elementAt(i);
            if (effect.typeId == 9) {
                // Passes -1 as the id, together with the slot that setNextSlot has just set.
                effect.onPositionChange(-1, GameCanvas.player.getNextSlot());
            }
            ++i;
        }
    }

    @Override
    public final boolean isDone() {
        return this.done;
    }

    @Override
    public final void addProgress(int type, int amount) {
        // Only type 2 counts. For example, at 19 a type-2 report of 1 gives 20, which sets done
        // and the alert; reports of any other type change nothing.
        switch (type) {
            case 2: {
                this.killCount += amount;
                if (this.killCount < this.threshold) {
                    this.done = false;
                    return;
                }
                this.done = true;
                // The alert is raised again on every type-2 report once the total is at or above
                // the threshold.
                QuestNpc.setAlertEffect();
                return;
            }
        }
    }

    @Override
    public final void giveStartItems() {
    }

    @Override
    public final void onExit() {
        GameCanvas canvas = (GameCanvas)Zombie.scenes[6];
        canvas.setNotice(this.getLines(2));
    }

    @Override
    public final int drawItem(Graphics g, int tx, int ty, int selected) {
        int ty2 = ty;
        // Wraps using the widths of a CJK glyph and a digit, then draws one line per font height.
        String[] lines = GfxUtil.wrapText(this.label, wrapWidth, g.getFont().charWidth('\u963f'), g.getFont().charWidth('2'));
        int line = 0;
        while (line < lines.length) {
            g.drawString(lines[line], tx, ty2, 20);
            ty2 += Scene.font.getHeight();
            ++line;
        }
        return ty2;
    }

    @Override
    public final int drawHighlight(Graphics g, int tx, int ty, int selected) {
        // Draws nothing and returns y unchanged.
        return ty;
    }

    @Override
    public final int drawLabel(Graphics g, int tx, int ty) {
        g.drawString(this.title, tx, ty, 17);
        return ty;
    }
}
