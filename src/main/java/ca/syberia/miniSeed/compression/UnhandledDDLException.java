/*
 * Unchecked exception with only a message, wrapped by EncodeSteim in SeedWriterException.
 */
package ca.syberia.miniSeed.compression;

public class UnhandledDDLException extends RuntimeException {

  // constructor
  public UnhandledDDLException(String message) {

    super(message);
  }
}
