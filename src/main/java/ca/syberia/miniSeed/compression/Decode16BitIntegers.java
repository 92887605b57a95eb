/*
 * Reads each sample as a 16-bit value through the reader's readShort, and reports 2 bytes per
 * sample for the base class's length check.
 */
package ca.syberia.miniSeed.compression;

import ca.syberia.util.EndianReader;

/**
 * This decodes 16 bit integers from the data stream.
 */

public class Decode16BitIntegers extends DecodeIntegers {
    private static final int NUMBER_OF_BYTES_PER_SAMPLE = 2;

    public Decode16BitIntegers(EndianReader aReader, int numOfSamples, int length) {
	super(aReader, numOfSamples, length);
    }

    @Override
    protected int bytesPerSample() {
	return NUMBER_OF_BYTES_PER_SAMPLE;
    }

    @Override
    protected int readNextSample() {
	return getReader().readShort();
    }

}
