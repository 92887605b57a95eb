package ca.syberia.miniSeed.blockettes;

import ca.syberia.miniSeed.DataRecord;
import ca.syberia.util.EndianReader;

/**
* Timing_500.java models blockette 500 of the SEED standard.
*/

public class Timing_500 extends DataBlockette
{
   /**
    * Stored as a double, though read from a 4-byte float.
    */
   private double m_vcoCorrection;
   private double m_timeException;
   private int m_microSec;
   private int m_receptionQuality;
   /**
    * A long leaves room for the full unsigned 32-bit range.
    */
   private long m_exceptionCount;
   private String m_exceptionType;
   private String m_clockModel;
   private String m_clockStatus;

   public Timing_500()
   {
      // Sets no fields. The strings stay null and the numbers 0 until the setters are called.
      super();
   }

   /**
  *  Constructor loads the fields of  the blockette from a byte array
  *  starting at the current position of an EndianReader
  *
  *  @param aShortReader
  *         An EndianReader of the underlying DataRecord which is at blockette
  *         500 synchronized with an EndianReader of Integer Interval
  *  @param aIntReader
  *         An EndianReader of the underlying DataRecord which is at blockette
  *         500 synchronized with an EndianReader of short interval
  *  @param aFixedPartVersion double  the version of the fixed part of
  *         the data record header
  */
   public Timing_500( EndianReader aShortReader,
                      EndianReader aIntReader,
                      double aFixedPartVersion )
   {
      // Byte layout: VCO float 4, time 10, microseconds 1, quality 1, exception count 4, then
      // strings of 16, 32 and 128. That is 196 bytes in all.
      super( 500, aFixedPartVersion );
     
      // vco from integer interval
      setVCOcorrection( aIntReader.readFloat());

      // trash 4 useless bytes
      aShortReader.setOffset( aShortReader.getOffset() + 4 );

      // time exception is the only non aligned 10 byte field
      setTimeException( DataRecord.readTime( aShortReader ) );
      // Both single bytes are read unsigned, so each gives a value from 0 to 255.
      setMicroSec( aShortReader.readUByte());
      setReceptionQuality( aShortReader.readUByte());
  
      // trash 12 more bytes
      aIntReader.setOffset( aIntReader.getOffset() + 12 );
      // Read unsigned into a long so values above Integer.MAX_VALUE stay positive.
      setExceptionCount( aIntReader.readUInt());
      // The strings are fixed-width fields read in order, ending at offset 16 + 4 + 16 + 32 + 128
      // = 196.
      setExceptionType( aIntReader.readString( 16 ) );
      setClockModel( aIntReader.readString( 32 ));
      setClockStatus( aIntReader.readString( 128 ) );
   }

   /**
  *  Returns a duplicate of the Blockette
  *
  *  @param aShortReader
  *         An EndianReader of the underlying DataRecord which is at blockette
  *         500 synchronized with an EndianReader of Integer Interval
  *  @param aIntReader
  *         An EndianReader of the underlying DataRecord which is at blockette
  *         500 synchronized with an EndianReader of short interval
  *  @param aFixedPartVersion double  the version of the fixed part of
  *         the data record header
  *
  *  @return Blockette  the blockette duplicated
  */
   public Blockette clone( EndianReader aShortReader,
                           EndianReader aIntReader,
                           double aFixedPartVersion )
   {
      // Rebuilds from the readers. Values given to the setters are not copied into the result.
      return new Timing_500( aShortReader, aIntReader, aFixedPartVersion );
   }

   /**
    * Returns the amount of correction applied per unit of time.
    * 
    * @return double  the VCO correction
    */
   public double getVCOcorrection()
   {
      return( m_vcoCorrection );
   }

   /**
    *  Sets the VCO correction for the blockette
    *
    *  @param aCorrection double  the VCO correction
    */
   public void setVCOcorrection( double aCorrection )
   {
      m_vcoCorrection = aCorrection;
   }

   /**
    *  Returns the left aligned time of the reference tick corresponding 
    * to this blockette.
    *
    *  @return double  the time from previous blockette in seconds (and tenths)
    */
   public double getTimeException()
   {
      return( m_timeException );
   }

   /**
    * Sets the timestamp of the expected reference tick
    * 
    *  @param aTime timestamp (in fraction of 24 hour day
    *  @see  #getTimeException()
    */
   public void setTimeException( double aTime )
   {
      m_timeException = aTime;
   }

   /**
    * Returns the add on time for the original start time from the byte 15 of
    * the fixed header.
    * 
    * @return int additional microseconds
    */
   public int getMicroSec()
   {
      return( m_microSec );
   }

   /**
    *  Sets the number of microseconds to add to the original
    *  time value for the beginning of the record from the fixed header
    *
    *  @param aMicroSec the number of microseconds to add to the fixed value
    */
   public void setMicroSec( int aMicroSec )
   {
      m_microSec = aMicroSec;
   }

   /**
    * Returns the receptionqual as in SEED standard.
    * 
    * @return int  the reception quality
    */
   public int getReceptionQuality()
   {
      return( m_receptionQuality );
   }

   /**
    * Sets the quality of reception at the time of the last sync.
    *
    *  @param aQuality  0-100%, 255 =>field no longer used.
    */
   public void setReceptionQuality( int aQuality )
   {
      m_receptionQuality  = aQuality;
   }

   /**
    * Returns the number of missed syncs
    * 
    * @return long  the number of missed syncs
    */
   public long getExceptionCount()
   {
      return( m_exceptionCount );
   }

   /**
    *  Sets the exceptions count for missed syncs
    *
    *  @param aCount the number of missed syncs
    */
   public void setExceptionCount( long aCount )
   {
      m_exceptionCount = aCount;
   }

   /**
    * Returns the type of exception
    * 
    * @return String   the type of exceptions
    */
   public String getExceptionType()
   {
      return( m_exceptionType );
   }

   /**
    * Sets the type of exception
    *
    *  @param aType the type of exception
    */
   public void setExceptionType( String aType )
   {
      m_exceptionType = aType;
   }

   /**
    *  Returns the model of the clock's model
    *
    *  @return String  the model of the clock
    */
   public String getClockModel()
   {
      return( m_clockModel );
   }

   /**
    * Sets the model of the clock
    *
    * @param aModel  the model of the clock
    */
   public void setClockModel( String aModel )
   {
      m_clockModel = aModel;
   }

   /**
    * Returns the status of the clock
    * 
    * @return String  the status of the clock
    */
   public String getClockStatus()
   {
      return( m_clockStatus );
   }

   /**
    *  Sets the status forthe clock
    *
    *  @param aStatus the status of the clock
    */
   public void setClockStatus( String aStatus )
   {
      m_clockStatus = aStatus;
   }
}
