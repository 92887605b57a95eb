package ca.syberia.miniSeed.blockettes;

import ca.syberia.miniSeed.DataRecord;
import ca.syberia.miniSeed.SeedOutputStream;
import ca.syberia.util.EndianReader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
*<p>GenericEventDetection_200 models blockette 200 of the SEED standard.</p>
*/

public class GenericEventDetection_200 extends DataBlockette
{
  /**
   * The detector name is a fixed 24-byte field. Both readInData and writeBlockette use this
   * length, so changing it moves every field after the name.
   */
  private final static int DETECTOR_NAME_LENGTH = 24;
   private float m_amplitude;
   private float m_period;
   private float m_backgroundEstimate;
   private int m_eventDetectionFlags;
   private double m_onsetTime;
   private String m_eventDetectorName;

   /**
    * The no-argument constructor sets no fields. The name stays null and the numbers stay 0 until
    * the setters are called.
    */
   public GenericEventDetection_200()
   {
      super();
   }

   /**
  *  Constructor loads the fields of a blockette from a byte array starting at
  *  the current position of an EndianReader
  *
  *  @param aShortReader
  *         An EndianReader of the underlying DataRecord which is at blockette
  *         200 synchronized with an EndianReader of Integer Interval
  *  @param aIntReader
  *         An EndianReader of the underlying DataRecord which is at blockette
  *         200 synchronized with an EndianReader of short interval
  *  @param aFixedPartVersion double  the version of the fixed part of
  *         the data record header
  */
   public GenericEventDetection_200( EndianReader aShortReader,
                                     EndianReader aIntReader,
                                     double aFixedPartVersion )
   {
      // Goes through the two-argument constructor so that MurdockEventDetection_201 can use that
      // constructor with its own type and reuse readInData.
      this( genericEventDetectionBlockette, aFixedPartVersion );
      // readInData can be overridden, and it calls readExtraData. A subclass's extra fields are
      // therefore read during construction, before the subclass constructor body runs.
      readInData( aShortReader, aIntReader );
   }

   public GenericEventDetection_200( int aType,
                                     double aFixedPartVersion )
   {
      super( aType, aFixedPartVersion );
   }

   /**
   *  Returns a duplicate of the Blockette
   *
   *  @param aShortReader
   *         An EndianReader of the underlying DataRecord which is at blockette
   *         200 synchronized with an EndianReader of Integer Interval
   *  @param aIntReader
   *         An EndianReader of the underlying DataRecord which is at blockette
   *         200 synchronized with an EndianReader of short interval
   *  @param aFixedPartVersion double  the version of the fixed part of
   *         the data record header
   *
   *  @return Blockette  the blockette duplicated
   */
   public Blockette clone(EndianReader aShortReader,
                           EndianReader aIntReader,
                           double aFixedPartVersion )
   {
      return new GenericEventDetection_200( aShortReader,
                                            aIntReader,
                                            aFixedPartVersion );
   }

   /**
    * Field order: three floats, flag byte, pad byte, 10-byte onset time, extra fields, 24-byte
    * name. That is 48 bytes for type 200 and 56 bytes with the 8 extra bytes of type 201.
    */
   protected void readInData( EndianReader aShortReader,
                              EndianReader aIntReader )
   {
      setAmplitude( aIntReader.readFloat());
      setPeriod( aIntReader.readFloat());
      setBackgroundEstimate( aIntReader.readFloat());
      // The two readers keep separate offsets. The int reader has just taken 3 floats of 4 bytes,
      // so the short reader moves 12 bytes to the same place.
      aShortReader.setOffset( aShortReader.getOffset()+12 );
      setEventDetectionFlags( aShortReader.readUByte());

      // trash misalignment byte
      aShortReader.readByte();

      // The onset time is the 10-byte binary time that writeBlockette writes.
      setOnsetTime( DataRecord.readTime( aShortReader ) );
      // Extra fields sit between the onset time and the name. This must stay before the name read,
      // or a subclass would read the name bytes as its own fields.
      readExtraData( aShortReader, aIntReader );
      setEventDetectorName( aShortReader.readString( DETECTOR_NAME_LENGTH ));
   }

   /**
    * Hook for subclasses. The base blockette has no bytes here.
    */
   protected void readExtraData( EndianReader aShortReader,
                                 EndianReader aIntReader )
   {
   }


  /**
   * Must write exactly as many bytes as readExtraData consumes, or the name lands at the wrong
   * offset.
   */
  protected void writeExtraData( DataOutputStream aOutputStream )
      throws IOException
  {
  }

   /**
    * Writes the fields in the same order and widths that readInData reads them.
    */
   protected void writeBlockette(DataOutputStream aOutputStream)
      throws IOException
   {
      aOutputStream.writeFloat( getAmplitude());
      aOutputStream.writeFloat( getPeriod());
      aOutputStream.writeFloat( getBackgroundEstimate());
      // writeByte keeps only the low 8 bits of the int flags.
      aOutputStream.writeByte( getEventDetectionFlags());

      // align to next short
      aOutputStream.writeByte( 0 );

      // onset time, the 10-byte binary time that readInData reads back
      DataRecord.writeTime( aOutputStream, getOnsetTime());
      writeExtraData( aOutputStream );
      // The name goes through a buffer sized to the same 24 bytes that readInData reads back.
      SeedOutputStream seedStream = new SeedOutputStream( DETECTOR_NAME_LENGTH );
      seedStream.writeString( getEventDetectorName(), DETECTOR_NAME_LENGTH );
      aOutputStream.write( seedStream.toByteArray());
   }

    /**
     *  Returns the amplitude of the detection
     *
     *  @return float
     *          the amplitude of the detection
     */

   public float getAmplitude()
   {
      return( m_amplitude );
   }

    /**
     * Sets the amplitude of the event
     *
     * @param aAmplitude the amplitude of the event
     */
   public void setAmplitude( float aAmplitude )
   {
      m_amplitude = aAmplitude;
   }

    /**
     * The period corresponding to  the amplitude
     *
     * @return the period corresponding to  the amplitude
     */
   public float getPeriod()
   {
      return( m_period );
   }

    /**
     * sets the period corresponding to the amplitude
     *
     * @param aPeriod  the period corresponding to the amplitude
     */
   public void setPeriod( float aPeriod )
   {
      m_period = aPeriod;
   }

    /**
     * Background estimate
     *
     * @return   the background estimate
     */
   public float getBackgroundEstimate()
   {
      return( m_backgroundEstimate );
   }

    /**
     * sets the background estimate
     *
     * @param aEstimate the background estimate
     */
   public void setBackgroundEstimate( float aEstimate )
   {
      m_backgroundEstimate = aEstimate;
   }

    /**
     * The detection flags
     *
     * @return the detection flags
     */
   public int getEventDetectionFlags()
   {
      return( m_eventDetectionFlags );
   }

    /**
     * Sets the detection flags
     *
     * @param aFlags the detection flags
     */
   public void setEventDetectionFlags( int aFlags )
   {
      m_eventDetectionFlags = aFlags;
   }

    /**
     * The time of the onset
     *
     * @return the time of the onset
     */
   public double getOnsetTime()
   {
      return( m_onsetTime );
   }

    /**
     * sets the time of the onset
     *
     * @param aTime the time of the onset
     */
   public void setOnsetTime( double aTime )
   {
      m_onsetTime = aTime;
   }

    /**
     * The name of the detection
     *
     * @return the name of the detection
     */
   public String getEventDetectorName()
   {
      return( m_eventDetectorName );
   }

    /**
     * Sets the name of the detection
     *
     * @param aName the name of the detection
     */
   public void setEventDetectorName( String aName )
   {
      m_eventDetectorName = aName;
   }

}
