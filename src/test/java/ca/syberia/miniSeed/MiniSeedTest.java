/*
 * Round-trip tests for MiniSeed: samples go through MiniSeed.encode, the bytes are cut into
 * fixed-length records and decoded again with decode, decodeToInt or decodeHeader, and each header
 * field, blockette and sample is compared with the input. Records built byte by byte through
 * TestRecords cover both byte orders, header flags and time correction. Record type and size are
 * also read from files and buffers, including the cases expected to throw SeedReaderException.
 */
package ca.syberia.miniSeed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.syberia.miniSeed.blockettes.SampleRate_100;
import ca.syberia.util.seismic.FloatingSampleRate;
import ca.syberia.util.seismic.FractionalSampleRate;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiniSeedTest {

  /**
   * Samples whose differences need 8, 16 and 32 bits.
   */
  static int[] samples(final int count) {
    final int[] samples = new int[count];
    for (int i = 1; i < count; i++) {
      // The 50 test comes first, so i = 350 jumps by 100000000 rather than -20000, while i = 1
      // steps by (1 % 11) - 5 = -4. For count 1000 the nineteen big jumps at 50 to 950 add
      // 1,900,000,000, which keeps every sample inside the int range.
      final int step = i % 50 == 0 ? 100000000 : i % 7 == 0 ? -20000 : (i % 11) - 5;
      samples[i] = samples[i - 1] + step;
    }
    return samples;
  }

  /**
   * Index 2 with length 512 copies bytes 1024 to 1535.
   */
  static byte[] recordAt(final byte[] bytes, final int index, final int length) {
    return Arrays.copyOfRange(bytes, index * length, (index + 1) * length);
  }

  @Test
  void encodedRecordsDecodeToTheSamplesAndHeader() {
    final int[] samples = samples(1000);
    final byte[] bytes = MiniSeed.encode(samples, FloatingSampleRate.get(40f), samples.length, "XX", "STA01",
        "BHZ", TestRecords.START_TIME, 512).toByteArray();
    // Encoded output is a whole number of 512-byte records, and more than three, so samples and
    // differences cross record boundaries.
    assertEquals(0, bytes.length % 512);
    final int records = bytes.length / 512;
    assertTrue(records > 3);
    int decoded = 0;
    // Each record should start where the previous one ended: a record of n samples at 40 Hz moves
    // the time on by n / 40 s, which is 2.5 s for 100 samples.
    double startTime = TestRecords.START_TIME;
    DataRecord previous = null;
    for (int i = 0; i < records; i++) {
      final DataRecord record = MiniSeed.decode(recordAt(bytes, i, 512));
      assertEquals("STA01", record.getComponentId().getStation());
      assertEquals("XX", record.getComponentId().getNetwork());
      assertEquals("BHZ", record.getComponentId().getChannel());
      assertEquals("", record.getComponentId().getLocation());
      assertEquals(i + 1, record.getSequenceNumber());
      assertEquals(startTime, record.getRecordStartTime(), 0.0001);
      assertEquals(40.0, record.getSampleRate());
      // With blockette 100 written the data begin at byte 128; without it, as in the
      // fractional-rate test, they begin at 64.
      assertEquals(128, record.getDataBeginOffset());
      final int n = record.getNumberSamples();
      final double[] expected = new double[n];
      for (int j = 0; j < n; j++) {
        expected[j] = samples[decoded + j];
      }
      assertArrayEquals(expected, record.getSamples());
      final DataRecord asInts = MiniSeed.decodeToInt(recordAt(bytes, i, 512));
      assertArrayEquals(Arrays.copyOfRange(samples, decoded, decoded + n), asInts.getIntSamples());
      // From the second record on, the x-1 sample is the last sample of the record before, and the
      // first difference is the step across the boundary.
      if (previous != null) {
        assertEquals(samples[decoded - 1], record.getSampleXminus1());
        assertEquals(samples[decoded - 1], asInts.getSampleXminus1());
        assertEquals(samples[decoded] - samples[decoded - 1], asInts.getFirstDifference());
      }
      decoded += n;
      startTime += n / 40.0;
      previous = record;
    }
    assertEquals(samples.length, decoded);
  }

  @Test
  void fractionalRateRecordsHaveNoBlockette100AndDataAt64() {
    // A rate factor of -10 reads back as 0.1 Hz, and 50 samples at 0.1 Hz put the end time 500 s
    // after the start.
    final byte[] bytes = MiniSeed.encode(samples(50), FractionalSampleRate.get(-10, 1), 50, "XX", "STA01", "LHZ",
        TestRecords.START_TIME, 512).toByteArray();
    final DataRecord record = MiniSeed.decode(bytes);
    assertNull(record.getFirstInstanceOfBlockette(100));
    assertEquals(64, record.getDataBeginOffset());
    assertEquals(-10, record.getSampleRateFactor());
    assertEquals(0.1, record.getSampleRateRecord().getSampleRateAsDouble(), 1e-12);
    assertEquals(TestRecords.START_TIME + 500, record.getRecordEndTime(), 0.0001);
    assertArrayEquals(samples(50), MiniSeed.decodeToInt(bytes).getIntSamples());
  }

  @Test
  void fractionalDoubleSamplesAreScaledToIntegers() {
    final double[] samples = { 0.5, 1.25, -2.5 };
    // The largest magnitude is 2.5: 0.5 * 13107 = 6553.5 becomes 6553, and -2.5 * 13107 = -32767.5
    // becomes -32767.
    final byte[] bytes = MiniSeed.encode(samples, FloatingSampleRate.get(1f), 3, "XX", "STA01", "BHZ", 0, 512)
        .toByteArray();
    // scaled by round(32767 / 2.5) = 13107 and truncated
    assertArrayEquals(new double[] { 6553, 16383, -32767 }, MiniSeed.decode(bytes).getSamples());
    // a largest magnitude over 65534 leaves the samples unscaled, but for the truncation
    final byte[] large = MiniSeed.encode(new double[] { 100000.5, -0.25 }, FloatingSampleRate.get(1f), 2, "XX",
        "STA01", "BHZ", 0, 512).toByteArray();
    assertArrayEquals(new double[] { 100000, 0 }, MiniSeed.decode(large).getSamples());
  }

  @Test
  void decodeHeaderDefersTheSamples() {
    final byte[] bytes = MiniSeed.encode(samples(20), FloatingSampleRate.get(40f), 20, "XX", "STA01", "BHZ",
        TestRecords.START_TIME, 512).toByteArray();
    // Samples stay null until decode(null) is called on the record itself.
    final DataRecord record = MiniSeed.decodeHeader(bytes);
    assertEquals(20, record.getNumberSamples());
    assertNull(record.getSamples());
    record.decode(null);
    assertEquals(samples(20)[19], record.getSamples()[19]);
    assertTrue(record.getFirstInstanceOfBlockette(100) instanceof SampleRate_100);
  }

  @Test
  void littleEndianHeaderReadsLikeBigEndian() {
    for (final ByteOrder order : new ByteOrder[] { ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN }) {
      final byte[] data = ByteBuffer.allocate(8).order(order).putInt(-7).putInt(70000).array();
      // The -3 in blockette 1001 shows up as a start time 3 microseconds earlier, so that byte is
      // read signed.
      final ByteBuffer extension = TestRecords.blockette(order, 1001, 8).put(new byte[] { 80, -3, 0, 0 });
      final byte[] bytes = TestRecords.record(order, 3, 2, data, extension);
      // Bytes 36 to 38 carry the activity, I/O clock and data quality flags, and bytes 40 to 43
      // the time correction, all in the record's byte order; -15 reads back as -0.0015 s.
      ByteBuffer.wrap(bytes).order(order).put(36, (byte) 1).put(37, (byte) 0x20).put(38, (byte) 0x80).putInt(40, -15);
      final DataRecord record = MiniSeed.decode(bytes);
      assertEquals(1, record.getActivityFlags());
      assertEquals(0x20, record.getIOClockFlags());
      assertEquals(0x80, record.getDataQualityFlags());
      assertEquals(-0.0015, record.getTimeCorrection(), 1e-12);
      assertEquals("STA01", record.getComponentId().getStation());
      assertEquals(TestRecords.START_TIME - 0.000003, record.getRecordStartTime(), 1e-7);
      assertArrayEquals(new int[] { 2005, 123, 12, 0, 0, 5000 },
          record.getNativeTimeFields(order == ByteOrder.BIG_ENDIAN));
      assertEquals(2, record.getNumberBlockettes());
      assertEquals(40.0, record.getSampleRate());
      assertArrayEquals(new double[] { -7, 70000 }, record.getSamples());
      // The size comes from the exponent 9 that TestRecords writes into blockette 1000: 2^9 = 512.
      assertEquals(512, MiniSeed.getRecordSize(bytes));
    }
  }

  @Test
  void recordTypeAndSizeOfFilesAndBuffers(@TempDir final File folder) throws IOException {
    // 1024-byte records, so the size read back from the file cannot be mistaken for the 512 used
    // elsewhere.
    final byte[] bytes = MiniSeed.encode(samples(20), FloatingSampleRate.get(40f), 20, "XX", "STA01", "BHZ",
        TestRecords.START_TIME, 1024).toByteArray();
    final File file = new File(folder, "data.mseed");
    Files.write(file.toPath(), bytes);
    assertTrue(MiniSeed.isMiniSeed(file));
    assertFalse(MiniSeed.isFullSeed(file));
    assertEquals(1024, MiniSeed.getRecordSize(file));

    final byte[] volume = "000001V 010009402.3".getBytes();
    assertTrue(MiniSeed.isFullSeed(volume));
    assertFalse(MiniSeed.isMiniSeed(volume));
    // A type letter S, a six-byte buffer with no room for the type letter at byte 6, and a missing
    // file are each expected to raise SeedReaderException.
    assertThrows(SeedReaderException.class, () -> MiniSeed.isMiniSeed("000001S ".getBytes()));
    assertThrows(SeedReaderException.class, () -> MiniSeed.isFullSeed("000001".getBytes()));
    assertThrows(SeedReaderException.class, () -> MiniSeed.isMiniSeed(new File(folder, "missing")));
  }

  @Test
  void recordSizeNeedsBlockette1000() {
    final byte[] bytes = TestRecords.record(ByteOrder.BIG_ENDIAN, 3, 0, new byte[0],
        TestRecords.blockette(ByteOrder.BIG_ENDIAN, 1001, 8));
    assertEquals(512, MiniSeed.getRecordSize(bytes));
    // blockette 1000 relabelled as 500: the chain ends without a 1000
    bytes[48] = 0x01;
    bytes[49] = (byte) 0xF4;
    // Without a type 1000 anywhere in the chain the size cannot be found.
    assertThrows(SeedReaderException.class, () -> MiniSeed.getRecordSize(bytes));
    // no blockettes at all
    bytes[46] = 0;
    bytes[47] = 0;
    assertThrows(SeedReaderException.class, () -> MiniSeed.getRecordSize(bytes));
    // A 40-byte buffer ends before the first-blockette offset at bytes 46 and 47.
    assertThrows(SeedReaderException.class, () -> MiniSeed.getRecordSize(new byte[40]));
  }
}
