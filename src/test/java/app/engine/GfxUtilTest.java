package app.engine;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class GfxUtilTest {
	@Test
	public void shadowedTextIsDrawnOnlyWithTheBitmapFonts() {
		BitmapFont white = new BitmapFont(1, 0xFFFFFF, 0x230A01);
		BitmapFont red = new BitmapFont(1, 0x35160C);
		assertTrue(white.load("whitetitle"));
		assertTrue(red.load("redtitle"));
		Image image = Image.createImage(80, 30);
		Graphics g = image.getGraphics();
		// a colour neither font draws in
		g.setColor(0x00FF00);
		GfxUtil.drawShadowedText(white, red, g, "Bag", 40, 5, Graphics.TOP | Graphics.HCENTER, 3);
		int[] rgb = new int[80 * 30];
		image.getRGB(rgb, 0, 80, 0, 0, 80, 30);
		for (int i = 0; i < rgb.length; i++)
			assertNotEquals(0x00FF00, rgb[i] & 0xFFFFFF);
	}
}
