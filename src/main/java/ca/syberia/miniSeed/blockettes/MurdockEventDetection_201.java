/*
 * Reads and writes blockette 201 by filling the extra-data hooks of the base class. The inherited
 * readInData calls readExtraData after the onset time and before the detector name, and
 * writeBlockette calls writeExtraData at the same point. So the six signal-to-noise bytes, the
 * lookback and the pick algorithm sit between those fields, each one unsigned byte, in the same
 * order both ways.
 */
package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A class to model blockette 201 which relates to Murdock event detection.
 */

public class MurdockEventDetection_201 extends GenericEventDetection_200
{
  /**
   * Both the read loop and the write loop use this count, so changing it changes the blockette's
   * byte layout on both sides.
   */
  private final static int NUMBER_SIGNAL_TO_NOISE_RATIOS = 6;
  private short[] m_signalToNoiseRatioValues;
  private int m_lookbackValue;
  private int m_pickAlgorithm;

  public MurdockEventDetection_201()
  {
    super( murdockEventDetectionBlockette, DEFAULT_VERSION );
  }

  /**
   * Constructs the blockette from the contents of the readers, then calls
   * readInData()
   *
   * @param aShortReader EndianReader
   * @param aIntReader EndianReader
   * @param aFixedPartVersion the version of the fixed part of the data record header
   */
  public MurdockEventDetection_201( EndianReader aShortReader,
                                EndianReader aIntReader,
                                double aFixedPartVersion )
  {
    super( murdockEventDetectionBlockette, aFixedPartVersion );
    // The inherited readInData dispatches to this class's readExtraData, so the extra fields are
    // parsed in stream order.
    readInData( aShortReader, aIntReader );
  }


  public Blockette clone( EndianReader aShortReader,
                          EndianReader aIntReader,
                          double aFixedPartVersion )
  {
    return new MurdockEventDetection_201( aShortReader,
                                          aIntReader,
                                          aFixedPartVersion );
  }

  protected void readExtraData( EndianReader aShortReader,
                                EndianReader aIntReader )
  {
    // A fresh array is built on each read, so an array a caller got earlier is never overwritten.
    short[] signalToNoiseRatios = new short[NUMBER_SIGNAL_TO_NOISE_RATIOS];

    for( int count = 0; count < NUMBER_SIGNAL_TO_NOISE_RATIOS; count++ )
    {
      signalToNoiseRatios[count] = aShortReader.readUByte();
    }
    setSignalToNoiseRatioValues( signalToNoiseRatios );
    setLookbackValue( aShortReader.readUByte());
    setPickAlgorithm( aShortReader.readUByte());
  }

  protected void writeExtraData( DataOutputStream aOutputStream )
    throws IOException
  {
    for( int count = 0; count < NUMBER_SIGNAL_TO_NOISE_RATIOS; count++ )
    {
      // writeByte keeps only the low 8 bits, so values from 0 to 255, as readUByte returns them,
      // round-trip; the array needs at least six entries.
      aOutputStream.writeByte( getSignalToNoiseRatioValues()[count] );
    }
    aOutputStream.writeByte( getLookbackValue());
    aOutputStream.writeByte( getPickAlgorithm());
  }

  /**
   * Returns the stored array itself, so a caller's changes appear in the next write.
   */
  public short[] getSignalToNoiseRatioValues()
  {
    return( m_signalToNoiseRatioValues );
  }

  public void setSignalToNoiseRatioValues( short[] aValues )
  {
    m_signalToNoiseRatioValues = aValues;
  }

  public int getLookbackValue()
  {
    return( m_lookbackValue );
  }

  public void setLookbackValue( int aLookbackValue )
  {
    m_lookbackValue = aLookbackValue;
  }

  public int getPickAlgorithm()
  {
    return( m_pickAlgorithm );
  }

  public void setPickAlgorithm( int aPick )
  {
    m_pickAlgorithm = aPick;
  }
}
