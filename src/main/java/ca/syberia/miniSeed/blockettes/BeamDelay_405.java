package ca.syberia.miniSeed.blockettes;

import ca.syberia.miniSeed.SeedReaderException;
import ca.syberia.util.EndianReader;

/**
 * Beam Delay Blockette: 405
 * 
 * @see ca.syberia.miniSeed.blockettes.DataBlockette
 *
 */
public class BeamDelay_405  extends DataBlockette {
    
    /**
     * Stays null until setDelayValues is called.
     */
    private int[]   m_delayValues ;
    
    public BeamDelay_405() {
    }
    
    /**
     * Creates a new blockette of this type read from the given readers.
     */
    public Blockette clone(EndianReader shortReader, EndianReader intReader, double aVersion) {
        
        return new BeamDelay_405(shortReader, intReader, aVersion);
    }
    
    /**
     * Reading this blockette is not supported, this always throws a SeedReaderException.
     * 
     * @param shortReader
     * @param intReader
     * @param aVersion
     */
    public BeamDelay_405(EndianReader shortReader, EndianReader intReader,  double aVersion) {
        
        super(405, aVersion);
        // Reading always fails, so clone on this type always throws, and an instance with delay
        // values exists only through the no-argument constructor and the setter.
        throw new SeedReaderException("Cannot handle blockette 405.  Beam Delay");
    }
    
    /**
     * @return Returns the delayValues.
     */
    public int[] getDelayValues() {
        
        return m_delayValues;
    }
    
    /**
     * @param anArray The delayValues to set.
     */
    public void setDelayValues(int[] anArray) {
        
        m_delayValues = anArray;
    }
}
