/*
 * Checks SEED ASCII fields written by SeedOutputStream and read by SeedInputStream:
 * tilde-terminated year,day,hh:mm:ss.ffff times, and fixed-width numbers and strings.
 */
package ca.syberia.miniSeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SeedStreamTest {

  private static String written(final SeedOutputStream stream) {
    return new String(stream.toByteArray(), StandardCharsets.US_ASCII);
  }

  @Test
  void asciiTimesReadAndWritten() {
    // Day 123 of 2005 begins at 1115078400. Twelve hours add 43200, and parts left off read as
    // zero, so 12:30 adds 45000.
    assertEquals(1115121600.5, SeedInputStream.readTime("2005,123,12:00:00.5000"), 1e-6);
    assertEquals(1115078400.0, SeedInputStream.readTime("2005,123"));
    assertEquals(1115078400.0 + 45000, SeedInputStream.readTime("2005,123,12:30"));
    // The last instant of 2599 reads as exactly 1E10, and an empty string reads as 0.
    assertEquals(1E10, SeedInputStream.readTime("2599,365,23:59:59.9999"));
    assertEquals(0.0, SeedInputStream.readTime(""));
    assertThrows(SeedReaderException.class, () -> SeedInputStream.readTime("2005,12x,12:00"));
    assertThrows(SeedReaderException.class, () -> SeedInputStream.readTime("2005,123,12-00"));

    final SeedOutputStream stream = new SeedOutputStream();
    stream.writeTime(1115121600.5);
    // The fraction is rounded to four digits and carries into the seconds, so .99996 prints as
    // 12:00:01.0000; 1E10 prints as a 2286 date that reads back as 1E10.
    stream.writeTime(1115121600.99996);
    stream.writeTime(1E10);
    assertEquals("2005,123,12:00:00.5000~2005,123,12:00:01.0000~2286,324,17:46:40.0000~", written(stream));
    final SeedInputStream input = new SeedInputStream(stream);
    assertEquals(1115121600.5, input.readTime(), 1e-6);
    assertEquals(1115121601.0, input.readTime(), 1e-6);
    assertEquals(1E10, input.readTime());
  }

  @Test
  void fixedWidthFields() {
    final SeedOutputStream stream = new SeedOutputStream();
    stream.writeInteger(42, 6);
    stream.writeDouble(-45.123456, 10, 6);
    // With the flag set, the positive value prints with a plus sign and is padded by one space to
    // width 12; writeString pads on the right.
    stream.writeExponentDouble(12.345, 12, 4, true);
    stream.writeExponentDouble(-0.00125, 11, 4);
    stream.writeString("AB", 4);
    assertEquals("000042-45.123456 +1.2345E+01-1.2500E-03AB  ", written(stream));
    // A value wider than its field throws SeedWriterException instead of being cut.
    assertThrows(SeedWriterException.class, () -> stream.writeInteger(1234567, 6));
    assertThrows(SeedWriterException.class, () -> stream.writeDouble(12345.6, 4, 1));
    assertThrows(SeedWriterException.class, () -> stream.writeString("ABCDE", 4));

    final SeedInputStream input = new SeedInputStream(stream.toByteArray());
    assertEquals(42, input.readInteger(6));
    assertEquals(-45.123456, input.readDouble(10));
    assertEquals(12.345, input.readDouble(12));
  }
}
