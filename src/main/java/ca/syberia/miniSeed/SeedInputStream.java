package ca.syberia.miniSeed;

import ca.syberia.util.DateOverflowException;

import java.io.ByteArrayInputStream;
import java.text.ParseException;

/**
 * Subclass of ByteArrayInputStream that understands the fields and '~'
 * delimiters used in SEED headers.
 */
public class SeedInputStream extends ByteArrayInputStream {
	public static final String DEFAULT_END_TIME_STRING = "2286,324,17:46:40.0000";
	/**
	 * readTime returns this for the exact default end string and for dates that overflow.
	 */
	public static final double DEFAULT_END_TIME = 10000000000.; // Equals 2286,324,17:46:40.0000;

	/**
	 * A new input stream.
	 * 
	 * @param buffer
	 *            the buffer to build the input stream on.
	 */
	public SeedInputStream(final byte[] buffer) {
		super(buffer);
	}

	/**
	 * Build stream out of subset of buffer.
	 * 
	 * @param buffer
	 *            the buffer to build the input stream on.
	 * @param offset
	 * @param length
	 */
	public SeedInputStream(final byte[] buffer, final int offset, final int length) {
		// ByteArrayInputStream starts both pos and the mark at offset. So reset() returns to
		// offset, while rewind() goes to index 0 of the whole buffer.
		super(buffer, offset, length);
	}

	/**
	 * Convenience method to directly create a new input stream from an output
	 * stream.
	 * 
	 * @param stream
	 *            the output stream.
	 */
	public SeedInputStream(final SeedOutputStream stream) {
		// Reads a snapshot of the output stream's bytes; later writes to that stream are not seen.
		super(stream.toByteArray());
	}

	/**
	 * This method parses a time from a String to seconds.
	 * 
	 * @param dateTime
	 *            time as a string
	 * @return time as a double in seconds.
	 * @throws SeedReaderException
	 */
	public static double readTime(final String dateTime) {
		// definition may be in stream
		if (dateTime.length() == 0) {
			return 0.0;
		}

		if (dateTime.equals(DEFAULT_END_TIME_STRING)) {
			return DEFAULT_END_TIME;
		}

		double totalSeconds = 0.0;

		try {
			// The date part is the first 8 characters, and a non-empty string shorter than that
			// throws StringIndexOutOfBoundsException. For example, "2005,123,12:00:00.0000" splits
			// into "2005,123" and, after the comma at index 8, "12:00:00.0000".
			totalSeconds = SeedDateTimeFormats.getDateFormatter().parseToSeconds(dateTime.substring(0, 8));

			// Test to see if times are included in the time string
			if (dateTime.length() > 8) {
				totalSeconds += SeedDateTimeFormats.getTimeFormatter().parseToSeconds(dateTime.substring(9));
			}
		} catch (final DateOverflowException e) {
			totalSeconds = DEFAULT_END_TIME;
		} catch (final ParseException e) {
			throw new SeedReaderException("Cannot parse date/time: " + dateTime + " Got a parse exception.", e);
		}
		return totalSeconds;
	}

	/**
	 * Read a '~' delimited string.
	 * 
	 * @return the String.
	 */
	public String readString() {
		final StringBuilder buffer = new StringBuilder();
		for (;;) {
			final char nextChar = readNextChar();
			// The '~' is consumed but not returned. Running out of data before one appears throws
			// SeedReaderException.
			if (nextChar == '~') {
				break;
			}
			buffer.append(nextChar);
		}
		return buffer.toString();
	}

	/**
	 * Read the time from string of format "year,doy,hr:mn:sec.frac" returning
	 * it as seconds.
	 * 
	 * @return the time as a double.
	 */
	public double readTime() {
		return readTime(readString());
	}

	/**
	 * Read a byte string from the input stream.
	 * 
	 * @param numBytes
	 *            Number of bytes to read into the string.
	 * @return the String this can include spaces.
	 */
	public String readString(final int numBytes) {
		final char[] chars = new char[numBytes];
		for (int i = 0; i < numBytes; i++) {
			// Each byte becomes the char of the same value, 0 to 255. Fewer than numBytes bytes
			// left throws.
			chars[i] = readNextChar();
		}
		return new String(chars, 0, numBytes);
	}

	/**
	 * Read the trimmed String from the input stream.
	 * 
	 * Note: For small trimmed strings it may be better to build the string, and
	 * return the trimmed string. Note: spaces are removed.
	 * 
	 * @param numBytes
	 *            the number of bytes to read.
	 * @return the trimmed String from the stream.
	 */
	private String readTrimmedString(final int numBytes) {
		final char[] chars = new char[numBytes];
		int j = 0;
		for (int i = 0; i < numBytes; i++) {
			final char c = readNextChar();
			// Drops every character outside 33 to 127 anywhere in the field, not only at the ends,
			// so " 1 2" becomes "12". All numBytes bytes are always consumed.
			if ((c < 33) || (c > 127)) {
				j++;
			} else {
				chars[i - j] = c;
			}
		}
		return new String(chars, 0, numBytes - j);
	}

	/**
	 * Read an integer from the input stream This function will strip out spaces
	 * and handle empty fields.
	 * 
	 * @param numBytes
	 *            the number of bytes to read.
	 * @return the integer with a default of 0 if there are no digits.
	 */
	public int readInteger(final int numBytes) {
		final String aString = readTrimmedString(numBytes);
		// This converts fields that are empty to 0
		if (aString.length() == 0) {
			return 0;
		}
		// Non-digit content throws NumberFormatException, which buildControlHeader turns into a
		// SeedReaderException.
		return Integer.parseInt(aString);
	}

	/**
	 * Read a double from the input stream This function will handle strings
	 * with padded spaces and empty fields.
	 * 
	 * @param numBytes
	 * @return double value of bytes.
	 */
	public double readDouble(final int numBytes) {
		final String aString = readTrimmedString(numBytes);
		// This converts fields that are empty to 0
		if (aString.length() == 0) {
			return 0;
		}
		// Malformed text throws NumberFormatException.
		return Double.parseDouble(aString);
	}

	/**
	 * Get the position of the next byte to be read.
	 * 
	 * @return the position as an integer offset.
	 */
	public int getPosition() {
		// Absolute index into the whole buffer, including any constructor offset.
		return pos;
	}

	/**
	 * Check for blanks and read over ones that are present.
	 * 
	 * @return the number of blanks read
	 */
	public int readBlanks() {
		// check for blanks.
		int blanksRead = 0;
		int previousPos = pos;
		int nextChar;

		// Only the ASCII space counts. The first non-space byte is read and then given back by
		// restoring pos.
		while ((nextChar = read()) == 32) {
			blanksRead++;
			previousPos = pos;
		}

		pos = previousPos;
		return blanksRead;
	}

	/**
	 * Read the next char in the format expected for fields.
	 * 
	 * @return the character read from the stream
	 */
	private char readNextChar() {
		final int nextChar = read();
		if (nextChar == -1) {
			throw new SeedReaderException("Unexpected end of file reached.");
		}
		return (char) nextChar;
	}

	/**
	 * Skip bytes in the streams. Allow reading bytes before the previous
	 * position.
	 * 
	 * @param n
	 *            to skip (skip back) in the stream.
	 * @return the number of bytes skipped.
	 * 
	 * @see java.io.InputStream#skip(long)
	 */
	@Override
	public synchronized long skip(final long n) {
		if (n < 0) {
			// Moving back past the start clamps to 0 and then returns 0, not the distance moved.
			if (pos + n >= 0) {
				pos += n;
				return n;
			}
			pos = 0;
			return pos;
		}
		// ByteArrayInputStream caps forward skips at the bytes remaining.
		return super.skip(n);
	}

	/**
	 * Reset the stream to the initial position.
	 */
	public void rewind() {
		// Goes to index 0 of the buffer, not to the mark.
		skip(-pos);
	}

}
