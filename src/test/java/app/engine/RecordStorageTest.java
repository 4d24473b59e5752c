package app.engine;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class RecordStorageTest {
	@Test
	public void savesAndLoadsNamedRecords() throws Exception {
		RecordStorage.open("zombie").save("SAVE", new byte[] {1, 42});
		RecordStorage.open("zombie").save("OPTIONS", new byte[] {0});
		RecordStorage.open("zombie").save("SAVE", new byte[] {1, 7});

		DataInputStream in = RecordStorage.open("zombie").load("SAVE");
		assertEquals(1, in.readByte());
		assertEquals(7, in.readByte());
		assertEquals(0, RecordStorage.open("zombie").load("OPTIONS").readByte());
		assertNull(RecordStorage.open("zombie").load("packet"));
	}
}
