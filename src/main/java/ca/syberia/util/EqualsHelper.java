package ca.syberia.util;

/**
 * Comparisons used by equals methods.
 */
public final class EqualsHelper {
  /**
   * Tolerance of equalDoubles without one.
   */
  private static final double DEFAULT_TOLERANCE = 0.00001;
  /**
   * Resolution of a SEED time, 0.0001 s.
   */
  private static final double TIME_RESOLUTION = 0.0001;

  private EqualsHelper() {
  }

  public static boolean equalDoubles(final double a, final double b, final double tolerance) {
    return Math.abs(a - b) <= tolerance;
  }

  public static boolean equalDoubles(final double a, final double b) {
    return equalDoubles(a, b, DEFAULT_TOLERANCE);
  }

  /**
   * True when both are null or a equals b.
   */
  public static boolean equalsCheckingNull(final Object a, final Object b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * True for times in seconds that differ by less than a SEED time's resolution.
   */
  public static boolean equalTimes(final double a, final double b) {
    return Math.abs(a - b) < TIME_RESOLUTION;
  }
}
