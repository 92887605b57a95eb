package ca.syberia.util;

import java.text.ParseException;

/**
 * Formats and parses UTC times given as seconds since 1970-01-01 00:00.
 */
public interface DateFormatter {

  String format(double seconds);

  double parseToSeconds(String text) throws ParseException, DateOverflowException;
}
