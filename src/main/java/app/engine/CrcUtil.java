/*
 * Reads and writes big-endian 16- and 32-bit integers in byte arrays and computes a CRC-32 over a
 * byte range, building its lookup table on first use.
 */
package app.engine;

public final class CrcUtil {
	
	/**
	 * Filled by the first crc32 call and reused afterward.
	 */
	private static int[] crcTable;

	/**
	 * Returns the byte count written so callers can advance their offset.
	 */
	public static int writeInt(int value, byte[] buf, int offset) {
		buf[offset] = (byte) (0xFF & (value >> 24));
		buf[offset + 1] = (byte) (0xFF & (value >> 16));
		buf[offset + 2] = (byte) (0xFF & (value >> 8));
		buf[offset + 3] = (byte) (0xFF & value);
		return 4;
	}
	
	public static int writeShort(int value, byte[] buf, int offset) {
		buf[offset] = (byte) (0xFF & (value >> 8));
		buf[offset + 1] = (byte) (0xFF & value);
		return 2;
	}
	
	public static short readShort(byte[] buf, int offset) {
		return (short) (((0xFF & buf[offset]) << 8) | (0xFF & buf[offset + 1]));
	}
	
	public static int readInt(byte[] buffer, int offset) {
		return ((((0xFF & buffer[offset]) << 24) | ((0xFF & buffer[offset + 1]) << 16)
				| ((0xFF & buffer[offset + 2]) << 8) | (0xFF & buffer[offset + 3])));
	}

	public static int crc32(byte[] buffer, int index, int length) {
		int crc = -1;
		if (crcTable == null) {
			crcTable = new int[256];
			for (int i = 0; i < 256; ++i) {
				int c = i;
				for (int j = 0; j < 8; ++j)
					if ((c & 1) == 1) {
						c >>>= 1;
						// Reflected CRC-32 polynomial, so bits are processed least-significant
						// first.
						c ^= 0xedb88320;
					} else
						c >>>= 1;
				crcTable[i] = c;
			}
		}
		for (int i = index; i < index + length; ++i)
			crc = crcTable[(crc ^ buffer[i]) & 0xff] ^ (crc >>> 8);
		// Starting from all ones and inverting here means a zero-length range returns 0.
		return ~crc;
	}
}
