package ca.syberia.util;

/**
 * Reads multi-byte numbers most significant byte first.
 */
public class BigEndianReader extends EndianReader {

  public BigEndianReader(final byte[] bytes) {
    super(bytes, 0);
  }

  /**
   * Starts at the first byte of the window.
   */
  public BigEndianReader(final ByteArray bytes) {
    super(bytes.getArray(), bytes.getOffset());
  }

  @Override
  protected long readUnsigned(final int numberOfBytes) {
    long value = 0;
    for (int i = 0; i < numberOfBytes; i++) {
      value = (value << 8) | readNext();
    }
    return value;
  }
}
