package app.engine;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class BitmapFontTest {
	@Test
	public void outlinedFontDrawsCharactersOfAReferenceFontWithoutOutlines() {
		BitmapFont outlined = new BitmapFont(1, 0xFFFFFF);
		BitmapFont ref = new BitmapFont(1, 0xFFFFFF);
		// "outlined" holds only 'A', with a 1 px outline; "fontother" has no outline
		assertTrue(outlined.load("app/engine/outlined"));
		assertTrue(ref.load("fontother"));
		outlined.drawCenteredString(Image.createImage(60, 20).getGraphics(), "AB", ref, 30, 0, 0, 0xFFFFFF);
	}
}
