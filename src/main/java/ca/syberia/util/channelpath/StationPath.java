/*
 * Holds a network and a station code, both set once at construction; ChannelPath adds a location
 * and a channel code.
 */
package ca.syberia.util.channelpath;

/**
 * Names a station within its network.
 */
public class StationPath {
  private final String m_network;
  private final String m_station;

  public StationPath(final String network, final String station) {
    m_network = network;
    m_station = station;
  }

  public String getNetwork() {
    return m_network;
  }

  public String getStation() {
    return m_station;
  }
}
