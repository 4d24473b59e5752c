package app.engine;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font loaded from a resource file. Provides text drawing methods and
 * the glyph cell sizes.
 */
public class BitmapFont
{

	/**
	 * Holds the string encoding of the character list read from the font
	 * resource.
	 */
	private String				encoding;

	/**
	 * Holds the font glyphs.
	 */
	private Image[]				glyphs;

	/**
	 * Holds glyph outlines, only generated when the font resource defines an
	 * effect.
	 */
	private Image[]				outlines;

	/**
	 * Holds the glyph masks or null if masks are not used. A glyph mask element
	 * is non zero if the pixel will be drawn or 0 if not.
	 * <p>
	 * [glyph_index][x_offset + (y_offset * width)]
	 */
	private byte[][]			masks;

	/**
	 * The supported and loaded character count.
	 */
	private int					charCount;

	/**
	 * Holds the sorted supported character list.
	 */
	private char[]				chars;

	/**
	 * The glyph color.
	 */
	private int					color;

	/**
	 * Indicates if the current font could be loaded.
	 */
	private boolean				loaded;

	/**
	 * The glyph data format: 0 packed bit masks, 1 one bit PNG images, 2 lists
	 * of alpha pixels.
	 */
	private byte				type;
	/**
	 * The effect type, 0 if the font has no effect.
	 */
	private byte				effect;
	/**
	 * The effect border size in pixels.
	 */
	private byte				effectSize;
	/**
	 * The glyph width in pixels.
	 */
	private int					glyphWidth;
	/**
	 * The glyph height in pixels.
	 */
	private int					glyphHeight;
	/**
	 * The glyph width including the effect border.
	 */
	private int					cellWidth;
	/**
	 * The glyph height including the effect border.
	 */
	private int					cellHeight;

	/**
	 * Determines what is built and drawn: bit 1 glyph images, bit 2 glyph
	 * masks.
	 */
	private int					flags;

	/**
	 * The color of the effect outlines.
	 */
	private int					shadowColor;

	/**
	 * Constructs a white image font with the default outline color. The
	 * arguments are not used.
	 */
	public BitmapFont(int mask_field_builtin, int mask_field_shadow, int maskFieldStart)
	{
		super();
		flags = 1;
		color = 0xFFFFFF;
		shadowColor = 0x230A01;
	}

	/**
	 * Constructs an image font.
	 * 
	 * @param image_field_available
	 *            not used
	 * @param color
	 *            the glyph color
	 */
	public BitmapFont(int image_field_available, int color)
	{
		super();
		flags = 1;
		this.color = color;
	}

	/**
	 * Loads the font from the given resource.
	 * 
	 * @return Returns true on success or false if loading failed.
	 */
	public final boolean load(String font_resource)
	{
		DataInputStream font_data = null;
		try
		{
			byte[]			buffer;

			if (!font_resource.startsWith("/"))
			{
				font_resource = "/".concat(font_resource);
			}
			font_data = new DataInputStream(
					"".getClass().getResourceAsStream(font_resource));

			this.charCount = font_data.readUnsignedShort();
			chars = new char[charCount];

			glyphWidth = font_data.read();
			glyphHeight = font_data.read();

			// unicode byte order mark or GBK
			buffer = new byte[2];
			font_data.readFully(buffer);

			if ((buffer[0] & 0xFE) == 254 && (buffer[1] & 0xFF) == 255)
			{
				encoding = "Unicode";
				for (int i = 0; i < charCount; i++)
				{
					chars[i] = font_data.readChar();
				}
			}
			else
			{
				encoding = "GBK";
				byte[] all_chars;

				// the two bytes already read belong to the characters
				all_chars = new byte[charCount << 1];
				System.arraycopy(buffer, 0, all_chars, 0, 2);
				font_data.readFully(all_chars, 2, all_chars.length - 2);
				new String(all_chars, encoding).getChars(0, charCount, chars, 0);
			}

			// font type params
			type = font_data.readByte();
			effect = font_data.readByte();
			if (effect != 0)
			{
				effectSize = font_data.readByte();
				getCellWidth();
				getCellHeight();
			}

			// each glyph is a one bit palette PNG built around the read image data
			if (type == 1)
			{
				glyphs = new Image[charCount];

				final byte[]	PNG_DATA;
				int				len;
				int				line_size;

				line_size = (glyphWidth % 8) != 0 ? glyphWidth / 8 + 2 : glyphWidth / 8 + 1;
				len = 23 + (line_size * glyphHeight);
				PNG_DATA = new byte[len + 76];

				// signature
				CrcUtil.writeInt(0x89504E47, PNG_DATA, 0);
				CrcUtil.writeInt(0x0D0A1A0A, PNG_DATA, 4);

				// IHDR chunk
				byte[]	ihdr = new byte[25];

				CrcUtil.writeInt(13, ihdr, 0);
				CrcUtil.writeInt(0x49484452, ihdr, 4);
				CrcUtil.writeInt(glyphWidth, ihdr, 8);
				CrcUtil.writeInt(glyphHeight, ihdr, 12);
				ihdr[16] = (byte) 1; // bit depth
				CrcUtil.writeInt(0x03000000, ihdr, 17); // palette, compression, filter, interlace
				CrcUtil.writeInt(CrcUtil.crc32(ihdr, 4, 17), ihdr, 21);
				System.arraycopy(ihdr, 0, PNG_DATA, 8, ihdr.length);

				// PLTE chunk
				final byte[]	palette = encodePalette(new int[]
										{
											0xFF00FF,
											color
										});
				System.arraycopy(palette, 0, PNG_DATA, 33, palette.length);

				// tRNS chunk, palette entry 0 is transparent
				byte[]	trns = new byte[13];

				CrcUtil.writeInt(1, trns, 0);
				CrcUtil.writeInt(0x74524E53, trns, 4);
				trns[8] = (byte) 0;
				CrcUtil.writeInt(0x40E6D866, trns, 9);
				System.arraycopy(trns, 0, PNG_DATA, 51, trns.length);

				// IDAT chunk header, its data is read per glyph
				CrcUtil.writeInt(len - 12, PNG_DATA, 64);
				CrcUtil.writeInt(0x49444154, PNG_DATA, 68);

				// IEND chunk
				byte[]	iend = new byte[12];

				CrcUtil.writeInt(0, iend, 0);
				CrcUtil.writeInt(0x49454E44, iend, 4);
				CrcUtil.writeInt(0xAE426082, iend, 8);
				System.arraycopy(iend, 0, PNG_DATA, PNG_DATA.length - 12, iend.length);

				int	effect_index_size = 1;
				int[]	effect_scaled = null;
				int	eff_size = 0;

				if (effect != 0)
				{
					eff_size = cellWidth * cellHeight;
					if (eff_size > 256 && eff_size < 65537)
					{
						effect_index_size = 2;
					}
					effect_scaled = new int[eff_size];
					outlines = new Image[charCount];
				}

				for (int i = 0; i < charCount; i++)
				{
					// image data and its crc
					font_data.readFully(PNG_DATA, 72, len - 8);

					glyphs[i] = Image.createImage(PNG_DATA, 0, PNG_DATA.length);

					// next to load effect information
					if (effect != 0)
					{
						int mask_max = font_data.read();
						for (int j = 0; j < mask_max; j++)
						{
							int mask_alpha = font_data.read();
							int mask_len;

							if (effect_index_size == 1)
							{
								mask_len = font_data.read();
							}
							else if (effect_index_size == 2)
							{
								mask_len = font_data.readUnsignedShort();
							}
							else
							{
								mask_len = font_data.readInt();
							}

							for (int k = 0; k < mask_len; k++)
							{
								int pos;
								if (effect_index_size == 1)
								{
									pos = font_data.read();
								}
								else if (effect_index_size == 2)
								{
									pos = font_data.readUnsignedShort();
								}
								else
								{
									pos = font_data.readInt();
								}
								effect_scaled[pos] = mask_alpha << 24 | shadowColor;
							}
						}
						outlines[i] = Image.createRGBImage(effect_scaled, cellWidth, cellHeight, true);
						for (int j = 0; j < eff_size; j++)
						{
							effect_scaled[j] = 0x0;
						}
					}
				}
			}
			// glyphs as packed bit masks
			else if (type == 0)
			{
				byte[]			glyph;
				int				glyph_len;
				int				effect_index_size = 1;
				int[]			effect_scaled = null;
				int				mask_max;
				int				eff_size = 0;

				// one bit per pixel
				glyph_len = glyphWidth * glyphHeight;
				glyph_len = (glyph_len % 8) != 0 ? glyph_len / 8 + 1 : glyph_len / 8;
				glyph = new byte[glyph_len];

				// preallocated effects
				if (effect != 0)
				{
					eff_size = cellWidth * cellHeight;
					if (eff_size > 256 && eff_size < 65537)
					{
						effect_index_size = 2;
					}
					effect_scaled = new int[eff_size];
					outlines = new Image[charCount];
				}

				if ((flags & 1) != 0)
				{
					glyphs = new Image[charCount];
				}
				if ((flags & 2) != 0)
				{
					masks = new byte[charCount][];
				}

				for (int i = 0; i < charCount; i++)
				{
					font_data.readFully(glyph);

					if ((flags & 2) != 0)
					{
						masks[i] = expandMask(glyph, glyphWidth, glyphHeight);
					}

					if ((flags & 1) != 0)
					{
						glyphs[i] = Image.createRGBImage(toArgb(glyph, color, glyphWidth, glyphHeight), glyphWidth, glyphHeight, true);
					}

					// next to load effect information
					if (effect != 0)
					{
						mask_max = font_data.read();
						for (int j = 0; j < mask_max; j++)
						{
							int mask_alpha = font_data.read();
							int mask_len;

							if (effect_index_size == 1)
							{
								mask_len = font_data.read();
							}
							else if (effect_index_size == 2)
							{
								mask_len = font_data.readUnsignedShort();
							}
							else
							{
								mask_len = font_data.readInt();
							}
							for (int k = 0; k < mask_len; k++)
							{
								int pos;
								if (effect_index_size == 1)
								{
									pos = font_data.read();
								}
								else if (effect_index_size == 2)
								{
									pos = font_data.readUnsignedShort();
								}
								else
								{
									pos = font_data.readInt();
								}
								effect_scaled[pos] = mask_alpha << 24 | shadowColor;
							}
						}
						outlines[i] = Image.createRGBImage(effect_scaled, cellWidth, cellHeight, true);
						for (int j = 0; j < eff_size; j++)
						{
							effect_scaled[j] = 0x0;
						}
					}
				}
			}
			// glyphs as lists of pixel positions per alpha value
			else if (type == 2)
			{
				int	glyph_index_size = 1;
				int[]	glyph_pixels;
				int	effect_index_size = 1;
				int[]	effect_scaled = null;
				int	mask_max = 0;
				int	color_stop = (glyphWidth * glyphHeight);
				int	eff_size = 0;

				if (color_stop > 256 && color_stop < 65537)
				{
					glyph_index_size = 2;
				}
				glyphs = new Image[charCount];
				glyph_pixels = new int[color_stop];

				// preallocated effects
				if (effect != 0)
				{
					eff_size = cellWidth * cellHeight;
					if (eff_size > 256 && eff_size < 65537)
					{
						effect_index_size = 2;
					}
					effect_scaled = new int[eff_size];
					outlines = new Image[charCount];
				}

				for (int i = 0; i < charCount; i++)
				{
					int mask_len;

					// lets load the images
					mask_max = font_data.read();
					for (int j = 0; j < mask_max; j++)
					{
						int mask_alpha = font_data.read();
						if (glyph_index_size == 1)
						{
							mask_len = font_data.read();
						}
						else if (glyph_index_size == 2)
						{
							mask_len = font_data.readUnsignedShort();
						}
						else
						{
							mask_len = font_data.readInt();
						}
						for (int k = 0; k < mask_len; k++)
						{
							int pos;
							if (glyph_index_size == 1)
							{
								pos = font_data.read();
							}
							else if (glyph_index_size == 2)
							{
								pos = font_data.readUnsignedShort();
							}
							else
							{
								pos = font_data.readInt();
							}
							glyph_pixels[pos] = mask_alpha << 24 | color;
						}
					}

					glyphs[i] = Image.createRGBImage(glyph_pixels,
							glyphWidth, glyphHeight, true);

					// reset for next run
					for (int j = 0; j < color_stop; j++)
					{
						glyph_pixels[j] = 0x0;
					}

					if (effect != 0)
					{
						// load effect information
						mask_max = font_data.read();
						for (int j = 0; j < mask_max; j++)
						{
							int mask_alpha = font_data.read();

							if (effect_index_size == 1)
							{
								mask_len = font_data.read();
							}
							else if (effect_index_size == 2)
							{
								mask_len = font_data.readUnsignedShort();
							}
							else
							{
								mask_len = font_data.readInt();
							}

							for (int k = 0; k < mask_len; k++)
							{
								int pos;
								if (effect_index_size == 1)
								{
									pos = font_data.read();
								}
								else if (effect_index_size == 2)
								{
									pos = font_data.readUnsignedShort();
								}
								else
								{
									pos = font_data.readInt();
								}
								effect_scaled[pos] = mask_alpha << 24 | shadowColor;
							}
						}
						outlines[i] = Image.createRGBImage(effect_scaled, cellWidth, cellHeight, true);
						for (int j = 0; j < eff_size; j++)
						{
							effect_scaled[j] = 0x0;
						}
					}
				}
			}
			loaded = true;

			System.gc();
			Thread.yield();

			return true;
		}
		catch (final Exception e)
		{
			// loading failed
			return false;
		}
		finally
		{
			try
			{
				font_data.close();
			}
			catch (final Exception e)
			{
				// no stream was opened
			}
		}
	}

	/**
	 * Binary search for a character in the sorted character list.
	 * 
	 * @return Returns the index or a negative value if not found.
	 */
	private static int indexOf(final char ch, final char[] src)
	{
		int	start = 0;
		int	end = src.length - 1;
		char[]	buf = src;
		char	cha = ch;

		while (start <= end)
		{
			final int	mid = start + end >>> 1;
			final char c;
			if ((c = buf[mid]) < cha)
			{
				start = mid + 1;
			}
			else if (c > cha)
			{
				end = mid - 1;
			}
			else
			{
				return mid;
			}
		}
		return -(start + 1);
	}

	/**
	 * Unpacks a one bit glyph into one byte per pixel.
	 */
	private static byte[] expandMask(final byte[] mask, final int width,
			final int height)
	{
		final int	glyph_len = width * height;
		final byte[]	src = mask;
		final int	glyph_width = width;
		int			index, bit_index;
		final byte[]	buf = new byte[glyph_len];

		// unpack the bit pattern
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < glyph_width; x++)
			{
				index = y * glyph_width + x;
				bit_index = index / 8;
				buf[index] = (byte) (src[bit_index] & (1 << (8 - 1) - index % 8));
			}
		}

		return buf;
	}

	/**
	 * Unpacks a one bit glyph into ARGB pixels of the given color.
	 */
	private static int[] toArgb(final byte[] mask, final int dig_color,
			final int width, final int height)
	{
		final int	glyph_len = width * height;
		final byte[]	src = mask;
		final int	glyph_width = width;
		int			index, bit_index;
		final int[]	buf = new int[glyph_len];

		// unpack the bit pattern
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < glyph_width; x++)
			{
				index = y * glyph_width + x;
				bit_index = index / 8;
				buf[index] = (src[bit_index] & (1 << (8 - 1) - index % 8)) != 0 ? 0xFF000000 | dig_color : 0xFFFFFF;
			}
		}

		return buf;
	}

	/**
	 * Renders the specified <code>String</code> at the given anchor.
	 * Characters not in this font are skipped.
	 * 
	 * @param digit_color
	 *            the mask color, 0xFF000000 for the font color
	 */
	public final void drawString(final Graphics g, final String text,
			int x, int y, final int anchor, final int digit_color)
	{

		final int	len = text.length();

		int cw;
		cw = getCellWidth();

		int shix = x, shiy = y;

		for (int i = 0; i < len; i++)
		{
			final int index;
			if ((index = indexOf(text.charAt(i), chars)) >= 0)
			{
				if ((anchor & Graphics.LEFT) != 0)
					shix = i * cw + x;

				if ((anchor & Graphics.RIGHT) != 0)
					shix = x + (i - len) * cw;

				if ((anchor & Graphics.HCENTER) != 0)
				{
					shix = x - len * cw / 2 + i * cw;
				}

				if ((anchor & Graphics.BOTTOM) != 0)
					shiy = y - glyphHeight;

				if ((anchor & Graphics.VCENTER) != 0)
					shiy = y - glyphHeight / 2;

				if ((flags & 1) != 0)
				{
					if (effect == 1)
					{
						g.drawImage(outlines[index],
								shix - effectSize, shiy - effectSize,
								Graphics.TOP | Graphics.LEFT);
					}

					g.drawImage(glyphs[index], shix, shiy, Graphics.TOP | Graphics.LEFT);
				}

				if ((flags & 2) != 0)
				{
					g.setColor(digit_color == 0xFF000000 ? color : digit_color);
					drawMask(g, index, shix, shiy);
				}
			}
		}
	}

	/**
	 * Draws a horizontally centered string whose glyph bottoms sit one cell
	 * height below y.
	 * <p>
	 * Characters not in this font are drawn with the reference font if it is
	 * loaded; without a loaded reference font they are skipped.
	 */
	public final void drawCenteredString(final Graphics g, final String text,
			final BitmapFont font_ref, final int hcenter, final int y,
			final int digit_color, final int font_color)
	{
		int	sy;
		final int	len = text.length();

		int bonus, str_width = 0;
		int	aw = getCellWidth();
		int dh = getCellHeight();
		int index, ref_index = -1;
		char ch;

		// total width of the string
		for (int i = 0; i < len; i++)
		{
			ch = text.charAt(i);
			if (indexOf(ch, chars) < 0)
			{
				if (font_ref == null || !font_ref.loaded)
				{
					continue;
				}
				if (indexOf(ch, font_ref.chars) >= 0)
				{
					str_width += font_ref.getCellWidth();
					continue;
				}
			}
			str_width += aw;
		}

		bonus = hcenter - (str_width >> 1);

		for (int i = 0; i < len; i++, ref_index = -1)
		{
			ch = text.charAt(i);

			// char outside of my range
			if ((index = indexOf(ch, chars)) < 0)
			{
				if (font_ref == null || !font_ref.loaded)
				{
					continue;
				}
				if ((ref_index = indexOf(ch, font_ref.chars)) < 0)
				{
					// in neither font, leave a gap
					bonus += aw;
					continue;
				}
			}

			sy = y + (ref_index < 0 ? dh : font_ref.getCellHeight());

			if (index >= 0)
			{
				if ((flags & 1) != 0)
				{
					if (effect == 1)
					{
						g.drawImage(outlines[index],
								bonus - effectSize, sy + effectSize,
								Graphics.LEFT | Graphics.BOTTOM);
					}

					g.drawImage(glyphs[index],
							bonus, sy,
							Graphics.LEFT | Graphics.BOTTOM);
				}
				else if ((flags & 2) != 0)
				{
					g.setColor(0xFFFFFF);
					drawMask(g, index, bonus, sy - (ref_index < 0 ? dh : font_ref.getCellHeight()));
				}
			}
			else if ((font_ref.flags & 1) != 0)
			{
				if (font_ref.effect == 1)
					g.drawImage(font_ref.outlines[ref_index],
							bonus - font_ref.effectSize, sy + font_ref.effectSize,
							Graphics.LEFT | Graphics.BOTTOM);

				g.drawImage(font_ref.glyphs[ref_index],
						bonus, sy,
						Graphics.LEFT | Graphics.BOTTOM);
			}
			else if ((font_ref.flags & 2) != 0)
			{
				g.setColor(0xFFFFFF);
				font_ref.drawMask(g, ref_index, bonus, sy - (ref_index < 0 ? dh : font_ref.getCellHeight()));
			}
			bonus += (ref_index < 0 ? aw : font_ref.getCellWidth());
		}
	}

	/**
	 * Draws a glyph mask pixel by pixel in the current color. Only for bit mask
	 * fonts.
	 */
	private void drawMask(final Graphics g, final int index, final int x,
			final int y)
	{
		if (type != 0)
			return;

		final byte[] mask = masks[index];
		for (int mask_y = 0; mask_y < glyphHeight; mask_y++)
			for (int mask_x = 0; mask_x < glyphWidth; mask_x++)
				if (mask[mask_y * glyphWidth + mask_x] != 0)
				{
					g.drawLine(x + mask_x, y + mask_y, x + mask_x, y + mask_y);
				}
	}

	/**
	 * @return Returns the cell height including the effect border.
	 */
	private int getCellHeight()
	{
		switch (effect)
		{
			case 1:
				cellHeight = glyphHeight + (effectSize << 1);
				break;
			default:
				cellHeight = glyphHeight;
				break;
		}
		return cellHeight;
	}

	/**
	 * @return Returns the cell width including the effect border.
	 */
	private int getCellWidth()
	{
		switch (effect)
		{
			case 1:
				cellWidth = glyphWidth + (effectSize << 1);
				break;
			default:
				cellWidth = glyphWidth;
				break;
		}
		return cellWidth;
	}

	/**
	 * Constructs an empty bitmap font.
	 */
	public BitmapFont()
	{
		super();
	}

	/**
	 * 
	 * Checks if a point is inside a rectangle.
	 * 
	 * @param rx
	 *            rect X
	 * @param ry
	 *            rect Y
	 * @param rw
	 *            rect Width
	 * @param rh
	 *            rect Height
	 * @param px
	 *            point X
	 * @param py
	 *            point Y
	 * @return Returns true if the point is in the rectangle or false if not.
	 */
	public static boolean pointInRect(final int rx, final int ry, final int rw,
			final int rh, final int px, final int py)
	{
		return px > rx && px < rx + rw && py > ry && py < ry + rh;
	}

	/**
	 * 
	 * Checks the overlap between two rectangles.
	 * 
	 * @param rx1
	 * @param ry1
	 * @param width1
	 * @param height1
	 * @param rx2
	 * @param ry2
	 * @param width2
	 * @param height2
	 * @return Returns true if the rectangles overlap or touch, false if not.
	 */
	public static boolean rectsOverlap(final int rx1, final int ry1,
			final int width1, final int height1, final int rx2,
			final int ry2, final int width2, final int height2)
	{
		return (rx1 + width1 >= rx2 && rx1 <= rx2 + width2) && (ry1 + height1 >= ry2 && ry1 <= ry2 + height2);
	}

	/**
	 * Encodes the palette as a PNG PLTE chunk.
	 */
	private static byte[] encodePalette(int[] pallete)
	{

		int		len = pallete.length * 3;
		byte[]	buf = new byte[len + 12];
		int		index, tmp;

		CrcUtil.writeInt(len, buf, 0);
		CrcUtil.writeInt(0x504c5445, buf, 4);

		index = 8;

		// translate palette
		for (int i = 0; i < pallete.length; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				switch (j)
				{
					case 0:
						tmp = (byte) (pallete[i] >> 16);
						break;
					case 1:
						tmp = (byte) (pallete[i] >> 8);
						break;
					case 2:
						tmp = (byte) pallete[i];
						break;
					default:
						continue;
				}
				buf[index++] = (byte) tmp;
			}
		}

		CrcUtil.writeInt(CrcUtil.crc32(buf, 4, index - 4), buf, index);
		return buf;
	}

}
