/*
 * Holds one tile map decoded from a resource: loadMap reads a header, rebuilds each tile image set
 * as PNG bytes, then reads tile animations, tile layers and region rectangles. setRegion picks the
 * rectangle that bounds scrolling and movement. update advances tile animations, keeps the follow
 * target out of blocked tiles, eases the scroll after it and periodically sorts the sprites; paint
 * draws the tile layers and then calls paint on every registered sprite with the shared scroll
 * offset. Layer 0 is consulted only for tile types, where bit 0x80 marks a tile that may be
 * entered.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.CrcUtil;
import app.engine.SortableVector;

public final class TileMap {

	public final int getViewLeft() {
		return viewLeft;
	}

	public final int getViewTop() {
		return viewTop;
	}

	public final int getRegionWidth() {
		return regionWidth;
	}

	public final int getRegionHeight() {
		return regionHeight;
	}

	/**
	 * Region entries are in tiles and read unsigned; with 16-pixel tiles, a region at 2,1 sized 10
	 * by 8 gives view bounds 32, 16, 192 and 144, and a scroll of -32, -16 that shows its top-left
	 * corner.
	 */
	public final void setRegion(int region) {
		currentRegion = (byte) region;

		regionX = (short) (regionTable[currentRegion][0] & 0xFF);
		regionY = (short) (regionTable[currentRegion][1] & 0xFF);
		regionWidth = (short) (regionTable[currentRegion][2] & 0xFF);
		regionHeight = (short) (regionTable[currentRegion][3] & 0xFF);

		viewLeft = (short) (regionX * tileWidth);
		viewTop = (short) (regionY * tileHeight);
		viewRight = (short) ((regionWidth + regionX) * tileWidth);
		viewBottom = (short) ((regionHeight + regionY) * tileHeight);

		scrollX = (short) -viewLeft;
		scrollY = (short) -viewTop;
	}

	public final void setScreenSize(int width, int height) {
		screenWidth = (short) width;
		screenHeight = (short) 320;
	}

	public final void setFollowTarget(Movable m) {
		followTarget = m;
	}

	final void enableFollow(boolean enabled) {
		followEnabled = enabled;
	}

	/**
	 * Clamps the scroll to the range from screenWidth - viewRight up to -viewLeft; the upper bound
	 * is applied first, so a region narrower than the screen ends at the lower bound. With
	 * viewLeft 0, viewRight 480 and a 240-wide screen, scrollX stays in -240..0.
	 */
	private void scrollBy(int dx, int dy) {
		scrollX += dx;

		if (scrollX > (-viewLeft)) {
			scrollX = (short) (-viewLeft);
		}

		if (scrollX < (screenWidth - viewRight)) {
			scrollX = (short) (screenWidth - viewRight);
		}

		scrollY += dy;

		if (scrollY > (-viewTop)) {
			scrollY = (short) (-viewTop);
		}

		if (scrollY < (screenHeight - viewBottom)) {
			scrollY = (short) (screenHeight - viewBottom);
		}
	}

	/**
	 * Resets the scroll, then moves it so the target sits a quarter of the screen width and height
	 * from the top-left corner, within the clamp of scrollBy.
	 */
	public final void centerOn(Movable m, boolean forceUpdate) {
		scrollX = 0;
		scrollY = 0;

		int destX = m.getX();
		int destY = m.getY();

		scrollBy(-(destX - (screenWidth >> 2)), -(destY - (screenHeight >> 2)));
	}

	/**
	 * When the tile under the raw point lacks bit 0x80, the target is pushed out along x if x
	 * changed since the previous position, otherwise along y. With 16-pixel tiles and rightward
	 * movement onto raw x 37, x drops by 37 % 16 + 1 = 6, moving the raw point to 31, the last
	 * pixel of the previous tile.
	 */
	public final void keepOnMap(final Movable m, boolean center, final byte dir) {

		int x = m.getX(), y = m.getY();
		int rmx = m.getRawX(), rmy = m.getRawY();
		final byte tileType = getTileType(rmx / tileWidth, rmy / tileHeight);

		if ((tileType & 0x80) == 0) {

			if (x != m.getPrevX()) {
				if (x > m.getPrevX()) {
					x -= (rmx % tileWidth) + 1;
				} else {
					x += tileWidth - (rmx % tileWidth);
				}
			} else {

				if (y > m.getPrevY()) {
					y -= (rmy % tileHeight) + 1;
				} else {
					y += tileHeight - (rmy % tileHeight);
				}
			}
		}

		// Then the raw point is pulled back inside the region's pixel bounds, so off-map
		// positions, which getTileType reports as type 0, cannot escape either.
		if (rmx < viewLeft) {
			x -= rmx - viewLeft;
		}
		if (rmx > viewRight) {
			x -= rmx - viewRight;
		}
		if (rmy < viewTop) {
			y -= rmy - viewTop;
		}
		if (rmy > viewBottom) {
			y -= rmy - viewBottom;
		}

		m.setPosition(x, y);
	}

	public final void update() {
		Movable m;

		m = followTarget;

		if (animEnabled) {
			for (int i = 0; i < animCount; i++) {
				frameChanged[i] = false;

				// A timer of 255 (byte -1) freezes an animation. Otherwise it counts down, and at
				// zero the frame advances, wraps, and reloads its own delay: delays {4, 2} show
				// frame 0 for 4 updates and frame 1 for 2. frameChanged is true only on an update
				// where the frame moved.
				if ((frameTimer[i] & 0xFF) != 255) {
					final byte prev = animFrame[i];

					frameTimer[i]--;

					if (frameTimer[i] == 0) {
						animFrame[i]++;

						if (animFrame[i] >= frameDelays[i].length) {
							animFrame[i] = 0;
						}

						frameTimer[i] = frameDelays[i][animFrame[i]];
					}

					if (animFrame[i] != prev) {
						frameChanged[i] = true;
					}
				}
			}
		}

		if (followEnabled && (followTarget != null)) {

			this.keepOnMap(m, true, (byte) 0x80);
			switch (m.facing) {
			case 1: {
				// Facing 1 pulls the target toward two thirds of the screen width, facing 2 toward
				// one third, by a fifth of the gap plus one per update. With width 240 and facing
				// 2, a screen x of 150 gives (80 - 150) / 5 + 1 = -13.
				if (scrollX + m.getRawX() < (screenWidth << 1) / 3) {
					scrollBy((short) (((((screenWidth << 1) / 3) - scrollX - m
							.getRawX()) / 5) + 1), 0);
				}
			}
				break;

			case 2: {
				if (scrollX + m.getRawX() > screenWidth / 3) {

					scrollBy((short) (((((screenWidth) / 3) - scrollX - m
							.getRawX()) / 5) + 1), 0);
				}
			}
				break;
			}
		}

		// The countdown runs 3, 2, 1, 0, so sprites are re-sorted every third update; a failing
		// sort is ignored and the countdown still resets.
		if (sortCountdown > 0) {
			sortCountdown--;
		}

		if (sortCountdown == 0) {
			try {
				sprites.sort();
			} catch (Exception e) {
			}
			sortCountdown = sortInterval;
		}
	}

	private SortableVector sprites = new SortableVector(new SpriteComparator(), 64);
	private Movable followTarget = null;

	/**
	 * A sprite already present is not added twice and the method returns false.
	 */
	public final boolean addSprite(Movable m) {
		if (!sprites.contains(m)) {
			sprites.addElement(m);
			return true;
		}
		return false;
	}

	public final boolean removeSprite(Movable m) {
		return sprites.removeElement(m);
	}

	public final void paint(Graphics g, int dx, int dy) {

		// Drawing starts at layer 1; layer 0 supplies tile types only.
		for (int i = 1; drawEnabled && i < layerKinds.length; i++) {
			// drawing mode: 0 follows the scroll offset, 1 draws the visible
			// region from the origin
			switch (0) {
			case 0: {
				for (int j = regionX; j < mapCols
						&& scrollX + j * tileWidth < screenWidth; j++) {
					// Columns and rows start at the region's origin, stop once past the screen's
					// right or bottom edge, and skip tiles whose far edge is still left of or
					// above zero.
					if ((scrollX + ((j + 1) * tileWidth)) <= 0) {
						continue;
					}

					for (int n = regionY; n < mapRows
							&& scrollY + n * tileHeight < screenHeight; n++) {
						if ((scrollY + ((n + 1) * tileHeight)) <= 0) {
							continue;
						}

						switch (layerKinds[i]) {
						case 0: {
							// A layer byte of 0xFF is an empty cell; any other value selects an
							// animation, drawn at its current frame.
							if ((layerTiles[i][n * (mapCols) + j] & 0xFF) != 0xFF) {
								int tile = layerTiles[i][n * (mapCols) + j] & 0xFF;

								g.drawImage(frameImages[tile][animFrame[tile]],
										j * tileWidth + scrollX, dy + n
												* tileHeight + scrollY, 0);
							}
						}
							break;
						}
					}
				}
			}
				break;
			case 1: {
				for (int j = 0; j < visibleCols; j++) {
					for (int k = 0; k < visibleRows; k++) {
						switch (layerKinds[i]) {
						case 0: {
							int index = (k + regionY) * mapCols + j + regionX;

							if ((layerTiles[i][index] & 0xFF) != 0xFF) {
								int tile = layerTiles[i][index] & 0xFF;

								g.drawImage(frameImages[tile][animFrame[tile]],
										j * tileWidth, k * tileHeight, 0);
							}
						}
							break;
						}
					}
				}
			}
				break;
			default:
			}
		}

		try {
			Movable m;

			int size = sprites.size();

			for (int i = 0; i < size; i++) {
				if ((m = (Movable) sprites.elementAt(i)) == null) {
					continue;
				}

				final int x = m.getRawX() + scrollX;
				final int y = m.getRawY() + scrollY;

				// Sprites within 20 pixels past the right edge or 50 pixels before the left and
				// top edges count as on screen; every sprite is painted either way, with that
				// flag.
				if (x <= screenWidth + 20 && y <= screenHeight && x + 50 >= 0
						&& y + 50 >= 0) {
					m.paint(g, scrollX, scrollY + dy, true);
				} else {
					m.paint(g, scrollX, scrollY + dy, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getScrollX() {
		return scrollX;
	}

	public final int getScrollY() {
		return scrollY;
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}

	public TileMap() {
	}

	String mapName;

	short tileWidth = 0;
	short tileHeight = 0;

	private short mapCols = 0;
	private short mapRows = 0;

	private short viewLeft = 0;
	private short viewTop = 0;
	private short viewRight = 0;
	private short viewBottom = 0;

	private short regionX = 0;
	private short regionY = 0;
	private short regionWidth = 0;
	private short regionHeight = 0;

	private short screenWidth = 0;
	private short screenHeight = 0;
	private byte reserved = 0;
	private short scrollX = 0;
	private short scrollY = 0;

	private int animCount = 0;

	private byte[][] regionTable;
	private byte[][] regionData;

	private byte currentRegion = 0;

	private boolean followEnabled = false;

	private short visibleCols = 0;
	private short visibleRows = 0;

	private boolean drawEnabled = true;
	private boolean animEnabled = true;

	private static byte sortInterval = 3;
	private byte sortCountdown = sortInterval;

	private Image[][] tileImages;

	private byte[] tileTypes;

	private byte[][] frameDelays;
	private Image[][] frameImages;
	private byte[] animFrame;
	private byte[] frameTimer;
	private boolean[] frameChanged;

	private byte[][] layerTiles;
	private byte[] layerKinds;

	public static final TileMap loadMap(String mapFile) {
		TileMap map = new TileMap();

		map.mapName = mapFile;

		// mapName keeps the name as passed, without the "/map/0/" prefix, so MapLoader can compare
		// it with its file list.
		if (mapFile.indexOf('/') != 0) {
			mapFile = "/map/0/" + mapFile;
		}

		InputStream is = null;
		try {
			is = "".getClass().getResourceAsStream(mapFile);
			map.readMap(new DataInputStream(is));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading makes loadMap return null.
			map = null;
			System.gc();
			Thread.yield();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		return map;
	}

	private void readMap(DataInputStream is) throws IOException {
		final byte[] b = new byte[2];
		byte[][] palettes;
		byte[][][] octd;
		byte[][] octidx;
		int width, height;
		int idx, max;

		// The header skips four bytes, then reads columns, rows and tile size, one unsigned byte
		// each, so none exceeds 255.
		is.skip(3);
		is.read();
		this.mapCols = (short) is.read(); // mapCols
		this.mapRows = (short) is.read(); // mapRows
		this.tileWidth = (short) is.read(); // tileWidth
		this.tileHeight = (short) is.read(); // tileHeight

		// palette chunks, completed with chunk type and CRC
		if ((max = is.read()) > 0) {
			palettes = new byte[max][];

			for (int i = 0; i < max; i++) {
				// Each stored palette holds the 4-byte chunk type, count * 3 colour bytes and a
				// 4-byte CRC over type and data; 16 entries give 56 bytes.
				int len = is.read() * 3 + 8;

				palettes[i] = new byte[len];
				CrcUtil.writeInt(0x504C5445, palettes[i], 0);
				is.readFully(palettes[i], 4, len - 8);
				CrcUtil.writeInt(CrcUtil.crc32(palettes[i], 0, len - 4),
						palettes[i], len - 4);
			}
		} else {
			palettes = null;
		}

		// image sets, rebuilt as PNG data
		max = is.read(); // imageMapCount
		octd = new byte[max][][];
		octidx = new byte[max][];
		this.tileImages = new Image[max][];

		for (int i = 0; i < max; i++) {
			int frameCount = is.read(); // imageCount
			final boolean hasPalette;

			// A count of zero means one image without a palette.
			if (frameCount == 0) {
				frameCount = 1;
				hasPalette = false;
			} else {
				hasPalette = true;
			}

			this.tileImages[i] = new Image[frameCount];
			octd[i] = new byte[frameCount][];

			// palette index per frame
			if (hasPalette) {
				octidx[i] = new byte[frameCount];
				is.readFully(octidx[i]);
			} else {
				octidx[i] = null;
			}

			// image data
			is.readFully(b);
			width = CrcUtil.readShort(b, 0); // image data length
			// The PNG size is the data length plus 33 for the signature and IHDR chunk, plus 4 and
			// the palette size when a palette is present, plus 20 for the IDAT header and the IEND
			// chunk. Data of 100 bytes with a 56-byte palette gives 213 bytes.
			height = width + 33; // PNG length

			if (hasPalette) {
				height += 4 + palettes[octidx[i][0]].length;
			}

			octd[i][0] = new byte[height += 8 + 12];

			CrcUtil.writeInt(0x89504E47, octd[i][0], 0);
			CrcUtil.writeInt(0x0D0A1A0A, octd[i][0], 4);
			CrcUtil.writeInt(13, octd[i][0], 8);
			CrcUtil.writeInt(0x49484452, octd[i][0], 12);
			CrcUtil.writeInt(tileWidth, octd[i][0], 16);
			CrcUtil.writeInt(tileHeight, octd[i][0], 20);
			// Writes the PNG signature and the IHDR length, type, width and height; the next 9
			// stream bytes hold the five remaining IHDR fields and its CRC, which puts idx at 33.
			is.readFully(octd[i][0], 24, 9);
			idx = 24 + 9;

			// with palette
			if (hasPalette) {
				// The palette chunk's length field excludes its type and CRC, so it is the stored
				// size minus 8.
				idx = idx
						+ CrcUtil.writeInt(palettes[octidx[i][0]].length - 8,
								octd[i][0], idx);
				idx = idx + palettes[octidx[i][0]].length;
			}

			// The data read from the stream includes the IDAT CRC at its end, which is why the
			// chunk length written is 4 less.
			idx = idx + CrcUtil.writeInt(width - 4, octd[i][0], idx);
			idx = idx + CrcUtil.writeInt(0x49444154, octd[i][0], idx);
			is.readFully(octd[i][0], idx, width);
			idx = idx + width;
			// A zero-length IEND chunk closes the PNG with its type and fixed CRC.
			idx = idx + CrcUtil.writeInt(0, octd[i][0], idx);
			idx = idx + CrcUtil.writeInt(0x49454E44, octd[i][0], idx);
			CrcUtil.writeInt(0xAE426082, octd[i][0], idx);

			// build images
			if (hasPalette) {
				for (int j = 0; j < frameCount; j++) {

					// Frames after the first copy the first frame's bytes and swap in their own
					// palette at offset 37, just after the palette length field; their palettes
					// therefore need the same size as the first frame's.
					if (j != 0) {
						octd[i][j] = new byte[height];
						System.arraycopy(octd[i][0], 0, octd[i][j], 0,
								height);
					}

					// the palette chunk follows the IHDR chunk
					System.arraycopy(palettes[octidx[i][j]], 0, octd[i][j],
							33 + 4, palettes[octidx[i][j]].length);

					tileImages[i][j] = Image.createImage(octd[i][j], 0,
							octd[i][j].length);
				}
			} else {
				tileImages[i][0] = Image.createImage(octd[i][0], 0,
						octd[i][0].length);
			}

			octd[i] = null;
		}

		// animation
		this.animCount = is.read();

		this.frameDelays = new byte[this.animCount][];
		this.frameImages = new Image[this.animCount][];
		this.animFrame = new byte[this.animCount];
		this.frameTimer = new byte[this.animCount];
		this.frameChanged = new boolean[this.animCount];

		this.tileTypes = new byte[this.animCount];

		for (int i = 0; i < this.animCount; i++) {
			animFrame[i] = 0;

			tileTypes[i] = (byte) is.read();

			max = is.read();

			frameDelays[i] = new byte[max];
			frameImages[i] = new Image[max];

			for (int j = 0, sId, fId; j < max; j++) {
				frameDelays[i][j] = (byte) is.read();

				sId = is.read();
				fId = is.read();

				// A frame index of 255 is read as frame 0.
				if (fId == 255) {
					fId = 0;
				}

				frameImages[i][j] = tileImages[sId][fId];

				if (j == 0) {
					frameTimer[i] = frameDelays[i][j];
				}
			}
		}

		// layers
		idx = is.read(); // layerCount
		this.layerKinds = new byte[idx];
		this.layerTiles = new byte[idx][];
		for (int i = 0; i < idx; i++) {
			layerKinds[i] = (byte) is.read(); // layerKind

			switch (layerKinds[i]) {
			case 0: {
				height = this.mapCols * this.mapRows;
				layerTiles[i] = new byte[height];
				is.readFully(layerTiles[i]);
			}
				break;

			default:
				break;
			}
		}

		// regions
		int rCount = is.read();

		// Each region has 4 bytes of tile rectangle and 9 bytes of data, read as three groups of
		// three by the attribute getters below.
		this.regionTable = new byte[rCount][4];
		this.regionData = new byte[rCount][9];

		for (int i = 0; i < rCount; i++) {
			is.readFully(this.regionTable[i]);
			is.readFully(this.regionData[i]);
		}

		System.gc();
		Thread.yield();
	}

	public final int getRegionAttrA(int type) {
		// Type selects a group of three bytes, so types 0 to 2 cover the 9 bytes; A, B and C read
		// offsets 0, 1 and 2 in that group.
		return regionData[currentRegion][type * 3] & 0xFF;
	}

	public final int getRegionAttrB(int type) {
		return regionData[currentRegion][type * 3 + 1] & 0xFF;
	}

	public final int getRegionAttrC(int type) {
		return regionData[currentRegion][type * 3 + 2] & 0xFF;
	}

	public final byte getTypeInView(int x, int y) {
		// Coordinates are in tiles, relative to the region's top-left corner.
		return getTileType(regionX + x, regionY + y);
	}

	public final byte getTileType(int x, int y) {
		if (y >= mapRows || y < 0 || x >= mapCols || x < 0) {
			return 0;
		}

		byte temp = layerTiles[0][y * mapCols + x];

		// A byte of -1 is 0xFF, the empty cell; like off-map cells it reports type 0, which lacks
		// bit 0x80.
		if (temp == -1) {
			return 0;
		}

		return tileTypes[temp & 0xff];
	}
}
