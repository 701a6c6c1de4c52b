/*
 * Holds UTF-8 strings read from a stream and decodes one on request. The constructor reads a count
 * and then a length and bytes for each string into one data array. It records each string's start
 * offset plus a final end offset, stored as chars when the given total size fits in 16 bits and as
 * ints otherwise. getString decodes a string through decodeUtf8, reusing one static buffer for
 * strings of at most 128 bytes.
 */
package unnamed;

import java.io.DataInputStream;

public class StringTable
{
	private int[] intOffsets;
	private char[] charOffsets;
	private int count;
	private byte[] data;
	private static StringBuffer sharedBuffer;
	
	public StringTable(final DataInputStream dataInputStream, int i) {
		try {
			// count ends up as the stored value, and one extra offset slot holds the end. The
			// argument i is the total byte size, and data takes i minus two bytes per offset slot:
			// a stored 2 with i = 100 gives 3 slots and 94 data bytes.
			this.count = dataInputStream.readChar() + 1;
			if (i <= 65535) {
				this.charOffsets = new char[this.count];
			}
			else {
				this.intOffsets = new int[this.count];
			}
			this.data = new byte[i - (this.count << 1)];
			this.count--;
			i = 0;
			for (int n = 0; n < this.count; ++n) {
				if (this.charOffsets != null) {
					this.charOffsets[n] = (char)i;
				}
				else {
					this.intOffsets[n] = i;
				}
				final int n2 = dataInputStream.readShort();
				if (n2 > 0) {
					dataInputStream.readFully(this.data, i, n2);
				}
				i += n2;
			}
			if (this.charOffsets != null) {
				this.charOffsets[this.count] = (char)i;
			}
			else {
				this.intOffsets[this.count] = i;
			}
		}
		catch (Exception ex) {}
	}
	
	private int offsetAt(final int n) {
		return (this.charOffsets != null) ? this.charOffsets[n] : this.intOffsets[n];
	}
	
	private int lengthAt(final int n) {
		int n2;
		if (this.charOffsets != null) {
			// Length is the difference between this offset and the next.
			n2 = this.charOffsets[n + 1] - this.charOffsets[n];
			if (this.charOffsets[0] != '\0') {
				n2 -= 2;
			}
		}
		else {
			n2 = this.intOffsets[n + 1] - this.intOffsets[n];
			if (this.intOffsets[0] != 0) {
				n2 -= 2;
			}
		}
		return n2;
	}
	
	/**
	 * Inserts decoded chars into sb starting at index i. A leading run of ASCII bytes is copied
	 * first; after that, the top four bits of each lead byte select 1-, 2- or 3-byte decoding. For
	 * example, bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9. Any other lead byte inserts char 0.
	 */
	public static void decodeUtf8(final byte[] array, final int n, final int n2, final StringBuffer sb, int i) {
		int n3 = 0;
		while (n3 < n2 && (array[n + n3] & 0xFF) <= 127) {
			sb.insert(i, (char)(array[n + n3++] & 0xFF));
			++i;
		}
		while (n3 < n2) {
			final int n4 = array[n + n3++] & 0xFF;
			char c = '\0';
			switch (n4 >> 4) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7: {
					c = (char)n4;
					break;
				}
				case 12:
				case 13: {
					c = (char)((n4 & 0x1F) << 6 | (array[n + n3++] & 0x3F) << 0);
					break;
				}
				case 14: {
					c = (char)((n4 & 0xF) << 12 | (array[n + n3++] & 0x3F) << 6 | (array[n + n3++] & 0x3F) << 0);
					break;
				}
			}
			sb.insert(i, c);
			++i;
		}
	}
	
	public String getString(final int n) {
		final int lengthAt = this.lengthAt(n);
		StringBuffer sharedBuffer;
		if (lengthAt <= 128) {
			if (StringTable.sharedBuffer == null) {
				StringTable.sharedBuffer = new StringBuffer();
			}
			sharedBuffer = StringTable.sharedBuffer;
		}
		else {
			sharedBuffer = new StringBuffer(lengthAt);
		}
		return this.fillBuffer(n, sharedBuffer).toString();
	}
	
	public StringBuffer fillBuffer(final int n, final StringBuffer stringBuffer) {
		stringBuffer.setLength(0);
		return this.fillBufferAt(n, stringBuffer, 0);
	}
	
	public StringBuffer fillBufferAt(final int n, final StringBuffer sb, final int n2) {
		final int offset = this.offsetAt(n);
		final int length = this.lengthAt(n);
		try {
			// Exceptions during decoding are swallowed, so sb keeps whatever was inserted before
			// the failure.
			decodeUtf8(this.data, offset, length, sb, n2);
        }
		catch (Exception ex) {}
		return sb;
	}
}
