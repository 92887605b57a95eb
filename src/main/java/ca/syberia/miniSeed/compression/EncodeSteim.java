/*
 * Compresses a stream of samples into Steim1 frames packed into fixed-length data records. Each
 * sample is differenced against the previous one, and the difference is classed as 1, 2 or 4 bytes
 * wide and buffered until a 32-bit word is full. The word is then written into the current 64-byte
 * frame, and a 2-bit control code is stored for it. The frame's codes go into its first word when
 * its slots run out or encoding stops, and a full set of frames becomes a DataRecord. Call either
 * encode() for double samples, or startEncoding, encodeSample repeatedly and then stopEncoding,
 * since the fields carry state between these calls.
 */
package ca.syberia.miniSeed.compression;

import ca.syberia.miniSeed.DataRecord;
import ca.syberia.miniSeed.SeedConstants;
import ca.syberia.miniSeed.SeedWriterException;
import ca.syberia.miniSeed.blockettes.DataOnlySEED_1000;
import ca.syberia.miniSeed.blockettes.SampleRate_100;
import ca.syberia.util.BigEndianWriter;
import ca.syberia.util.EndianWriter;
import ca.syberia.util.seismic.FloatingSampleRate;
import ca.syberia.util.seismic.SampleRate;

import java.util.ArrayList;
import java.util.List;

/**
 * Steim encoder which takes a input sample array and encodes these samples into the minimum
 * number of bytes required to fit all the samples.
 * <p/>
 * This implementation also implements the concept of a multiplication factor which allows
 * fractional data elements to be encoded while trying to maintain a reasonable precision.
 * <p/>
 * The encoding may produce multiple records in one pass.  The results of the encoding are stored in
 * a list of DataRecords, each of which gets a Blockette 1000 and, for non-fractional sample rates,
 * a Blockette 100.
 */
public class EncodeSteim extends DecoderEncoder implements SeedConstants, SteimConstants {

  /**
   * Equals 32767. Fractional samples are scaled so that their largest magnitude lands near this
   * value.
   */
  private static final double MAX_MULTIPLICATION_FACTOR = Math.pow(2.0, 15) - 1;

  private final List<DataRecord> m_dataRecords = new ArrayList<DataRecord>();

  /**
   * Previous sample, used for differencing. startEncoding seeds it with xMinus1; encode() leaves
   * it as is, so on a fresh instance the first difference equals the first sample.
   */
  private int m_lastSample = 0;
  private boolean m_waitingForFirstSample;
  /**
   * First sample of the record being built. addBytes writes it into word 1 of frame 0, then
   * replaces it with the first sample of the next record.
   */
  private int m_firstSampleInRecord = 0;
  /**
   * Processed-sample count when the last record was emitted; subtracting it gives the sample count
   * of the current record.
   */
  private int m_sampleCountForLastDataRecord = 0;

  private final SampleRate m_sampleRate;

  private int m_multiplicationFactor;

  /**
   * Byte offset of the data within a record; it sets the frame count as (recordLength - offset) /
   * 64.
   */
  private int m_dataOffset;

  private int m_maxControlCodes = 0;

  private EndianWriter m_writer;

  /**
   * Sum of the byte widths of the buffered differences; one word holds 4.
   */
  private int m_widthOfDifferences = 0;

  /**
   * Buffered differences (0 to 4) and the next control-code slot in the current frame.
   */
  private int m_numberDifferencesSinceWrite;
  private int m_numberControlCodesSinceWrite;

  private int m_numberFramesWritten = 0;

  /**
   * Sample whose difference was written most recently; it becomes the record's last sample and the
   * base for the next record's first sample.
   */
  private int m_lastSampleWritten;

  /**
   * Up to four buffered differences and their widths, with the matching samples queued in
   * m_currentSamples and dequeued as their differences are written.
   */
  private int[] m_differences;
  private int[] m_differenceWidths;
  private IntegerQueue m_currentSamples;
  private byte[] m_bytes;
  private ControlCodeInfo m_controlCodes;

  // Constructor
  public EncodeSteim(double samples[], int sampleCount, int recordLength, double sampleRateValue) {

    this(samples, sampleCount, recordLength, sampleRateValue, defaultMiniSeedDataOffset);
  }

  public EncodeSteim(double samples[], int sampleCount, int recordLength, SampleRate sampleRate) {

    this(samples, sampleCount, recordLength, sampleRate, defaultMiniSeedDataOffset);
  }

  public EncodeSteim(double samples[], int sampleCount, int recordLength, double sampleRateValue, int dataOffset) {

    this(samples, sampleCount, recordLength, FloatingSampleRate.get((float) sampleRateValue), dataOffset);
  }

  public EncodeSteim(double samples[], int sampleCount, int recordLength, SampleRate sampleRate, int dataOffset) {

    super(sampleCount, recordLength);
    setSamples(samples);
    setDataOffset(sampleRate, dataOffset);

    m_sampleRate = sampleRate;
  }

  public EncodeSteim(int samples[], int sampleCount, int recordLength, double sampleRateValue) {

    this(samples, sampleCount, recordLength, sampleRateValue, defaultMiniSeedDataOffset);
  }

  public EncodeSteim(int samples[], int sampleCount, int recordLength, SampleRate sampleRate) {

    this(samples, sampleCount, recordLength, sampleRate, defaultMiniSeedDataOffset);
  }

  public EncodeSteim(int samples[], int sampleCount, int recordLength, double sampleRateValue, int dataOffset) {

    this(samples, sampleCount, recordLength, FloatingSampleRate.get((float) sampleRateValue), dataOffset);
  }

  public EncodeSteim(int samples[], int sampleCount, int recordLength, SampleRate sampleRate, int dataOffset) {

    super(sampleCount, recordLength);
    setIntSamples(samples);
    setDataOffset(sampleRate, dataOffset);

    m_sampleRate = sampleRate;
  }

  /*
   * For non-fractional sample rates a Blockette 100 is added, so the data offset is at least 128 bytes.
   */
  private void setDataOffset(SampleRate sampleRate, int dataOffset) {

    // The inequality test only skips a max that would give the same value. A fractional rate keeps
    // the given offset even if it is smaller.
    if (!sampleRate.isFractional() && (dataOffset != defaultSeedDataOffset)) {
      m_dataOffset = Math.max(defaultSeedDataOffset, dataOffset);
    }
    else {
      m_dataOffset = dataOffset;
    }
  }

  public EncodeSteim(DataSpan dataSpan) {

    this(dataSpan.getSamples(),
         dataSpan.getSampleCount(),
         defaultRecordLength,
         dataSpan.getSampleRate(),
         dataSpan.getDataOffSet());
  }

  public void encode() {

    // The factor is computed before scaling, so it is always derived from the raw samples.
    setMultiplicationFactor(calculateMultiplicationFactorForSamples());

    multiplyOutSamples();

    initializeDifferences();

    m_waitingForFirstSample = true;

    for (int i = 0; i < getSamples().length; i++) {

      // The cast truncates toward zero, e.g. 0.5 scaled by 32767 gives 16383.5, which becomes
      // 16383.
      int sample = (int) (getSample(i));

      if (m_waitingForFirstSample) {

        setFirstSampleInRecord(sample);
        m_waitingForFirstSample = false;
      }

      int diff = sample - getLastSample();
      setLastSample(sample);
      // The sample must be queued before its difference, because addDifference can write the full
      // word at once and dequeue this very sample.
      addSample(sample);
      addDifference(diff);
    }

    // Flushing lets a remainder of three differences go out as two 16-bit values plus one 32-bit
    // value.
    writeOutDifferences(true);

    writeOutControlCodes();

    flushOut();

    correctNumberOfSamples("Steim1", true);
  }

  public void encodeFromInt() {

    encodeFromInt(0);
  }

  /**
   * xMinus1 is the sample preceding the first, so the first difference is first sample minus
   * xMinus1.
   */
  public void encodeFromInt(int xMinus1) {

    startEncoding(xMinus1);
    for (int i = 0; i < getIntSamples().length; i++) {

      encodeSample(getIntSample(i));
    }
    stopEncoding();
  }

  public void startEncoding(int xMinus1) {

    // Integer samples are never scaled.
    setMultiplicationFactor(1);
    initializeDifferences();

    m_waitingForFirstSample = true;
    setLastSample(xMinus1);
  }

  public void encodeSample(int sample) {

    if (m_waitingForFirstSample) {
      setFirstSampleInRecord(sample);
      m_waitingForFirstSample = false;
    }

    int diff = sample - getLastSample();
    setLastSample(sample);
    addSample(sample);
    addDifference(diff);
  }

  public void stopEncoding() {

    writeOutDifferences(true);

    writeOutControlCodes();

    flushOut();

    correctNumberOfIntSamples("Steim1", true);
  }

  // calculates the factor that scales fractional samples into the integer range
  public int calculateMultiplicationFactorForSamples() {

    double maxValue = 0;
    boolean needsAMultiplicationFactor = false;

    for (int i = 0; i < getSamplesLength(); i++) {

      double sample = getSample(i);
      if (Math.abs(sample) > maxValue) {

        maxValue = Math.abs(sample);
      }

      if (!needsAMultiplicationFactor) {

        // Only the first fractional sample matters, so the test stops running once one is found.
        if (sample != Math.rint(sample)) {

          needsAMultiplicationFactor = true;
        }
      }
    }

    // Examples: all integral gives 1; largest magnitude 0.25 gives 32767; largest 10.5 gives
    // rint(32767 / 10.5) = 3121.
    if (!needsAMultiplicationFactor) {

      return 1;
    }
    else if (maxValue < 1) {

      return (int) MAX_MULTIPLICATION_FACTOR;
    }
    // A largest magnitude over 65534 would round the factor to 0, so it stays at least 1.
    return Math.max(1, (int) (Math.rint(MAX_MULTIPLICATION_FACTOR / maxValue)));
  }

  private void multiplyOutSamples() {

    if (getMultiplicationFactor() == 1) {

      return;
    }

    double[] multipliedSamples = new double[getExpectedNumberOfSamples()];

    for (int i = 0; i < getSamplesLength(); i++) {

      multipliedSamples[i] = getSample(i) * getMultiplicationFactor();
    }
    setSamples(multipliedSamples);
  }

  public List<DataRecord> getDataRecords() {

    return m_dataRecords;
  }

  public DataRecord getDataRecord(int index) {

    return m_dataRecords.get(index);
  }

  /**
   * @param bytes
   * @param lastSampleInRecord the last sample written in this record.
   * @param nextSample         the first sample of the next record.
   */
  public void addBytes(byte[] bytes,
                       int lastSampleInRecord,
                       int nextSample) {

    // A record with no samples since the last one is dropped.
    if (getNumberSamplesInDataRecord() == 0) {

      return;
    }

    EndianWriter writer = new BigEndianWriter(bytes);
    // Skips word 0 of frame 0, which holds the control codes. Words 1 and 2 receive the first and
    // last sample; setupWriter reserves them.
    writer.setOffset(4);

    writer.writeInt(getFirstSampleInRecord());

    writer.writeInt(lastSampleInRecord);

    DataRecord aDataRecord = new DataRecord(m_dataOffset);
    aDataRecord.setDataBytes(bytes);

    aDataRecord.setNumberSamples(getNumberSamplesInDataRecord());
    aDataRecord.setSampleRate(m_sampleRate);

    aDataRecord.addBlockette(getDataOnlySeedBlockette());
    if (!m_sampleRate.isFractional()) {

      aDataRecord.addBlockette(getSampleRateBlockette());
    }

    getDataRecords().add(aDataRecord);

    // The next record starts from the first unwritten sample, and its sample count restarts from
    // the current total.
    setFirstSampleInRecord(nextSample);
    setSampleCountForLastDataRecord(getNumberOfProcessedSamples());
  }

  public void setSampleCountForLastDataRecord(int number) {

    m_sampleCountForLastDataRecord = number;
  }

  public int getSampleCountForLastDataRecord() {

    return m_sampleCountForLastDataRecord;
  }

  public int getNumberSamplesInDataRecord() {

    return getNumberOfProcessedSamples() - getSampleCountForLastDataRecord();
  }

  public void setLastSample(int aLastSample) {

    m_lastSample = aLastSample;
  }

  public int getLastSample() {

    return m_lastSample;
  }

  public SampleRate_100 getSampleRateBlockette() {

    return new SampleRate_100((float) m_sampleRate.getSampleRateAsDouble());
  }

  public DataOnlySEED_1000 getDataOnlySeedBlockette() {

    return new DataOnlySEED_1000(DataOnlySEED_1000.STEIM_1, getRecordLength());
  }

  public void setFirstSampleInRecord(int aFirstSampleInRecord) {

    m_firstSampleInRecord = aFirstSampleInRecord;
  }

  public int getFirstSampleInRecord() {

    return m_firstSampleInRecord;
  }

  public int getMultiplicationFactor() {

    return m_multiplicationFactor;
  }

  private void setMultiplicationFactor(int aMultiplicationFactor) {

    m_multiplicationFactor = aMultiplicationFactor;
  }

  public int getNumberOfFrames() {

    // Example: record length 512 with offset 64 gives 448 / 64 = 7 frames.
    return (getRecordLength() - m_dataOffset) / NUMBER_BYTES_PER_FRAME;
  }

  /**
   * A word is also full after a mixed pair of widths 1 and 2: words are all 8-bit or all 16-bit,
   * so the pair is written as two 16-bit values.
   */
  static boolean isDifferenceFull(int totalDifferenceWidth, int currentDifferenceWidths[]) {

    if (totalDifferenceWidth == STEIM_ONE_MAX_DIFFERENCE_WIDTH) {

      return true;
    }
    if (currentDifferenceWidths[0] == 2) {

      return currentDifferenceWidths[1] == 1;
    }
    if (currentDifferenceWidths[0] == 1) {

      return currentDifferenceWidths[1] == 2;
    }
    return false;
  }

  /**
   * Two 1-byte differences commit the word to four 8-bit values, so a wider one forces the pair
   * out first as two 16-bit values.
   */
  static boolean isDifferenceCompatible(int newDifferenceWidth, int currentDifferenceWidths[]) {

    if ((currentDifferenceWidths[0] == 1) && (currentDifferenceWidths[1] == 1)) {

      return (newDifferenceWidth == 1);
    }
    return true;
  }

  private void initializeDifferences() {

    // 16 slots, one per 32-bit word of a 64-byte frame at 2 bits each.
    setMaxControlCodes(NUMBER_ELEMENTS_PER_FRAME);

    m_differences = new int[4];
    m_differenceWidths = new int[4];

    m_currentSamples = new IntegerQueue(4);

    // Allocates the first record buffer and prepares frame 0.
    setupWriter();
  }

  private void addDifference(int difference) {

    // Chooses the narrowest width whose signed range holds the difference.
    if ((difference <= MAX_8_BIT_POSITIVE_NUMBER) && (difference >= MAX_8_BIT_NEGATIVE_NUMBER)) {

      addDifference(difference, 1);
    }
    else if ((difference <= MAX_16_BIT_POSITIVE_NUMBER) && (difference >= MAX_16_BIT_NEGATIVE_NUMBER)) {

      addDifference(difference, 2);
    }
    else {

      addDifference(difference, 4);
    }
  }

  private void addSample(int sample) {

    m_currentSamples.add(sample);
  }

  private void writeOutControlCodes() {

    // Slot 0 describes word 0 itself, which holds the codes rather than differences.
    m_controlCodes.setControlCode(0, NO_DIFFERENCES);      // the first word of the frame holds the control codes

    getWriter().setOffset(writerOffsetForTheBeginningOfThisFrame());
    try {

      getWriter().write(m_controlCodes.writeControlCodes());
    }
    catch (UnhandledDDLException exception) {

      throw new SeedWriterException("Problem writing out for dataRecord: " + getDataRecords().size() + " in Frame: " + m_numberFramesWritten + " in writing out the control codes.", exception);
    }

    //increment frames written
    m_numberFramesWritten++;

    m_numberControlCodesSinceWrite = 0;

    // Prepares the next frame; when all frames are used, this emits the record and starts a new
    // buffer.
    setupWriter();
  }

  private void writeOutDifferences(boolean flushOut) {

    //if there aren't any differences to write out just return
    switch (m_numberDifferencesSinceWrite) {
      case 0:

        // With no buffered differences, a flush has nothing to write, but a forced write means the
        // counters are inconsistent.
        if (!flushOut) {
          throwInvalidNumberOfDifferences();
        }
        break;
      case 1:

        // A lone difference takes a whole word as a 32-bit value.
        addControlCode(TYPE_THREE_DIFFERENCES);
        writeOutAsInt();
        resetDifferences();

        break;
      case 2:

        addControlCode(TYPE_TWO_DIFFERENCES);
        writeOutAsShort();
        resetDifferences();

        break;
      case 3:

        addControlCode(TYPE_TWO_DIFFERENCES);
        writeOutAsShort();

        // Only two differences fit as 16-bit values. The third is buffered again with its sample
        // still queued, and it is written alone when flushing.
        int copyDiff = m_differences[2];
        resetDifferences();
        addDifference(copyDiff);

        if (flushOut) {

          addControlCode(TYPE_THREE_DIFFERENCES);
          writeOutAsInt();
        }

        break;
      case 4:

        addControlCode(FOUR_DIFFERENCES);
        writeOutAsBytes();
        resetDifferences();

        break;
      default: //unexpected case

        throwInvalidNumberOfDifferences();
    }
  }

  private void throwInvalidNumberOfDifferences() {

    throw new SeedWriterException("An internal error while writing for dataRecord: " + getDataRecords().size() + " in Frame: " + m_numberFramesWritten + " in writing out the differences." + "  Got number of differences since a write: " + m_numberDifferencesSinceWrite);
  }

  private void flushOut() {

    // The first buffered difference added to the last written sample rebuilds the first sample not
    // yet written.
    addBytes(m_bytes, getLastSampleWritten(), getNextSampleToBeWritten());
    m_numberFramesWritten = 0;
  }

  private void setupWriter() {

    // When every frame is used, the record is emitted, which resets the frame count to 0 so a
    // fresh buffer is allocated.
    if (m_numberFramesWritten == getNumberOfFrames()) {

      flushOut();
    }

    if (m_numberFramesWritten == 0) {

      setLastSampleWritten(0);

      m_bytes = new byte[getNumberOfFrames() * NUMBER_BYTES_PER_FRAME];
      m_writer = new BigEndianWriter(m_bytes);
    }

    m_controlCodes = new ControlCodeInfo(getMaxControlCodes(), BITS_PER_DECOMPRESS_FLAG);

    // Data starts after the control-code word.
    getWriter().setOffset(writerOffsetForTheBeginningOfThisFrame() + 4);  // + 4 for 4 bytes occupied by decomp flags

    // Slot 0 is reserved for the control-code word itself.
    m_numberControlCodesSinceWrite = 1;     // the decomp flag is counted already

    if (m_numberFramesWritten == 0) {

      // Frame 0 also reserves words 1 and 2 for the first and last sample, coded as no
      // differences.
      getWriter().setOffset(writerOffsetForTheBeginningOfThisFrame() + 12);
      addControlCode(NO_DIFFERENCES);
      addControlCode(NO_DIFFERENCES);
    }
  }

  private void addDifference(int value, int width) {

    // The buffered differences are written first if the new one would overflow the word or break
    // its 8-bit layout.
    if (getWidthOfDifferences() + width > STEIM_ONE_MAX_DIFFERENCE_WIDTH) {

      writeOutDifferences(false);
    }
    else if (!isDifferenceCompatible(width, m_differenceWidths)) {

      writeOutDifferences(false);
    }

    // A write of three differences re-buffers one, which can still leave no room. Example: widths
    // 1,1,1 plus a 4-byte difference; the re-buffered 1 plus 4 exceeds 4, so it goes out alone as
    // 32-bit.
    if (getWidthOfDifferences() + width > STEIM_ONE_MAX_DIFFERENCE_WIDTH) {

      writeOutDifferences(false);
    }

    m_differences[m_numberDifferencesSinceWrite] = value;
    m_differenceWidths[m_numberDifferencesSinceWrite] = width;

    m_numberDifferencesSinceWrite++;
    addToWidthOfDifferences(width);
    // A full word is written at once, leaving the buffer empty for the next difference.
    if (isDifferenceFull(getWidthOfDifferences(), m_differenceWidths)) {

      writeOutDifferences(false);
    }

  }

  private void addControlCode(int controlCode) {

    // This is called before the data word is written, so a word that finds the slots exhausted
    // lands in the next frame.
    if (m_numberControlCodesSinceWrite >= getMaxControlCodes()) {

      writeOutControlCodes();
    }
    m_controlCodes.setControlCode(m_numberControlCodesSinceWrite++, controlCode);
  }

  private void writeOutAsBytes() {

    EndianWriter writer = getWriter();

    writer.writeByte((byte) m_differences[0]);
    // Each written difference dequeues its sample; the last one dequeued becomes the last sample
    // written.
    m_currentSamples.remove();

    writer.writeByte((byte) m_differences[1]);
    m_currentSamples.remove();

    writer.writeByte((byte) m_differences[2]);
    m_currentSamples.remove();

    writer.writeByte((byte) m_differences[3]);
    setLastSampleWritten(m_currentSamples.remove());

    // The field belongs to the superclass and drives the per-record sample count in addBytes.
    m_numberOfProcessedSamples += 4;
  }

  private void writeOutAsShort() {

    EndianWriter writer = getWriter();

    writer.writeShort((short) m_differences[0]);
    m_currentSamples.remove();

    writer.writeShort((short) m_differences[1]);
    setLastSampleWritten(m_currentSamples.remove());

    m_numberOfProcessedSamples += 2;
  }

  private void writeOutAsInt() {

    getWriter().writeInt(m_differences[0]);
    setLastSampleWritten(m_currentSamples.remove());

    incrementNumberOfProcessedSamples();
  }

  private void resetDifferences() {

    m_numberDifferencesSinceWrite = 0;
    for (int i = 0; i < 4; i++) {

      m_differenceWidths[i] = 0;
    }
    setWidthOfDifferences(0);
  }

  private void setLastSampleWritten(int aLastSampleWritten) {

    m_lastSampleWritten = aLastSampleWritten;
  }

  private int getLastSampleWritten() {

    return m_lastSampleWritten;
  }

  private int getNextSampleToBeWritten() {
    // This works only while m_differences[0] still holds the difference of the first unwritten
    // sample.
    return m_lastSampleWritten + m_differences[0];
  }

  private EndianWriter getWriter() {

    return m_writer;
  }

  private int writerOffsetForTheBeginningOfThisFrame() {

    // Example: frame 2 starts at byte 128.
    return NUMBER_BYTES_PER_FRAME * m_numberFramesWritten;
  }

  private int getWidthOfDifferences() {

    return m_widthOfDifferences;
  }

  private void addToWidthOfDifferences(int width) {

    setWidthOfDifferences(getWidthOfDifferences() + width);
  }

  private void setWidthOfDifferences(int width) {

    m_widthOfDifferences = width;
  }

  private void setMaxControlCodes(int number) {

    m_maxControlCodes = number;
  }

  private int getMaxControlCodes() {

    return m_maxControlCodes;
  }

}
