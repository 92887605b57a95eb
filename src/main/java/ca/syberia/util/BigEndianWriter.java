/*
 * Writes into a caller's byte array through EndianWriter, highest byte first: writeInt(0x01020304)
 * stores 01, 02, 03, 04.
 */
package ca.syberia.util;

/**
 * Writes multi-byte numbers most significant byte first.
 */
public class BigEndianWriter extends EndianWriter {

  public BigEndianWriter(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected void writeNumber(final long value, final int numberOfBytes) {
    for (int i = numberOfBytes - 1; i >= 0; i--) {
      writeByte((byte) (value >> (8 * i)));
    }
  }
}
