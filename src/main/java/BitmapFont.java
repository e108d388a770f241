import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font read from a .bin resource: a byte of glyph height, a byte of space width, a short
 * glyph count, then per glyph its char (short), its width (byte) and one row of bits per pixel
 * line, most significant bit first. Glyphs are drawn in the Graphics' current colour.
 */
final class BitmapFont {
	/** The font that drew or measured last; the static charWidth works with it. */
	private static BitmapFont current;
	int height;
	int lineHeight;
	private int space;
	private final short[] glyphOf = new short[256];
	private byte[] widths;
	private byte[][] bits;

	BitmapFont(Canvas canvas, String path) {
		for (int i = 0; i < 256; ++i) {
			glyphOf[i] = -1;
		}
		try {
			DataInputStream in = new DataInputStream(canvas.getClass().getResourceAsStream(path));
			height = in.readUnsignedByte();
			lineHeight = height;
			space = in.readUnsignedByte();
			int count = in.readUnsignedShort();
			widths = new byte[count];
			bits = new byte[count][];
			for (int i = 0; i < count; ++i) {
				int c = in.readUnsignedShort();
				widths[i] = in.readByte();
				// Each pixel row is padded to whole bytes. A glyph 10 wide and 12 high takes 2
				// bytes a row, 24 bytes in all.
				bits[i] = new byte[height * ((widths[i] + 7) / 8)];
				in.readFully(bits[i]);
				// Chars from 256 up are still read so the stream stays in step. They cannot be
				// looked up, so they draw as a space.
				if (c < 256) {
					glyphOf[c] = (short)i;
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(path);
		}
		// The newest font becomes the one the static charWidth draws with.
		current = this;
	}

	static int lineHeight(BitmapFont font) {
		return font.lineHeight;
	}

	static int spaceWidth(BitmapFont font) {
		return font.space;
	}

	/** Draws one character of the last used font with its bottom row at y, unless g is null. */
	static int charWidth(Graphics g, char c, int x, int y) {
		return current.drawChar(g, c, x, y);
	}

	int stringWidth(String text) {
		return drawString(text, null, 0, 0);
	}

	/**
	 * Draws the text with its bottom pixel row at y and returns its width; a null Graphics only
	 * measures. A character the font lacks takes the width of a space.
	 */
	int drawString(String text, Graphics g, int x, int y) {
		current = this;
		int start = x;
		for (int i = 0; i < text.length(); ++i) {
			// One pixel of gap follows every char, including the last one: widths 5 and 6 give 13.
			x += drawChar(g, text.charAt(i), x, y) + 1;
		}
		return x - start;
	}

	private int drawChar(Graphics g, char c, int x, int y) {
		int glyph = c < 256 ? glyphOf[c] : -1;
		if (glyph == -1) {
			return space;
		}
		int width = widths[glyph];
		if (g != null) {
			int stride = (width + 7) / 8;
			// The top row sits height - 1 above y, so the bottom row lands on y.
			int top = y - height + 1;
			for (int row = 0; row < height; ++row) {
				int run = -1;
				// Going one column past the width closes a run that reaches the right edge. Each
				// run of set bits is drawn with one fillRect.
				for (int col = 0; col <= width; ++col) {
					boolean set = col < width && (bits[glyph][row * stride + col / 8] & (0x80 >> (col % 8))) != 0;
					if (set && run == -1) {
						run = col;
					} else if (!set && run != -1) {
						g.fillRect(x + run, top + row, col - run, 1);
						run = -1;
					}
				}
			}
		}
		return width;
	}
}
