/*
 * Turns a map index into a map file and a region inside it. selectMap looks up the pair in
 * mapCoords, fills the shared actionSets once on its first call, reloads the TileMap only when the
 * file name changes, and then selects the region on the current map.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class MapLoader {

	private boolean loadActionData(String actName, ByteHolder holder) {
		String path = actName;
		if (path.indexOf('/') != 0) {
			path = "/" + path;
		}
		InputStream is = null;
		try {
			is = "".getClass().getResourceAsStream(path);

			// Each action resource starts with a two-byte big-endian length, so bytes 0x01 0x2C
			// give a 300-byte buffer, which is then filled completely; any exception, including a
			// short read, makes the method return false.
			byte buf[] = new byte[(is.read() << 8) + is.read()];
			holder.data = buf;
			new DataInputStream(is).readFully(buf);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	public final void selectMap(int index) {
		// For example, index 3 reads the pair {1, 1}, which selects file 2.map and region 1.
		int mapXY[] = new int[2];
		mapXY[0] = mapCoords[index][0];
		mapXY[1] = mapCoords[index][1];

		if (actionSets == null) {
			actionSets = new ByteHolder[10];
			actionSets[0] = new ByteHolder(this);
			loadActionData("player.action", actionSets[0]);

			actionSets[1] = new ByteHolder(this);
			loadActionData("police.action", actionSets[1]);

			actionSets[2] = new ByteHolder(this);
			loadActionData("manzombie.action", actionSets[2]);

			actionSets[3] = new ByteHolder(this);
			loadActionData("pangzombie.action", actionSets[3]);

			actionSets[4] = new ByteHolder(this);
			loadActionData("womenzombie.action", actionSets[4]);

			actionSets[5] = new ByteHolder(this);
			loadActionData("redeye.action", actionSets[5]);

			actionSets[6] = new ByteHolder(this);
			loadActionData("biochemicaldog.action", actionSets[6]);

			actionSets[7] = new ByteHolder(this);
			loadActionData("dogfengsheng.action", actionSets[7]);

			actionSets[8] = new ByteHolder(this);
			loadActionData("dog.action", actionSets[8]);

			actionSets[9] = new ByteHolder(this);
			loadActionData("George.action", actionSets[9]);
		}

		if (currentMap == null) {
			currentMap = TileMap.loadMap(mapFiles[mapXY[0]]);
		} else if (!currentMap.mapName.equals(mapFiles[mapXY[0]])) {
			// Dropping the old map first lets its images be reclaimed while the new one is built.
			currentMap = null;
			currentMap = TileMap.loadMap(mapFiles[mapXY[0]]);
		}

		currentMap.setRegion(mapXY[1]);

	}

	ByteHolder actionSets[] = null;// 动画数据

	TileMap currentMap;

	private String mapFiles[] = {
	"1.map",    // 0
			"2.map",    // 1
			"3.map",    // 2
			"4.map",    // 3
			"5.map",    // 4
			"6.map",    // 5
			"7.map",    // 6
			"8.map",    // 7
			"9.map",    // 8
			"10.map",   // 9
			"11.map",   // 10
			"12.map",   // 11
			"13.map",   // 12
			"14.map",   // 13
			"15.map"    // 14
	};

	/**
	 * Each pair is {index into mapFiles, region index within that map}, looked up by selectMap's
	 * argument.
	 */
	private int mapCoords[][] = { { 0, 0 }, // 0
			{ 0, 1 }, { 1, 0 }, { 1, 1 }, { 1, 2 }, { 1, 3 }, { 1, 4 }, { 1, 5 }, { 2, 0 }, // 8
			{ 3, 0 }, { 4, 0 }, { 4, 1 }, { 4, 2 }, { 4, 3 }, { 4, 4 }, { 4, 5 }, { 4, 6 }, // 16
			{ 5, 0 }, { 6, 0 }, { 7, 0 }, { 7, 1 }, { 8, 0 }, { 8, 1 }, { 9, 0 }, { 10, 0 }, { 7, 6 }, // 25
			{ 12, 0 }, { 5, 1 }, // 27
			{ 13, 0 }, { 0, 2 }, { 2, 0 }, { 14, 0 }, { 7, 2 }, { 7, 3 }, { 7, 4 }, { 7, 5 }, // 35
	};

}
