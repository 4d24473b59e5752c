/*
 * Defines a quest widget with no counter: the first progress report completes it. onEnter sets the
 * player's target and next slot to this quest and posts the accept lines. addProgress sets done
 * and raises the QuestNpc alert effect. onExit awards 1000 score and posts the completion lines.
 * Drawing wraps the description to 180 pixels and draws the title centred.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GfxUtil;
import app.engine.Scene;

public final class RescueQuest
extends Widget {
    private static int wrapWidth = 180;
    private String[] acceptText = new String[]{"\u63a5\u53d7\u4efb\u52a1\"\u706b\u7ebf\u6551\u63f4\"", "\u8bf7\u505a\u597d\u51c6\u5907,\u795d\u4f60\u597d\u8fd0!"};
    private String[] completeText = new String[]{"\u5b8c\u6210\u4e86\u4efb\u52a1\"\u706b\u7ebf\u6551\u63f4\"", "\u8bf7\u907f\u5f00\u5371\u9669\u533a\u57df\u795d\u4f60\u597d\u8fd0!"};

    public RescueQuest() {
        // Kind 8 is passed to Widget.
        this(8);
    }

    private RescueQuest(int type) {
        super(8);
        this.title = "\u706b\u7ebf\u6551\u63f4";
        this.label = "\u627e\u5230\u5e78\u5b58\u8005,\u5e76\u5c06\u4ed6\u4eec\u5b8c\u6574\u7684\u5e26\u5230\u6700\u8fd1\u7684\u5b89\u5168\u533a\u57df.";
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
        // Both type and amount are ignored; any single report finishes the quest.
        this.done = true;
        QuestNpc.setAlertEffect();
    }

    @Override
    public final void giveStartItems() {
    }

    @Override
    public final void onExit() {
        GameCanvas canvas = (GameCanvas)Zombie.scenes[6];
        // The score is added before the completion notice is posted.
        GameCanvas.player.addScore(1000);
        canvas.setNotice(this.getLines(2));
    }

    @Override
    public final int drawItem(Graphics g, int tx, int ty, int selected) {
        int ty2 = ty;
        // Wraps using the widths of a CJK glyph and a digit. Each line then moves y down by one
        // font height.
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
        // Draws nothing and leaves y where it was.
        return ty;
    }

    @Override
    public final int drawLabel(Graphics g, int tx, int ty) {
        g.drawString(this.title, tx, ty, 17);
        return ty;
    }
}
