package ca.syberia.miniSeed;

import ca.syberia.util.Format;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/** Output stream providing functionality to write datatypes to the stream.
 * It has a size method to determine how big the data has grown.
 */
public class SeedOutputStream extends OutputStream implements SeedConstants {
  private final FlexByteArrayOutputStream m_byteStream;

  public SeedOutputStream() {
    this(4096);
  }

  public SeedOutputStream(final int size) {
    // A negative size leaves m_byteStream null, since ByteArrayOutputStream would reject it.
    // Subclasses that write elsewhere pass -1 and send all output through getOutputStream.
    if (size >= 0) {
      m_byteStream = new FlexByteArrayOutputStream(size);
    } else {
      m_byteStream = null;
    }
  }

  /**
   * Removes all occurences of '_' in a string and replaces with '.'.
   *
   * @param aString
   * @return String
   */
  public String removeUnderscores(final String aString) {
    if (aString == null) {
      return "";
    }
    return aString.replace('_', '.');
  }

  /**
   * Make the string into all Upercase characters and replace non-letters with an '_'
   *
   * @param aString
   * @return String
   */
  public String makeUpperCaseAndReplaceNonLettersWithUnderScore(final String aString) {
    if (aString == null) {
      return "";
    }
    // force upper case
    final String upperCase = aString.toUpperCase();
    String result = "";
    for (int i = 0; i < upperCase.length(); i++) {
      final char current = upperCase.charAt(i);
      // Only ASCII A-Z survive; digits, spaces, punctuation and other letters become '_', e.g.
      // "ab-1" gives "AB__".
      final char valid = (current >= 'A' && current <= 'Z') ? current : '_';
      result = result + valid;
    }
    return result;
  }

  public void writeVariableStringMaxLength(String aString, final int length) {
    if (aString == null) {
      aString = "";
    }
    // Cuts to at most length characters before the '~' terminator is added, so up to length+1
    // bytes are written. A negative length makes substring throw.
    writeString(aString.substring(0, Math.min(length, aString.length())));
  }

  /**
   * This string can be variable length but needs at least one character.
   * An empty string is written as "Z".
   *
   * @param aString
   * @param length
   */
  public void writeVariableStringLengthAtleastOneCharacterLongWithMaxLength(String aString, final int length) {
    if (aString == null) {
      aString = "";
    }
    // An empty value would leave only the '~' terminator; "Z" keeps at least one character in the
    // field.
    if (aString.length() == 0) {
      aString = "Z";
    }
    writeVariableStringMaxLength(aString, length);
  }

  /**
   * Write a variable length string terminated by a '~'.
   * @param aString
   */
  public void writeString(String aString) {
    if (aString == null) {
      aString = "";
    }
    // The '~' marks the end of a variable-length field.
    writeString(aString + "~", "int");
  }

  /**
   * Format to a string with a length.
   *
   * @param aString
   * @param length
   */
  public void writeString(String aString, final int length) {
    if (aString == null) {
      aString = "";
    }
    // Left-justified and space-padded to exactly length characters; formatString throws if the
    // text is already longer.
    writeString(formatString(aString, length), "int");
  }

  /**
   * Format the number and write out a string with a length.
   *
   * @param anInt
   * @param length
   */
  public void writeInteger(final int anInt, final int length) {
    writeString(formatInteger(anInt, length), "int");
  }

  /**
   * Format the number and write out a string with a length and precision.
   *
   * @param aDouble
   * @param length
   * @param lengthAfterDecimal
   */
  public void writeDouble(final double aDouble, final int length, final int lengthAfterDecimal) {
    writeString(formatDouble(aDouble, length, lengthAfterDecimal), "double");
  }

  /**
   * Format exponent and write out
   *
   * @param aDouble
   * @param length
   * @param lengthAfterDecimal
   */
  public void writeExponentDouble(final double aDouble, final int length, final int lengthAfterDecimal) {
    writeString(formatExponentDouble(aDouble, length, lengthAfterDecimal, false), "exponent double");
  }

  /**
   * Format exponent and write out
   *
   * @param aDouble
   * @param length
   * @param lengthAfterDecimal
   * @param forcePlus
   */
  public void writeExponentDouble(final double aDouble, final int length, final int lengthAfterDecimal,
      final boolean forcePlus) {
    writeString(formatExponentDouble(aDouble, length, lengthAfterDecimal, forcePlus), "exponent double");
  }

  /** write time to the disk */
  public void writeTime(final double time) {
    // Times within 0.1 of the default end time, or beyond it, are written as one fixed text
    // instead of going through the formatter.
    if ((SeedInputStream.DEFAULT_END_TIME - time) < 0.1) {
      writeString(SeedInputStream.DEFAULT_END_TIME_STRING);
      return;
    }
    writeString(SeedDateTimeFormats.getDateTimeFormatter().format(time));
  }

  /**
   * Flush one stream into this stream.
   *
   * @param stream
   */
  public void writeStream(final SeedOutputStream stream) {
    try {
      // writeTo calls this.write(buf, 0, count), so a subclass's record splitting also applies to
      // the copied bytes. The source stream must have its own byte buffer.
      stream.m_byteStream.writeTo(this);
    } catch (final IOException e) {
      throw new SeedWriterException("Got an exception: " + e + ", while writing a seed output stream.", e);
    }
  }

  /**
   * Writes the specified byte to this byte array output stream.
   *
   * @param b - the byte to be written.
   */
  @Override
  public void write(final int b) {
    try {
      getOutputStream().write(b);
    } catch (final IOException e) {
      throw new SeedWriterException("Got a exception: " + e + " while writing out the data bytes.", e);
    }
  }

  /**
   * Writes all bytes from the specified byte array to this output stream. Null or empty arrays are ignored.
   *
   * @param bytes - the data.
   */
  @Override
  public void write(final byte[] bytes) {
    if (bytes == null || bytes.length == 0) {
      return;
    }
    try {
      getOutputStream().write(bytes, 0, bytes.length);
    } catch (final IOException e) {
      throw new SeedWriterException("Got a exception: " + e + " while writing out the data bytes.", e);
    }
  }

  /**
   * Writes <code>len</code> bytes from the specified byte array starting at offset <code>off</code> to this output
   * stream. The general contract for <code>write(b, off, len)</code> is that some of the bytes in the array <code>b</code>
   * are written to the output stream in order; element <code>b[off]</code> is the first byte written and
   * <code>b[off+len-1]</code> is the last byte written by this operation.
   *
   * @param bytes - the data.
   * @param off - the start offset in the data.
   * @param len - the number of bytes to write.
   */
  @Override
  public void write(final byte[] bytes, final int off, final int len) {
    // An empty array returns before off and len are looked at; other off/len values are left to
    // the underlying stream.
    if (bytes == null || bytes.length == 0) {
      return;
    }
    try {
      getOutputStream().write(bytes, off, len);
    } catch (final IOException e) {
      throw new SeedWriterException("Got a exception: " + e + " while writing out the data bytes.", e);
    }
  }

  /**
   * Closes the underlying stream.
   */
  @Override
  public void close() {
    try {
      getOutputStream().close();
    } catch (final IOException e) {
      throw new SeedWriterException("Got a exception: " + e + " while closing the stream.", e);
    }
  }

  /**
   * Flushes the underlying stream.
   */
  @Override
  public void flush() {
    try {
      getOutputStream().flush();
    } catch (final IOException e) {
      throw new SeedWriterException("Got a exception: " + e + " while flushing the stream.", e);
    }
  }

  /**
   * Pads the stream with spaces up to the given length.
   */
  public void padStreamTo(final int length) {
    if (size() < length) {
      // Spaces come from left-justifying an empty string, e.g. size 10 and length 16 write six
      // spaces.
      writeString("", length - size());
    }
  }

  private void writeString(final String aString, final String type) {
    try {
      // getBytes uses the platform default charset; only for single-byte text does the byte count
      // match the field width.
      this.write(aString.getBytes());
    } catch (final SeedWriterException e) {
      throw new SeedWriterException("Got a exception: " + e + " while writing " + type + " : " + aString
          + ".", e);
    }
  }

  /**
   * Format to a string with a specific length.<br>
   * Returns left justified.
   *
   * @param aString
   * @param length
   * @return String
   */
  public String formatString(final String aString, final int length) {
    // Rejects rather than truncates, so a fixed-width field never grows past length.
    if (aString.length() > length) {
      throw new SeedWriterException("String: " + aString + " is longer than: " + length);
    }
    return new Format("%-" + length + "s").form(aString);
  }

  /**
   * Format to an integer with a specific length.<br>
   * Returns this number right justified
   *
   * @param i
   * @param length
   * @return String
   */
  public String formatInteger(final int i, final int length) {
    // Zero-padded width, e.g. length 6 builds "%06d". The width is only a minimum, so the length
    // check after formatting is what rejects numbers needing more characters.
    final String aString = new Format("%0" + length + "d").form(i);
    if (aString.length() > length) {
      throw new SeedWriterException("Integer: " + i + " is longer than: " + length);
    }
    return aString;
  }

  /**
   * Format to an number with a specific length and precision.<br>
   * Returns this number in right justified format with leading zeros(e.g. 233.0000000).
   *
   * @param d
   * @param length
   * @param lengthAfterDecimal
   * @return String
   */
  public String formatDouble(final double d, final int length, final int lengthAfterDecimal) {
    final String aString = new Format("%f").form(d);
    // Only the characters before '.' are counted, sign included; %f never switches to an exponent,
    // so 1.0E7 counts 8. 12345.6 has '.' at index 5, so length 4 throws.
    if (length < aString.indexOf('.')) {
      throw new SeedWriterException("Double: " + d + " is longer than: " + length);
    }

    // e.g. length 10 and lengthAfterDecimal 4 build "%010.4f".
    return new Format("%0" + length + "." + lengthAfterDecimal + "f").form(d);
  }

  /**
   * Format to an number with a specific length and precision.<br>
   * Returns this number in right justified format with leading zeros (e.g. E+10)
   *
   * @param d
   * @param length length of printed number - includes exponent characters and sign (see Format.java)
   * @param lengthAfterDecimal - total exponent field width will be lengthAfterDecimal+6 (i.e. "x.($precision)E+XXX")
   * @return String
   */
  public String formatExponentDouble(final double d, final int length, final int lengthAfterDecimal,
      final boolean forcePlus) {
    // With forcePlus, length 12 and lengthAfterDecimal 4 build "%+12.4E", so positive values carry
    // a '+' sign.
    final String start = forcePlus ? "%+" : "%";
    return new Format(start + length + "." + lengthAfterDecimal + "E").form(d);
  }

  /**
   * Start a header. Insure that the header starts at the correct place.
   *
   * @return int - the position of where the header starts.
   */
  public int startHeader(final char headerType) {
    // A plain stream has no records; the record-splitting subclass overrides this, finishHeader
    // and startBlockette.
    return 0;
  }

  /**
   * Finish a header.
   */
  public void finishHeader() {
  }

  /**
   * Start a blockette.
   */
  public void startBlockette() {
  }

  /**
   * Creates a newly allocated byte array. Its size is the current size of this output stream and the valid contents of the
   * buffer have been copied into it.
   *
   * @return the current contents of this output stream, as a byte array.
   */
  public byte[] toByteArray() {
    return this.m_byteStream.toByteArray();
  }

  /**
   * Returns the current size of the buffer.
   *
   * @return the value of the <code>count</code> field, which is the number of valid bytes in this output stream.
   * @see java.io.ByteArrayOutputStream#count
   */
  public int size() {
    return this.m_byteStream.size();
  }

  public void writeAt(final int position, final byte[] bytes) {
    writeAt(position, bytes, 0, bytes.length);
  }

  /** Write bytes at a specified position in the stream.
   *
   * @param position
   * @param bytes
   * @param offset
   * @param length
   */
  public void writeAt(final int position, final byte[] bytes, final int offset, final int length) {
    this.m_byteStream.writeAt(position, bytes, offset, length);
  }

  /**
   * Byte array output stream that can write at arbitrary positions.
   */
  static class FlexByteArrayOutputStream extends ByteArrayOutputStream {
    /**
     * Creates a new byte array output stream with a buffer capacity of the specified size, in bytes.
     */
    public FlexByteArrayOutputStream(final int size) {
      super(size);
    }

    /**
     * Writes <code>length</code> bytes from the specified byte array starting at offset <code>offset</code> into this
     * stream at the given position. The size of the stream only grows if the written bytes reach past its end.
     *
     * @param position - the position in the stream to write at.
     * @param bytes - the data.
     * @param offset - the start offset in the data.
     * @param length - the number of bytes to write.
     */
    public void writeAt(final int position, final byte[] bytes, final int offset, final int length) {
      // Moves count to position so the inherited write copies there and grows the buffer as
      // needed. Count is then set back to the larger of the old end and the new end. E.g. with
      // count 100, 4 bytes at 10 leave count 100, while 4 bytes at 98 make it 102.
      final int oldCount = this.count;
      this.count = position;
      this.write(bytes, offset, length);
      this.count = oldCount > this.count ? oldCount : this.count;
    }

    /** Skip so many bytes in the stream. This will move the count.
     *
     * @param length
     */
    public void skip(final int length) {
      // Only count moves. The skipped bytes keep whatever the buffer holds until writeAt fills
      // them, and the next write grows the buffer to cover them.
      this.count += length;
    }
  }

  /**
   * All writes go through here so a subclass can send them to a file instead.
   */
  protected OutputStream getOutputStream() {
    return this.m_byteStream;
  }

  /**
   * Skip bytes in the stream, leaving them unwritten.
   * @param count
   */
  public void skip(final int count) {
    m_byteStream.skip(count);
  }

  /**
   * Pads the stream with ASCII 0s up to the given length.
   *
   * @param length
   */
  public void padNullsToStream(final int length) {
    if (size() < length) {
      final int bytesSize = length - size();
      final byte[] bytes = new byte[bytesSize];
      Arrays.fill(bytes, (byte) 0);
      try {
        // Writes to the underlying stream directly, not through write, so the record-splitting
        // subclass adds no headers inside the padding.
        getOutputStream().write(bytes, 0, bytes.length);
      } catch (final IOException e) {
        throw new SeedWriterException("Failed to pad ASCII 0s to stream", e);
      }
    }
  }
}
