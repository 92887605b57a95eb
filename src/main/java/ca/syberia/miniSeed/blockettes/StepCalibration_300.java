package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

/**
 *<p>StepCalibration_300 models blockette 300 of the SEED standard.</p>
 */

public class StepCalibration_300 extends DataBlockette {

 	/**
 	 * Fields are raw byte arrays or strings stored as given. Counts, durations and amplitudes are
 	 * not decoded here.
 	 */
 	private byte m_beginTime[];
	/**
	 * The calibration count is kept as bytes, not as a number, so callers must decode it
	 * themselves.
	 */
	private byte m_numCalibrations[];
	private byte m_calibrationFlags[];
	private byte m_stepDuration[];
	private byte m_intervalDuration[];
	private byte m_amplitude[];
	private String m_channel;
	private byte m_reserved[];
	private byte m_referenceAmplitude[];
	private String m_coupling;
	private String m_rolloff;

   /**
    * The string fields start null. Every byte array is null by default until set.
    */
   public StepCalibration_300()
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
   public StepCalibration_300( EndianReader aShortReader,
											   EndianReader aIntReader,
											   double aFixedPartVersion )
   {
	   // The type number is fixed at 300.
	   super( 300, aFixedPartVersion );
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
       // Builds from the readers, not from this object, so setter values do not reach the result.
       return new StepCalibration_300(aShortReader, aIntReader, aFixedPartVersion);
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
	* to get the number of calibrations of the blockette
	* 
	* @return number of calibrations
	*/
   public byte[] getNumCalibrations()
   {
	   return( m_numCalibrations );
   }

    /**
	* to set the number of calibrations of the blockette
	* 
	* @param aNumCalibrations  the number of calibrations
	*/
    public void setNumCalibrations( byte[] aNumCalibrations )
    {
	    m_numCalibrations = aNumCalibrations;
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
	* @return stepDuration the step calibration duration of the process in 10th
	*                      of millisecond
	*/
    public byte[] getStepDuration()
    {
	    return( m_stepDuration );
    }

    /**
	* to set the duration of the calibration
	* 
	* @param aStepDuration the duration of the calibration
	*/
    public void setStepDuration( byte[] aStepDuration )
    {
	    // Stores the duration bytes as given. No unit conversion happens here.
	    m_stepDuration = aStepDuration;
    }

    /**
	* to get the interval duration of the signal
	* 
	* @return intervalDuration
	*/
    public byte[] getIntervalDuration()
    {
	    return( m_intervalDuration );
    }

    /**
	* to set the interval duration of the signal in 10th of milliseconds
	* 
	* @param aIntervalDuration
	*/
    public void setIntervalDuration( byte[] aIntervalDuration )
    {
	    // Stores the array reference itself, as every byte-array setter in this class does.
	    m_intervalDuration = aIntervalDuration;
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
	* to get the reserved field
	* 
	* @return reserved bytes
	*/
    public byte[] getReserved()
    {
	    return( m_reserved );
    }

    /**
	* to set the reserved field
	* 
	* @param aReserved
	*/
    public void setReserved( byte[] aReserved )
    {
	    m_reserved = aReserved;
    }

    /**
	* to retrieve the reference amplitude applying to the fields 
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
	* to retrieve the coupling type: "AC", "DC", "CAPACITOR", "whatever". 
	* This is on calibrated version of the reference which it refers to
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
	* to retrieve the rolloff type of this signal of a calibrated version of
	* the reference it refers to.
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
	* @param aRolloff  the rolloff type
	*/
    public void setRolloff( String aRolloff )
    {
	    m_rolloff = aRolloff;
    }

}
