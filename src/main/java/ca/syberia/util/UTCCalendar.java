package ca.syberia.util;

import java.time.LocalDate;

/**
 * Turns SEED time fields into seconds since 1970-01-01 00:00 UTC, whatever the machine's time
 * zone.
 */
public class UTCCalendar {
  private static final int SECONDS_PER_DAY = 86400;

  /**
   * @return seconds since the epoch; for example 2005, day 123, 12:00:00 and 5000 ten-thousandths
   *         give 1115121600.5.
   */
  public double getTime(final int year, final int dayOfYear, final int hour, final int minute,
      final int second, final int tenThousandthsOfSecond) {
    final long days = LocalDate.of(year, 1, 1).toEpochDay() + dayOfYear - 1;
    return days * SECONDS_PER_DAY + hour * 3600 + minute * 60 + second
        + tenThousandthsOfSecond / 10000.0;
  }
}
