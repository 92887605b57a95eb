/*
 * Decodes fixed-width integer samples. decode and decodeToInt each check that the data holds
 * enough bytes, allocate an array of the expected sample count, and fill it by calling the
 * subclass's readNextSample once per sample. Subclasses supply only the width and the read.
 */
package ca.syberia.miniSeed.compression;

import ca.syberia.miniSeed.SeedReaderException;
import ca.syberia.util.EndianReader;

/**
 * This is a base class for 16/24/32 bit integers.
 */

abstract public class DecodeIntegers extends Decode {

    public DecodeIntegers(EndianReader aReader, int numOfSamples, int length) {
	super(aReader, numOfSamples, length);
    }

    @Override
    public double[] decode() {
	// Fails with SeedReaderException before any reading starts; bytes beyond the required amount
	// are allowed.
	checkHaveEnoughDataForNumberOfSamples(bytesPerSample());

	setSamples(new double[getExpectedNumberOfSamples()]);

	for (int i = 0; i < getExpectedNumberOfSamples(); ++i)
	    setNextSample(readNextSample());
	return getSamples();
    }

    abstract protected int readNextSample();

    @Override
    public int[] decodeToInt() {
	checkHaveEnoughDataForNumberOfSamples(bytesPerSample());

	setIntSamples(new int[getExpectedNumberOfSamples()]);

	for (int i = 0; i < getExpectedNumberOfSamples(); ++i)
	    setNextIntSample(readNextSample());
	return getIntSamples();

    }

    abstract protected int bytesPerSample();

    protected void checkHaveEnoughDataForNumberOfSamples(int bytesPerSample) {
	// For example, 100 samples of 3 bytes each need at least 300 bytes of data.
	int expectedNumberOfBytes = getExpectedNumberOfSamples() * bytesPerSample();
	if (getNumberOfBytesOfData() >= expectedNumberOfBytes)
	    return;
	throw new SeedReaderException("Not enough bytes of data for the number of samples.  Expecting at least: " + expectedNumberOfBytes + " for reading " + getExpectedNumberOfSamples() + " but was " + getNumberOfBytesOfData());
    }
}
