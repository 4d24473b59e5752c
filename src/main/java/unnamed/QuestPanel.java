/*
 * Describes one kill quest: a fixed title and description, a pair of text lines for acceptance and
 * another for completion, and a done flag. The flag becomes true once progress reported through
 * event 7 adds up to at least requiredCount, which the constructor sets to 2. onEnter() and
 * onExit() hand these lines to the game canvas as notices.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GfxUtil;
import app.engine.Scene;

public final class QuestPanel extends Widget {
    private String[] acceptText = new String[]{"接受任务\"异化犬\"", "请做好准备,祝你好运!"};
    private String[] completeText = new String[]{"完成了任务\"异化犬\"", "请避开危险区域祝你好运!"};
    /**
     * Pixel width passed to GfxUtil.wrapText when the description is laid out.
     */
    private static int wrapWidth = 180;
    private int requiredCount;
    private int progress;

    public QuestPanel() {
        this(12);
    }

    private QuestPanel(int kind) {
        super(12);
        this.title = "异化犬";
        this.label = "干掉那些变异的爬行动物.";
        this.requiredCount = 2;
    }

    public final String[] getLines(int key) {
        switch(key) {
          case 1:
            // Returns the stored array itself, not a copy.
            return this.acceptText;
          case 2:
            return this.completeText;
          default:
            return null;
        }
    }

    /**
     * Clears the quest NPC effect, makes Game.instance.quest the player's target and shows the
     * acceptance lines.
     */
    public final void onEnter() {
        QuestNpc.clearEffect();
        GameCanvas.player.target = Game.instance.quest;
        GameCanvas.player.setNextSlot(this.kind);
        GameCanvas.getInstance().setNotice(this.getLines(1));
    }

    public final void giveStartItems() {
    }

    /**
     * Shows the completion lines on the canvas kept in Zombie.scenes[6].
     */
    public final void onExit() {
        ((GameCanvas)Zombie.scenes[6]).setNotice(this.getLines(2));
    }

    public final boolean isDone() {
        return this.done;
    }

    public final void addProgress(int event, int data) {
        switch(event) {
          case 7:
            // Each event 7 adds its data, and done is recomputed every time; e.g. reports of 1 and
            // then 1 reach 2 and set it. Other events change nothing.
            this.progress += data;
            if (this.progress < this.requiredCount) {
                this.done = false;
            } else {
                this.done = true;
            }
          default:
        }
    }

    public final int drawItem(Graphics g, int x, int y, int maxLines) {
        int lineY = y;
        // The widths of a CJK glyph and of a digit are passed so the wrap can measure both kinds
        // of character; lines advance by Scene.font's height, and the y below the last line is
        // returned.
        String[] lines = GfxUtil.wrapText(this.label, wrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));

        for(int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], x, lineY, 20);
            lineY += Scene.font.getHeight();
        }

        return lineY;
    }

    public final int drawHighlight(Graphics g, int x, int y, int maxLines) {
        return y;
    }

    public final int drawLabel(Graphics g, int x, int y) {
        // Anchor 17 is TOP | HCENTER in MIDP Graphics, so x is the title's horizontal centre; 20
        // above is TOP | LEFT.
        g.drawString(this.title, x, y, 17);
        return y;
    }
}
