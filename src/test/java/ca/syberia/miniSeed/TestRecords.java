package ca.syberia.miniSeed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Builds 512-byte data records byte by byte, in either byte order: station STA01, channel BHZ,
 * network XX, start 2005,123,12:00:00.5000, rate 40, blockette 1000 at byte 48.
 */
public final class TestRecords {
  public static final double START_TIME = 1115121600.5;

  private TestRecords() {
  }

  /**
   * A blockette of the given length with its type written; the next offset is filled in by record.
   */
  public static ByteBuffer blockette(final ByteOrder order, final int type, final int length) {
    return ByteBuffer.allocate(length).order(order).putShort((short) type).putShort((short) 0);
  }

  /**
   * The data start at the first 64-byte boundary after the blockettes.
   */
  public static byte[] record(final ByteOrder order, final int encoding, final int samples, final byte[] data,
      final ByteBuffer... blockettes) {
    final ByteBuffer record = ByteBuffer.allocate(512).order(order);
    record.put("000001D STA01  BHZXX".getBytes(StandardCharsets.US_ASCII));
    record.putShort((short) 2005).putShort((short) 123).put(new byte[] { 12, 0, 0, 0 }).putShort((short) 5000);
    record.putShort((short) samples).putShort((short) 40).putShort((short) 1);
    record.put(new byte[3]).put((byte) (blockettes.length + 1)).putInt(0);
    int end = 56;
    for (final ByteBuffer blockette : blockettes) {
      end += blockette.capacity();
    }
    final int dataOffset = (end + 63) / 64 * 64;
    record.putShort((short) dataOffset).putShort((short) 48);
    int position = 48;
    record.putShort((short) 1000).putShort((short) 0);
    record.put(new byte[] { (byte) encoding, (byte) (order == ByteOrder.BIG_ENDIAN ? 1 : 0), 9, 0 });
    for (final ByteBuffer blockette : blockettes) {
      record.putShort(position + 2, (short) record.position());
      position = record.position();
      record.put(blockette.array());
    }
    record.position(dataOffset);
    record.put(data);
    return record.array();
  }
}
