/*
 * Checks blockettes decoded from records built by TestRecords: a little-endian record chaining
 * types 202 to 500, with the fields of 400 and 500 read back. Also checks the eight bytes a
 * default blockette 1000 writes, and that decodeHeader rejects blockette 405.
 */
package ca.syberia.miniSeed.blockettes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.syberia.miniSeed.DataRecord;
import ca.syberia.miniSeed.MiniSeed;
import ca.syberia.miniSeed.SeedReaderException;
import ca.syberia.miniSeed.TestRecords;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class DataBlockettesTest {

  @Test
  void dataBlockettesReadFromARecord() {
    final ByteOrder order = ByteOrder.LITTLE_ENDIAN;
    // 40000 does not fit a signed short, so reading it back as 40000 shows the configuration is
    // read unsigned.
    final ByteBuffer beam = TestRecords.blockette(order, 400, 16).putFloat(45.5f).putFloat(0.125f).putShort((short) 40000);
    final ByteBuffer timing = TestRecords.blockette(order, 500, 200).putFloat(2.5f);
    // The exception time, 12:00:01 with no fraction, is one second after the record start.
    timing.putShort((short) 2005).putShort((short) 123).put(new byte[] { 12, 0, 1, 0 }).putShort((short) 0);
    // Microseconds 200 and count -1 come back as 200 and 4294967295, so both are read unsigned;
    // the exception type takes 16 characters before the clock model.
    timing.put((byte) 200).put((byte) 95).putInt(-1).put("Missed          Clock model".getBytes());
    // These types get only their four-byte type and next-offset head plus four zero bytes, enough
    // to check which class each decodes to.
    final int[] noFields = { 202, 300, 310, 320, 390, 395 };
    final ByteBuffer[] blockettes = new ByteBuffer[noFields.length + 2];
    for (int i = 0; i < noFields.length; i++) {
      blockettes[i] = TestRecords.blockette(order, noFields[i], 8);
    }
    blockettes[noFields.length] = beam;
    blockettes[noFields.length + 1] = timing;
    // The blockettes end at 56 + 6 * 8 + 16 + 200 = 320, already a 64-byte boundary, so the single
    // 32-bit sample sits at byte 320.
    final DataRecord record = MiniSeed.decode(TestRecords.record(order, 3, 1, new byte[] { 9, 0, 0, 0 }, blockettes));

    assertEquals(9, record.getSamples()[0]);
    // The count is the six bare blockettes, plus 400, 500 and the 1000 that TestRecords adds.
    assertEquals(noFields.length + 3, record.getBlocketteList().size());
    assertTrue(record.getFirstInstanceOfBlockette(202) instanceof LogZEventDetection_202);
    assertTrue(record.getFirstInstanceOfBlockette(300) instanceof StepCalibration_300);
    assertTrue(record.getFirstInstanceOfBlockette(310) instanceof SineCalibration_310);
    assertTrue(record.getFirstInstanceOfBlockette(320) instanceof PseudoRandomCalibration_320);
    assertTrue(record.getFirstInstanceOfBlockette(390) instanceof GenericCalibration_390);
    assertTrue(record.getFirstInstanceOfBlockette(395) instanceof CalibrationAbort_395);
    final Beam_400 beam400 = (Beam_400) record.getFirstInstanceOfBlockette(400);
    assertEquals(45.5, beam400.getBeamAzimuth());
    assertEquals(0.125, beam400.getBeamSlowness());
    assertEquals(40000, beam400.getBeamConfiguration());
    final Timing_500 timing500 = (Timing_500) record.getFirstInstanceOfBlockette(500);
    assertEquals(2.5, timing500.getVCOcorrection());
    assertEquals(1115121601.0, timing500.getTimeException(), 0.00001);
    assertEquals(200, timing500.getMicroSec());
    assertEquals(95, timing500.getReceptionQuality());
    assertEquals(4294967295L, timing500.getExceptionCount());
    assertEquals("Missed", timing500.getExceptionType().trim());
    assertEquals("Clock model", timing500.getClockModel().trim());
  }

  @Test
  void blockette1000WithoutARecordLengthIsWritten() {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The preemptive timeout turns a write that never returns into a failure instead of a stalled
    // run.
    assertTimeoutPreemptively(Duration.ofSeconds(5),
        () -> new DataOnlySEED_1000().write(new DataOutputStream(bytes), true));
    // Type 1000 as 0x03E8, then a zero next offset, then four zero field bytes.
    assertArrayEquals(new byte[] { 0x03, (byte) 0xE8, 0, 0, 0, 0, 0, 0 }, bytes.toByteArray());
  }

  @Test
  void beamDelayIsRefused() {
    final byte[] bytes = TestRecords.record(ByteOrder.BIG_ENDIAN, 3, 0, new byte[0],
        TestRecords.blockette(ByteOrder.BIG_ENDIAN, 405, 8));
    assertThrows(SeedReaderException.class, () -> MiniSeed.decodeHeader(bytes));
  }
}
