package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

/**
 * Keeps only the azimuth, slowness and configuration. Reading consumes two floats and one unsigned
 * short.
 */
public class Beam_400 extends DataBlockette {
    
    private double m_beamAzimuth ;
    private double m_beamSlowness ;
    private int    m_beamConfiguration ;
    
    public Beam_400() {
    }
    
    /**
     * Creates a new blockette of this type read from the given readers.
     */
    public Blockette clone(EndianReader shortReader, EndianReader intReader, double aVersion) {
        
        return new Beam_400(shortReader, intReader, aVersion);
    }
    
    /**
     * @param shortReader
     * @param intReader
     * @param aVersion
     */
    public Beam_400(EndianReader shortReader, EndianReader intReader,  double aVersion) {
        
        super(400, aVersion);

        // Floats come through the int reader and are widened to double. The order, azimuth then
        // slowness, must match the blockette layout.
        setBeamAzimuth(intReader.readFloat());
        setBeamSlowness(intReader.readFloat());
        // Skips 8 bytes on the short reader, the size of the two 4-byte floats read through the
        // int reader, before the configuration is read from it.
        shortReader.setOffset(shortReader.getOffset() + 8);
        setBeamConfiguration(shortReader.readUShort());
    }
    
    /**
     * @return Returns the beamAzimuth.
     */
    public double getBeamAzimuth() {
        return m_beamAzimuth;
    }
    /**
     * @param beamAzimuth The beamAzimuth to set.
     */
    public void setBeamAzimuth(double beamAzimuth) {
        m_beamAzimuth = beamAzimuth;
    }
    /**
     * @return Returns the beamSlowness.
     */
    public double getBeamSlowness() {
        return m_beamSlowness;
    }
    /**
     * @param beamSlowness The beamSlowness to set.
     */
    public void setBeamSlowness(double beamSlowness) {
        m_beamSlowness = beamSlowness;
    }
    /**
     * @return Returns the beamConfiguration.
     */
    public int getBeamConfiguration() {
        return m_beamConfiguration;
    }
    /**
     * @param beamConfiguration The beamConfiguration to set.
     */
    public void setBeamConfiguration(int beamConfiguration) {
        m_beamConfiguration = beamConfiguration;
    }
}
