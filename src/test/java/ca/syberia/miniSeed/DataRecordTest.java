/*
 * Round-trips Steim-encoded data records through SeedVolumeOutputStream and MiniSeed decoding, and
 * checks that blockettes, times, rates, sequence numbers and samples come back as written. Most
 * tests build records with the encode helper or EncodeSteim, write them to a stream whose record
 * length matches, and decode the bytes. Other tests cover the stream's header skipping in writeAt,
 * headers read as an older version, the mapping of double rates to a SEED factor and multiplier,
 * ASCII records, data spans and sample-by-sample encoding.
 */
package ca.syberia.miniSeed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.syberia.miniSeed.blockettes.ComponentId;
import ca.syberia.miniSeed.blockettes.DataExtension_1001;
import ca.syberia.miniSeed.blockettes.GenericEventDetection_200;
import ca.syberia.miniSeed.blockettes.MurdockEventDetection_201;
import ca.syberia.miniSeed.blockettes.SampleRate_100;
import ca.syberia.miniSeed.compression.DataSpan;
import ca.syberia.miniSeed.compression.EncodeSteim;
import ca.syberia.util.seismic.FloatingSampleRate;
import ca.syberia.util.seismic.FractionalSampleRate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRecordTest {

  /**
   * Records of 512 bytes with the data at 256, leaving room for more blockettes.
   */
  private static List<DataRecord> encode(final int[] samples) {
    // FractionalSampleRate(40, 1) is 40 samples per second under getSampleRateAsDouble's rule,
    // which the tests later read back as 40.0.
    final EncodeSteim encoder = new EncodeSteim(samples, samples.length, 512, FractionalSampleRate.get(40, 1), 256);
    encoder.encodeFromInt();
    // Every record from one run gets the same component id and start time before any of them is
    // written.
    for (final DataRecord record : encoder.getDataRecords()) {
      record.setComponentId(new ComponentId("STA01", "00", "BHZ", 0, "XX"));
      record.setRecordStartTime(TestRecords.START_TIME);
    }
    return encoder.getDataRecords();
  }

  @Test
  void eventDetectionsAndExtensionWrittenReadBack() {
    final int[] samples = MiniSeedTest.samples(40);
    final DataRecord record = encode(samples).get(0);
    final GenericEventDetection_200 generic = new GenericEventDetection_200(200, 2.4);
    generic.setAmplitude(12.5f);
    generic.setPeriod(0.25f);
    generic.setBackgroundEstimate(3f);
    generic.setEventDetectionFlags(4);
    generic.setOnsetTime(TestRecords.START_TIME + 1.2345);
    generic.setEventDetectorName("GENERIC");
    final MurdockEventDetection_201 murdock = new MurdockEventDetection_201();
    murdock.setAmplitude(-8f);
    murdock.setPeriod(1.5f);
    murdock.setOnsetTime(TestRecords.START_TIME + 2);
    murdock.setEventDetectorName("MURDOCK");
    murdock.setSignalToNoiseRatioValues(new short[] { 1, 2, 3, 200, 5, 6 });
    murdock.setLookbackValue(2);
    murdock.setPickAlgorithm(1);
    final SampleRate_100 rate = new SampleRate_100(40f);
    rate.setFlags((byte) 0x05);
    final DataExtension_1001 extension = new DataExtension_1001();
    extension.setMicroSec(-42);
    extension.setTimingQuality(90);
    record.addBlockette(generic);
    record.addBlockette(murdock);
    record.addBlockette(rate);
    record.addBlockette(extension);
    final SeedVolumeOutputStream stream = new SeedVolumeOutputStream(512);
    record.write(stream);
    final byte[] bytes = stream.toByteArray();
    // The four added blockettes must still fit, so the write yields exactly one 512-byte record.
    assertEquals(512, bytes.length);

    final DataRecord read = MiniSeed.decode(bytes);
    final GenericEventDetection_200 generic2 = (GenericEventDetection_200) read.getFirstInstanceOfBlockette(200);
    assertEquals(12.5f, generic2.getAmplitude());
    assertEquals(0.25f, generic2.getPeriod());
    assertEquals(3f, generic2.getBackgroundEstimate());
    assertEquals(4, generic2.getEventDetectionFlags());
    assertEquals(TestRecords.START_TIME + 1.2345, generic2.getOnsetTime(), 0.00001);
    assertEquals("GENERIC", generic2.getEventDetectorName().trim());
    final MurdockEventDetection_201 murdock2 = (MurdockEventDetection_201) read.getFirstInstanceOfBlockette(201);
    assertEquals(-8f, murdock2.getAmplitude());
    assertEquals(1.5f, murdock2.getPeriod());
    assertEquals(TestRecords.START_TIME + 2, murdock2.getOnsetTime(), 0.00001);
    assertEquals("MURDOCK", murdock2.getEventDetectorName().trim());
    assertArrayEquals(new short[] { 1, 2, 3, 200, 5, 6 }, murdock2.getSignalToNoiseRatioValues());
    assertEquals(2, murdock2.getLookbackValue());
    assertEquals(1, murdock2.getPickAlgorithm());
    final SampleRate_100 rate2 = (SampleRate_100) read.getFirstInstanceOfBlockette(100);
    assertEquals(40f, rate2.getSampleRate());
    assertEquals(0x05, rate2.getFlags());
    final DataExtension_1001 extension2 = (DataExtension_1001) read.getFirstInstanceOfBlockette(1001);
    assertEquals(90, extension2.getTimingQuality());
    // Blockette 1001's -42 microseconds is applied on reading: the start becomes START_TIME -
    // 0.000042 s, and the nanosecond form is that time rounded to whole microseconds, times 1000.
    assertEquals(TestRecords.START_TIME - 0.000042, read.getRecordStartTime(), 1e-7);
    assertEquals(Math.round((TestRecords.START_TIME - 0.000042) * 1e6) * 1000, read.getRecordStartTimeInNs());
    assertEquals("00", read.getComponentId().getLocation());
    // One more than the four added here, so the record carries a blockette besides them.
    assertEquals(5, read.getNumberBlockettes());
    assertEquals(40.0, read.getSampleRate());
    // The expectation is sized by the decoded count, so the check holds however many of the 40
    // samples this record kept.
    final double[] expected = new double[read.getNumberSamples()];
    for (int i = 0; i < expected.length; i++) {
      expected[i] = samples[i];
    }
    assertArrayEquals(expected, read.getSamples());
  }

  @Test
  void recordsWrittenToAFileAreNumberedLikeThoseInMemory(@TempDir final File folder) throws IOException {
    final List<DataRecord> records = encode(MiniSeedTest.samples(400));
    // At least two records are needed so that the second one's sequence number and first sample
    // can be checked.
    assertTrue(records.size() > 1);
    final SeedVolumeOutputStream memory = new SeedVolumeOutputStream(512);
    final File file = new File(folder, "out.mseed");
    try (FileOutputStream fileStream = new FileOutputStream(file)) {
      // Each record goes both to memory and to the file; the two byte streams must match exactly,
      // sequence numbers included.
      final SeedVolumeOutputStream onFile = new SeedVolumeOutputStream(fileStream, 512);
      for (final DataRecord record : records) {
        record.write(memory);
        record.write(onFile);
      }
    }
    final byte[] bytes = memory.toByteArray();
    assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    assertEquals(records.size() * 512, bytes.length);
    // Bytes 512 to 1023 are the second record: it is numbered 2 and starts with the sample just
    // after the first record's last one.
    final DataRecord second = MiniSeed.decode(Arrays.copyOfRange(bytes, 512, 1024));
    assertEquals(2, second.getSequenceNumber());
    assertEquals(MiniSeedTest.samples(400)[records.get(0).getNumberSamples()], (int) second.getSamples()[0]);
  }

  @Test
  void writeAtSkipsTheHeaderOfTheNextRecord() {
    // A 64-byte record length makes the 100 bytes run into a second record whose header starts at
    // 64.
    final SeedVolumeOutputStream stream = new SeedVolumeOutputStream(64);
    stream.startHeader('D');
    stream.write(new byte[100], 0, 100);
    final byte[] marks = new byte[64];
    Arrays.fill(marks, (byte) 'A');
    stream.writeAt(60, marks, 0, 8);
    // 64 bytes from offset 8 fill 8 to 63, skip the 8-byte header at 64 and end at 79, which is
    // why byte 79 is 'A' and byte 80 is untouched.
    stream.writeAt(8, marks);
    final byte[] bytes = stream.toByteArray();
    // The second record's header survives both writeAt calls, including the first, which crossed
    // offset 64 after 4 bytes.
    assertEquals("000002D*", new String(bytes, 64, 8));
    assertEquals((byte) 'A', bytes[79]);
    assertEquals(0, bytes[80]);
  }

  @Test
  void headersOfVersionsBefore23AreReadAtTheSameOffsets() {
    final byte[] bytes = TestRecords.record(ByteOrder.BIG_ENDIAN, 3, 1, new byte[] { 0, 0, 0, 9 });
    // The version 2.2 is passed explicitly, and time, count and rate must still come from the same
    // header offsets.
    final DataRecord record = new DataRecord(new SeedInputStream(bytes), bytes, 2.2);
    record.readBinary(true, true);
    assertEquals(TestRecords.START_TIME, record.getRecordStartTime(), 1e-7);
    assertEquals(1, record.getNumberSamples());
    assertEquals(40.0, record.getSampleRate());
    assertArrayEquals(new int[] { 2005, 123, 12, 0, 0, 5000 }, record.getNativeTimeFields(true));
  }

  @Test
  void sampleRatesSetAsDoublesOrRates() {
    final DataRecord record = new DataRecord();
    // Each row is a rate, its factor and its multiplier: 0.1 is a 10 s period, (-10, 1); 2.5 is
    // 32765 / 13106 exactly; 40000 is split as 20000 × 2 because it does not fit a 16-bit factor.
    final double[][] cases = { { 40, 40, 1 }, { 0.1, -10, 1 }, { 2.5, 32765, -13106 }, { 40000, 20000, 2 } };
    for (final double[] rate : cases) {
      record.setSampleRate(rate[0]);
      assertEquals(rate[1], record.getSampleRateFactor());
      assertEquals(rate[2], record.getSampleRateMultiplier());
      assertEquals(rate[0], record.getSampleRate(), 1e-9);
    }
    // A fractional rate keeps the form it was given, factor 1 rather than -10, yet equals
    // FractionalSampleRate(1, -10) because SampleRate compares values.
    record.setSampleRate(FractionalSampleRate.get(1, -10));
    assertEquals(1, record.getSampleRateFactor());
    assertEquals(FractionalSampleRate.get(1, -10), record.getSampleRateRecord());
    assertEquals(0.1, record.getSampleRate(), 1e-12);
    // A floating rate of 20 maps to factor 20.
    record.setSampleRate(FloatingSampleRate.get(20f));
    assertEquals(20, record.getSampleRateFactor());
    // With no rate set, the end time stays at the start time.
    final DataRecord withoutRate = new DataRecord();
    withoutRate.setRecordStartTime(TestRecords.START_TIME);
    assertEquals(TestRecords.START_TIME, withoutRate.getRecordEndTime());
  }

  @Test
  void asciiRecord() {
    final byte[] text = "Station log: all well".getBytes();
    final DataRecord record = MiniSeed.decodeHeader(TestRecords.record(ByteOrder.BIG_ENDIAN, 0, text.length, text));
    assertEquals("Station log: all well", record.getAsciiData());
    // The text record returns its data as a string, while the Steim record refuses getAsciiData.
    final DataRecord steim = MiniSeed.decodeHeader(TestRecords.record(ByteOrder.BIG_ENDIAN, 10, 0, new byte[0]));
    assertThrows(UnsupportedOperationException.class, steim::getAsciiData);
  }

  @Test
  void dataSpansOfDecodedRecordsAndEncodingFromThem() {
    final int[] samples = MiniSeedTest.samples(300);
    final double[] doubles = new double[samples.length];
    for (int i = 0; i < samples.length; i++) {
      doubles[i] = samples[i];
    }
    final DataSpan span = new DataSpan(doubles, TestRecords.START_TIME, doubles.length, FloatingSampleRate.get(40f));
    final EncodeSteim encoder = new EncodeSteim(span);
    encoder.encode();
    final DataRecord record = encoder.getDataRecord(0);
    record.setRecordStartTime(TestRecords.START_TIME);
    // A 4096-byte record must hold all 300 samples, as the next assertion requires.
    final SeedVolumeOutputStream stream = new SeedVolumeOutputStream(4096);
    record.write(stream);
    final DataRecord read = MiniSeed.decode(stream.toByteArray());
    assertEquals(samples.length, read.getNumberSamples());
    assertEquals(span, read.getDataSpan());
    // Changing the last sample must make the two spans differ, and the same samples at 20 and 40
    // samples per second must differ too.
    doubles[299] += 1;
    assertNotEquals(span, read.getDataSpan());
    assertNotEquals(new DataSpan(doubles, TestRecords.START_TIME, 300, FloatingSampleRate.get(20f)),
        new DataSpan(doubles, TestRecords.START_TIME, 300, FloatingSampleRate.get(40f)));
  }

  @Test
  void sampleBySampleEncodingStartsFromTheSampleBefore() {
    final int[] samples = MiniSeedTest.samples(120);
    final EncodeSteim encoder = new EncodeSteim(samples, samples.length, 512, FractionalSampleRate.get(40, 1));
    // The first difference is taken against the sample before, -50, and the decoded record must
    // report it as 50.
    encoder.startEncoding(-50);
    for (final int sample : samples) {
      encoder.encodeSample(sample);
    }
    encoder.stopEncoding();
    final DataRecord record = encoder.getDataRecord(0);
    final SeedVolumeOutputStream stream = new SeedVolumeOutputStream(512);
    record.write(stream);
    // Decoding to ints compares the samples exactly, up to the count this one record holds.
    final DataRecord read = MiniSeed.decodeToInt(stream.toByteArray());
    assertEquals(50, read.getFirstDifference());
    assertArrayEquals(Arrays.copyOf(samples, read.getNumberSamples()), read.getIntSamples());
  }
}
