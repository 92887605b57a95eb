/*
 * Checks ComponentId: location and on/off times written and read back into a bare ComponentId, the
 * seven-character elevation field with its unknown-elevation marker, and the ChannelPath mapping
 * along with the station, network, channel and location comparisons.
 */
package ca.syberia.miniSeed.blockettes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.syberia.geographic.Position;
import ca.syberia.miniSeed.SeedInputStream;
import ca.syberia.miniSeed.SeedOutputStream;
import ca.syberia.miniSeed.SeedWriterException;
import ca.syberia.util.channelpath.ChannelPath;
import ca.syberia.util.channelpath.StationPath;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ComponentIdTest {

  /**
   * After the network come on time, off time, latitude, longitude, elevation, azimuth, dip and
   * depth, as the getters in the first test show.
   */
  private static ComponentId component() {
    return new ComponentId("STA01", "00", "BHZ", 0, "XX", 1115121600.5, 1E10, -45.123456, -123.123456, 1234.5,
        359.9, -90, 12.5);
  }

  @Test
  void locationAndTimesWrittenReadBack() {
    final ComponentId component = component();
    final SeedOutputStream stream = new SeedOutputStream();
    component.writeLocation(stream, true);
    component.writeTimes(stream);
    final ComponentId read = new ComponentId("STA01", "00", "BHZ", 0, "XX");
    final SeedInputStream input = new SeedInputStream(stream);
    read.readLocation(input, true);
    read.readTimes(input);
    assertEquals(-45.123456, read.getLatitude());
    assertEquals(-123.123456, read.getLongitude());
    assertEquals(1234.5, read.getElevation());
    assertEquals(12.5, read.getDepth());
    assertEquals(359.9, read.getAzimuth());
    assertEquals(-90, read.getDip());
    // Equality includes the on time: moving it by one second breaks it.
    assertEquals(component, read);
    read.setTimeOn(read.getTimeOn() + 1);
    assertNotEquals(component, read);

    // With the off time set to 0, writeTimes is expected to throw SeedWriterException.
    component.setTimeOff(0);
    assertThrows(SeedWriterException.class, () -> component.writeTimes(new SeedOutputStream()));
  }

  @Test
  void unknownElevation() {
    final SeedOutputStream stream = new SeedOutputStream();
    // The unknown altitude is written as -999999 and read back as unknown; -12345.7 is truncated
    // to -12345 and zero-padded to seven characters.
    ComponentId.writeElevationForSeed(stream, Position.NULL_POSITION.getAltitude());
    ComponentId.writeElevationForSeed(stream, -12345.7);
    assertEquals("-999999-012345", new String(stream.toByteArray(), StandardCharsets.US_ASCII));
    final SeedInputStream input = new SeedInputStream(stream);
    assertEquals(Position.NULL_POSITION.getAltitude(), ComponentId.readElevationForSeed(input.readDouble(7)));
    assertEquals(-12345, ComponentId.readElevationForSeed(input.readDouble(7)));
  }

  @Test
  void channelIdentity() {
    final ComponentId component = component();
    final ChannelPath path = component.getChannelPath();
    assertEquals("XX", path.getNetwork());
    assertEquals("STA01", path.getStation());
    assertEquals("00", path.getLocation());
    assertEquals("BHZ", path.getChannel());
    // Station and network compare without regard to case, whether given as a StationPath or
    // another ComponentId; location and channel play no part.
    assertTrue(component.sameStationAndNetwork(new StationPath("xx", "sta01")));
    assertFalse(component.sameStationAndNetwork(new StationPath("YY", "STA01")));
    assertTrue(component.sameStationAndNetwork(new ComponentId("sta01", "10", "LHZ", 0, "XX")));
    // sameChannelAndLocation ignores station, network and the case of the channel, but a different
    // location makes it fail.
    assertTrue(component.sameChannelAndLocation(new ComponentId("OTHER", "00", "bhz", 0, "YY")));
    assertFalse(component.sameChannelAndLocation(new ComponentId("STA01", "10", "BHZ", 0, "XX")));
    // An empty channel cannot form a ChannelPath.
    assertThrows(IllegalArgumentException.class, () -> new ComponentId("STA01", "00", "", 0, "XX").getChannelPath());
  }
}
