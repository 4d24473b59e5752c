package unnamed;

// enemy types (StageManager.spawnActor: 0 police, 1 fat zombie, 2 zombie,
// 3 woman zombie, 4 dog) that StoryScene puts on the 0x40 tiles of each
// story state; -1 ends a row, a row of -1 spawns nothing
final class SpawnTable {

	int[][] spawns = {
			{ 2, 3, -1, -1, -1, -1 }, // 0 lab
			{ 2, 3, -1, -1, -1, -1 }, // 1 lab
			{ 2, 3, -1, -1, -1, -1 }, // 2 lab 3F
			{ 2, 3, -1, -1, -1, -1 }, // 3 lab 3F
			{ 2, 3, -1, -1, -1, -1 }, // 4 lab 2F
			{ 2, 3, -1, -1, -1, -1 }, // 5 lab 2F
			{ 2, 3, 4, -1, -1, -1 }, // 6 lab 1F
			{ 2, 3, 4, -1, -1, -1 }, // 7 lab 1F
			{ 2, 3, -1, -1, -1, -1 }, // 8 lab study
			{ 0, 2, 3, 4, -1, -1 }, // 9 street
			{ 0, 1, 2, 3, -1, -1 }, // 10 tower 1F
			{ 0, 1, 2, 3, -1, -1 }, // 11 tower 2F
			{ 0, 1, 2, 3, -1, -1 }, // 12 tower 3F
			{ 0, 1, 2, 3, 4, -1 }, // 13 tower 4F
			{ 0, 1, 2, 3, 4, -1 }, // 14 tower 5F
			{ 0, 1, 2, 3, 4, -1 }, // 15 tower 6F
			{ 0, 1, 2, 3, 4, -1 }, // 16 tower 7F
			{ -1, -1, -1, -1, -1, -1 }, // 17 elevator
			{ -1, -1, -1, -1, -1, -1 }, // 18 rooftop
			{ 1, 2, 3, -1, -1, -1 }, // 19 power room
			{ -1, -1, -1, -1, -1, -1 }, // 20 security room
			{ 2, 4, -1, -1, -1, -1 }, // 21 sewer
			{ 2, 4, -1, -1, -1, -1 }, // 22 sewer
			{ 0, 1, 2, 3, 4, -1 }, // 23 subway
			{ -1, -1, -1, -1, -1, -1 }, // 24 airport
			{ -1, -1, -1, -1, -1, -1 }, // 25 safe zone
			{ 0, 1, 2, 3, 4, -1 }, // 26 tower corridor
			{ -1, -1, -1, -1, -1, -1 }, // 27 elevator
			{ 0, 1, 2, 3, 4, -1 }, // 28
			{ -1, -1, -1, -1, -1, -1 }, // 29 secret room
			{ 2, 3, -1, -1, -1, -1 }, // 30 lab study
			{ 0, 2, 3, 4, -1, -1 }, // 31 street
			{ -1, -1, -1, -1, -1, -1 }, // 32 security room
			{ -1, -1, -1, -1, -1, -1 }, // 33 security room
			{ -1, -1, -1, -1, -1, -1 }, // 34 security room
			{ -1, -1, -1, -1, -1, -1 } // 35 security room
	};
}
