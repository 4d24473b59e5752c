/*
 * A quest widget that is finished by killing 60 enemies. Entering it makes it the player's target
 * and sets the player's next slot to its kind. Kills accumulate through addProgress, which sets
 * the done flag once the target is reached. Leaving it awards 1000 score and shows the finish
 * lines.
 */
package unnamed;

import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;

public final class SweepRoadQuest extends Widget
{
    /**
     * Wrap width in pixels for the description, shared by every instance.
     */
    private static int wrapWidth   = 180;
    private int        killTarget;
    private int        killCount;
    private String[]   startTexts  = new String[] {"接受任务\"扫清道路\"", "请做好准备,祝你好运!"};
    private String[]   finishTexts = new String[] {"完成了任务\"扫清道路\"", "请避开危险区域祝你好运!"};

    public SweepRoadQuest()
    {
        this(7);
    }

    private SweepRoadQuest(int kind)
    {
        super(7);
        super.title = ("扫清道路");
        super.label = ("消灭60只丧尸。当数量达到后，任务会自动完成。");
        this.killTarget = 60;
    }

    /**
     * Stage 1 gives the start lines and stage 2 the finish lines; any other stage returns null.
     */
    public final String[] getLines(int stage)
    {
        switch (stage)
        {
            case 1:
                return this.startTexts;
            case 2:
                return this.finishTexts;
            default:
                return null;
        }
    }

    public final void onEnter()
    {
        QuestNpc.clearEffect();
        GameCanvas.player.target = Game.instance.quest;
        GameCanvas.player.setNextSlot(super.kind);
        ((GameCanvas)Zombie.scenes[6]).setNotice(this.getLines(1));
    }

    public final boolean isDone()
    {
        return super.done;
    }

    public final void addProgress(int type, int delta)
    {
        // The kill type is ignored, and done is recomputed on every call, so a negative delta can
        // clear it again.
        this.killCount += delta;
        if (this.killCount < this.killTarget)
        {
            super.done = false;
            return;
        }

        super.done = true;
    }

    public final void giveStartItems()
    {
    }

    public final void onExit()
    {
        GameCanvas canvas = (GameCanvas)Zombie.scenes[6];
        GameCanvas.player.addScore(1000);
        canvas.setNotice(this.getLines(2));
    }

    public final int drawItem(Graphics g, int x, int y, int width)
    {
        int drawY = y;

        // Wraps the description using the widths of a wide glyph and a digit. One font height is
        // drawn per line, and the y below the last line is returned.
        String[] lines = GfxUtil.wrapText(super.label, wrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));

        for (int i = 0; i < lines.length; ++i)
        {
            g.drawString(lines[i], x, drawY, 20);
            drawY += Scene.font.getHeight();
        }

        return drawY;
    }

    public final int drawHighlight(Graphics g, int x, int y, int width)
    {
        return y;
    }

    public final int drawLabel(Graphics g, int x, int y)
    {
        g.drawString(super.title, x, y, 17);
        return y;
    }
}
