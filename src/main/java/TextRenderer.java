import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Loads a UTF string by resource id, breaks it into lines whose pixel width fits a limit, and
 * groups those lines into pages whose pixel height fits a limit. lineStarts holds each line's
 * starting character offset. Each line runs to the next start, or to the end of the text for the
 * last line. pageStarts holds each page's first line index. layout must run before getHeight or
 * drawPage, and reset drops that state.
 */
public final class TextRenderer {

	private byte wrapMode;
	private Font font;
	private String text;
	private int[] lineStarts;
	private int[] pageStarts;
	private int width;

	public TextRenderer(byte type, Font font) {

		this.wrapMode = type;
		this.font = font;
	}

	public final int getHeight() {

		// Counts the lines plus two extra font heights, without the 2-pixel gap that drawPage adds
		// between lines.
		return (lineStarts.length + 2) * font.getHeight() - 2;
	}

	public final int getPageCount() {
		return pageStarts.length;
	}

	public final void layout(int res, int wr, int hr) {

		text = loadText(res);

		width = wr;

		int ls = 0, t = -1, lp = 0;

		Vector l = new Vector();
		Vector p = new Vector();

		for (int h = 0; h < text.length(); h++) {

			switch (wrapMode) {

			// Word wrap: t is where the current word began. Once the text from the line start
			// through this character reaches wr, the line breaks at that word's start. A space
			// resets t.
			case 0: {

				char ch = text.charAt(h);

				if (ch != ' ') {

					if (t == -1) {
						t = h;
					}

					if (font.stringWidth(text.substring(ls, h + 1)) >= wr) {
						l.addElement(new Integer(t));
						ls = t;
						t = -1;
					}

					continue;
				}

				t = -1;
			}

				break;
			// Character wrap: t is always h, so the character whose inclusion reaches wr starts
			// the next line; e.g. with 8-pixel characters and wr 30, the fourth character (32 ≥
			// 30) begins line two.
			case 1: {

				if (t == -1) {
					t = h;
				}

				if (font.stringWidth(text.substring(ls, h + 1)) >= wr) {
					l.addElement(new Integer(t));
					ls = t;
				}

				t = -1;
			}

				break;
			}
		}

		for (int i = 0; i <= l.size(); i++) {

			if ((((i + 1) - lp) * (font.getHeight() + 2) - 2) >= hr) {
				p.addElement(new Integer(i));
				lp = i;
			}
		}

		lineStarts = new int[l.size() + 1];

		lineStarts[0] = 0;

		for (int i = 0; i < l.size(); i++) {
			lineStarts[i + 1] = ((Integer) l.elementAt(i)).intValue();
		}

		pageStarts = new int[p.size() + 1];

		pageStarts[0] = 0;

		for (int i = 0; i < p.size(); i++) {
			pageStarts[i + 1] = ((Integer) p.elementAt(i)).intValue();
		}
	}

	public final void reset() {

		lineStarts = null;
		pageStarts = null;
		text = null;
	}

	private void drawLine(Graphics g, String l, int x, int y, byte align) {

		switch (align) {

		case 0: {

			g.drawString(l, x, y, Graphics.LEFT | Graphics.TOP);
		}
			break;
		case 1: {

			// Centres within the width passed to layout; align values other than 0 and 1 draw
			// nothing.
			g.drawString(l, x + ((width - font.stringWidth(l)) >> 1), y,
					Graphics.LEFT | Graphics.TOP);
		}
			break;
		}
	}

	public final void drawPage(Graphics g, int x, int y, int page,
			byte fullDraw, byte align) {

		if (page >= getPageCount()) {
			return;
		}

		// A single page, or fullDraw set to 1, draws every line from the top.
		if (getPageCount() == 1 || fullDraw == 1) {

			for (int e, i = 0; i < lineStarts.length; i++) {

				if (i == lineStarts.length - 1) {
					e = text.length();
				} else {
					e = lineStarts[i + 1];
				}

				drawLine(g, text.substring(lineStarts[i], e), x, y, align);

				y += font.getHeight() + 2;
			}

			return;
		}

		// The last page has no next page start, so it runs to the final line, which ends at the
		// text's end.
		if (page == getPageCount() - 1) {

			for (int e, i = pageStarts[page]; i < lineStarts.length; i++) {

				if (i == lineStarts.length - 1) {
					e = text.length();
				} else {
					e = lineStarts[i + 1];
				}

				drawLine(g, text.substring(lineStarts[i], e), x, y, align);

				y += font.getHeight() + 2;
			}

			return;
		}

		for (int i = pageStarts[page]; i < pageStarts[page + 1]; i++) {

			drawLine(g, text.substring(lineStarts[i], lineStarts[i + 1]), x, y, align);

			y += font.getHeight() + 2;
		}
	}

	/**
	 * Reads the first modified-UTF string from the pack entry named "/" plus the id; any exception
	 * returns null.
	 */
	private static String loadText(int res) {

		try {
			byte[] data = GameCanvas.textPack.readResource("/" + Integer.toString(res));

			DataInputStream ds = new DataInputStream(
					new ByteArrayInputStream(data));

			return ds.readUTF();
		} catch (Exception e) {
			return null;
		}
	}
}
