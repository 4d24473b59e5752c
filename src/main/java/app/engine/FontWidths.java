package app.engine;

import javax.microedition.lcdui.Font;

/**
 * Width table and the default small font.
 */
public class FontWidths
{

	static
	{
		int[] widths = { 0, 178, 350, 512, 658, 784, 887, 962, 1008, 1024 };
		Font.getFont(0, 0, 8);
	}
}
