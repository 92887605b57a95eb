package ca.syberia.miniSeed.compression;

import ca.syberia.miniSeed.SeedReaderException;
import ca.syberia.util.EndianReader;

/**
 * Steim2 decoder. The top two bits of a word with control code 2 or 3 tell how the other 30 hold
 * the differences: code 2 with 01, 10, 11 is one 30-bit, two 15-bit or three 10-bit; code 3 with
 * 00, 01, 10 is five 6-bit, six 5-bit or seven 4-bit differences, which stand at the low end of
 * the word.
 */
public class DecodeSteim2 extends DecodeSteim {
	private static final int BITS_FOR_DIFFERENCES = 30;
	/**
	 * Width of the differences by the top two bits, for code 2 and code 3; 0 is an unused
	 * combination.
	 */
	private static final int[] CODE_2_WIDTHS = { 0, 30, 15, 10 };
	private static final int[] CODE_3_WIDTHS = { 6, 5, 4, 0 };

	public DecodeSteim2(EndianReader aReader, int numOfSamples, int recordLength) {
		super(aReader, numOfSamples, recordLength, "Steim2");
	}

	@Override
	protected int[] readWordOfDifferences(int controlCode) {
		DDLWorkingBuffer buffer = getBitBuffer(getReader().readInt());
		int decodeNibble = (int) buffer.getBitsFrom(0, 2);
		int width = (controlCode == 2 ? CODE_2_WIDTHS : CODE_3_WIDTHS)[decodeNibble];
		if (width == 0) {
			throw new SeedReaderException("Invalid Steim2 word: control code " + controlCode + " with decode nibble "
					+ decodeNibble);
		}
		int[] differences = new int[BITS_FOR_DIFFERENCES / width];
		int unusedBits = BITS_FOR_DIFFERENCES - differences.length * width;
		for (int i = 0; i < differences.length; i++) {
			int bits = (int) buffer.getBitsFrom(i == 0 ? unusedBits : 0, width);
			// sign-extend the two's complement field
			differences[i] = bits << (32 - width) >> (32 - width);
		}
		return differences;
	}
}
