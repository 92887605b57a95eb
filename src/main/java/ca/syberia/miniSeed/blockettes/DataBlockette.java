package ca.syberia.miniSeed.blockettes;

import ca.syberia.miniSeed.SeedOutputStream;
import ca.syberia.util.EndianReader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * DataBlockette is a subclass of Blockette. Data blockettes are used to associate a blockette with a data record.
 * 
 * @see ca.syberia.miniSeed.blockettes.DataExtension_1001
 * @see ca.syberia.miniSeed.blockettes.DataOnlySEED_1000
 */
public class DataBlockette extends Blockette {

    /**
     * Default Blockette, leaves the type, version and size unset
     */
    public DataBlockette() {
    }

    /**
     * Creates a bloackette with the given type and size 0 and Version 2.4
     * 
     * @param aType
     *            the type of blockette
     */
    public DataBlockette(int aType) {

        super(aType);
    }

    /**
     * Creates a bloackette with the given type, length and version
     * 
     * @param aType
     *            the type of blockette
     * @param aVersion
     *            the Version of the current Blockette
     */
    public DataBlockette(int aType, double aVersion) {

        // The length stays 0. This form writes a next-blockette offset instead of a length.
        super(aType, 0, aVersion);
    }

    /**
     * this is used to read Blockette values from a stream
     * 
     * @param shortReader
     *            the stream to read from for 2 byte values
     * @param intReader
     *            the stream to read from for 4 byte values
     * @param aVersion
     *            the version of the current blockette
     * @return a blockette of the same type and read values
     */
    public Blockette clone(EndianReader shortReader, EndianReader intReader, double aVersion) {

        // Reads nothing and gives a type-0 blockette.
        return new DataBlockette(0, aVersion);
    }

    /**
     * Writes this Blockette to the DataOutputSteam. Writes the type, the next blockette offset and then the values by
     * calling {@link #writeBlockette(DataOutputStream)}
     * 
     * @param aStream
     *            the stream to write the Blockette to
     * @param lastBlockette
     *            true if this is the last Blockette to be written, false otherwise
     * @throws IOException
     */
    public void write(DataOutputStream aStream, boolean lastBlockette) throws IOException {

        // The body goes to a scratch stream first so its size is known for the offset written
        // ahead of it.
        SeedOutputStream tempStream = new SeedOutputStream(100);

        DataOutputStream tempDataOutputStream = new DataOutputStream(tempStream);

        // This calls the DataOutputStream overload, not
        // Blockette.writeBlockette(SeedOutputStream). A subclass must override this one for its
        // fields to be written here.
        writeBlockette(tempDataOutputStream);

        tempDataOutputStream.flush();

        // offset of the next blockette is:
        // the blockette body
        // 2 bytes for type and 2 bytes for the next blockette offset
        // what is already written plus the 48 byte header
        int nextBlocketteOffset = tempStream.size() + 4 + aStream.size() + defaultDataBlocketteOffset;

        // For example, a 4-byte body as the first blockette in an empty stream gives 4 + 4 + 0 +
        // 48 = 56. The 48 is added because aStream holds what follows the header, not the header
        // itself.
        aStream.writeShort(getType());

        // The last blockette writes 0 in place of an offset, marking that no blockette follows.
        if(lastBlockette) {

            // this is the last blockette
            aStream.writeShort(0);

        } else {

            aStream.writeShort(nextBlocketteOffset);
        }

        aStream.write(tempStream.toByteArray(), 0, tempStream.size());
    }

    /**
     * the internal method that the writes the blockette values until a stream, overridden in smaller subclasses
     * 
     * @param aStream
     *            the stream the values will be written to
     * @throws IOException
     */
    protected void writeBlockette(DataOutputStream aStream) throws IOException {

        // no body to this method
    }
}
