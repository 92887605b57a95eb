package ca.syberia.geographic;

/**
 * A geographic position; only its altitude is kept.
 */
public class Position {
  /**
   * The unknown position. Its altitude lies below -999999, SEED's unknown elevation, so it is
   * written back as that value.
   */
  public static final Position NULL_POSITION = new Position(-Double.MAX_VALUE);

  private final double m_altitude;

  private Position(final double altitude) {
    m_altitude = altitude;
  }

  public double getAltitude() {
    return m_altitude;
  }
}
