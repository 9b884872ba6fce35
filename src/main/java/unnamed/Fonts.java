/*
 * Wraps the device's small proportional font with a fixed colour, giving aligned drawing, four-way
 * outlining and greedy word wrap. Each shared static instance pairs a colour with plain or bold
 * style, and callers use the cached height as their line step. drawString sets its own font and
 * colour on the underlying Graphics and puts the caller's colour back afterwards.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Text drawn with the device font, one colour per instance.
public final class Fonts {
    public static Fonts font = new Fonts(0xFFFFFF, Font.STYLE_BOLD);
    public static Fonts fontSmall = new Fonts(0x000000, Font.STYLE_BOLD);
    public static Fonts fontNumber = new Fonts(0xFFE000, Font.STYLE_BOLD);
    public static Fonts fontMetrics = new Fonts(0xFFFFFF, Font.STYLE_PLAIN);
    public static Fonts angleFont = new Fonts(0xFFE000, Font.STYLE_BOLD);
    public static Fonts teamFontEven = new Fonts(0x40A0FF, Font.STYLE_BOLD);
    public static Fonts teamFontOdd = new Fonts(0xFF4040, Font.STYLE_BOLD);
    public static Fonts outlineFont = new Fonts(0x000000, Font.STYLE_BOLD);
    public static Fonts damage = new Fonts(0xFFE000, Font.STYLE_BOLD);
    public static Fonts damageOutline = new Fonts(0x000000, Font.STYLE_BOLD);
    public static Fonts fontMain = new Fonts(0x000000, Font.STYLE_PLAIN);
    public static Fonts fontHighlight = new Fonts(0xFFFFFF, Font.STYLE_BOLD);
    public static Fonts fontText = new Fonts(0x000000, Font.STYLE_PLAIN);
    public static Fonts fontTitle = new Fonts(0xFFFFFF, Font.STYLE_BOLD);
    public static Fonts fontHeader = new Fonts(0xFFFFFF, Font.STYLE_BOLD);
    public static Fonts fontSelected = new Fonts(0xFFFFFF, Font.STYLE_PLAIN);
    public static Fonts fontName = new Fonts(0x000000, Font.STYLE_BOLD);
    public static Fonts fontFocus = new Fonts(0xFFFFFF, Font.STYLE_BOLD);
    public static Fonts fontGreen = new Fonts(0x008000, Font.STYLE_PLAIN);
    public static Fonts fontBlue = new Fonts(0x0000C0, Font.STYLE_PLAIN);
    public static Fonts fontOrange = new Fonts(0xE07000, Font.STYLE_PLAIN);
    public static Fonts fontRed = new Fonts(0xD00000, Font.STYLE_PLAIN);
    public static Fonts fontGray = new Fonts(0x707070, Font.STYLE_PLAIN);
    public Font face;
    public int color;
    /**
     * Font height in pixels, read once at construction.
     */
    public int height;

    public Fonts(int color, int style) {
        this.face = Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_SMALL);
        this.color = color;
        this.height = this.face.getHeight();
    }

    // align: 0 left, 1 right, 2 centre, 3 centre on both axes.
    public void drawString(Canvas2D g, String text, int x, int y, int align) {
        if (align == 1) {
            // Text 40 pixels wide at x 100 starts at 60 when right-aligned and at 80 when centred.
            x -= this.textWidth(text);
        } else if (align == 2 || align == 3) {
            x -= this.textWidth(text) / 2;
        }
        if (align == 3) {
            y -= this.height / 2;
        }
        // The caller's colour is saved and restored so surrounding fill and line calls keep it;
        // the font is left changed.
        int color = g.graphics.getColor();
        g.graphics.setFont(this.face);
        g.graphics.setColor(this.color);
        // After alignment, the text is always anchored at its top-left.
        g.graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        g.graphics.setColor(color);
    }

    public void drawString(Canvas2D g, String text, int x, int y, int align, Fonts outline) {
        // The outline is the outline font drawn one pixel left, right, up and down, with this font
        // drawn on top; null skips it.
        if (outline != null) {
            outline.drawString(g, text, x - 1, y, align);
            outline.drawString(g, text, x + 1, y, align);
            outline.drawString(g, text, x, y - 1, align);
            outline.drawString(g, text, x, y + 1, align);
        }
        this.drawString(g, text, x, y, align);
    }

    public int textWidth(String text) {
        return this.face.stringWidth(text);
    }

    public String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        // Each newline starts a new paragraph, and every paragraph yields at least one line.
        String[] paragraphs = MathUtil.split(text, "\n", 0);
        for (int i = 0; i < paragraphs.length; ++i) {
            String[] words = MathUtil.split(paragraphs[i], " ", 0);
            String line = words[0];
            for (int j = 1; j < words.length; ++j) {
                // Words are added greedily while the line fits, and a single word wider than width
                // stays whole on its own line. With width 90, if "aa bb" fits but "aa bb cc" does
                // not, "aa bb" is emitted and "cc" starts the next line.
                if (this.textWidth(line + " " + words[j]) > width) {
                    lines.addElement(line);
                    line = words[j];
                } else {
                    line = line + " " + words[j];
                }
            }
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
