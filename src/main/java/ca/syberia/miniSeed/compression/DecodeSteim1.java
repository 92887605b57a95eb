package ca.syberia.miniSeed.compression;

import ca.syberia.util.EndianReader;

/**
 * Steim1 decoder: control code 2 is two 16-bit differences, 3 one 32-bit difference.
 */
public class DecodeSteim1 extends DecodeSteim {

	public DecodeSteim1(EndianReader aReader, int numOfSamples, int recordLength) {
		super(aReader, numOfSamples, recordLength, "Steim1");
	}

	@Override
	protected int[] readWordOfDifferences(int controlCode) {
		if (controlCode == 2) {
			return new int[] { getReader().readShort(), getReader().readShort() };
		}
		return new int[] { getReader().readInt() };
	}
}
