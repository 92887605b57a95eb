package ca.syberia.util;

/**
 * String checks.
 */
public final class StringHelper {

  private StringHelper() {
  }

  /**
   * True for null or the empty string.
   */
  public static boolean isEmpty(final String aString) {
    return aString == null || aString.isEmpty();
  }
}
