/*
 * Checks the sample decoders on hand-built records: a Steim2 frame using every difference width,
 * in both byte orders; sample counts above what the frames hold, for Steim2 and Steim1; decode
 * nibbles a Steim2 word may not carry; and 16-, 24- and 32-bit integer data.
 */
package ca.syberia.miniSeed.compression;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ca.syberia.miniSeed.DataRecord;
import ca.syberia.miniSeed.MiniSeed;
import ca.syberia.miniSeed.SeedReaderException;
import ca.syberia.miniSeed.TestRecords;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class DecodeTest {

  /**
   * A Steim2 word: two-bit decode nibble, then the fields at the low end, most significant first.
   */
  private static int packed(final int nibble, final int width, final int... values) {
    // packed(3, 10, 511, -512, -7) puts 0x1FF at bits 20-29, 0x200 at bits 10-19 and 0x3F9 at bits
    // 0-9, under nibble 3 at bits 30-31.
    int word = nibble << 30;
    for (int i = 0; i < values.length; i++) {
      word |= (values[i] & ((1 << width) - 1)) << (width * (values.length - 1 - i));
    }
    return word;
  }

  /**
   * One Steim2 frame holding every difference width, in the given byte order.
   */
  private static byte[] steim2Frame(final ByteOrder order, final int first, final int last) {
    final ByteBuffer frame = ByteBuffer.allocate(64).order(order);
    // codes: words 1-2 the constants, word 3 bytes, words 4-6 code 2, words 7-9 code 3
    final int[] codes = { 0, 0, 0, 1, 2, 2, 2, 3, 3, 3 };
    // Each word gets two bits, with word 0 at bits 30-31; words 10 to 15 keep code 0 and carry no
    // differences.
    int controlWord = 0;
    for (int i = 0; i < codes.length; i++) {
      controlWord |= codes[i] << (30 - 2 * i);
    }
    frame.putInt(controlWord).putInt(first).putInt(last);
    frame.put(new byte[] { 5, -3, 127, -128 });
    // Code 2 with nibbles 1, 2 and 3 holds one 30-bit, two 15-bit and three 10-bit values. Code 3
    // with nibbles 0, 1 and 2 holds five 6-bit, six 5-bit and seven 4-bit values. Together with
    // the four bytes of word 3, that makes 28 differences in all.
    frame.putInt(packed(1, 30, -300000000)).putInt(packed(2, 15, 16000, -16384)).putInt(packed(3, 10, 511, -512, -7));
    frame.putInt(packed(0, 6, 31, -32, 1, -1, 0)).putInt(packed(1, 5, 15, -16, 2, -2, 3, -3));
    frame.putInt(packed(2, 4, 7, -8, 1, -1, 2, -2, 0));
    return frame.array();
  }

  @Test
  void steim2RecordBuiltByHandDecodesEveryWidthInBothByteOrders() {
    final int[] differences = { 5, -3, 127, -128, -300000000, 16000, -16384, 511, -512, -7, 31, -32, 1, -1, 0, 15,
        -16, 2, -2, 3, -3, 7, -8, 1, -1, 2, -2, 0 };
    final int[] expected = new int[differences.length];
    // The first difference, 5, links to the previous record, so the running sum starts at index 1
    // and the x-1 sample is 1000 - 5 = 995.
    expected[0] = 1000;
    for (int i = 1; i < expected.length; i++) {
      expected[i] = expected[i - 1] + differences[i];
    }
    for (final ByteOrder order : new ByteOrder[] { ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN }) {
      // Encoding 11 is Steim2; the last-sample word gets the true final value.
      final byte[] bytes = TestRecords.record(order, 11, expected.length,
          steim2Frame(order, 1000, expected[expected.length - 1]));
      final DataRecord record = MiniSeed.decodeToInt(bytes);
      assertArrayEquals(expected, record.getIntSamples(), order.toString());
      assertEquals(5, record.getFirstDifference());
      assertEquals(expected[5], MiniSeed.decode(bytes).getSamples()[5]);
      assertEquals(995, MiniSeed.decode(bytes).getSampleXminus1());
    }
  }

  @Test
  void steimRecordClaimingMoreSamplesThanItsFramesHoldThrows() {
    // One frame holds 28 differences, one fewer than the 29 samples claimed.
    final byte[] steim2 = TestRecords.record(ByteOrder.BIG_ENDIAN, 11, 29,
        steim2Frame(ByteOrder.BIG_ENDIAN, 1000, 0));
    assertThrows(SeedReaderException.class, () -> MiniSeed.decode(steim2));
    // the same frame read as Steim1 holds 4 + 3 * 2 + 3 differences
    final byte[] steim1 = TestRecords.record(ByteOrder.BIG_ENDIAN, 10, 14,
        steim2Frame(ByteOrder.BIG_ENDIAN, 1000, 0));
    assertThrows(SeedReaderException.class, () -> MiniSeed.decodeToInt(steim1));
    // Byte 31 is the low byte of the big-endian sample count at bytes 30-31. 13 is what the frame
    // holds as Steim1, and sample 3 becomes 996.
    steim1[31] = 13;
    assertEquals(1000 - 3 + 127 - 128, MiniSeed.decodeToInt(steim1).getIntSamples()[3]);
  }

  @Test
  void unusedSteim2NibblesThrow() {
    // Word n starts at byte 4n, so byte 16 carries the nibble of word 4 and byte 28 that of word
    // 7.
    final byte[] frame = steim2Frame(ByteOrder.BIG_ENDIAN, 1000, 0);
    // word 4 (code 2) gets decode nibble 00
    frame[16] &= 0x3F;
    final byte[] bytes = TestRecords.record(ByteOrder.BIG_ENDIAN, 11, 28, frame);
    assertThrows(SeedReaderException.class, () -> MiniSeed.decode(bytes));
    final byte[] frame3 = steim2Frame(ByteOrder.BIG_ENDIAN, 1000, 0);
    // word 7 (code 3) gets decode nibble 11
    frame3[28] |= (byte) 0xC0;
    final byte[] bytes3 = TestRecords.record(ByteOrder.BIG_ENDIAN, 11, 28, frame3);
    assertThrows(SeedReaderException.class, () -> MiniSeed.decode(bytes3));
  }

  @Test
  void integerRecords() {
    // Encodings 1, 2 and 3 are read here as 16-, 24- and 32-bit integers.
    final byte[] shorts = ByteBuffer.allocate(6).putShort((short) -2).putShort((short) 32767).putShort((short) 0)
        .array();
    assertArrayEquals(new int[] { -2, 32767, 0 },
        MiniSeed.decodeToInt(TestRecords.record(ByteOrder.BIG_ENDIAN, 1, 3, shorts)).getIntSamples());
    // 24-bit little-endian: -1, 8388607, -8388608
    final byte[] int24 = { -1, -1, -1, -1, -1, 127, 0, 0, -128 };
    // Each three bytes are read low byte first and sign-extended from bit 23: 00 00 80 is
    // 0x800000, so -8388608.
    assertArrayEquals(new double[] { -1, 8388607, -8388608 },
        MiniSeed.decode(TestRecords.record(ByteOrder.LITTLE_ENDIAN, 2, 3, int24)).getSamples());
    final byte[] ints = ByteBuffer.allocate(8).putInt(Integer.MIN_VALUE).putInt(123456789).array();
    assertArrayEquals(new int[] { Integer.MIN_VALUE, 123456789 },
        MiniSeed.decodeToInt(TestRecords.record(ByteOrder.BIG_ENDIAN, 3, 2, ints)).getIntSamples());
    // 1000 32-bit samples do not fit in the 448 bytes of data
    assertThrows(SeedReaderException.class,
        () -> MiniSeed.decode(TestRecords.record(ByteOrder.BIG_ENDIAN, 3, 1000, ints)));
  }
}
