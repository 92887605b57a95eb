package ca.syberia.util;

/**
 * Thrown when a parsed time lies past the latest time a formatter handles.
 */
public class DateOverflowException extends Exception {

  public DateOverflowException(final String message) {
    super(message);
  }
}
