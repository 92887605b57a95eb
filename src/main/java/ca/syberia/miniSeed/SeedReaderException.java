package ca.syberia.miniSeed;

/** An exception that is thrown by the seed package.
 */
public class SeedReaderException extends RuntimeException {

  /**
   * Unchecked, so it can leave methods that declare no exceptions.
   */
  public SeedReaderException(final String aString) {
    super(aString);
  }

  /**
   * Keeps the underlying failure as the cause.
   */
  public SeedReaderException(final String aString, final Throwable e) {
    super(aString, e);
  }
}
