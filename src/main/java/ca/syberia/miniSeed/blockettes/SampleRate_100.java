package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A class to model blockette 100 which relates to alternative sample rates.
 */

public class SampleRate_100 extends DataBlockette
{

   /** the sample rate */
   private float m_sampleRate;

   /** was it measured or estimated.*/
   private byte m_flags;

   /**
    * Sets type 100 without a fixed-part version.
    */
   public SampleRate_100()
   {
      super( SAMPLE_RATE_BLOCKETTE );
   }

   /**
	* Builds a Blockette 100 ready to be stored with Channel information.
	*
	* @param aSampleRate the sample rate in samples per second
	*/
   public SampleRate_100( float aSampleRate )
   {
      // this() must come first so the type is set before the rate.
      this();
      setSampleRate( aSampleRate );
   }

   /**
	*  Constructor loads the fields of a blockette from a byte array starting at
	*  the current position of a byte array
	*
	*  @param aShortReader
	*         An EndianReader of the underlying DataRecord which is at blockette
	*         100 synchronized with an EndianReader of Integer Interval
	*  @param aIntReader
	*         An EndianReader of the underlying DataRecord which is at blockette
	*         100 synchronized with an EndianReader of short interval
	*  @param aFixedPartVersion double  the version of the fixed part of
	*         the data record header
	*/
   public SampleRate_100( EndianReader aShortReader,
							  EndianReader aIntReader,
							  double aFixedPartVersion )
   {
	    super( SAMPLE_RATE_BLOCKETTE, aFixedPartVersion );
	    // The rate comes from the int reader as a 4-byte float.
	    setSampleRate( aIntReader.readFloat());

	    // skip the rate, which the int reader has read
	    aShortReader.readInt();
	    // Signed read. The flag bits are kept as they are in the byte.
	    setFlags( aShortReader.readByte());
   }

   /**
	*  Returns a duplicate of the Blockette
	*
	*  @param aShortReader
	*         An EndianReader of the underlying DataRecord which is at blockette
	*         100 synchronized with an EndianReader of Integer Interval
	*  @param aIntReader
	*         An EndianReader of the underlying DataRecord which is at blockette
	*         100 synchronized with an EndianReader of short interval
	*  @param aFixedPartVersion double  the version of the fixed part of
	*         the data record header
	*
	*  @return Blockette  the blockette duplicated
	*/
   public Blockette clone( EndianReader aShortReader,
							  EndianReader aIntReader,
							  double aFixedPartVersion )
   {
       // Rebuilds from the readers. Rates set through the constructor or setters are not copied.
       return new SampleRate_100( aShortReader, aIntReader, aFixedPartVersion );
   }

	protected void writeBlockette(DataOutputStream aOutputStream)
	  throws IOException
	{
	  aOutputStream.writeFloat( getSampleRate());
	  aOutputStream.writeByte( getFlags());
	  aOutputStream.writeByte( 0 ); // the 3 reserved bytes
	  aOutputStream.writeShort( 0 );
	}

   /**
	* Returns the sample rate
	*
	* @return sampleRate the sample rate in samples per second
	*/
   public float getSampleRate()
   {
      return( m_sampleRate );
   }

   /**
	* Sets the sample rate
	*
	* @param sampleRate the sample rate in samples per second
	*/
   public void setSampleRate( float sampleRate )
   {
      m_sampleRate = sampleRate;
   }

   /**
	* Sets the flags indicating whether the rate was measured or estimated
	*
	* @param aFlags the flags bitmap as given in SEED
	*/
   public void setFlags( byte aFlags )
   {
      m_flags = aFlags;
   }

   /**
	* Returns a byte indicating whether the sample rate was measured or
	* estimated.
	*
	* @return byte the flags indicating whether the rate was measured  or
	*              estimated.
	*/
   public byte getFlags()
   {
      return( m_flags );
   }
}
