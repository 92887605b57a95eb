package ca.syberia.util.channelpath;

/**
 * Names a channel: its station path, location and channel code.
 */
public class ChannelPath extends StationPath {
  private final String m_location;
  private final String m_channel;

  public ChannelPath(final String network, final String station, final String location,
      final String channel) {
    super(network, station);
    m_location = location;
    m_channel = channel;
  }

  public String getLocation() {
    return m_location;
  }

  public String getChannel() {
    return m_channel;
  }
}
