/*
 * Defines a quest widget that completes after a running total of 25 progress reports. onEnter
 * clears the QuestNpc effect, points the player's target at the shared quest, sets the player's
 * next slot to this quest's kind and posts the accept lines. addProgress adds every report to
 * killCount and recomputes done. onExit posts the completion lines. drawItem wraps the description
 * to 180 pixels, one line per font height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GfxUtil;
import app.engine.Scene;

public final class InfectedQuest
extends Widget {
    private static int wrapWidth = 180;
    /**
     * Total needed for completion, set to 25 in the constructor.
     */
    private int threshold;
    private int killCount;
    private String[] acceptText = new String[]{"\u63a5\u53d7\u4efb\u52a1\"\u5371\u9669\u7684\u611f\u67d3\u8005\"", "\u8bf7\u505a\u597d\u51c6\u5907,\u795d\u4f60\u597d\u8fd0!"};
    private String[] completeText = new String[]{"\u5b8c\u6210\u4e86\u4efb\u52a1\"\u5371\u9669\u7684\u611f\u67d3\u8005\"", "\u8bf7\u907f\u5f00\u5371\u9669\u533a\u57df\u795d\u4f60\u597d\u8fd0!"};

    public InfectedQuest() {
        // Kind 9 is passed to Widget.
        this(9);
    }

    private InfectedQuest(int type) {
        super(9);
        this.title = "\u5371\u9669\u7684\u611f\u67d3\u8005";
        this.label = "\u6e05\u7406\u65e0\u4eba\u673a\u53d1\u73b0\u7684\u4e27\u5c38\uff0c\u5b83\u4eec\u603b\u5171\u670925\u53ea\u3002\u6839\u636eGPS\u7684\u62a5\u544a\u5b83\u4eec\u5728\u5c31\u5728\u4f60\u9644\u8fd1\u3002";
        this.threshold = 25;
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
        GameCanvas canvas = (GameCanvas)Zombie.scenes[6];
        canvas.setNotice(this.getLines(1));
    }

    @Override
    public final boolean isDone() {
        return this.done;
    }

    @Override
    public final void addProgress(int type, int amount) {
        // The type argument is ignored, so every report counts. For example, at 24 a report of 1
        // makes 25, which reaches the threshold and sets done.
        this.killCount += amount;
        if (this.killCount < this.threshold) {
            this.done = false;
            return;
        }
        this.done = true;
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
        // Wrapping is measured with the width of one CJK glyph and the width of a digit from the
        // current font.
        String[] lines = GfxUtil.wrapText(this.label, wrapWidth, g.getFont().charWidth('\u963f'), g.getFont().charWidth('2'));
        int line = 0;
        while (line < lines.length) {
            g.drawString(lines[line], tx, ty2, 20);
            ty2 += Scene.font.getHeight();
            ++line;
        }
        // Returns the y below the last line so the caller can continue laying out beneath it.
        return ty2;
    }

    @Override
    public final int drawHighlight(Graphics g, int tx, int ty, int selected) {
        return ty;
    }

    @Override
    public final int drawLabel(Graphics g, int tx, int ty) {
        g.drawString(this.title, tx, ty, 17);
        // Returns ty unchanged, so the title does not push later content down.
        return ty;
    }
}
