package app.engine;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import operator.sms.OperatorBilling;

/**
 * Graphic and text helpers.
 */

public class GfxUtil
{

	/**
	 * The glyph table.
	 */
	private GlyphTable data = null;

	/*
	 * The single instance.
	 */
	private static GfxUtil instance = null;

	/**
	 * Creates the instance and registers it as the single one.
	 * 
	 * @param glyphData
	 *            the glyph table.
	 */
	private GfxUtil(GlyphTable glyphData)
	{
		data = glyphData;

		instance = this;
	}

	/**
	 * Returns the single GfxUtil instance, creating it on first call.
	 * 
	 * @param data
	 *            the glyph table used on creation.
	 * @return Returns the GfxUtil instance.
	 */
	public static GfxUtil getInstance(final GlyphTable data)
	{
		return instance == null ? instance = new GfxUtil(data) : instance;
	}

	/*
	 * Sends one SMS for the charge point through the operator's billing; true if paid.
	 */
	public final boolean canHandle(int point, boolean resend)
	{
		return OperatorBilling.send(data.names[point], data.alternates[point]);
	}

	public GfxUtil()
	{
	}

	/**
	 * Draw an arrow.
	 * 
	 * @param g
	 *            the drawing target.
	 * @param x
	 *            x position of the tip.
	 * @param y
	 *            y position of the tip.
	 * @param width
	 *            full width of the base.
	 * @param height
	 *            distance of the base from the tip.
	 * @param direction
	 *            0 up, 1 down, 2 left, 3 right.
	 */
	public static void drawArrow(Graphics g, int x, int y, int width,
			int height, int direction)
	{
		switch (direction)
		{
			case 0:
				g.fillTriangle(x, y, x - (width >> 1), y + height, x + (width >> 1), y + height);
				return;
			case 1:
				g.fillTriangle(x, y, x - (width >> 1), y - height, x + (width >> 1), y - height);
				return;
			case 2:
				g.fillTriangle(x, y, x + height, y - (width >> 1), x + height, y + (width >> 1));
				return;
			case 3:
				g.fillTriangle(x, y, x - height, y - (width >> 1), x - height, y + (width >> 1));
				break;
			default:
				break;
		}
	}

	/**
	 * Splits a text into lines not wider than width. Characters above 0xFF
	 * count as wideWidth, others as narrowWidth; '\n' breaks a line.
	 */
	public static String[] wrapText(String text, final int width,
			final int wideWidth, final int narrowWidth)
	{

		if (text == null) return new String[0];

		char ch;
		int index = 0, lineWidth = 0;
		String str;

		Vector vector = new Vector();

		while (text.length() > index)
		{
			ch = text.charAt(index);

			// wide char
			if (ch > 255)
			{
				// line full
				if (lineWidth + wideWidth > width)
				{
					str = text.substring(0, index);
					vector.addElement(str);
					text = text.substring(index);
					index = lineWidth = 0;
					continue;
				}

				// add char
				lineWidth += wideWidth;

			}
			// line break
			else if (ch == '\n')
			{
				str = text.substring(0, index);
				vector.addElement(str);
				text = text.substring(index + 1);
				index = lineWidth = 0;
				continue;
			}
			// narrow char
			else
			{
				// line full
				if (lineWidth + narrowWidth > width)
				{
					str = text.substring(0, index);
					vector.addElement(str);
					text = text.substring(index);
					index = lineWidth = 0;
					continue;
				}

				// add char
				lineWidth += narrowWidth;
			}
			// next char
			index++;
		}
		// rest of my string
		vector.addElement(text);

		// the return result
		String strings[] = new String[vector.size()];
		vector.copyInto(strings);
		return strings;
	}

	/**
	 * Draws a framed rectangle. Fills the whole rectangle with the frame color
	 * and then the inner rectangle with bg_color.
	 * 
	 * @param graphics
	 *            the draw target.
	 * @param x
	 *            the upper left x coordinate.
	 * @param y
	 *            the upper left y coordinate.
	 * @param width
	 *            the width.
	 * @param height
	 *            the height.
	 * @param frame_color
	 *            the drawing color for the frame.
	 * @param thickness
	 *            the border size in pixels.
	 * @param bg_color
	 *            the drawing color for the inner rectangle.
	 */
	public static void fillFramedRect(final Graphics graphics, final int x,
			final int y, final int width, final int height,
			final int frame_color, final int thickness,
			final int bg_color)
	{
		graphics.setColor(frame_color);
		graphics.fillRect(x, y, width, height);

		graphics.setColor(bg_color);
		graphics.fillRect(x + thickness, y + thickness,
				width - (thickness << 1), height - (thickness << 1));
	}

	/**
	 * Draws a shadowed text, centered horizontally at x.
	 * 
	 * @param normal_font
	 *            the font of the text.
	 * @param back_font
	 *            the font of the shadow.
	 * @param graphic
	 *            the graphic to draw to.
	 * @param text
	 *            the text to draw.
	 * @param x
	 *            the text anchor point x position.
	 * @param y
	 *            the text anchor point y position.
	 * @param anchor
	 *            not used.
	 * @param dig_color
	 *            not used.
	 */
	public static void drawShadowedText(final BitmapFont normal_font, final BitmapFont back_font, final Graphics graphic, final String text, final int x, final int y, final int anchor, final int dig_color)
	{
		for (int ex = 3; ex > 0; ex--)
		{
			back_font.drawString(graphic, text, x + ex, y + ex, Graphics.TOP | Graphics.HCENTER, 0);
		}

		normal_font.drawString(graphic, text, x, y, Graphics.TOP | Graphics.HCENTER, 0);
	}
}
