package ca.syberia.util;

/**
 * Reads multi-byte numbers least significant byte first.
 */
public class LittleEndianReader extends EndianReader {

  public LittleEndianReader(final byte[] bytes) {
    this(bytes, 0);
  }

  /**
   * @param start
   *          index of the byte that offset 0 stands for.
   */
  public LittleEndianReader(final byte[] bytes, final int start) {
    super(bytes, start);
  }

  @Override
  protected long readUnsigned(final int numberOfBytes) {
    long value = 0;
    for (int i = 0; i < numberOfBytes; i++) {
      value |= (long) readNext() << (8 * i);
    }
    return value;
  }
}
