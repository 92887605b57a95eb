/*
 * Reads each sample as a 24-bit value through the reader's readInt24, and reports 3 bytes per
 * sample for the base class's length check.
 */
package ca.syberia.miniSeed.compression;

import ca.syberia.util.EndianReader;

/**
 * This decodes 24 bit integers from the data stream.
 */
public class Decode24BitIntegers extends DecodeIntegers {
    private static final int NUMBER_OF_BYTES_PER_SAMPLE = 3;

    public Decode24BitIntegers(EndianReader aReader, int numOfSamples, int length) {
	super(aReader, numOfSamples, length);
    }

    @Override
    protected int bytesPerSample() {
	return NUMBER_OF_BYTES_PER_SAMPLE;
    }

    @Override
    protected int readNextSample() {
	return getReader().readInt24();
    }
}
