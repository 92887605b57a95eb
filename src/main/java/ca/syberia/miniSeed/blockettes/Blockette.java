package ca.syberia.miniSeed.blockettes;

import ca.syberia.miniSeed.SeedConstants;
import ca.syberia.miniSeed.SeedInputStream;
import ca.syberia.miniSeed.SeedOutputStream;
import ca.syberia.miniSeed.SeedReaderException;

import java.util.List;

/**
 * Blockettes are used to store additional data associated with a data channel. Blockettes may exist in both metadata
 * and time series Volumes.
 * 
 */
public class Blockette implements SeedConstants {

    /**
     * The type of this Blockette
     */
    private int m_type ;

    /**
     * this is the SEED defined length, not the size of this blockette object
     */
    private int m_blocketteLength ;

    /**
     * the version of the blockette
     */
    private double m_version ;

    /**
     * The offset to write the updated blockette, this is used when a Blockette needs to update itself, this is to allow
     * the blockette to be completed when the correct values are not known until after it has been written
     * 
     * @see #update(SeedOutputStream)
     */
    private int m_updateOffset = -1 ;

    /**
     * Default Blockette, leaves the type, version and size unset
     */
    public Blockette() {
    }

    /**
     * Creates a bloackette with the given type and size 0 and Version 2.4
     * 
     * @param aType
     *            the type of blockette
     */
    public Blockette(int aType) {

        // Starts with length 0 and version 2.4. The real length is computed again on every write.
        this(aType, 0, DEFAULT_VERSION);
    }

    /**
     * Creates a bloackette with the given type, length and version
     * 
     * @param aType
     *            the type of blockette
     * @param aLength
     *            the size of the blockette
     * @param aVersion
     *            the Version of the current Blockette
     */
    public Blockette(int aType, int aLength, double aVersion) {

        setVersion(aVersion);
        setType(aType);
        setBlocketteLength(aLength);
    }

    /**
     * Makes a clone of the current Blockette, this is used in constructing all blockette object from previously read
     * streams
     * 
     * @param aStream
     *            the stream with the blockette data
     * @param aLength
     *            the size of the blockette read from the stream
     * @param aVersion
     *            the version of the blockette
     * @return the new blockette
     */
    public Blockette clone(SeedInputStream aStream, int aLength, double aVersion) {

        // Reads nothing from the stream and gives a type-0 blockette with the given length and
        // version.
        return new Blockette(0, aLength, aVersion);
    }

    /**
     * Writes this Blockette to the stream, the Blockette knows how to write its contents and overriding the
     * {@link #writeBlockette(SeedOutputStream)} in subclasses will create custom blockettes, it also is responsible for
     * splitting up Blockettes that are too large
     * 
     * @param aStream
     *            the stream to which the blockette will be written to
     */
    public void write(SeedOutputStream aStream) {

        // The body goes to a scratch stream first because its size must be known before the length
        // field ahead of it can be written.
        SeedOutputStream tempStream = new SeedOutputStream(100);

        writeBlockette(tempStream);

        // Flushed before size() so every buffered byte of the body is counted. For example, a
        // 93-byte body gives a length of 93 + 3 + 4 = 100.
        tempStream.flush();

        // blocketteLength = length of variable section + type field + length field
        int length = tempStream.size() + blocketteTypeLength + lengthOfBlocketteLength;

        // The length field is 4 characters wide, so 9999 is the largest length it can hold.
        // Anything longer goes to splitBlockette, which throws unless overridden.
        if(length > maxBlocketteLength) {

            splitBlockette(aStream, length);
            return;
        }

        aStream.startBlockette();

        // Type as 3 characters, then length as 4, matching the 3 + 4 added to the length above.
        aStream.writeInteger(getType(), blocketteTypeLength);

        aStream.writeInteger(length, lengthOfBlocketteLength);

        // The offset is taken after the type and length but before the body, so update rewrites
        // only the body.
        if(needsUpdate()) {

            // This is used to look at the Blockette to see if the values
            // can only be determined after the stream has written out everything else.
            // During the time that the information is not available the information
            // is left to be filled in later.
            setUpdateOffset(aStream.size());
        }

        aStream.writeStream(tempStream);
    }

    /**
     * Splits the this Blockette into smaller Blockettes and writes them to the stream
     * 
     * @param aStream
     *            the stream to which the Blockettes will be written to
     * @param theBlocketteLength
     *            the actual length of the blockette
     */
    protected void splitBlockette(SeedOutputStream aStream, int theBlocketteLength) {

        // Each piece goes through write, so it gets its own type and length header and is checked
        // against 9999 again.
        for(Blockette aBlockette : splitBlockette(theBlocketteLength)) {

            aBlockette.write(aStream);
        }
    }

    /**
     * Splits the this Blockette into smaller Blockettes and returns them, this returns the list of Blockettes that need
     * to be written instead of writing it to the stream directly. This is because the Blockettes in the list might have
     * to be combined with Blockettes that do not belong to this type Blockette
     * 
     * @param aBlocketteLength
     *            the actual length of a blockette
     * @return a list of Blockettes that do belong to this type of bloackette
     */
    protected List<Blockette> splitBlockette(int aBlocketteLength) {

        // The base type cannot split, so any blockette over 9999 fails here unless a subclass
        // overrides this method.
        throw new SeedReaderException("A Blockette of type: " + getType() + " has a length of: "
                + aBlocketteLength + " and that is greater than the maximum size:" + maxBlocketteLength
                + " that this blockette can contain");
    }

    /**
     * My internal method that subclasses of Blockette should override to write their specific configuration
     * 
     * @see #write(SeedOutputStream)
     * @param aStream
     *            the output stream for the Blockette to write to
     */
    protected void writeBlockette(SeedOutputStream aStream) {

        // no body to this method
    }

    /**
     * Returns true if the current Blockette is version 2.3 or higher
     * 
     * @return true if the current blockette is SEED version 2.3 or higher
     */
    public boolean isAtLeastVersion23() {

        // Compared as a double, so 2.3 and any later version count, including the 2.4 default.
        return getVersion() >= VERSION_2_3;
    }

    /**
     * @param aVersion
     *            The blocketteVersion to set.
     */
    public void setVersion(double aVersion) {

        m_version = aVersion;
    }

    /**
     * @return Returns the blocketteVersion.
     */
    public double getVersion() {

        return m_version;
    }

    /**
     * @param aType
     *            The type to set.
     */
    public void setType(int aType) {

        m_type = aType;
    }

    /**
     * @return Returns the type.
     */
    public int getType() {

        return m_type;
    }

    /**
     * @param n
     *            The length to set.
     */
    public void setBlocketteLength(int n) {

        m_blocketteLength = n;
    }

    /**
     * @return Returns the length.
     */
    public int getBlocketteLength() {

        return m_blocketteLength;
    }

    protected void printBytes(byte[] bytes, int startByte, int length) {

        System.out.println("Starting at bytes" + startByte);

        // startByte + length must not pass the end of the array, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for(int i = startByte; i < (startByte + length); i++) {
            System.out.println("Byte[" + i + "]: " + bytes[i]);
        }
    }

    /**
     * Two blockettes are equal if they have the same type and version
     * 
     * @param anObject
     *            the object to compare to the this bloackette
     * @return true if the two blockette objects are equal
     */
    public boolean equals(Object anObject) {

        if(this == anObject) {
            return true;
        }

        if(anObject instanceof Blockette == false) {

            return false;
        }

        Blockette aBlockette = (Blockette) anObject;

        // Only type and version are compared. Length and content are ignored, so two blockettes of
        // one type and version with different values are equal.
        return aBlockette.getType() == getType() && aBlockette.getVersion() == getVersion();
    }

    public int hashCode() {

        // Uses the same two fields as equals, so equal blockettes share a hash code.
        return getType() ^ Double.hashCode(getVersion());
    }

    /**
     * Checks to see if this blockettes info may be updated later. This is used by
     * {@link #write(SeedOutputStream)} to save a location to complete this later. This is useful because this may be
     * needed to be filled out after the data portions are written to the SEED record.
     * 
     * @return true if this blockette might require an update after its initaial save
     * 
     * @see #setUpdateOffset(int)
     */
    protected boolean needsUpdate() {

        // The base type never needs an update, so write records no offset and update does nothing.
        return false;
    }

    /**
     * Sets the offset to update this Blockette in a Stream.
     * 
     * @param anInt
     *            the offset
     */
    protected void setUpdateOffset(int anInt) {

        m_updateOffset = anInt;
    }

    /**
     * Rewrites the blockette at the offset saved by {@link #write(SeedOutputStream)} with its current values. This is
     * useful when not all the values of a Blockette are known until after the Blockette is written to a stream.
     * 
     * @param aStream
     *            the stream that needs its update
     */
    public void update(SeedOutputStream aStream) {

        // write must have run first to set the offset, which stays -1 otherwise. The new body
        // overwrites in place, so it must be the same size as the one written first.
        if(needsUpdate()) {

            SeedOutputStream tmpStream = new SeedOutputStream();

            writeBlockette(tmpStream);

            aStream.writeAt(m_updateOffset, tmpStream.toByteArray());
        }
    }
}
