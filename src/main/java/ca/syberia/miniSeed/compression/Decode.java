package ca.syberia.miniSeed.compression;

import ca.syberia.util.EndianReader;

/**
 * Base class of the decoders. They read one record's samples through a reader whose offset
 * DataRecord sets to the record's data-begin offset.
 */
public abstract class Decode extends DecoderEncoder {
	private final EndianReader m_reader;

	public Decode(EndianReader aReader, int numOfSamples, int recordLength) {
		super(numOfSamples, recordLength);
		m_reader = aReader;
	}

	public EndianReader getReader() {
		return m_reader;
	}

	public abstract double[] decode();

	public abstract int[] decodeToInt();

	public boolean isDecoderSteim() {
		return false;
	}

	/**
	 * Returns the number of bytes from the reader's offset to the end of the record.
	 */
	public int getNumberOfBytesOfData() {
		return getRecordLength() - getReader().getOffset();
	}
}
