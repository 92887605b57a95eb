package ca.syberia.util;

/**
 * Writes numbers into a byte array at an offset that every write moves on. The subclasses fix
 * the byte order of the multi-byte writes.
 */
public abstract class EndianWriter {
  private final byte[] m_bytes;
  private int m_offset;

  protected EndianWriter(final byte[] bytes) {
    m_bytes = bytes;
  }

  public void setOffset(final int offset) {
    m_offset = offset;
  }

  /**
   * Write the low numberOfBytes bytes of the value in this writer's byte order.
   */
  protected abstract void writeNumber(final long value, final int numberOfBytes);

  public void writeByte(final byte value) {
    m_bytes[m_offset++] = value;
  }

  public void writeShort(final short value) {
    writeNumber(value, 2);
  }

  public void writeInt(final int value) {
    writeNumber(value, 4);
  }

  public void write(final byte[] bytes) {
    System.arraycopy(bytes, 0, m_bytes, m_offset, bytes.length);
    m_offset += bytes.length;
  }
}
