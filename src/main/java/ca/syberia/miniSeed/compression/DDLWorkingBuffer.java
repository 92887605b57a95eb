/*
 * Acts as a bit-level read/write cursor over a byte array, with bits numbered from the most
 * significant bit of byte 0. getBitsFrom and writeBits each find the byte that holds the current
 * bit index and load just enough bytes into a long. They then shift and mask the field, or add it
 * in, and advance the shared index by the width, so consecutive calls walk the stream in order.
 * The logical size in bits may be smaller than the bytes held, and any read or write past it
 * throws UnhandledDDLException.
 */
package ca.syberia.miniSeed.compression;

import java.util.Arrays;

/**
 * This class is a working buffer for bit encoding/decoding. Individual bytes or bits can easily be written to or read from this buffer data stream. This class assume all data is written/read in big endian order.
 */

public class DDLWorkingBuffer {
    private static final int NUMBER_OF_BITS_PER_BYTE = 8;
    private static final int BITS_PER_BYTE_SHIFT_FACTOR = 3;
    private static final int BITS_PER_BYTE_AND_FACTOR = 7;
    /**
     * Entry i is 2^i - 1, a mask of the low i bits; for example, entry 3 is 7. Widths above 63
     * would index past the table.
     */
    static final long[] POWERS_OF_TWO_MINUS_ONE = new long[64];
    private byte[] m_bytes;
    /**
     * Next bit position to read or write, shared by both directions; reset and resetCurrentIndex
     * return it to 0.
     */
    private int m_currentIndex;
    /**
     * Logical length in bits, used for every bounds check and fixed at construction.
     */
    private final int m_bufferLength;
    private int m_valueLength;


    static {
        
	POWERS_OF_TWO_MINUS_ONE[0] = 0;
	for (int i = 1; i < 64; ++i)
	    POWERS_OF_TWO_MINUS_ONE[i] = (2L << i - 1) - 1;
    }

    public DDLWorkingBuffer(byte[] someBytes) {
	this(someBytes, someBytes.length * NUMBER_OF_BITS_PER_BYTE);
    }

    public DDLWorkingBuffer(int length) {
	// Allocates enough whole bytes for the bit count: 12 bits gets 2 bytes while size() stays 12.
	this(new byte[numBytesForBits(length)], length);
    }

    public DDLWorkingBuffer(byte[] someBytes, int length) {
	setBytes(someBytes);
	setCurrentIndex(0);
	m_bufferLength = length;
	m_valueLength = m_bufferLength;
    }

    public void reset() {
	// Zeroes the bytes as well as the index, which writeBits needs because it adds into the
	// existing bits.
	Arrays.fill(m_bytes, (byte) 0);
	setCurrentIndex(0);
    }

    /**
     * Ceiling division by 8 using a shift and a mask: 12 gives 1 whole byte plus a remainder of 4,
     * so the result is 2.
     */
    public static int numBytesForBits(int numBits) {
	int numBytes = numBits >> BITS_PER_BYTE_SHIFT_FACTOR;

	int widthModNumBitsPerByte = numBits & BITS_PER_BYTE_AND_FACTOR;
	if (widthModNumBitsPerByte != 0)
	    ++numBytes;
	return numBytes;
    }

    public void setCurrentIndex(int anInt) {
	m_currentIndex = anInt;
    }

    public void resetCurrentIndex() {
	setCurrentIndex(0);
    }

    public int getCurrentIndex() {
	return m_currentIndex;
    }

    public int getValueLength() {
	return m_valueLength;
    }

    public void setValueLength(int anInt) {
	m_valueLength = anInt;
    }

    public void setBytes(byte[] someBytes) {
	m_bytes = someBytes;
    }

    public void setByte(int index, byte aByte) {
	m_bytes[index] = aByte;
    }

    public byte[] getBytes() {
	return m_bytes;
    }

    public byte getByte(int index) {
	return m_bytes[index];
    }

    public int getNumberOfBits() {
	return size();
    }

    /**
     * returns the size of DDLWorkingBuffer. Could be different length then the actual bytes internally used. The internal bytes constrained the minimum size of this DDLBuffer, but this buffer
     * might be larger then the bytes used. This is because the value may not fit evenly into the bytes.
     */
    public int size() {
	return m_bufferLength;
    }

    public long getBitsFrom(int startIndex, int width) {
	// startIndex is a skip relative to the current index, applied before the bounds check.
	addToCurrentIndex(startIndex);
	if (getCurrentIndex() + width > size())
	    throw new UnhandledDDLException("Tried to get more bits from the buffer then there are left in the buffer");
	int byteIndex = getCurrentIndex() >> BITS_PER_BYTE_SHIFT_FACTOR; // convert currentIndex to byte number
	int indexWithinByte = getCurrentIndex() - (byteIndex << BITS_PER_BYTE_SHIFT_FACTOR); // index within a byte
	int numBytesFromWidth = getNumBytesFromWidth(width);
	long byteValue = getBytes(byteIndex, numBytesFromWidth);
	// For index 6 and width 4, the field spans bits 6 to 9, so 2 bytes are loaded as a 16-bit
	// value and shifted right by 16 - 6 - 4 = 6 before masking to 4 bits.
	int bitsToRightShift = getNumBitsToShift(indexWithinByte, width, numBytesFromWidth);
	addToCurrentIndex(width);
	return (byteValue >> bitsToRightShift) & POWERS_OF_TWO_MINUS_ONE[width];
    }

    public boolean canReadBits(int width) {
	return getCurrentIndex() + width <= size();
    }

    public int bitsLeftToRead() {
	return size() - getCurrentIndex();
    }

    public void writeBits(int width, int value) {
	if (getCurrentIndex() + width > size())
	    throw new UnhandledDDLException("Tried to write more bits to the buffer then there are bits left in the buffer.  Number of bits to write: " + width + " bits available: " + (size() - getCurrentIndex()));
	int byteIndex = getCurrentIndex() >> BITS_PER_BYTE_SHIFT_FACTOR; // convert currentIndex to byte number
	int indexWithinByte = getCurrentIndex() - (byteIndex << BITS_PER_BYTE_SHIFT_FACTOR); // index within a byte
	int numBytesFromWidth = getNumBytesFromWidth(width);
	long byteValue = getBytes(byteIndex, numBytesFromWidth);
	int bitsToLeftShift = getNumBitsToShift(indexWithinByte, width, numBytesFromWidth);
	// value must already fit in width bits and the target bits must be zero, because the value is
	// added rather than masked or ORed in; otherwise it spills into neighbouring bits.
	byteValue += value << bitsToLeftShift;
	writeBytes(byteValue, byteIndex, numBytesFromWidth);
	addToCurrentIndex(width);
    }

    private int getNumBitsToShift(int indexWithinByte, int width, int numBytesFromWidth) {
	int numberOfBits = numBytesFromWidth << BITS_PER_BYTE_SHIFT_FACTOR;
	// Number of bits to the right of the field within the loaded bytes, kept in the range 0 to 7.
	return (numberOfBits - indexWithinByte - width) & BITS_PER_BYTE_AND_FACTOR;
    }

    /**
     * Adds one more byte than the width alone needs when the field crosses a byte boundary from
     * its start offset: width 4 at offset 6 needs 2 bytes, and so does width 8 at offset 3.
     */
    private int getNumBytesFromWidth(int width) {
	int numBytes = numBytesForBits(width);
	int widthModNumBitsPerByte = width & BITS_PER_BYTE_AND_FACTOR;
	int currentIndexModNumBitsPerByte = getCurrentIndex() & BITS_PER_BYTE_AND_FACTOR;
	if (widthModNumBitsPerByte + currentIndexModNumBitsPerByte > NUMBER_OF_BITS_PER_BYTE || widthModNumBitsPerByte == 0 && currentIndexModNumBitsPerByte != 0)
	    ++numBytes;
	return numBytes;
    }

    /**
     * Assembles the bytes big-endian, so the first byte becomes the most significant; the & 0xFF
     * stops sign extension.
     */
    private long getBytes(int byteIndex, int numberOfBytes) {
	long value = 0;
	for (int i = 0; i < numberOfBytes; ++i)
	    value = value << NUMBER_OF_BITS_PER_BYTE | getByte(i + byteIndex) & 0xFF;
	return value;
    }

    /**
     * Inverse of getBytes: splits the long back into numberOfBytes bytes, most significant first.
     */
    private void writeBytes(long value, int byteIndex, int numberOfBytes) {
	for (int i = 0; i < numberOfBytes; ++i) {
	    byte byteValue = (byte) ((value >> ((numberOfBytes - i - 1) << BITS_PER_BYTE_SHIFT_FACTOR)) & 0xFF);
	    setByte(i + byteIndex, byteValue);
	}
    }

    private void addToCurrentIndex(int anInt) {
	setCurrentIndex(getCurrentIndex() + anInt);
    }

    @Override
    public boolean equals(Object anObject) {
	if (this == anObject)
	    return true;
	if (!(anObject instanceof DDLWorkingBuffer))
	    return false;
	DDLWorkingBuffer aDDLWorkingBuffer = (DDLWorkingBuffer) anObject;
	// Equality also requires the same read/write position, while hashCode uses only the bytes,
	// which equal buffers always share.
	return aDDLWorkingBuffer.getCurrentIndex() == getCurrentIndex() && aDDLWorkingBuffer.size() == size() && bytesTheSame(aDDLWorkingBuffer.getBytes());
    }

    @Override
    public int hashCode() {
	return Arrays.hashCode(getBytes());
    }

    private boolean bytesTheSame(byte[] bytesToCheck) {
	if (bytesToCheck.length != getBytes().length)
	    return false;
	for (int i = 0; i < bytesToCheck.length; ++i)
	    if (bytesToCheck[i] != getBytes()[i])
		return false;
	return true;
    }
}
