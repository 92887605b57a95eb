package ca.syberia.util.seismic;

/**
 * A rate held as a float, as blockette 100 holds it.
 */
public final class FloatingSampleRate extends SampleRate {
  private final float m_rate;

  private FloatingSampleRate(final float rate) {
    m_rate = rate;
  }

  public static FloatingSampleRate get(final float rate) {
    return new FloatingSampleRate(rate);
  }

  @Override
  public boolean isFractional() {
    return false;
  }

  @Override
  public double getSampleRateAsDouble() {
    return m_rate;
  }
}
