package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

/**
 * Calibration Abort Blockette: 395
 * 
 * @see ca.syberia.miniSeed.blockettes.DataBlockette
 *
 */
public class CalibrationAbort_395  extends DataBlockette {
    
    /**
     * Neither field is read from the stream. Both stay null until their setters are called.
     */
    private byte[]   m_endTime ;
    private byte[]   m_reserved ;
    
    public CalibrationAbort_395() {
    }
    
    /**
     * Creates a new blockette of this type read from the given readers.
     */
    public Blockette clone(EndianReader shortReader, EndianReader intReader, double aVersion) {
        
        return new CalibrationAbort_395(shortReader, intReader, aVersion);
    }
    
    /**
     * No fields are read from the readers.
     * 
     * @param shortReader
     * @param intReader
     * @param aVersion
     */
    public CalibrationAbort_395(EndianReader shortReader, EndianReader intReader,  double aVersion) {
        
        // Nothing is read, so the readers stay where they were and no byte of this blockette is
        // consumed here.
        super(395, aVersion);

    }
    
    /**
     * @return Returns the endTime.
     */
    public byte[] getEndTime() {
        return m_endTime;
    }
    /**
     * @param endTime The endTime to set.
     */
    public void setEndTime(byte[] endTime) {
        m_endTime = endTime;
    }
    /**
     * @return Returns the reserved.
     */
    public byte[] getReserved() {
        return m_reserved;
    }
    /**
     * @param reserved The reserved to set.
     */
    public void setReserved(byte[] reserved) {
        m_reserved = reserved;
    }
}
