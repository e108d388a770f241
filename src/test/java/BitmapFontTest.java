/*
 * Tests BitmapFont against fonts loaded through a bare Canvas. They check that a string's width is
 * each glyph's width plus one pixel, that a space or a character missing from the font takes the
 * space's width, and that drawing uses only the current colour inside the text's box.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {
	static Canvas canvas;

	@BeforeClass
	public static void phone() throws Exception {
		// Sets up the emulated device once, before the Canvas is built; the empty paint only makes
		// the abstract Canvas concrete.
		Phone.device();
		canvas = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
	}

	@Test
	public void widthIsTheGlyphsPlusOneEach() {
		BitmapFont font = new BitmapFont(canvas, "/font.bin");
		int w = BitmapFont.charWidth(null, 'W', 0, 0);
		int i = BitmapFont.charWidth(null, 'i', 0, 0);
		assertTrue(w > i);
		// For "Wi", the width is W's glyph, plus one, plus i's glyph, plus one, and drawString
		// returns that same advance as stringWidth.
		assertEquals(w + 1 + i + 1, font.drawString("Wi", null, 0, 0));
		assertEquals(w + 1 + i + 1, font.stringWidth("Wi"));
	}

	@Test
	public void spaceAndUnknownCharactersTakeTheSpaceWidth() {
		BitmapFont font = new BitmapFont(canvas, "/fontpl.bin");
		int space = BitmapFont.spaceWidth(font);
		assertEquals(space + 1, font.stringWidth(" "));
		// This character is expected to be missing from the font, so it is measured like a space.
		assertEquals(space + 1, font.stringWidth("\u4e00"));
		assertTrue(font.stringWidth("\u00a3") > space + 1);
	}

	@Test
	public void drawsInTheCurrentColourAboveTheBottomRow() {
		BitmapFont font = new BitmapFont(canvas, "/fontsm.bin");
		assertEquals(font.height, BitmapFont.lineHeight(font));
		Image image = Image.createImage(60, 30);
		Graphics g = image.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, 60, 30);
		g.setColor(0xff0000);
		int width = font.drawString("Hg", g, 5, 20);
		int[] rgb = new int[60 * 30];
		image.getRGB(rgb, 0, 60, 0, 0, 60, 30);
		int lit = 0;
		for (int p = 0; p < rgb.length; ++p) {
			if ((rgb[p] & 0xffffff) == 0xff0000) {
				int x = p % 60;
				int y = p / 60;
				// Every red pixel must lie in columns 5 to 5 + width - 1 and in the font.height
				// rows ending at y 20; with a height of 8, that is rows 13 to 20.
				assertTrue(x >= 5 && x < 5 + width && y > 20 - font.height && y <= 20);
				++lit;
			} else {
				assertEquals(0xffffff, rgb[p] & 0xffffff);
			}
		}
		// More than ten lit pixels, so a draw that paints nothing cannot pass.
		assertTrue(lit > 10);
	}
}
