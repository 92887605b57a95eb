package ca.syberia.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A window on a byte array: length bytes from offset on. The array is shared, not copied.
 */
public class ByteArray {
  private final byte[] m_array;
  private final int m_offset;
  private final int m_length;

  public ByteArray(final byte[] array) {
    this(array, 0, array.length);
  }

  public ByteArray(final byte[] array, final int offset, final int length) {
    m_array = array;
    m_offset = offset;
    m_length = length;
  }

  /**
   * A window on another window; the offset counts from that window's start.
   */
  public ByteArray(final ByteArray bytes, final int offset, final int length) {
    this(bytes.getArray(), bytes.getOffset() + offset, length);
  }

  public byte[] getArray() {
    return m_array;
  }

  public int getOffset() {
    return m_offset;
  }

  /**
   * A copy of length bytes, the offset counted from the window's start.
   */
  public byte[] get(final int offset, final int length) {
    final int from = m_offset + offset;
    return Arrays.copyOfRange(m_array, from, from + length);
  }

  /**
   * Write the window's bytes to the stream.
   */
  public void write(final OutputStream stream) throws IOException {
    stream.write(m_array, m_offset, m_length);
  }
}
