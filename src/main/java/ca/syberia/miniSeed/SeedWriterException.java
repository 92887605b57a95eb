package ca.syberia.miniSeed;

/** An exception that is thrown by the seed package.
 */
public class SeedWriterException extends RuntimeException {

  /**
   * Unchecked, so stream methods without a throws clause can still report I/O failures.
   */
  public SeedWriterException(final String aString) {
    super(aString);
  }

  /**
   * Keeps the underlying failure as the cause.
   */
  public SeedWriterException(final String aString, final Throwable e) {
    super(aString, e);
  }
}
