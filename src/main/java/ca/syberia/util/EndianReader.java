package ca.syberia.util;

/**
 * Reads numbers and strings from a byte array. The offset counts from the reader's start and
 * every read moves it on. The subclasses fix the byte order of the multi-byte reads.
 */
public abstract class EndianReader {
  private final byte[] m_bytes;
  private final int m_start;
  private int m_offset;

  /**
   * @param bytes
   *          the bytes to read.
   * @param start
   *          index of the byte that offset 0 stands for.
   */
  protected EndianReader(final byte[] bytes, final int start) {
    m_bytes = bytes;
    m_start = start;
  }

  public void setOffset(final int offset) {
    m_offset = offset;
  }

  public int getOffset() {
    return m_offset;
  }

  /**
   * Read the next byte as 0 to 255.
   */
  protected int readNext() {
    return m_bytes[m_start + m_offset++] & 0xFF;
  }

  /**
   * Read numberOfBytes bytes as an unsigned number in this reader's byte order.
   */
  protected abstract long readUnsigned(final int numberOfBytes);

  public byte readByte() {
    return (byte) readNext();
  }

  public short readUByte() {
    return (short) readNext();
  }

  public short readShort() {
    return (short) readUnsigned(2);
  }

  public int readUShort() {
    return (int) readUnsigned(2);
  }

  /**
   * Three bytes, sign-extended.
   */
  public int readInt24() {
    return ((int) readUnsigned(3) << 8) >> 8;
  }

  public int readInt() {
    return (int) readUnsigned(4);
  }

  public long readUInt() {
    return readUnsigned(4);
  }

  public float readFloat() {
    return Float.intBitsToFloat(readInt());
  }

  /**
   * Read numberOfBytes bytes as the characters 0 to 255, untrimmed.
   */
  public String readString(final int numberOfBytes) {
    final char[] chars = new char[numberOfBytes];
    for (int i = 0; i < numberOfBytes; i++) {
      chars[i] = (char) readNext();
    }
    return new String(chars);
  }
}
