package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

/**
 *<p>SineCalibration_310 models blockette 310 of the SEED standard.</p>
 */

public class SineCalibration_310 extends DataBlockette {

 	/**
 	 * Every field is a raw byte array or string stored as given. Nothing here decodes or checks
 	 * lengths.
 	 */
 	private byte m_beginTime[];
	private byte m_reserved1[];
	/**
	 * The reserved and flag fields are arrays here, while blockette 320 holds them as single
	 * bytes.
	 */
	private byte m_calibrationFlags[];
	private byte m_calibrationDuration[];
	private byte m_period[];
	private byte m_amplitude[];
	private String m_channel;
	private byte m_reserved2[];
	private byte m_referenceAmplitude[];
	private String m_coupling;
	private String m_rolloff;

   /**
    * The string fields start null. All byte arrays stay null by default until their setters are
    * called.
    */
   public SineCalibration_310()
   {
		m_channel = null;
		m_coupling = null;
		m_rolloff = null;
    }

   /**
	*  Constructor loads the fields of a blockette from a byte array starting at
	*  the current position of an EndianReader
	*
	*  @param aShortReader
	*         An EndianReader of the underlying DataRecord which is at blockette
	*         tag synchronized with an EndianReader of Integer Interval
	*  @param aIntReader
	*         An EndianReader of the underlying DataRecord which is at blockette
	*         tag synchronized with an EndianReader of short interval
	*  @param aFixedPartVersion double  the version of the fixed part of
	*         the data record header
	*/
   public SineCalibration_310( EndianReader aShortReader,
											   EndianReader aIntReader,
											   double aFixedPartVersion )
   {
	   // The type number is fixed at 310.
	   super( 310, aFixedPartVersion );
   }

   /**
	*  Returns a duplicate of the Blockette
	*
	*  @param aShortReader
	*         An EndianReader of the underlying DataRecord which is at blockette
	*         tag synchronized with an EndianReader of Integer Interval
	*  @param aIntReader 
	*         An EndianReader of the underlying DataRecord which is at blockette
	*         tag synchronized with an EndianReader of short interval
	*  @param aFixedPartVersion double  the version of the fixed part of
	*         the data record header
	*
	*  @return Blockette  the blockette duplicated
	*/
   public Blockette clone( EndianReader aShortReader,
											   EndianReader aIntReader,
											   double aFixedPartVersion )
   {
       // Builds from the readers, not from this object, so setter values are not carried into the
       // result.
       return new SineCalibration_310(aShortReader, aIntReader, aFixedPartVersion);
   }

  /**
	* to retrieve the begin time of the blockettes
	* 
	* @return beginTime the begin time of the blockette
	*/
   public byte[] getBeginTime()
   {
	   return( m_beginTime );
   }

   /**
	* to set the begin time of the blockette
	* 
	* @param aBeginTime the time of the beginning of the bloclette in the form
	*                   of a byte array with the order of yr, day, hour, min,
	*                   sec, msec  
	*/
   public void setBeginTime( byte[] aBeginTime )
   {
	    // Stores the caller's array without copying, so later changes to it show through
	    // getBeginTime.
	    m_beginTime = aBeginTime;
   }

   /**
	* to get the first reserved field of the blockette
	* 
	* @return reserved one
	*/
   public byte[] getReserved1()
   {
	   return( m_reserved1 );
   }

    /**
	* to set the reserved field of the blockette
	* 
	* @param aReserved  the reserved field
	*/
    public void setReserved1( byte[] aReserved )
    {
	    m_reserved1 = aReserved;
    }


    /**
	* to get the calibration flags of the begin time of the blockette
	* 
	* @return calibrationFlags the calibration flags of the blockette
	*/
    public byte[] getCalibrationFlags()
    {
	    return( m_calibrationFlags );
    }

    /**
	* to set the calibration flags of the blockette
	* 
	* @param aCalibrationFlags the calibration flags
	*/
    public void setCalibrationFlags( byte[] aCalibrationFlags )
    {
	    m_calibrationFlags = aCalibrationFlags;
    }

    /**
	* to get the duration of the calibration
	* 
	* @return calibrationDuration the calibration duration of the process
	*/
    public byte[] getCalibrationDuration()
    {
	    return( m_calibrationDuration );
    }

    /**
	* to set the duration of the calibration
	* 
	* @param aCalibrationDuration the duration of the calibration
	*/
    public void setCalibrationDuration( byte[] aCalibrationDuration )
    {
	    m_calibrationDuration = aCalibrationDuration;
    }

    /**
	* to get the period of the signal
	* 
	* @return period
	*/
    public byte[] getPeriod()
    {
	    return( m_period );
    }

    /**
	* to set the period of the signal
	* 
	* @param aPeriod
	*/
    public void setPeriod( byte[] aPeriod )
    {
	    // Stores the reference itself, as every byte-array setter in this class does.
	    m_period = aPeriod;
    }

    /**
	* to get the amplitude of signal generated.
	* type is defined in field 11
	* 
	* @return amplitude
	*/
    public byte[] getAmplitude()
    {
	    return( m_amplitude );
    }

    /**
	* to set the amplitude of the signal
	* 
	* @param aAmplitude
	*/
    public void setAmplitude( byte[] aAmplitude )
    {
	    m_amplitude = aAmplitude;
    }

    /**
	* to get the channel to which the calibration applies
	* 
	* @return channel name
	*/
    public String getChannel()
    {
	    return( m_channel );
    }


    /**
	* to set the channel to which the calibration applies
	* 
	* @param aChannel channel name
	*/
    public void setChannel( String aChannel )
    {
	    m_channel = aChannel;
    }

    /**
	* to get the second reserved field
	* 
	* @return reserved bytes
	*/
    public byte[] getReserved2()
    {
	    return( m_reserved2 );
    }

    /**
	* to set the second reserved field
	* 
	* @param aReserved
	*/
    public void setReserved2( byte[] aReserved )
    {
	    m_reserved2 = aReserved;
    }

    /**
	* to retrieve the reference amplitude applying to the fields 
	* 12, 13 and 14
	* 
	* @return byte Stream reference amplitude
	*/
    public byte[] getReferenceAmplitude()
    {
	    return( m_referenceAmplitude );
    }

    /**
	* to set the reference amplitude
	* 
	* @param aReferenceAmplitude
	*/
    public void setReferenceAmplitude( byte[] aReferenceAmplitude )
    {
	    // getReferenceAmplitude returns this same array, not a copy.
	    m_referenceAmplitude = aReferenceAmplitude;
    }

    /**
	* to retrieve the coupling type: "AC", "DC", "CAPACITOR", "whatever"
	* 
	* @return the coupling as a string
	*/
    public String getCoupling()
    {
	    return( m_coupling );
    }

    
    /**
	* to set the coupling type
	* 
	* @param aCoupling the coupling type
	*/
    public void setCoupling( String aCoupling )
    {
	    m_coupling = aCoupling;
    }

    /**
	* to retrieve the rolloff type of this signal
	* 
	* @return  rolloff type
	*/
    public String getRolloff()
    {
	    return( m_rolloff );
    }

    /**
	* to set the rolloff type of this signal
	* 
	* @param aRolloff the rolloff to set
	*/
    public void setRolloff( String aRolloff )
    {
	    m_rolloff = aRolloff;
    }

}
