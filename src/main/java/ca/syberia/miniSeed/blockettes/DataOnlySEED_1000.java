package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

import java.io.DataOutputStream;
import java.io.IOException;

public class DataOnlySEED_1000 extends DataBlockette {

    /**
     * Encoding format codes, written as the first byte of the blockette.
     */
    public static final int ASCII_TEXT = 0;

    public static final int BIT_16_INTEGERS = 1;

    public static final int BIT_24_INTEGERS = 2;

    public static final int BIT_32_INTEGERS = 3;

    public static final int IEEE_FLOATS = 4;

    public static final int IEEE_DOUBLES = 5;

    public static final int STEIM_1 = 10;

    public static final int STEIM_2 = 11;

    public static final int GEOSCOPE_MULTIPLEX_24_BIT = 12;

    public static final int GEOSCOPE_MULTIPLEX_16_BIT_GAIN_RANGED_3_BIT_EXPONENT = 13;

    public static final int GEOSCOPE_MULTIPLEX_16_BIT_GAIN_RANGED_4_BIT_EXPONENT = 14;

    public static final int US_NATIONAL_NETWORK = 15;

    public static final int CDSN_16_BIT_RANGED = 16;

    public static final int GRAEFENBERG_16_BIT_RANGED = 17;

    public static final int IPG_STRASBOURG_16_BIT_RANGED = 18;

    public static final int STEIM_3 = 19;

    public static final int SRO = 30;

    public static final int HGLP = 31;

    public static final int DWWSSN_GAIN_RANGED = 32;

    public static final int RSTN_16_BIT_GAIN_RANGED = 33;

    private int m_encodingFormat ;

    private boolean m_bigEndian ;

    private int m_dataRecordLength ;

    /**
     * The default constructor constructs a version 2.4 blockette
     */
    public DataOnlySEED_1000() {

        // Encoding format and record length stay 0 and the byte order stays little-endian until
        // set.
        super(dataOnlyBlockette, DEFAULT_VERSION);
    }

    /**
     * This creates a DataOnlySEED_1000 blockette with the given encoding format and a record size of 4096
     * 
     * @param theEncodingFormat
     *            the encoding format
     */
    public DataOnlySEED_1000(int theEncodingFormat) {

        // 4096 is 2 to the 12th, written as the exponent 12.
        this(theEncodingFormat, defaultRecordLength);
    }

    /**
     * This creates a big endian DataOnlySEED_1000 blockette with the given encoding format and record size.
     * 
     * @param theEncodingFormat
     *            the encoding format
     * @param theRecordLength
     *            the record size, must be a power of 2
     */
    public DataOnlySEED_1000(int theEncodingFormat, int theRecordLength) {

        super(dataOnlyBlockette, DEFAULT_VERSION);

        setEncodingFormat(theEncodingFormat);

        // Blockettes built here are always flagged big-endian. Only the reading constructor can
        // give little-endian.
        setBigEndian(true);

        setDataRecordLength(theRecordLength);
    }

    /**
     * @param aReader
     *            the byte array stream to read
     */
    public DataOnlySEED_1000(EndianReader aReader, EndianReader toIgnore, double aVersion) {

        super(dataOnlyBlockette, aVersion);

        // All three bytes come from the first reader, and the second is not used. The fourth,
        // reserved byte is not read.
        setEncodingFormat(aReader.readByte());

        // Only a byte of exactly 1 means big-endian. Any other value reads as little-endian.
        setBigEndian(aReader.readByte() == 1);

        // The length is stored as a power of two, so a byte of 12 gives 4096.
        setDataRecordLength((int) Math.pow(2.0, aReader.readByte()));
    }

    /**
     * writes out the blockette as AS SEED Blockette 1000 Data Only Specification
     * 
     * @param aDataStream
     *            the stream to write the blockette to
     */
    protected void writeBlockette(DataOutputStream aDataStream) throws IOException {

        aDataStream.writeByte(getEncodingFormat());
        aDataStream.writeByte(isBigEndian() ? 1 : 0);
        // Writes the exponent, not the length, so 4096 gives 12. The fourth byte is reserved and
        // written as 0.
        aDataStream.writeByte(getRecordLengthAsPowerOfTwo());
        aDataStream.writeByte(0);
    }

    /**
     * Creates a clone of this blockette
     * 
     * @see DataBlockette#clone(EndianReader, EndianReader, double)
     */
    public Blockette clone(EndianReader shortReader, EndianReader intReader, double aVersion) {

        return new DataOnlySEED_1000(shortReader, intReader, aVersion);
    }

    /**
     * Returns this blockets Data Records Length expressed a power of two, eg a length of 4096 would return 12
     * 
     * @return the power of two value of the size
     */
    public int getRecordLengthAsPowerOfTwo() {

        // A length that is not a power of two gives the floor of its base-2 logarithm: 4000 gives
        // 11, which reads back as 2048. A length of 0, never set, gives 0.
        int aLength = getDataRecordLength();
        int power = 0;

        while(aLength > 1) {

            aLength /= 2;
            power++;
        }

        return power;
    }

    /**
     * @return Returns the encoding format.
     */
    public int getEncodingFormat() {
        return m_encodingFormat;
    }

    /**
     * 
     * @param format
     *            see the constants of this class for appropriate values
     * 
     * @see #getEncodingFormat()
     */
    public void setEncodingFormat(int format) {
        m_encodingFormat = format;
    }

    /**
     * @return Returns the bigEndian.
     */
    public boolean isBigEndian() {
        return m_bigEndian;
    }

    /**
     * @param aBoolean
     *            The bigEndian to set.
     */
    public void setBigEndian(boolean aBoolean) {
        m_bigEndian = aBoolean;
    }

    /**
     * @return Returns the dataRecordLength.
     */
    public int getDataRecordLength() {
        return m_dataRecordLength;
    }

    /**
     * @param length
     *            The dataRecordLength to set.
     */
    public void setDataRecordLength(int length) {
        m_dataRecordLength = length;
    }
}
