/*
 * A kill-count quest: entering it points the player at the current quest and shows the accept
 * lines, reported kills add to a counter until the required total marks it done, and leaving it
 * shows the completion lines. It also draws its wrapped description and its centred title for a
 * quest list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GfxUtil;
import app.engine.Scene;

// 清洁工
public final class CleanupTask extends Widget {

	public CleanupTask () {
		super(10);
		title = "清洁工";
		label = "无人机发现一些丧尸与丧尸犬影响了救援工作，需要你去清理。它们就在你附近。";
		requiredProgress = 30;
	}

	public final void onEnter() {
		QuestNpc.clearEffect();
		GameCanvas.player.target = Game.instance.quest;
		GameCanvas.player.setNextSlot(kind);
		GameCanvas.getInstance().setNotice(getLines(1));
	}

	public final boolean isDone() {

		if (done) {
			return true;
		}
		return false;
	}

	public final String[] getLines(int state) {

		switch (state) {

		case 1:
			return acceptDialog;

		case 2:
			return completeDialog;
		}

		return null;
	}

	/**
	 * The type argument is ignored, so every reported count adds; with 30 required, a progress of
	 * 28 plus 3 gives 31 and sets done.
	 */
	public final void addProgress(int type, int count) {

		progress += count;

		if (progress < requiredProgress) {
			done = false;
		} else {
			done = true;
		}
	}

	public final void giveStartItems() {
		;
	}

	public final void onExit() {
		GameCanvas.getInstance().setNotice(getLines(2));
	}

	public final int drawItem(final Graphics g, int dx, int dy, int cur) {
		int ty = dy;

		// Wraps the description at 180 pixels, sizing characters by one CJK glyph and one digit,
		// and returns the y just below the last drawn line.
		String[] labels = GfxUtil.wrapText(label, lineWidth, g.getFont()
				.charWidth('阿'), g.getFont().charWidth('2'));

		for (int i = 0; i < labels.length; i++) {

			g.drawString(labels[i], dx, ty, Graphics.LEFT | Graphics.TOP);
			ty += Scene.font.getHeight();
		}
		return ty;
	}

	public final int drawHighlight(final Graphics g, int dx, int dy, int cur) {
		return dy;
	}

	public final int drawLabel(Graphics g, int dx, int dy) {

		g.drawString(title, dx, dy, Graphics.TOP | Graphics.HCENTER);

		return dy;
	}

	private static int lineWidth = 180;

	private int requiredProgress; // 所需数量
	private int progress; // 现有数量

	private String[] acceptDialog = { "接受任务\"清洁工\"", "请做好准备,祝你好运!" };

	private String[] completeDialog = { "完成了任务\"清洁工\"", "请避开危险区域祝你好运!" };
}
