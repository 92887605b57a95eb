package ca.syberia.util;

import java.util.Locale;

/**
 * Formats one value with a printf pattern such as %06d or %+12.4E, with a '.' decimal point
 * whatever the machine's locale.
 */
public class Format {
  private final String m_pattern;

  public Format(final String pattern) {
    m_pattern = pattern;
  }

  public String form(final String value) {
    return String.format(Locale.ROOT, m_pattern, value);
  }

  public String form(final int value) {
    return String.format(Locale.ROOT, m_pattern, value);
  }

  public String form(final double value) {
    return String.format(Locale.ROOT, m_pattern, value);
  }
}
