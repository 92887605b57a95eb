package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

/**
 * Generic Calibration Blockette: 390
 * 
 * @see ca.syberia.miniSeed.blockettes.DataBlockette
 *
 */
public class GenericCalibration_390  extends DataBlockette {
    /**
     * No field is read from the stream. The byte arrays and the channel stay null until their
     * setters are called.
     */
    private byte[]   m_beginTime ;
    private byte[]   m_calibrationFlags ;
    private byte[]   m_calibrationDuration ;
    private byte[]   m_amplitude ;
    private String   m_channel = null ;
    private byte[]   m_reserved ;
    
    public GenericCalibration_390() {
    }
    
    /**
     * Creates a new blockette of this type read from the given readers.
     */
    public Blockette clone(EndianReader shortReader, EndianReader intReader, double aVersion) {
        
        return new GenericCalibration_390(shortReader, intReader, aVersion);
    }
    
    /**
     * No fields are read from the readers.
     * 
     * @param shortReader
     * @param intReader
     * @param aVersion
     */
    public GenericCalibration_390(EndianReader shortReader, EndianReader intReader,  double aVersion) {
        
        // Nothing is consumed from the readers, so this constructor leaves their positions
        // unchanged.
        super(390, aVersion);
    }
    
    /**
     * @return Returns the beginTime.
     */
    public byte[] getBeginTime() {
        return m_beginTime;
    }
    /**
     * @param beginTime The beginTime to set.
     */
    public void setBeginTime(byte[] beginTime) {
        // Stores the array reference given, not a copy, so later changes by the caller show
        // through the getter. The other byte array setters behave the same way.
        m_beginTime = beginTime;
    }
    /**
     * @return Returns the calibrationFlags.
     */
    public byte[] getCalibrationFlags() {
        return m_calibrationFlags;
    }
    /**
     * @param calibrationFlags The calibrationFlags to set.
     */
    public void setCalibrationFlags(byte[] calibrationFlags) {
        m_calibrationFlags = calibrationFlags;
    }
    /**
     * @return Returns the calibrationDuration.
     */
    public byte[] getCalibrationDuration() {
        return m_calibrationDuration;
    }
    /**
     * @param calibrationDuration The calibrationDuration to set.
     */
    public void setCalibrationDuration(byte[] calibrationDuration) {
        m_calibrationDuration = calibrationDuration;
    }
    /**
     * @return Returns the amplitude.
     */
    public byte[] getAmplitude() {
        return m_amplitude;
    }
    /**
     * @param amplitude The amplitude to set.
     */
    public void setAmplitude(byte[] amplitude) {
        m_amplitude = amplitude;
    }
    /**
     * @return Returns the channel.
     */
    public String getChannel() {
        return m_channel;
    }
    /**
     * @param channel The channel to set.
     */
    public void setChannel(String channel) {
        // Stored as given, without trimming, and null is accepted.
        m_channel = channel;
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
