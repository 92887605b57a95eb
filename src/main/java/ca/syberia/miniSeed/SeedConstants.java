/*
 * Collects the header type letters, blockette numbers, field widths, byte offsets and defaults
 * used to read and write SEED records. ControlHeader and MiniSeed implement this interface so they
 * can use the names unqualified. Header letters are compared with the character at
 * recordTypePosition of the first eight record bytes, and the field widths drive the fixed-width
 * ASCII parsing in SeedInputStream.
 */
package ca.syberia.miniSeed;

/**
 * Define the constants used in modeling SEED datasets.
 *
 */
public interface SeedConstants {

  // Enum of the header types
  public static final char VOLUME_HEADER = 'V';
  public static final char ABBREVIATION_HEADER = 'A';
  public static final char STATION_HEADER = 'S';
  public static final char TIMESPAN_HEADER = 'T';
  /**
   * MiniSeed treats D, R, Q or M at the record type position as a miniSEED data record and V as a
   * FullSEED volume, and throws on any other letter.
   */
  public static final char DATA_HEADER = 'D';
  public static final char DATA_RAW_HEADER = 'R';
  public static final char DATA_QUALITY_HEADER = 'Q';
  public static final char DATA_CENTER_MODIFIED = 'M';

  // Enum of the valid blockettes
  public static final int FIELD_VOLUME_IDENTIFIER_BLOCKETTE = 5;
  public static final int TELEMETRY_VOLUME_IDENTIFIER_BLOCKETTE = 8;
  public static final int VOLUME_IDENTIFIER_BLOCKETTE = 10;
  public static final int VOLUME_STATION_HEADER_INDEX_BLOCKETTE = 11;
  public static final int VOLUME_TIME_SPAN_INDEX_BLOCKETTE = 12;
  public static final int dataFormatDictionaryBlockette = 30;
  public static final int citedSourceDictionaryBlockette = 32;
  public static final int genericAbbreviationBlockette = 33;
  public static final int unitAbbreviationBlockette = 34;
  public static final int dictionryFirResponseBlockette = 41;
  public static final int dictionaryPolesAndZerosResponseBlockette = 43;
  public static final int dictionaryCoefficientsResponseBlockette = 44;
  public static final int dictionaryResponseListBlockette = 45;
  public static final int dictionaryGenericResponseBlockette = 46;
  public static final int dictionaryDecimationBlockette = 47;
  public static final int dictionaryChannelSensitivityGainBlockette = 48;
  public static final int stationIdentifierBlockette = 50;
  public static final int channelIdentifierBlockette = 52;
  public static final int polesAndZerosResponseBlockette = 53;
  public static final int coefficientsResponseBlockette = 54;
  public static final int responseListBlockette = 55;
  public static final int genericResponseBlockette = 56;
  public static final int decimationBlockette = 57;
  public static final int channelSensitivityGainBlockette = 58;
  public static final int responseReferenceBlockette = 60;
  public static final int firResponseBlockette = 61;
  public static final int timeSpanIdentifierBlockette = 70;
  public static final int hypocentreInformationBlockette = 71;
  public static final int eventPhasesBlockette = 72;
  public static final int timeSpanDataStartIndexBlockette = 73;
  public static final int timeSeriesIndexBlockette = 74;
  public static final int SAMPLE_RATE_BLOCKETTE = 100;
  public static final int genericEventDetectionBlockette = 200;
  public static final int murdockEventDetectionBlockette = 201;
  /**
   * getRecordSize follows the binary blockette chain until it reaches type 1000, then reads the
   * byte six bytes into that blockette as a power-of-two exponent, so a value of 9 gives a
   * 512-byte record.
   */
  public static final int dataOnlyBlockette = 1000;
  public static final int dataExtensionBlockette = 1001;

  // Set up static variable for common values
  public static final int dataRecordFirstBlocketteOffset = 46;
  /**
   * Byte offsets within a data record header.
   */
  public static final int dataRecordTimeCorrectionOffset = 40;
  public static final int dataRecordBinaryOffset = 20;

  // Lengths of record fields
  public static final int recordHeaderLength = 8;
  /**
   * A control record starts with a 6-digit sequence number, then the record type at position 6 and
   * a continuation flag at position 7, which fills the 8-byte record header; readSequenceNumber
   * skips those two flag bytes.
   */
  public static final int sequenceNumberLength = 6;
  public static final int controlVolumeTypeLength = 1;
  public static final int continuationVolumeLength = 1;
  /**
   * Each control blockette begins with a 3-character type and a 4-character length, and
   * buildControlHeader throws when the bytes consumed from the blockette start differ from that
   * length.
   */
  public static final int blocketteTypeLength = 3;
  public static final int lengthOfBlocketteLength = 4;
  public static final int versionLength = 4;
  public static final int logicalRecordLength = 2;
  public static final int stationIdLength = 5;
  public static final int locationIdLength = 2;
  public static final int channelIdLength = 3;
  public static final int subchannelIdLength = 4;
  public static final int networkIdLength = 2;

  // Position in record fields
  public static final int recordTypePosition = 6;
  public static final int recordContinuationPosition = 7;

  // Constant in SEED Files
  public static final int maxBlocketteLength = 9999;
  public static final int defaultRecordLength = 4096;
  /**
   * 2 to the power 0xc (12) is 4096, matching defaultRecordLength.
   */
  public static final int defaultRecordLengthAsPowerOf2 = 0xc;
  public static final int defaultDataFormatKey = 1;
  public static final int defaultDataBlocketteOffset = 48;

  // Start of data depends on type of data modeled.
  public static final int defaultMiniSeedDataOffset = 64;

  /**
   * MiniSeed.encode uses 128 when the sample rate is not fractional and 64 when it is, while
   * decodeHeader always passes 64.
   */
  public static final int defaultSeedDataOffset = 128;

  // Constants for setting the version. 2.3 is the default for miniseed records.
  public static final double VERSION_2_3 = 2.3;
  public static final double VERSION_2_4 = 2.4;
  public static final double DEFAULT_VERSION = VERSION_2_4;
  /**
   * defaultVersion is an alias of DEFAULT_VERSION, so both are 2.4, whereas MiniSeed stamps its
   * records with 2.3.
   */
  public static final double defaultVersion = DEFAULT_VERSION;

  public final static String organizationWriting = "Syberia";

  // Station Header constants
  public static final String effectiveDatesPertainToTheseData = "N";
  public static final String controlHeaderUpdatesInfoPreviouslySent = "U";
  public static final int SEED_LOWER_ALTITUDE_ALLOWED = -999999;
  public static final double SEED_LOWER_ALTITUDE_ALLOWED_WITH_DECIMAL = -9999.9;
}
