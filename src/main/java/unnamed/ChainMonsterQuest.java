/*
 * Runs a quest that counts kills. onEnter makes the quest the player's target and shows the accept
 * lines, addProgress adds the amounts of type-5 events until two are reached, and onExit shows the
 * completion lines. The draw methods render the title and the wrapped task label.
 */
package unnamed;

import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;

public final class ChainMonsterQuest extends Widget {
    /**
     * Pixel width that drawItem wraps the label to.
     */
    private static int wrapWidth = 180;
    private int requiredKills;
    private int killCount;

    private String[] acceptText = {
        "接受任务\"链条怪\"",
        ""
    };

    private String[] completeText = {
        "完成了任务\"链条怪\"",
        ""
    };
    
    public ChainMonsterQuest() {
        this(11);
    }

    private ChainMonsterQuest(int kind) {
        super(11);
        title = "链条怪";
        label = "杀死前方的链条怪.";
        requiredKills = 2;
    }

    /**
     * Index 1 returns the accept lines, 2 the completion lines, and any other index returns null.
     */
    public final String[] getLines(int index) {
        switch(index) {
        case 1:
            return acceptText;

        case 2:
            return completeText;
        }
        return null;
    }

    public final void onEnter() {
        QuestNpc.clearEffect();
        GameCanvas.player.target = Game.instance.quest;
        GameCanvas.player.setNextSlot(kind);
        GameCanvas.getInstance().setNotice(getLines(1));
    }

    public final boolean isDone() {
        return done;
    }

    public final void addProgress(int eventType, int amount) {
        switch(eventType) {
            case 5:
            killCount += amount;
            // done is recomputed on each type-5 event and becomes true once killCount reaches 2.
            // Other event types change nothing.
            if(killCount < requiredKills) {
                done = false;
            } else {
                done = true;
            }
        }
    }

    public final void giveStartItems() {
    }

    public final void onExit() {
        GameCanvas.getInstance().setNotice(getLines(2));
    }

    public final int drawHighlight(Graphics g, int x, int y, int width) {
        return y;
    }

    public final int drawLabel(Graphics g, int x, int y) {
        // Anchor 17 is TOP|HCENTER. The y is returned unchanged, so the title adds no height.
        g.drawString(title, x, y, 17);
        return y;
    }

    public final int drawItem(Graphics g, int x, int y, int width) {
        int lineY = y;
        // Wraps using the widths of a CJK character and a digit, draws each line with TOP|LEFT
        // (20), and returns the y below the last line.
        String[] lines = GfxUtil.wrapText(label, wrapWidth, g.getFont().charWidth('\u963F'), g.getFont().charWidth('2'));
        for(int line = 0; line < lines.length; line++) {
            g.drawString(lines[line], x, lineY, 20);
            lineY += Scene.font.getHeight();
        }
        return lineY;
    }
}
