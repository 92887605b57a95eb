package ca.syberia.miniSeed;

import ca.syberia.miniSeed.blockettes.ComponentId;
import ca.syberia.miniSeed.compression.EncodeSteim;
import ca.syberia.util.BigEndianReader;
import ca.syberia.util.EndianReader;
import ca.syberia.util.LittleEndianReader;
import ca.syberia.util.seismic.SampleRate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Factory class for handling miniSEED (seed2.3) files.
 * 
 * This class could be used to peek at bytes and create different handling.
 */
public class MiniSeed implements SeedConstants {
  /**
   * Bytes read from the start of the file for the type and record-size checks. A shorter file
   * leaves the rest of the array zero.
   */
  private final static int PEEK_SIZE = 512;
  /**
   * Version given to every decoded DataRecord; it differs from DEFAULT_VERSION in SeedConstants.
   */
  public static final double SEED_VERSION = VERSION_2_3;

  private MiniSeed() {
  }

  /**
   * Decode the buffer into a new DataRecord.
   * 
   * @param buffer
   *          contains data record to read decode into a DataRecord.
   * @return the decoded DataRecord.
   */
  public static DataRecord decode(final byte[] buffer) {
    final DataRecord aDataRecord = decodeHeader(buffer);
    // Samples are decoded right away; use decodeHeader to defer them.
    aDataRecord.decode(null);
    return aDataRecord;
  }

  /**
   * Decode the buffer into a new DataRecord.
   * 
   * Keep the header information and defer processing of the data.
   * 
   * @param buffer
   *          contains data record to read decode in a DataRecord.
   * @return the decoded DataRecord.
   */
  public static DataRecord decodeHeader(final byte[] buffer) {
    boolean bigEndian = isBigEndian(buffer);
    SeedInputStream stream = new SeedInputStream(buffer);
    // Data is expected at offset 64, the miniSEED default.
    final DataRecord aDataRecord = new DataRecord(stream, buffer, SEED_VERSION, defaultMiniSeedDataOffset);
    if (bigEndian) {
      // Both byte-order flags come from the same guess based on the first-blockette offset.
      aDataRecord.readBinary(true, true);
    } else {
      aDataRecord.readBinary(false, false);
    }
    return aDataRecord;
  }

  /**
   * Decode the buffer into a new DataRecord
   * 
   * @param buffer
   *          contains data record to read in.
   * @return the decoded DataRecord.
   */
  public static DataRecord decodeToInt(final byte[] buffer) {
    final DataRecord aDataRecord = decodeHeader(buffer);
    aDataRecord.decodeToInt(null);
    return aDataRecord;
  }
  
  /**
   * 
   * @return true if we think the data contains big endian data
   */
  private static boolean isBigEndian(byte[] buffer) {
    EndianReader reader = new BigEndianReader(buffer);
    
    // default offset for the first blockette
    reader.setOffset(dataRecordFirstBlocketteOffset);
    // Big-endian read of the 2-byte first-blockette offset at byte 46.
    int nextBlocketteOffset = reader.readShort();
    
    // Check the setting, if the offset is beyond end of this data,
    // we assume little endian
    if(nextBlocketteOffset > buffer.length) {
      return false;
    }
    
    return true;
  }

  /**
   * Encode the ints as DataRecords.
   * 
   * @param ints
   *          the data to add.
   * @param sampleRate
   *          the sample rate for the data.
   * @param numOfSamples
   *          the number of samples to encode.
   * @param network
   *          the network to use for the DataRecord.
   * @param station
   *          the station to use for the DataRecord.
   * @param channel
   *          the channel to use for the DataRecord.
   * @param startTime
   *          the start time for the DataRecords.
   * @param dataRecordSize
   *          the size of the data records.
   * @return the encoded DataRecords.
   */
  public static SeedOutputStream encode(final int[] ints,
      final SampleRate sampleRate, final int numOfSamples, final String network,
      final String station, final String channel, final double startTime,
      final int dataRecordSize) {
    // Every int converts to a double exactly, so no sample value changes.
    return encode(convertIntArrayToDoubleArray(ints), sampleRate, numOfSamples,
        network, station, channel, startTime, dataRecordSize);
  }

  /**
   * Encode the doubles as DataRecords.
   * 
   * @param samples
   *          the samples to be encoded.
   * @param sampleRate
   *          the sample rate for the data.
   * @param numOfSamples
   *          the number of samples to encode.
   * @param network
   *          the network to use for the DataRecord.
   * @param station
   *          the station to use for the DataRecord.
   * @param channel
   *          the channel to use for the DataRecord.
   * @param startTime
   *          the start time for the DataRecords.
   * @param dataRecordLength
   *          the size of the data records.
   * @return the encoded DataRecords.
   */
  public static SeedOutputStream encode(final double[] samples,
      final SampleRate sampleRate, final int numOfSamples, final String network,
      final String station, final String channel, double startTime,
      final int dataRecordLength) {
    int dataBlocketteOffset = defaultMiniSeedDataOffset;
    // Integer sample rates get a 128-byte data offset; fractional ones get 64.
    if (!sampleRate.isFractional()) {
      dataBlocketteOffset = defaultSeedDataOffset;
    }
    final EncodeSteim encoder = new EncodeSteim(samples, numOfSamples,
        dataRecordLength, sampleRate, dataBlocketteOffset);
    final ComponentId aComponentId = new ComponentId(station, "", channel, 0,
        network);
    // Must run before getDataRecords, which returns the records built here.
    encoder.encode();
    final List<DataRecord> dataRecords = encoder.getDataRecords();
    final SeedVolumeOutputStream stream = new SeedVolumeOutputStream(
        dataRecordLength);
    for (final DataRecord aDataRecord : dataRecords) {
      aDataRecord.setComponentId(aComponentId);
      aDataRecord.setSampleRate(sampleRate);
      aDataRecord.setRecordStartTime(startTime);
      // Each record starts where the previous one ended. For example, 400 samples at 100 Hz move
      // the next start time on by 4.0 seconds.
      startTime += (aDataRecord.getNumberSamples() / sampleRate
          .getSampleRateAsDouble());
      writeDataRecord(aDataRecord, stream);
    }
    return stream;
  }

  /**
   * Write the a DataRecord out to the DataRecordOutputStream.
   * 
   * @param aDataRecord
   *          The DataRecord to write.
   * @param stream
   *          the stream to write the data record to.
   */
  private static void writeDataRecord(final DataRecord aDataRecord,
      final SeedVolumeOutputStream stream) {
    aDataRecord.write(stream);
  }

  /**
   * Build the double array from the int array.
   * 
   * @param ints
   *          the integer array.
   * @return the double array.
   */
  private static double[] convertIntArrayToDoubleArray(final int[] ints) {
    final double[] doubles = new double[ints.length];
    for (int i = 0; i < ints.length; i++) {
      doubles[i] = ints[i];
    }
    return doubles;
  }

  /**
   * Try to read a few bytes to see if we have a FullSEED or just raw miniSEED.
   * 
   * @param file
   *          the file to be peeked at.
   * @return a PEEK_SIZE byte array.
   */
  private static byte[] readPeekSize(final File file) {
    final byte[] buffer = new byte[PEEK_SIZE];
    try (final FileInputStream is = new FileInputStream(file)) {
      is.read(buffer, 0, PEEK_SIZE);
    } catch (final IOException e) {
      // An I/O failure surfaces as an unchecked SeedReaderException with the cause attached.
      throw new SeedReaderException("Problem reading file.", e);
    }
    return buffer;
  }

  /**
   * Determine if this is a miniSeed file.
   * 
   * @param file
   *          the file to check for it being a miniSeed file.
   * @return boolean true if miniSEED.
   */
  public static boolean isMiniSeed(final File file)
      throws SeedReaderException {
    return isMiniSeed(readPeekSize(file));
  }

  /**
   * Determine if this is a miniSeed file.
   * 
   * @param buffer
   *          the buffer to check for it being a miniSEED file.
   * @return boolean true if miniSEED.
   */
  public static boolean isMiniSeed(final byte[] buffer)
      throws SeedReaderException {
    final String aString = readRecordHeader(buffer);
    // Character 6 of the upper-cased header is the record type. D, R, Q and M mean data and V
    // means a volume header. Any other type, such as a station header, throws.
    switch (aString.charAt(recordTypePosition)) {
    case DATA_HEADER:
    case DATA_RAW_HEADER:
    case DATA_QUALITY_HEADER:
    case DATA_CENTER_MODIFIED:
      return true;
    case VOLUME_HEADER:
      return false;
    default:
      throw new SeedReaderException("No volume or data header found");
    }
  }

  /**
   * Determine if the real file is a FullSEED file or not.
   * 
   * @param file
   *          the file to check for it being a FullSEED file or not.
   * @return boolean true if FullSEED.
   */
  public static boolean isFullSeed(final File file)
      throws SeedReaderException {
    return isFullSeed(readPeekSize(file));
  }

  /**
   * Determine if the buffer has a FullSEED virtual volume or not.
   * 
   * @param buffer
   *          the buffer to check for it being a FullSEED file or not.
   * @return boolean true if FullSEED.
   */
  public static boolean isFullSeed(final byte[] buffer)
      throws SeedReaderException {
    final String aString = readRecordHeader(buffer);
    // Mirror of isMiniSeed: same types with opposite answers, and the same exception for anything
    // else.
    switch (aString.charAt(recordTypePosition)) {
    case DATA_HEADER:
    case DATA_RAW_HEADER:
    case DATA_QUALITY_HEADER:
    case DATA_CENTER_MODIFIED:
      return false;
    case VOLUME_HEADER:
      return true;
    default:
      throw new SeedReaderException("No volume or data header found");
    }
  }

  /**
   * Read the header information.
   * 
   * @return the header info
   */
  private static String readRecordHeader(final byte[] buffer) {
    final SeedInputStream stream = new SeedInputStream(buffer);
    // Upper-casing makes the type letter case-insensitive. A buffer under 8 bytes throws
    // SeedReaderException from readNextChar.
    return stream.readString(recordHeaderLength).toUpperCase();
  }

  /**
   * Try to get the data record length.
   * 
   * @param file
   *          the passed file to read from
   * @return the data record length
   * @throws SeedReaderException
   *           if the record is not a DataOnlySEED blockette
   */
  public static int getRecordSize(final File file)
      throws SeedReaderException {
    return getRecordSize(readPeekSize(file));
  }

  /**
   * Try to get the data record length.
   * 
   * @param buffer
   *          the passed buffer to read from
   * @return the data record length
   * @throws SeedReaderException
   *           if the record is not a DataOnlySEED blockette
   */
  public static int getRecordSize(final byte[] buffer)
      throws SeedReaderException {

    boolean found = false;
    int nextBlocketteOffset = 0;
    if (!isWithinBuffer(dataRecordFirstBlocketteOffset, 2, buffer)) {
      throw new SeedReaderException("Record is too short, this is an invalid SEED file");
    }
    // Same byte-order guess as isBigEndian, repeated here so the chosen reader can be kept for the
    // walk.
    EndianReader reader = new BigEndianReader(buffer);
    
    // default offset for the first blockette
    reader.setOffset(dataRecordFirstBlocketteOffset);
    nextBlocketteOffset = reader.readShort();
    // Zero means the record has no blockettes. It is checked before the byte order because zero
    // reads the same either way.
    if(nextBlocketteOffset == 0) {
      throw new SeedReaderException("No data blockettes, this is an invalid SEED file");
    }
    
    // Check the setting, if the offset is beyond end of this data,
    // we assume little endian
    if(nextBlocketteOffset > buffer.length) {
      reader = new LittleEndianReader(buffer);
      
      // default offset for the first blockette
      reader.setOffset(dataRecordFirstBlocketteOffset);
      nextBlocketteOffset = reader.readShort();
    } 

    // Now search through the blockettes (little, big has been correctly set) 
    int blockettesVisited = 0;
    for (;;) {
      // Each blockette needs 4 bytes: its type and the next offset. The visit count caps the walk
      // at buffer.length steps, so a chain whose next offsets loop back ends in an exception.
      if (!isWithinBuffer(nextBlocketteOffset, 4, buffer)
          || ++blockettesVisited > buffer.length) {
        throw new SeedReaderException("Invalid blockette offset " + nextBlocketteOffset
            + ", this is an invalid SEED file");
      }
      reader.setOffset(nextBlocketteOffset);
      int blocketteType = reader.readShort();
      if (blocketteType == dataOnlyBlockette) {
        // Blockette 1000 needs 7 bytes: type, next offset, encoding, word order and record-length
        // exponent.
        if (!isWithinBuffer(nextBlocketteOffset, 7, buffer)) {
          throw new SeedReaderException("Truncated " + dataOnlyBlockette
              + " (Data only SEED blockette), this is an invalid SEED file");
        }
        found = true;
        break;
      }
      
      nextBlocketteOffset = reader.readShort();
      // A next offset of 0 ends the chain; reaching it without finding blockette 1000 throws
      // below.
      if (nextBlocketteOffset == 0) {
        break;
      }
    }

    if (!found) {
      throw new SeedReaderException(
          "First volume is a data volume and it isn't a " + dataOnlyBlockette
              + " (Data only SEED blockette) this is an invalid SEED file");
    }
    // Reading the type left the reader at blockette start plus 2; 4 more reaches byte 6, the
    // record-length exponent.
    reader.setOffset(reader.getOffset() + 4);
    
    int recordLengthExponent = reader.readByte();
    // The length is stored as a power of two. For example, 12 gives 4096 and 9 gives 512.
    return (int) Math.pow(2, recordLengthExponent);
  }

  /**
   * Check that a field of the given length at the given offset lies inside the buffer.
   */
  private static boolean isWithinBuffer(final int offset, final int length, final byte[] buffer) {
    // Written as a subtraction so that offset plus length cannot overflow. A field may end exactly
    // at the buffer length.
    return offset >= 0 && offset <= buffer.length - length;
  }
}
