package ca.syberia.miniSeed.compression;

import ca.syberia.miniSeed.SeedReaderException;
import ca.syberia.miniSeed.SeedWriterException;

/**
 * Shared state for one encoder or decoder: the sample arrays, the count expected and one counter
 * of processed samples. The double and int arrays share that single counter.
 */
public abstract class DecoderEncoder {

	/**
	 * These are the signed limits of each width, for example 8 bits spans -128 to 127.
	 */
	protected static final int MAX_8_BIT_POSITIVE_NUMBER =  Byte.MAX_VALUE;
	protected static final int MAX_16_BIT_POSITIVE_NUMBER =  Short.MAX_VALUE;
	protected static final int MAX_32_BIT_POSITIVE_NUMBER =  Integer.MAX_VALUE;
	
	protected static final int MAX_8_BIT_NEGATIVE_NUMBER = Byte.MIN_VALUE;
	protected static final int MAX_16_BIT_NEGATIVE_NUMBER = Short.MIN_VALUE;
	protected static final int MAX_32_BIT_NEGATIVE_NUMBER = Integer.MIN_VALUE;
	
	private int m_expectedNumberOfSamples = 0;
	private int m_recordLength = 0;
	protected int m_numberOfProcessedSamples = 0;
	private double[] m_samples = null;
	private int[] m_intSamples = null;
	
	/**
	 * Constructor
	 * 
	 * @param expectedNumberOfSamples
	 */
	public DecoderEncoder(int expectedNumberOfSamples, int recordLength){
		m_expectedNumberOfSamples = expectedNumberOfSamples;
		m_recordLength = recordLength;
	}
	
	/**
	 * Returns the length of the samples array.
	 * 
	 * @return
	 */
	public int getSamplesLength(){
		// This throws a NullPointerException until setSamples has been called.
		return getSamples().length;
	}
	
	/**
	 * Returns the length of the int samples array.
	 * @return
	 */
	public int getIntSamplesLength(){
		return getIntSamples().length;
	}
	
	/**
	 * Gets the samples that were decoded.
	 * 
	 * @return
	 */
	public double[] getSamples(){
		return m_samples;
	}
	
	/**
	 * Gets the integer samples that were processed.
	 * 
	 * @return
	 */
	public int[] getIntSamples(){
		return m_intSamples;
	}
	
	
	/**
	 * Gets the sample at the specified index.
	 * 
	 * @param index - the index of the sample
	 * @return
	 */
	public double getSample(int index){
		return m_samples[index];
	}
	
	/**
	 * Gets the int sample at the specified index.
	 * 
	 * @param index - the index of the sample
	 * @return
	 */
	public int getIntSample(int index){
		return m_intSamples[index];
	}
	
	
	public int getExpectedNumberOfSamples(){
		return m_expectedNumberOfSamples;
	}
	
	/**
	 * Gets the results (the double samples).
	 */
	public Object getResults(){
		// Only the double array is returned here, never the int array.
		return m_samples;
	}
	
	/**
	 * Returns the number of samples that have been processed
	 * thus far.
	 * 
	 * @return
	 */
	public int getNumberOfProcessedSamples(){
		return m_numberOfProcessedSamples;
	}
	
	/**
	 * Gets the record length.
	 */
	public int getRecordLength(){
		return m_recordLength;
	}

	/**
	 * Sets the number of samples processed so far.
	 * @param numberOfProcessedSamples
	 */
	protected void setNumberOfProcessedSamples(int numberOfProcessedSamples){
		m_numberOfProcessedSamples = numberOfProcessedSamples;
	}
	
	/**
	 * Sets the expected number of samples.
	 * @param numSamples
	 */
	protected void setExpectedNumberOfSamples(int numSamples){
		m_expectedNumberOfSamples = numSamples;
	}
	
	/**
	 * Sets the samples.
	 * @param samples
	 */
	protected void setSamples(double[] samples) {
		 m_samples = samples;
	}

	/**
	 * Sets the int samples. 
	 * @param intSamples
	 */
	protected void setIntSamples(int[] intSamples){
		 m_intSamples = intSamples;
	}
	
	/**
	 * Sets the next sample.
	 * Increments the number of processed samples.
	 * Need to make sure that  the samples array is initalized.
	 * @param nextSample
	 */
	protected void setNextSample(double nextSample){
		// The counter is the write index, so the array must be set first and be longer than the
		// count. Storing 3 samples fills indices 0, 1 and 2 and leaves the count at 3.
		m_samples[getNumberOfProcessedSamples()] = nextSample;
		incrementNumberOfProcessedSamples();
	}
	
	/**
	 * Sets the next int sample.  If the int sample array is not
	 * initalized this will raise a null pointer exception.
	 * Important to initalize the sample array first.
	 * @param nextSample
	 */
	protected void setNextIntSample(int nextSample){
		// This uses the same counter as setNextSample, so mixing the two calls leaves gaps in both
		// arrays.
		m_intSamples[getNumberOfProcessedSamples()] = nextSample;
		incrementNumberOfProcessedSamples();
	}
	
	/**
	 * This method tests to see if the sample is the first sample 
	 * for the data block.  This is determined by whether or not any
	 * samples have been processed yet.  If none have then
	 * it is the first sample of the data block.
	 * 
	 * @return true if the sample is the first sample in the data block, else false
	 */
	protected boolean isFirstSample(){
		return (getNumberOfProcessedSamples() == 0);
	}

	public void incrementNumberOfProcessedSamples(){
		m_numberOfProcessedSamples++;
	}
	
	/**
	 * This method checks that the number of samples processed matches the 
	 * number of samples that was expected to be processed. 
	 * 
	 * @param name - the name of the encoder/decoder
	 * @param encoding - true if encoding else decoding
	 */
	protected void correctNumberOfSamples(String name, boolean encoding){
		correctNumberOfSamples(name, encoding, false);
	}
	
	/**
	 * This method checks that the number of int samples processed matches the 
	 * number of int samples that was expected to be processed. 
	 * 
	 * Note that this method does not fail if the int samples are not being used.
	 * 
	 * @param name
	 * @param encoding
	 */
	protected void correctNumberOfIntSamples(String name, boolean encoding){
		// With no int array this check is skipped, so it passes even when no int samples were
		// written.
		if(m_intSamples != null){
			correctNumberOfSamples(name, encoding, true);
		}
	}

		/**
		 * This method checks that the number of samples processed matches the
		 * number of samples that was expected to be processed.
		 *
		 * @param name
		 *            - the name of the encoder/decoder
		 * @param encoding
		 *            - true if encoding else decoding
		 * @param isIntegerSample flag to check only int sample count.
		 */
		void correctNumberOfSamples(String name, boolean encoding, boolean isIntegerSample) {
			
			// The flag only changes the message text. Both checks compare the same counter.
			String sampleType = isIntegerSample ? " ints" : "";
			
			// The count must match exactly: too few or too many samples both throw.
			if (getNumberOfProcessedSamples() != getExpectedNumberOfSamples()) {

				// Encoding failures throw the writer exception and decoding failures throw the
				// reader exception.
				if (encoding) {
					throw new SeedWriterException("While encoding" + sampleType + " (using " + name + ")" + " the number of samples encoded was: "
							+ getNumberOfProcessedSamples() + " the number of samples expected was: " + getExpectedNumberOfSamples());
				} else {
					throw new SeedReaderException("While decoding" + sampleType + " (using " + name + ")" + " the number of samples decoded was: "
							+ getNumberOfProcessedSamples() + " the number of samples expected was: " + getExpectedNumberOfSamples());
				}
			}
		}

	
	
}
