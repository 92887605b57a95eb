package ca.syberia.miniSeed.compression;

import ca.syberia.miniSeed.SeedConstants;
import ca.syberia.util.EqualsHelper;
import ca.syberia.util.seismic.SampleRate;

/**
 * This class represents a contiguous block of samples. This class is used for both representing data read from a file, and data to be written to a MiniSeed file.
 * <p>
 * A single DataSpan represents a block of data that is for the same channel, and is sequentially in time. There can be no gaps or overlaps between the time of the samples.
 * </p>
 */

public class DataSpan implements SeedConstants {
    private final double[] m_samples;
    private final double m_startTime;
    private double m_endTime;
    private final int m_sampleCount;
    private final SampleRate m_sampleRate;
    private final int m_dataOffSet;

    /**
     * Constructor for this data block.
     * 
     * @param someSamples
     *            array of doubles for the samples
     * @param aStartTime
     *            the start time as a double. Each sample time = startTime + i / sampleRate
     * @param aSampleCount
     *            the number of samples represented by this datablock.
     * @param aSampleRate
     *            the number of samples per second.
     * @param dataOffset
     *            the byte offset of the data
     */
    public DataSpan(double[] someSamples, double aStartTime, int aSampleCount, SampleRate aSampleRate, int dataOffset) {
	// The array is stored, not copied, so callers share it with this span.
	m_samples = someSamples;
	m_startTime = aStartTime;
	m_sampleCount = aSampleCount;
	m_sampleRate = aSampleRate;
	m_dataOffSet = dataOffset;
	// End time is one sample period past the last sample. For example, 100 samples at 50 Hz from
	// 10.0 end at 12.0, while the last sample is at 11.98.
	if (aSampleRate.getSampleRateAsDouble() != 0.0)
	    m_endTime = aStartTime + aSampleCount / aSampleRate.getSampleRateAsDouble();
	else
	    // zero sample rate... Seed says this is just an event with no end
	    // time
	    m_endTime = aStartTime;
    }

    public DataSpan(double[] someSamples, double aStartTime, int aSampleCount, SampleRate aSampleRate) {
	this(someSamples, aStartTime, aSampleCount, aSampleRate, defaultMiniSeedDataOffset);
    }

    public int getDataOffSet() {
	return m_dataOffSet;
    }

    public double getStartTime() {
	return m_startTime;
    }

    public double getEndTime() {
	return m_endTime;
    }

    public SampleRate getSampleRate() {
	return m_sampleRate;
    }

    public int getSampleCount() {
	return m_sampleCount;
    }

    public double[] getSamples() {
	return m_samples;
    }

    /**
     * Finite samples match within 0.0001. Infinities are compared exactly because subtracting
     * equal infinities gives NaN. A NaN sample never matches.
     */
    private boolean compareSamples(double[] samples1, double[] samples2) {
	if (samples1.length != samples2.length)
	    return false;

	for (int i = 0; i < samples1.length; ++i) {
	    if (Double.isInfinite(samples1[i])) {
		if (samples1[i] != samples2[i])
		    return false;
	    } else {
		if (!(Math.abs(samples1[i] - samples2[i]) <= .0001))
		    return false;
	    }
	}
	return true;
    }

    @Override
    public boolean equals(Object that) {
	if (this == that)
	    return true;
	if (!(that instanceof DataSpan))
	    return false;
	DataSpan thatDataSpan = (DataSpan) that;
	// End time tolerates a difference of 0.009. The data offset is not compared.
	return EqualsHelper.equalDoubles(thatDataSpan.getEndTime(), getEndTime(), .009) && thatDataSpan.getSampleCount() == getSampleCount() && EqualsHelper.equalsCheckingNull(thatDataSpan.getSampleRate(), getSampleRate()) && EqualsHelper.equalDoubles(thatDataSpan.getStartTime(), getStartTime()) && compareSamples(thatDataSpan.getSamples(), getSamples());
    }

    @Override
    public int hashCode() {
	// Samples that equals takes as the same may differ slightly, so only the count is hashed.
	return getSampleCount();
    }
}
