/*
 * Loads a packed archive resource into memory once and serves named entries from it. The first
 * Scene construction reads the whole file into the static data array and parses its header into
 * the parallel names and offsets tables. Later instances reuse those tables. readResource looks a
 * name up and copies that byte range out.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class Scene {

	private static int[][] offsets;
	private static String[] names;
	private static byte[] data;

	public Scene(String file) {

		if (data == null) {

			data = readAll(file);

			buildIndex();
		}
	}

	/**
	 * The header is a big-endian entry count. Each entry then holds a char count, that many 16-bit
	 * chars, a start offset and a byte length. For example, a three-char name uses 4+6+4+4 = 18
	 * bytes.
	 */
	private static void buildIndex() {

		int x = 0;
		int c = readInt(data, x);

		names = new String[c];
		x += 4;
		offsets = new int[names.length][2];
		StringBuffer sb = new StringBuffer();

		for (int j, i = 0; i < names.length; i++) {

			c = readInt(data, x);
			x += 4;
			sb.delete(0, sb.length());

			for (j = 0; j < c; j++) {

				sb.append((char) readShort(data, x));

				x += 2;
			}

			// Names are stored with a leading slash, so lookups must pass paths such as "/x".
			names[i] = "/" + sb.toString();

			offsets[i][0] = readInt(data, x);
			x += 4;

			offsets[i][1] = readInt(data, x);
			x += 4;
		}
	}

	/**
	 * The scan never stops early, so with duplicate names the last match wins. It returns null
	 * when no name matches.
	 */
	private static int[] findEntry(String name) {

		int[] e = null;

		for (int i = 0; i < names.length; i++) {

			if (names[i].equals(name)) {

				e = new int[2];
				e[0] = offsets[i][0];
				e[1] = offsets[i][1];
			}
		}

		return e;
	}

	private static int readInt(byte[] src, int offset) {

		return ((src[offset] & 0xff) << 24) | ((src[offset + 1] & 0xff) << 16)
				| ((src[offset + 2] & 0xff) << 8) | ((src[offset + 3] & 0xff));
	}

	private static short readShort(byte[] src, int offset) {

		return (short) (((src[offset] & 0xff) << 8) | ((src[offset + 1] & 0xff)));
	}

	private static byte[] readAll(String f) {

		byte[] data = null;

		try {
			InputStream i = f.getClass().getResourceAsStream(f);

			ByteArrayOutputStream bo = new ByteArrayOutputStream();

			int b = i.read();

			while (b >= 0) {

				bo.write(b);

				b = i.read();
			}

			data = bo.toByteArray();

			i.close();
			bo.close();
		} catch (Exception ex) {
		}

		return data;
	}

	public final byte[] readResource(String name) {

		int[] d = findEntry(name);

		byte[] tb = null;

		// d[0] is the entry's start position within data and d[1] its byte length.
		tb = new byte[d[1]];

		System.arraycopy(data, d[0], tb, 0, d[1]);

		return tb;
	}
}
