/*
 * Lazily builds and caches three shared formatters: year with day-of-year, time to ten-thousandths
 * of a second, and both joined by a comma. Each getter is synchronized, so concurrent first calls
 * create only one formatter per pattern.
 */
package ca.syberia.miniSeed;

import ca.syberia.util.DateFormatter;
import ca.syberia.util.DateFormatterImpl;

/**
 * A class to hold centralized SEED style date and time formats.
 *
 */
public class SeedDateTimeFormats {

  /**
   * SeedInputStream.readTime parses the first eight characters with this pattern and any text
   * after the ninth with the time pattern.
   */
  private static final String DATE_FORMAT = "yyyy,DDD";
  private static final String TIME_FORMAT = "HH:mm:ss.SSSS";

  private static DateFormatter s_dateFormatter;
  private static DateFormatter s_timeFormatter;
  private static DateFormatter s_dateTimeFormatter;

  private SeedDateTimeFormats() {}

  public static synchronized DateFormatter getDateFormatter() {
    if (null == s_dateFormatter) {
      s_dateFormatter = DateFormatterImpl.get(DATE_FORMAT);
    }
    return s_dateFormatter;
  }

  public static synchronized DateFormatter getTimeFormatter() {
    if (null == s_timeFormatter) {
      s_timeFormatter = DateFormatterImpl.get(TIME_FORMAT);
    }
    return s_timeFormatter;
  }

  public static synchronized DateFormatter getDateTimeFormatter() {
    if (null == s_dateTimeFormatter) {
      s_dateTimeFormatter = DateFormatterImpl.get(DATE_FORMAT + ',' + TIME_FORMAT);
    }
    return s_dateTimeFormatter;
  }

}
