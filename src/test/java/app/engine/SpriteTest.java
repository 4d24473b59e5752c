package app.engine;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class SpriteTest {
	/** Reads a sprite from the stream as Sprite.load does from its resource. */
	private static Sprite read(InputStream in) throws Exception {
		Sprite sprite = new Sprite();
		Method readData = Sprite.class.getDeclaredMethod("readData", InputStream.class);
		Method initState = Sprite.class.getDeclaredMethod("initState");
		readData.setAccessible(true);
		initState.setAccessible(true);
		readData.invoke(sprite, in);
		initState.invoke(sprite);
		return sprite;
	}

	@Test
	public void frameSizeIsThatOfTheFramesPartSet() throws Exception {
		// no palettes or images; part sets 0 (10x20) and 1 (30x40); one sequence whose one frame shows set 1
		Sprite sprite = read(new ByteArrayInputStream(new byte[] {0, 0,
				2, 0, 0, 0, 0, 0, 0, 10, 0, 20, 0, 0, 0, 0, 0, 0, 30, 0, 40,
				1, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}));
		sprite.advance(null, 0, 0, 0, -1, false);
		assertEquals(30, sprite.getFrameWidth(0));
		assertEquals(40, sprite.getFrameHeight(0));
		sprite.stop(0);
		assertEquals(30, sprite.getFrameWidth(0));
		assertEquals(40, sprite.getFrameHeight(0));
	}

	@Test
	public void loadsFromAStreamThatGivesOneByteARead() throws Exception {
		Sprite sprite = read(new FilterInputStream("".getClass().getResourceAsStream("/enemy/0/jingcha.pak")) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		});
		Sprite whole = Sprite.load(null, "/enemy/0/jingcha.pak", true, 1);
		assertEquals(whole.getFrameWidth(0), sprite.getFrameWidth(0));
		assertEquals(whole.getFrameHeight(0), sprite.getFrameHeight(0));
	}
}
