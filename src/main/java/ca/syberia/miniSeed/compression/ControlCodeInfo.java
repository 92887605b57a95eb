/*
 * Holds the layout of a packed group of control codes (how many are used, how many leading slots
 * are skipped, their bit width and their bit order) over a DDLWorkingBuffer, and converts between
 * those packed bits and an int array. getControlCodes unpacks the buffer once and caches the
 * array, which getControlCode and setControlCode then read and change. writeControlCodes packs the
 * cached values back into the buffer and returns its bytes, reversed when the order is not left to
 * right. Counts and width must be set before the buffer is read or written.
 */
package ca.syberia.miniSeed.compression;

import java.util.Objects;

/**
 * This is a utility class for storing the information about the controlcode buffer.
 */
public class ControlCodeInfo {
    private int m_numberOfUsable;
    private int m_width;
    private boolean m_leftToRight;
    private int m_numberToSkip;
    private DDLWorkingBuffer m_buffer;
    /**
     * Cached codes; an empty array means they have not been unpacked yet, which getControlCodes
     * checks before reading the buffer.
     */
    private int[] m_controlCodes;

    public ControlCodeInfo() {
	m_controlCodes = new int[0];
    }

    /**
     * Sizes the buffer for every slot, skipped ones included: 7 usable plus 1 skipped at width 2
     * gives a 16-bit buffer. Because the code array is allocated non-empty here, getControlCodes
     * returns it as is instead of unpacking the buffer.
     */
    public ControlCodeInfo(int numUsable, int aWidth, int numSkip, boolean leftToRight) {
	this(numUsable, aWidth, leftToRight, numSkip, new DDLWorkingBuffer((numUsable + numSkip) * aWidth));
	m_controlCodes = new int[numUsable + numSkip];
    }

    public ControlCodeInfo(int numUsable, int aWidth, int numSkip) {
	this(numUsable, aWidth, numSkip, true);
    }

    public ControlCodeInfo(int numUsable, int aWidth) {
	this(numUsable, aWidth, 0, true);
    }

    public ControlCodeInfo(int numUsable, int aWidth, boolean leftToRight, int numSkip, DDLWorkingBuffer aBuffer) {
	setNumberOfUsable(numUsable);
	setWidth(aWidth);
	setLeftToRight(leftToRight);
	setNumberToSkip(numSkip);
	setControlBuffer(aBuffer);
	m_controlCodes = new int[0];
    }

    public void reset() {
	getControlBuffer().reset();
    }

    public int[] getControlCodes() {
	if (m_controlCodes.length != 0)
	    return m_controlCodes;
	// Unpacking supports only left-to-right order; for other orders this throws unless the array
	// was already allocated by the four-argument constructor.
	if (!isLeftToRight())
	    throw new UnhandledDDLException("Can only handle Big Endian Order");
	m_controlCodes = new int[getNumberOfUsable()];
	// Only the first read passes the skip offset; later reads pass 0 because getBitsFrom continues
	// from the buffer's current index, so the codes come out one after another after the skipped
	// bits.
	m_controlCodes[0] = (int) getControlBuffer().getBitsFrom(getNumberOfBitsToSkip(), getWidth());
	for (int i = 1; i < getNumberOfUsable(); ++i)
	    m_controlCodes[i] = (int) getControlBuffer().getBitsFrom(0, getWidth());

	return m_controlCodes;
    }

    public int getControlCode(int index) {
	return getControlCodes()[index];
    }

    public void setControlCode(int index, int value) {
	getControlCodes()[index] = value;
    }

    /**
     * Skipped slots are written first as zeros so the usable codes land where getControlCodes
     * reads them from. The buffer's write index is not reset here, so the buffer must be fresh or
     * reset before this is called.
     */
    public byte[] writeControlCodes() {
	for (int i = 0; i < m_numberToSkip; ++i)
	    getControlBuffer().writeBits(2, 0);
	for (int i = 0; i < getNumberOfUsable(); ++i)
	    getControlBuffer().writeBits(2, getControlCode(i));
	byte[] bytes = getControlBuffer().getBytes();

	if (isLeftToRight())
	    return bytes;
	// For right-to-left order the whole byte array is mirrored, so bytes {A, B} come back as {B,
	// A}.
	byte[] reorderedBytes = new byte[bytes.length];
	for (int i = 0; i < bytes.length; ++i)
	    reorderedBytes[i] = bytes[bytes.length - i - 1];
	return reorderedBytes;
    }

    /**
     * One skipped slot at width 2 gives 2 bits.
     */
    public int getNumberOfBitsToSkip() {
	return getNumberToSkip() * getWidth();
    }

    public int getNumberOfControlBits() {
	return getControlBuffer().getNumberOfBits();
    }

    public int getNumber() {
	return getNumberOfUsable() + getNumberToSkip();
    }

    public int getNumberOfUsable() {
	return m_numberOfUsable;
    }

    public void setNumberOfUsable(int anInt) {
	m_numberOfUsable = anInt;
    }

    public int getWidth() {
	return m_width;
    }

    public void setWidth(int anInt) {
	m_width = anInt;
    }

    public boolean isLeftToRight() {
	return m_leftToRight;
    }

    public void setLeftToRight(boolean aBoolean) {
	m_leftToRight = aBoolean;
    }

    public int getNumberToSkip() {
	return m_numberToSkip;
    }

    public void setNumberToSkip(int anInt) {
	m_numberToSkip = anInt;
    }

    public DDLWorkingBuffer getControlBuffer() {
	return m_buffer;
    }

    public void setControlBuffer(DDLWorkingBuffer aBuffer) {
	m_buffer = aBuffer;
    }

    @Override
    public boolean equals(Object anObject) {
	if (this == anObject)
	    return true;
	if (!(anObject instanceof ControlCodeInfo))
	    return false;
	
	ControlCodeInfo aControlCodeInfo = (ControlCodeInfo) anObject;
	// The cached code array is not compared, so equality rests on the buffer's contents and its
	// read position.
	return aControlCodeInfo.getWidth() == getWidth() && aControlCodeInfo.isLeftToRight() == isLeftToRight() && aControlCodeInfo.getNumberOfUsable() == getNumberOfUsable() && aControlCodeInfo.getNumberToSkip() == getNumberToSkip() && (aControlCodeInfo.getControlBuffer() == null && getControlBuffer() == null || aControlCodeInfo.getControlBuffer() != null && aControlCodeInfo.getControlBuffer().equals(getControlBuffer()));
    }

    @Override
    public int hashCode() {
	// Bit order is left out of the hash; this stays consistent with equals, because equal objects
	// still hash alike.
	return getWidth() ^ getNumberOfUsable() ^ getNumberToSkip() ^ Objects.hashCode(getControlBuffer());
    }

}
