package ca.syberia.util.seismic;

/**
 * A sample rate in samples per second. Two rates with the same value are equal, whatever their
 * form.
 */
public abstract class SampleRate {

  /**
   * True when the rate is held as a SEED factor and multiplier.
   */
  public abstract boolean isFractional();

  public abstract double getSampleRateAsDouble();

  @Override
  public boolean equals(final Object anObject) {
    return anObject instanceof SampleRate
        && Double.compare(((SampleRate) anObject).getSampleRateAsDouble(), getSampleRateAsDouble()) == 0;
  }

  @Override
  public int hashCode() {
    return Double.valueOf(getSampleRateAsDouble()).hashCode();
  }
}
