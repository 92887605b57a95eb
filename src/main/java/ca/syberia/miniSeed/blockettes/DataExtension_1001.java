package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Four one-byte fields: timing quality, microseconds, a reserved byte and the frame count.
 */
public class DataExtension_1001 extends DataBlockette {

    private int m_timingQuality ;

    private int m_microSec ;

    private int m_numberFrames ; // number of frames in DataBlockette

    /**
     * The default constructor constructs a version 2.4 blockette
     */
    public DataExtension_1001() {

        super(dataExtensionBlockette, DEFAULT_VERSION);
    }

    /**
     * Creates a new blockette of this type read from the given readers.
     */
    public Blockette clone(EndianReader shortReader, EndianReader intReader, double aVersion) {

        return new DataExtension_1001(shortReader, intReader, aVersion);
    }

    /**
     * @param shortReader
     * @param intReader
     * @param aVersion
     */
    public DataExtension_1001(EndianReader shortReader, EndianReader intReader, double aVersion) {

        super(dataExtensionBlockette, aVersion);

        // Microseconds are read signed and the other fields unsigned, so timing quality and frame
        // count range from 0 to 255.
        setTimingQuality(shortReader.readUByte());
        setMicroSec(shortReader.readByte());
        // The reserved byte must still be consumed so the frame count is read from the fourth
        // byte.
        shortReader.readUByte(); // bypass reserved field
        setNumberFrames(shortReader.readUByte());
    }

    /**
     * Writes this blockette to a stream
     * 
     * @param aStream
     *            the stream to write the blockette to
     */
    protected void writeBlockette(DataOutputStream aStream) throws IOException {

        // Same order as the reading constructor. writeByte keeps the low 8 bits, so a negative
        // microsecond value round-trips and values above 255 are cut.
        aStream.writeByte(getTimingQuality());
        aStream.writeByte(getMicroSec());
        aStream.writeByte(0);
        aStream.writeByte(getNumberFrames());
    }

    /**
     * @return Returns the timingQuality.
     */
    public int getTimingQuality() {
        return m_timingQuality;
    }

    /**
     * @param timingQuality
     *            The timingQuality to set.
     */
    public void setTimingQuality(int timingQuality) {
        m_timingQuality = timingQuality;
    }

    /**
     * @return Returns the microSec.
     */
    public int getMicroSec() {
        return m_microSec;
    }

    /**
     * @param microSec
     *            The microSec to set.
     */
    public void setMicroSec(int microSec) {
        m_microSec = microSec;
    }

    /**
     * @return Returns the numberFrames.
     */
    public int getNumberFrames() {
        return m_numberFrames;
    }

    /**
     * @param number
     *            The number of Frames to set.
     */
    public void setNumberFrames(int number) {
        m_numberFrames = number;
    }
}
