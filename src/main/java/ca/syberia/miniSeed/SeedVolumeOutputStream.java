package ca.syberia.miniSeed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writing out seed files that divides up the data by a record length.
 */
public class SeedVolumeOutputStream extends SeedOutputStream {
    private static final String ERROR_WRITING_BYTE = "Error writing byte: ";
    /**
     * startBlockette starts a new record when fewer than this many bytes remain.
     */
    private static final int MINIMUM_REQUIRED_BLOCKETTE_SIZE = 7;
    private final FileOutputStream m_fileStream;
    private final int m_recordLength;
    /**
     * Numbers the next header; writeHeader uses it and then increments it.
     */
    private int m_sequenceNumber = 1;
    private char m_headerType;

    /**
     * Create a seed volume output stream with a backing byte stream.
     */
    public SeedVolumeOutputStream() {
        this(defaultRecordLength);
    }

    /**
     * Creates a volume output stream backed by a byte array, split into records of the specified length in bytes.
     *
     * @param recordLength - the record length, also used as the initial buffer size.
     */
    public SeedVolumeOutputStream(final int recordLength) {
        // Record length doubles as the initial buffer capacity.
        super(recordLength);
        m_fileStream = null;
        m_recordLength = recordLength;
    }

    /**
     * Create a volume-based output stream. A volumed output stream splits up the stream into records at the specificed record
     * length (in bytes).
     *
     * @param fileStream the file output stream.
     */
    public SeedVolumeOutputStream(final FileOutputStream fileStream) {
        this(fileStream, defaultRecordLength);
    }

    /**
     * Create a volume-based output stream. A volumed output stream splits up the stream into records at the specificed record
     * length (in bytes).
     *
     * @param fileStream the file output stream.
     */
    public SeedVolumeOutputStream(final FileOutputStream fileStream, final int recordLength) {
        /*
         * note: size arg of -1 is a hack to get the superclass only initialized as little as possible.
         */
        super(-1);
        // With no byte buffer, getOutputStream, size and doWriteAt all use the file instead.
        m_fileStream = fileStream;
        m_recordLength = recordLength;
    }

    @Override
    public int startHeader(final char headerType) {
        // Pads only when mid-record; at an exact boundary the new header starts right away.
        if (size() % m_recordLength > 0) {
            padToNextRecord();
        }
        this.m_headerType = headerType;
        writeStartHeader();
        // writeHeader post-increments, so this is the sequence number the header just received.
        return this.m_sequenceNumber - 1;
    }

    @Override
    public void finishHeader() {
        // Fills the rest of the record with spaces so the next header starts a fresh record.
        padToNextRecord();
    }

    @Override
    public void startBlockette() {
        if (sizeRemainingRecord() < MINIMUM_REQUIRED_BLOCKETTE_SIZE) {
            padToNextRecord();
            writeHeader(true);
        }
    }

    /**
     * Writes the specified byte to this byte array output stream.
     *
     * @param b - the byte to be written.
     */
    @Override
    public void write(final int b) {
        // At an exact record boundary sizeRemainingRecord is 0, so even one byte first gets a
        // continuation header.
        if (willFit(1)) {
            try {
                getOutputStream().write(b);
            } catch (final IOException e) {
                throw new SeedWriterException(ERROR_WRITING_BYTE, e);
            }
        } else {
            padToNextRecord();
            writeHeader(true);
            // super.write still goes through the overridden getOutputStream, so the byte lands
            // right after the new header.
            super.write(b);
        }
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array starting at offset <code>off</code> to this output
     * stream. The general contract for <code>write(b, off, len)</code> is that some of the bytes in the array <code>b</code>
     * are written to the output stream in order; element <code>b[off]</code> is the first byte written and
     * <code>b[off+len-1]</code> is the last byte written by this operation.
     *
     * @param bytes - the data.
     * @param off - the start offset in the data.
     * @param len - the number of bytes to write.
     */
    @Override
    public void write(final byte[] bytes, final int off, int len) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        int ptr = off;
        try {
            while (len > 0) {
                if (willFit(len)) {
                    // Direct writes to the underlying stream avoid re-entering this splitting
                    // logic.
                    getOutputStream().write(bytes, ptr, len);
                    len = 0;
                } else {
                    // Fills the current record, then starts the next with a continuation header.
                    // E.g. record length 4096 and size 4090: 6 bytes go here, an 8-byte header
                    // follows, and the rest continues at 4104.
                    final int canFit = sizeRemainingRecord();
                    if (canFit > 0) {
                        getOutputStream().write(bytes, ptr, canFit);
                    }
                    padToNextRecord();
                    writeHeader(true);
                    ptr += canFit;
                    len -= canFit;
                }
            }
        } catch (final IOException e) {
            throw new SeedWriterException(ERROR_WRITING_BYTE, e);
        }
    }

    /**
     * Return the current size of the stream. If the file-based stream is used, track the machine size of the file and return
     * that (resolved to the size of the int datatype).
     *
     * @return the current size of the stream in bytes.
     */
    @Override
    public int size() {
        if (m_fileStream != null) {
            try {
                // The cast keeps the low 32 bits, so positions beyond Integer.MAX_VALUE do not
                // come back as their true value.
                return (int) m_fileStream.getChannel().position();
            } catch (final IOException e) {
                throw new SeedWriterException("Error calculating size of stream.", e);
            }
        }
        return super.size();
    }

    /**
     * Creates a newly allocated byte array. Its size is the current size of this output stream and the valid contents of the
     * buffer have been copied into it.<p>
     * Note: If a file-based stream is being used, this method will <b>not</b> work.
     *
     * @return the current contents of this output stream, as a byte array.
     */
    @Override
    public byte[] toByteArray() {
        if (m_fileStream != null) {
            // A file-based stream has no byte buffer to copy.
            throw new SeedWriterException("Cannot convert file-based stream to array.");
        }
        return super.toByteArray();
    }

    /**
     * Write the mandatory stream header.
     */
    private void writeStartHeader() {
        writeHeader(false);
    }

    /**
     * Write the mandatory stream header.
     *
     * @param isContinuation true if this is a header for a record spanning multiple records.
     */
    private void writeHeader(final boolean isContinuation) {
        final SeedOutputStream header = new SeedOutputStream(recordHeaderLength);
        // 8 bytes: six-digit sequence number, header type, then ' ' or '*' for a continuation.
        // formatInteger throws once the formatted number is longer than 6 characters.
        header.writeInteger(this.m_sequenceNumber++, sequenceNumberLength);
        header.writeString(Character.toString(m_headerType), controlVolumeTypeLength);
        header.writeString(isContinuation ? "*" : " ", continuationVolumeLength);
        try {
            // Written to the underlying stream directly so the header itself is never split or
            // given another header.
            getOutputStream().write(header.toByteArray(), 0, header.size());
        } catch (final IOException e) {
            throw new SeedWriterException("Error writing header.", e);
        }
    }

    /**
     * Pad to the end of the current record to start a new one.
     */
    private void padToNextRecord() {
        final int size = sizeRemainingRecord();
        if (size > 0) {
            final byte[] bytes = new byte[size];
            // Padding is spaces; at an exact record boundary there is nothing to pad.
            Arrays.fill(bytes, (byte) ' ');
            try {
                getOutputStream().write(bytes, 0, size);
            } catch (final IOException e) {
                throw new SeedWriterException("Error padding stream.", e);
            }
        }
    }

    /**
     * Calculate the size left in the current record.
     */
    private int sizeRemainingRecord() {
        final int used = this.size() % m_recordLength;
        // Gives 0 at an exact boundary, not a whole record: record length 4096 and size 4100 give
        // 4092, size 8192 gives 0.
        return used == 0 ? 0 : m_recordLength - used;
    }

    /**
     * Determine if data will fit within the current record.
     */
    private boolean willFit(final int length) {
        return length <= sizeRemainingRecord();
    }

    @Override
    public void writeAt(final int position, final byte[] bytes) {
        writeAt(position, bytes, 0, bytes.length);
    }

    @Override
    public void writeAt(int position, final byte[] bytes, int offset, int length) {
        final int startRecord = position / m_recordLength;
        final int endRecord = (position + length) / m_recordLength;

        /*
         * typical case
         */
        if (startRecord == endRecord) {
            doWriteAt(position, bytes, offset, length);
        } else {
            /*
             * write any part that will fit within the current record and adjust the start position to skip any header and
             * continue until all the bytes are written.
             */
            while (length > 0) {
                final int remaining = m_recordLength - position % m_recordLength;
                if (length <= remaining) {
                    doWriteAt(position, bytes, offset, length);
                    length = 0;
                } else {
                    if (remaining > 0) {
                        doWriteAt(position, bytes, offset, remaining);
                    }
                    // Skips the 8-byte header that writeHeader writes at the start of the next
                    // record. E.g. record length 4096, position 4090, 10 bytes: 6 go at 4090, the
                    // other 4 at 4104.
                    position += remaining + recordHeaderLength;
                    offset += remaining;
                    length -= remaining;
                }
            }
        }
    }

    /** Write at a specific position into the stream. */
    private void doWriteAt(final int position, final byte[] bytes, final int offset, final int length) {
        if (m_fileStream != null) {
            try {
                // FileOutputStream writes at the channel position, so it is saved and restored to
                // keep later appends at the end.
                final long oldPosition = m_fileStream.getChannel().position();
                m_fileStream.getChannel().position(position);
                m_fileStream.write(bytes, offset, length);
                m_fileStream.getChannel().position(oldPosition);
            } catch (final IOException e) {
                throw new SeedWriterException("Error writing stream.", e);
            }
        } else {
            super.writeAt(position, bytes, offset, length);
        }
    }

    @Override
    protected OutputStream getOutputStream() {
        if (m_fileStream != null) {
            return m_fileStream;
        }
        return super.getOutputStream();
    }
}
