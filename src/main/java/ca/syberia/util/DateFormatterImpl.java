/*
 * Converts between epoch seconds and text using a pattern that the constructor cuts once into
 * fields, which format and parseToSeconds then walk in order. Formatting rounds to the fraction
 * digits before splitting into date and time of day, so a carry reaches every field. Parsing sums
 * each numeric field, then rejects leftover text and times past the limit.
 */
package ca.syberia.util;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * A UTC DateFormatter for patterns of yyyy (year), DDD (day of year), HH, mm, ss and a run of S
 * giving that many fraction digits of a second (SSSS is ten-thousandths). Any other character
 * stands for itself.
 */
public final class DateFormatterImpl implements DateFormatter {
  /**
   * Latest time parsed, 2286,324,17:46:40.
   */
  private static final double LATEST_TIME = 1E10;
  private static final int SECONDS_PER_DAY = 86400;
  /**
   * Only these letters form runs; any other character, even repeated, becomes its own
   * one-character literal field.
   */
  private static final String NUMERIC_LETTERS = "yDHmsS";

  /**
   * The pattern cut into runs of one pattern letter and single literal characters.
   */
  private final List<String> m_fields = new ArrayList<String>();
  private final boolean m_hasDate;
  private final int m_fractionDigits;

  private DateFormatterImpl(final String pattern) {
    int fractionDigits = 0;
    // Each pass cuts one field, and a numeric letter takes all its repeats, so "yyyy,DDD" yields
    // "yyyy", "," and "DDD".
    for (int start = 0, end; start < pattern.length(); start = end) {
      final char letter = pattern.charAt(start);
      end = start + 1;
      if (isNumeric(letter)) {
        while (end < pattern.length() && pattern.charAt(end) == letter) {
          end++;
        }
      }
      if (letter == 'S') {
        fractionDigits = end - start;
      }
      m_fields.add(pattern.substring(start, end));
    }
    // Only y decides this: a pattern with D but no y parses as seconds into the day, and any day
    // read is dropped.
    m_hasDate = pattern.indexOf('y') >= 0;
    m_fractionDigits = fractionDigits;
  }

  public static DateFormatter get(final String pattern) {
    return new DateFormatterImpl(pattern);
  }

  private static boolean isNumeric(final char letter) {
    return NUMERIC_LETTERS.indexOf(letter) >= 0;
  }

  /**
   * Rounds to the pattern's fraction digits, carrying into the seconds.
   */
  @Override
  public String format(final double seconds) {
    // Rounding the scaled count first lets it carry: 59.99996 s with SSSS gives 600000 units,
    // printed as minute 01, second 00, fraction 0000.
    final long scale = (long) Math.pow(10, m_fractionDigits);
    final long units = Math.round(seconds * scale);
    // Floor division keeps times before 1970 right: -0.5 s with SSSS gives whole -1, hence 1969,
    // day 365, 23:59:59 and fraction 5000.
    final long whole = Math.floorDiv(units, scale);
    final long secondOfDay = Math.floorMod(whole, SECONDS_PER_DAY);
    final LocalDate date = LocalDate.ofEpochDay(Math.floorDiv(whole, SECONDS_PER_DAY));
    final StringBuilder text = new StringBuilder();
    for (final String field : m_fields) {
      switch (field.charAt(0)) {
      case 'y':
        text.append(pad(date.getYear(), field.length()));
        break;
      case 'D':
        text.append(pad(date.getDayOfYear(), field.length()));
        break;
      case 'H':
        text.append(pad(secondOfDay / 3600, field.length()));
        break;
      case 'm':
        text.append(pad(secondOfDay / 60 % 60, field.length()));
        break;
      case 's':
        text.append(pad(secondOfDay % 60, field.length()));
        break;
      case 'S':
        text.append(pad(Math.floorMod(units, scale), field.length()));
        break;
      default:
        text.append(field);
      }
    }
    return text.toString();
  }

  private static String pad(final long value, final int width) {
    final StringBuilder digits = new StringBuilder(Long.toString(value));
    while (digits.length() < width) {
      digits.insert(0, '0');
    }
    return digits.toString();
  }

  /**
   * A date-only pattern gives the start of that day, a time-only pattern the seconds into the
   * day. Fields missing at the end of the text count as zero.
   */
  @Override
  public double parseToSeconds(final String text) throws ParseException, DateOverflowException {
    int year = 1970;
    int dayOfYear = 1;
    double secondOfDay = 0;
    int position = 0;
    for (final String field : m_fields) {
      // Text that ends early leaves the remaining fields at their defaults, so "2005,123" under
      // "yyyy,DDD HH:mm" gives the start of that day.
      if (position == text.length()) {
        break;
      }
      final char letter = field.charAt(0);
      if (!isNumeric(letter)) {
        if (text.charAt(position) != letter) {
          throw new ParseException("Expected '" + letter + "' in: " + text, position);
        }
        position++;
        continue;
      }
      final int start = position;
      // Reads at most as many digits as the field has letters, so "2005123" under "yyyyDDD" splits
      // into 2005 and 123; fewer digits pass when a non-digit or the end of the text follows.
      while (position < text.length() && position - start < field.length()
          && Character.isDigit(text.charAt(position))) {
        position++;
      }
      if (position == start) {
        throw new ParseException("Expected a number in: " + text, position);
      }
      final int value = Integer.parseInt(text.substring(start, position));
      switch (letter) {
      case 'y':
        year = value;
        break;
      case 'D':
        dayOfYear = value;
        break;
      case 'H':
        secondOfDay += value * 3600;
        break;
      case 'm':
        secondOfDay += value * 60;
        break;
      case 's':
        secondOfDay += value;
        break;
      default:
        // S digits are scaled by how many were read, not by the pattern's width, so "5" is 0.5 and
        // "0500" is 0.05.
        secondOfDay += value / Math.pow(10, position - start);
      }
    }
    if (position != text.length()) {
      throw new ParseException("Unexpected text after the time in: " + text, position);
    }
    // Day of year is added past January 1 unchecked, so day 366 of 2005 lands on 2006-01-01; 2005,
    // day 123, 12:00:00.5 gives 1115121600.5.
    final long days = m_hasDate ? LocalDate.of(year, 1, 1).toEpochDay() + dayOfYear - 1 : 0;
    final double seconds = days * SECONDS_PER_DAY + secondOfDay;
    if (seconds > LATEST_TIME) {
      throw new DateOverflowException("Time past " + LATEST_TIME + " s: " + text);
    }
    return seconds;
  }
}
