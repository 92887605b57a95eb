package ca.syberia.util.seismic;

/**
 * A rate held as the SEED sample rate factor and multiplier of a data record header.
 */
public final class FractionalSampleRate extends SampleRate {
  private final int m_factor;
  private final int m_multiplier;

  private FractionalSampleRate(final int factor, final int multiplier) {
    m_factor = factor;
    m_multiplier = multiplier;
  }

  public static FractionalSampleRate get(final int factor, final int multiplier) {
    return new FractionalSampleRate(factor, multiplier);
  }

  public int getFactor() {
    return m_factor;
  }

  public int getMultiplier() {
    return m_multiplier;
  }

  @Override
  public boolean isFractional() {
    return true;
  }

  /**
   * The rule of DataRecord.getSampleRate: (40, 1) is 40, (-10, 1) is 0.1 and (1, -10) is 0.1.
   */
  @Override
  public double getSampleRateAsDouble() {
    if (m_factor < 0) {
      return m_multiplier < 0 ? (double) m_multiplier / m_factor : -1.0 * m_multiplier / m_factor;
    }
    return m_multiplier < 0 ? -1.0 * m_factor / m_multiplier : (double) m_factor * m_multiplier;
  }
}
