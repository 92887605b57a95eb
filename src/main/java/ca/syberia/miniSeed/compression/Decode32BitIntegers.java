/*
 * Reads each sample as a 32-bit value through the reader's readInt, and reports 4 bytes per sample
 * for the base class's length check.
 */
package ca.syberia.miniSeed.compression;

import ca.syberia.util.EndianReader;

/**
 * This decodes 32 bit integers from the data stream.
 */
public class Decode32BitIntegers extends DecodeIntegers {
    private static final int NUMBER_OF_BYTES_PER_SAMPLE = 4;

    public Decode32BitIntegers(EndianReader aReader, int numOfSamples, int length) {
        super(aReader, numOfSamples, length);
    }

    @Override
    protected int readNextSample() {
        return getReader().readInt();
    }

    @Override
    protected int bytesPerSample() {
        return NUMBER_OF_BYTES_PER_SAMPLE;
    }

}
