package ca.syberia.miniSeed.compression;

import ca.syberia.util.EndianReader;

import java.nio.ByteBuffer;

/**
 * Base class of the Steim decoders. The data are 64-byte frames. Word 0 of each frame holds
 * sixteen 2-bit control codes, one for each word of the frame; in the first frame, words 1 and 2
 * hold the first and the last sample. Every sample after the first is the one before plus its
 * difference.
 */
public abstract class DecodeSteim extends Decode implements SteimConstants {
	private final String m_name;
	private int m_firstSample;
	private int m_firstDifference;

	protected DecodeSteim(EndianReader aReader, int numOfSamples, int recordLength, String name) {
		super(aReader, numOfSamples, recordLength);
		m_name = name;
	}

	@Override
	public boolean isDecoderSteim() {
		return true;
	}

	@Override
	public double[] decode() {
		setSamples(new double[getExpectedNumberOfSamples()]);
		decodeFrames(false);
		return getSamples();
	}

	@Override
	public int[] decodeToInt() {
		setIntSamples(new int[getExpectedNumberOfSamples()]);
		decodeFrames(true);
		return getIntSamples();
	}

	/**
	 * Returns the record's first difference, between its first sample and the one before.
	 */
	public int getFirstDifference() {
		return m_firstDifference;
	}

	/**
	 * Returns the sample before the record's first one.
	 */
	public int getSampleXminus1() {
		return m_firstSample - m_firstDifference;
	}

	/**
	 * Read the differences of a word with control code 2 or 3, the most significant first.
	 */
	protected abstract int[] readWordOfDifferences(int controlCode);

	private void decodeFrames(boolean toInt) {
		EndianReader reader = getReader();
		int numberOfFrames = getNumberOfBytesOfData() / NUMBER_BYTES_PER_FRAME;
		int sample = 0;
		for (int frame = 0; frame < numberOfFrames && !isComplete(); frame++) {
			int[] controlCodes = new ControlCodeInfo(NUMBER_ELEMENTS_PER_FRAME, BITS_PER_DECOMPRESS_FLAG, true, 0,
					getBitBuffer(reader.readInt())).getControlCodes();
			for (int word = 1; word < NUMBER_ELEMENTS_PER_FRAME && !isComplete(); word++) {
				int[] differences;
				if (frame == 0 && word < 3 || controlCodes[word] == 0) {
					// the two integration constants, or a word without differences
					int value = reader.readInt();
					if (frame == 0 && word == 1) {
						m_firstSample = value;
					}
					continue;
				} else if (controlCodes[word] == 1) {
					// four 8-bit differences, read as single bytes in the order they stand
					differences = new int[] { reader.readByte(), reader.readByte(), reader.readByte(), reader.readByte() };
				} else {
					differences = readWordOfDifferences(controlCodes[word]);
				}
				for (int i = 0; i < differences.length && !isComplete(); i++) {
					if (isFirstSample()) {
						m_firstDifference = differences[i];
						sample = m_firstSample;
					} else {
						sample += differences[i];
					}
					if (toInt) {
						setNextIntSample(sample);
					} else {
						setNextSample(sample);
					}
				}
			}
		}
		correctNumberOfSamples(m_name, false);
	}

	private boolean isComplete() {
		return getNumberOfProcessedSamples() == getExpectedNumberOfSamples();
	}

	/**
	 * Returns a bit buffer on the word's four bytes, the most significant first.
	 */
	protected static DDLWorkingBuffer getBitBuffer(int word) {
		return new DDLWorkingBuffer(ByteBuffer.allocate(4).putInt(word).array());
	}
}
