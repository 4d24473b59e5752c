/*
 * A fixed map marker that blinks between icons 26 and 27 of the shared icon sprite, switching
 * every two paint calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Marker extends Movable {

	public Marker (byte type, int x, int y) {

		pointX = x;
		pointY = y;
	}

	public final void paint(Graphics g, int dx, int dy, boolean isInScreen) {

		switch (animFrame) {

		case 0:
		case 1:
			Game.instance.iconSprite.paint(g, 26, getX() + dx, getY() + dy, 0);
			break;

		case 2:
		case 3:
			Game.instance.iconSprite.paint(g, 27, getX() + dx, getY() + dy, 0);
			break;
		}

		// The frame cycles 0 to 3 and advances on each paint call, whether or not the marker is on
		// screen.
		if (++animFrame > 3) {
			animFrame = 0;
		}
	}

	public final int getPointX() {

		return pointX;
	}

	public final int getPointY() {

		return pointY;
	}

	byte kind = 1;

	private int pointX;
	private int pointY;

	private int animFrame;
}
