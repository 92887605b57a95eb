package ca.syberia.miniSeed;

import ca.syberia.miniSeed.blockettes.BeamDelay_405;
import ca.syberia.miniSeed.blockettes.Beam_400;
import ca.syberia.miniSeed.blockettes.Blockette;
import ca.syberia.miniSeed.blockettes.CalibrationAbort_395;
import ca.syberia.miniSeed.blockettes.ComponentId;
import ca.syberia.miniSeed.blockettes.DataBlockette;
import ca.syberia.miniSeed.blockettes.DataExtension_1001;
import ca.syberia.miniSeed.blockettes.DataOnlySEED_1000;
import ca.syberia.miniSeed.blockettes.GenericCalibration_390;
import ca.syberia.miniSeed.blockettes.GenericEventDetection_200;
import ca.syberia.miniSeed.blockettes.LogZEventDetection_202;
import ca.syberia.miniSeed.blockettes.MurdockEventDetection_201;
import ca.syberia.miniSeed.blockettes.PseudoRandomCalibration_320;
import ca.syberia.miniSeed.blockettes.SampleRate_100;
import ca.syberia.miniSeed.blockettes.SineCalibration_310;
import ca.syberia.miniSeed.blockettes.StepCalibration_300;
import ca.syberia.miniSeed.blockettes.Timing_500;
import ca.syberia.miniSeed.compression.DataSpan;
import ca.syberia.miniSeed.compression.Decode;
import ca.syberia.miniSeed.compression.Decode16BitIntegers;
import ca.syberia.miniSeed.compression.Decode24BitIntegers;
import ca.syberia.miniSeed.compression.Decode32BitIntegers;
import ca.syberia.miniSeed.compression.DecodeSteim;
import ca.syberia.miniSeed.compression.DecodeSteim1;
import ca.syberia.miniSeed.compression.DecodeSteim2;
import ca.syberia.util.BigEndianReader;
import ca.syberia.util.ByteArray;
import ca.syberia.util.EndianReader;
import ca.syberia.util.EqualsHelper;
import ca.syberia.util.LittleEndianReader;
import ca.syberia.util.UTCCalendar;
import ca.syberia.util.seismic.FloatingSampleRate;
import ca.syberia.util.seismic.FractionalSampleRate;
import ca.syberia.util.seismic.SampleRate;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Represents a data record in a SEED volume.
 */
public class DataRecord extends ControlHeader {

	// this is used for calendar in getCalendar
	private static ThreadLocal<UTCCalendar> s_calendar = new ThreadLocal<UTCCalendar>() {
		// Each thread gets its own UTCCalendar, so concurrent readTime calls never share one
		// calendar instance.
		@Override
		public UTCCalendar initialValue() {
			return new UTCCalendar();
		}
	};

	private static final int TEN_TO_THE_SIX = 1000000;
	private static final int TEN_TO_THE_FIVE = 100000;
	private static final int TEN_TO_THE_FOUR = 10000;
	private static final int TEN_TO_THE_THREE = 1000;

	private static Map<Integer, Blockette> s_blocketteMap = null;
	
	private int m_subSequenceNumber = 1;
	private ComponentId m_componentId;
	private double m_recordStartTime;
	private int m_numberSamples;
	private int m_sampleRateFactor;
	private int m_sampleRateMultiplier;
	private short m_activityFlags;
	private short m_ioClockFlags;
	private short m_dataQualityFlags;
	private int m_numberBlockettes;
	private double m_timeCorrection; 
	private int m_dataBeginOffset;
	private int m_firstBlocketteOffset;
	private final String m_controlType;
	private double m_version = 0.0;
	private ByteArray m_bytes;
	private double[] m_samples;
	private int [] m_intSamples;
	private int m_firstDifference = 0;
	private final int m_dataOffset;
	private int m_sampleXminus1; // store this on decode, used to verify consecutive data records

	
	/**
	 * Create a data record with the default data offset of 64 bytes.
	 */
	public DataRecord () {
		this ( defaultMiniSeedDataOffset );
	}

	/**
	 * @param dataOffset
	 * use in cases where blockettes take up more than 1(512 byte) frame.
	 */
	public DataRecord ( int dataOffset ) {
		m_controlType = "D ";
		setComponentId( new ComponentId());
		// This is a default for records built in code. Records read from a stream get their
		// multiplier in readBinary.
		setSampleRateMultiplier( 1 );    // sane default to prevent division by zero when using getSampleRate()
		m_dataOffset = dataOffset;
	}


	/**
	 
	 * @param stream with pointer after the first two fields in the fixed
	 * section of data header.
	 * @param aVersion of the seed volume
  	 * @param theBytes the bytes that make up this data record.
 	 */
	public DataRecord ( SeedInputStream stream, byte [] theBytes, double aVersion ) {
		this ( stream, theBytes, aVersion, defaultMiniSeedDataOffset );
	}
	
	/**
	 
	 * @param stream with pointer after the first two fields in the fixed
	 * section of data header.
	 * @param aVersion of the seed volume
  	 * @param theBytes the bytes that make up this data record.
 	 * @param dataOffset
	 */
	public DataRecord ( SeedInputStream stream, byte [] theBytes, double aVersion, 
			int dataOffset ) {
		super( stream );
		m_controlType = "D ";
		m_dataOffset = dataOffset;
		setVersion( aVersion );
		setDataBytes( theBytes );
		setComponentId( new ComponentId( stream, true, false ));
		// Only version 2.3 and later headers hold the network code, so older headers leave the
		// network as ComponentId sets it.
		if ( isVersionAtLeast23() ) {
			getComponentId().setNetwork( stream.readString( 2 ));
		}
	}

	/**
	 * return true if this record has no data.
	 */
	public boolean isBlank () {
		return m_controlType.charAt( 0 ) == ' ';
	}
	
	@Override
	protected char getControlType () {
		return m_controlType.charAt( 0 );
	}
	
	@Override
	protected void writeBlockettes ( SeedOutputStream stream ) {
		getComponentId().write(stream,true,false);
		getComponentId().writeNetwork(stream);
		DataOutputStream dos = new DataOutputStream(stream);
		writeBinary(dos);
		writeData(dos);
   	}

	/**
	 * Return the hash map that contains factory instances for each of the 
	 * data blockettes. In general, this method should not be accessed, 
	 * the <code>getBlankInstanceOfDataBlockette</code> should be used instead.
	 */
	@Override
	public Map<Integer, Blockette> getMap () {
		// The static map is assigned before buildHashMap runs, because buildHashMap calls getMap
		// again; assigning it afterwards would recurse without end. The lock keeps other threads
		// out until the map is filled.
		synchronized ( DataRecord.class ) {
			if ( s_blocketteMap == null ) {
				s_blocketteMap = new HashMap<Integer, Blockette>();
				buildHashMap();
			}
			return s_blocketteMap;
		}
	}

	/**
	 * Builds the mapping that will be used to map from hte Blockette number to the 
	 * corresponding blank instance of the Blockette class.
	 */
	@Override
	protected void buildHashMap () {
		// These are blank prototypes. readBlockettes looks up one by type number and clones it, so
		// every record gets its own parsed copy.
		getMap().put ( 100, new SampleRate_100 ());
		getMap().put ( 200, new GenericEventDetection_200 ());
		getMap().put ( 201, new MurdockEventDetection_201 ()); 
		getMap().put ( 202, new LogZEventDetection_202 ());
		getMap().put ( 300, new StepCalibration_300 ());
		getMap().put ( 310, new SineCalibration_310 ());
		getMap().put ( 320, new PseudoRandomCalibration_320 ());
		getMap().put ( 390, new GenericCalibration_390 ());
		getMap().put ( 395, new CalibrationAbort_395 ());
		getMap().put ( 400, new Beam_400 ());
		getMap().put ( 405, new BeamDelay_405 ());
		getMap().put ( 500, new Timing_500 ());
		getMap().put ( 1000, new DataOnlySEED_1000 ());
		getMap().put ( 1001, new DataExtension_1001 ());
	}	
	
	
	
	
	/**
	 * Return the total number of bytes that represent this data record. 
	 * This is the record length from the Data Only SEED blockette if present,
	 * otherwise the record length of the control header.
	 */
	@Override
	public int getRecordLength () {
		DataOnlySEED_1000 blockette = getDataOnlySeedBlockette();
		if ( blockette != null ) {
			return blockette.getDataRecordLength();
		} else {
			return super.getRecordLength();
		}
	}

	/**
	 * Return a ByteArray that contains ONLY the bytes of the compressed
	 * stream associated with this data record.
	 */
	public ByteArray getCompressedSamples () {
		if ( getBytes() == null ) {
			return new ByteArray ( new byte[ 0 ] );
		}
		// The data section runs from the data-begin offset to the end of the record; with a
		// 512-byte record and data at 64, that is 448 bytes.
		int dataRecordLength = getRecordLength() - getDataBeginOffset();
		return new ByteArray ( getBytes(), getDataBeginOffset(), dataRecordLength );
	}

	/**
	 * Create this object from the binary data of this record.
	 
	 * @param isShortBigEndian true if the big endian encoding will be used for 
	 * shorts.
	 * @param isIntBigEndian true if the big endian encoding will be used for 
	 * integers.
	 */
	public void readBinary ( boolean isShortBigEndian, boolean isIntBigEndian ) {
		EndianReader shortReader = getReader( isShortBigEndian );
		EndianReader intReader = getReader( isIntBigEndian );
		// The fixed header is 48 bytes in every version: older ones leave the 2 bytes of the
		// network code reserved, so the start time always begins at byte 20.
		shortReader.setOffset( dataRecordBinaryOffset );
		setRecordStartTime( readTime(shortReader) );
		setNumberSamples( shortReader.readUShort() );
		setSampleRateFactor( shortReader.readShort() );
		setSampleRateMultiplier( shortReader.readShort() );
		setActivityFlags( shortReader.readUByte() );
		setIOClockFlags( shortReader.readUByte() );
		setDataQualityFlags( shortReader.readUByte() );
		setNumberBlockettes( shortReader.readUByte() );
		// This advances the short reader past the 4-byte time correction so the two offsets that
		// follow line up. The correction itself is read below in the int reader's byte order.
		shortReader.readInt(); // skip the time correction field, read below with the int reader.
		setDataBeginOffset( shortReader.readUShort() );
		setFirstBlocketteOffset( shortReader.readUShort() );
		intReader.setOffset( dataRecordTimeCorrectionOffset ); // read the time correction.
		// The time correction is stored in units of 0.0001 s, so a raw 15 becomes 0.0015 s.
		// writeBinary applies the inverse scaling.
		setTimeCorrection( intReader.readInt() * 0.0001 );
		readBlockettes( shortReader, intReader );		
	}

	/**
	 * Write the seed formated binary header bytes to the specified output stream.
	 * @param stream into which the bytes will be written.
	 */
	public void writeBinary ( DataOutputStream stream ) {
		try {
			// write fixed header fields
			writeTime( stream, getRecordStartTime() );
			stream.writeShort( getNumberSamples() );
			stream.writeShort( getSampleRateFactor() );
			stream.writeShort( getSampleRateMultiplier() );
			stream.writeByte( getActivityFlags() );
			stream.writeByte( getIOClockFlags() );
			stream.writeByte( getDataQualityFlags() );
			// The count comes from the blockette list, not from m_numberBlockettes, so it always
			// matches the blockettes written below.
			stream.writeByte( getBlocketteList().size() );
			// This rounds to ten-thousandths of a second, so 0.00126 s is written as 13.
			stream.writeInt( (int) Math.round( getTimeCorrection() * TEN_TO_THE_FOUR ) );

			//create blockette bytes
			SeedOutputStream blocketteStream = new SeedOutputStream( 100 );
			DataOutputStream blocketteDataOutputStream = new DataOutputStream ( blocketteStream );
			writeDataBlockettes ( blocketteDataOutputStream );
			// This writes the data-begin and first-blockette offset fields, which close the
			// 48-byte fixed header, and gets back where the data section must start.
			int dataOffset = writeOffsets ( stream, blocketteStream.size() );
			// The blockettes start at byte 48. Padding with nulls to dataOffset - 48 bytes makes
			// the data begin exactly at the returned offset; with m_dataOffset 64 and 8 bytes of
			// blockettes, 8 null bytes are added.
			blocketteStream.padNullsToStream( dataOffset - defaultDataBlocketteOffset );
			stream.write( blocketteStream.toByteArray(), 0, blocketteStream.size());
		} catch ( IOException e ) {
			throw new SeedWriterException( "While writing out the binary header of a DataRecord got an exception.", e );
		}
	}
	
	/**
	 * Write the data bytes to the stream.
	 */
	public void writeData ( DataOutputStream stream ) {
		final ByteArray dataBytes = getBytes();
		if ( dataBytes == null ) {
			return;
		}
		try {
			dataBytes.write( stream );
		} catch ( IOException e ) {
			throw new SeedWriterException( "While writing out the data bytes of a DataRecord got an exception.", e );
		}
	}

	public int writeOffsets ( DataOutputStream stream, int sizeOfBlockettes ) throws IOException {
		// This is the room between the 48-byte fixed header and the default data start; for 64 it
		// is 16 bytes.
		int defaultSizeForBlockettes =  m_dataOffset - defaultDataBlocketteOffset;
		int dataOffset = m_dataOffset;
		// With no blockettes, the first-blockette offset is written as 0.
		if ( sizeOfBlockettes == 0 ) { // no blockettes 
			stream.writeShort( m_dataOffset );
			stream.writeShort( 0 );
		} else if ( sizeOfBlockettes <= defaultSizeForBlockettes ) {
			stream.writeShort( m_dataOffset );
			stream.writeShort( defaultDataBlocketteOffset );
		} else {
			// Data starts on a multiple of m_dataOffset. With m_dataOffset 64 and 40 bytes of
			// blockettes, ceil((40 - 16) / 64) = 1 extra frame, so the data begins at 128.
			int numberOfFrames = (int) Math.ceil( (double) ( sizeOfBlockettes - defaultSizeForBlockettes ) / m_dataOffset );
			dataOffset = ( numberOfFrames + 1 ) * m_dataOffset;
			stream.writeShort( dataOffset );
			stream.writeShort( defaultDataBlocketteOffset );
		}
		return dataOffset;
	}

	/**
	 * Read in all of the blockettes from the ByteArray and fill up the blockette list.
	 */
	public void readBlockettes ( EndianReader shortReader, EndianReader intReader ) {
		int offset = getFirstBlocketteOffset();
		int numberOfBlockettes = getNumberBlockettes();		
		for ( int i = 0; i < numberOfBlockettes; i++ ) {
			shortReader.setOffset( offset );
			// Each blockette starts with a 2-byte type and a 2-byte offset to the next one. After
			// those two reads both readers point at the blockette body, at offset + 4.
			intReader.setOffset( offset + 4 );
			int blocketteType = shortReader.readUShort();
			try {
				DataBlockette blockette;
				blockette = (DataBlockette) getBlankInstanceOfDataBlockette( blocketteType );
				if ( blockette == null ) {
					throw new SeedReaderException( "Invalid/Unsupported data blockette: "
							+ blocketteType + " found in the volume " + getSequenceNumber()
							+ " header at byteNum: " + offset );
				}
				int offsetToNextDataBlockette = shortReader.readUShort();
				// A zero next-offset is accepted only on the final blockette. Earlier, it would
				// send the next read back to byte 0.
				if ( i < numberOfBlockettes - 1 && offsetToNextDataBlockette == 0 ) {
					throw new SeedReaderException( "There should be "
							+ getNumberBlockettes()
							+ " of data blockettes.  After blockette "
							+ i
							+ "(at byte Num: "
							+ offset
							+ " in volume: "
							+ getSequenceNumber()
							+ " the offset to the next data blockette is 0" );
				}
				offset = offsetToNextDataBlockette;
				// clone parses the blockette body from both readers. The readers were positioned
				// above, and offset has already moved on for the next iteration.
				addBlockette( blockette.clone( shortReader, intReader, m_version ) );
			} catch ( NumberFormatException e ) {
				throw new SeedReaderException( "Number Format Exception in blockette: " + blocketteType + 
						" found in the volume " + getSequenceNumber() + " header around byteNum: "
						+ shortReader.getOffset(), e );
			}
		}
	}
	
	/**
	 * Write out all of the blockettes into this byte array stream.
	 */
	public void writeDataBlockettes ( DataOutputStream stream ) throws IOException {
		Iterator<Blockette> iterator = getBlocketteList().iterator();
		while( iterator.hasNext() ) {
			DataBlockette dataBlockette = (DataBlockette) iterator.next();
			// The second argument is true only for the final blockette in the list.
			dataBlockette.write( stream, ! iterator.hasNext() );
		}
	}
	
	/**
	 * Decode the compressed bytes of this data record into the double samples data array.
	 */
	public void decode ( Decode decoder ) {
		// A data-begin offset of 0 means the record has no data section. The stored samples are
		// then left as they were, which may be null.
		if ( getDataBeginOffset() == 0 ) {
			return;
		}
		// If a blockette 1000 is present, its encoding replaces the decoder passed in.
		decoder = checkIfDataOnlySeedBlockette( decoder );
		try {
			decoder.getReader().setOffset( getDataBeginOffset() );  
			setSamples( decoder.decode() );
			// sampleXminus1 is updated only by Steim decoders. After any other decoder it keeps
			// its earlier value.
			if ( decoder.isDecoderSteim() ) {
				setSampleXminus1( ( (DecodeSteim) decoder ).getSampleXminus1() );
			}
		} catch ( SeedReaderException e ) {
			throw new SeedReaderException( "In DataRecord number: " + getSequenceNumber() + " got exception.", e );
		}
	}

	/**
	 * Decode the compressed bytes of this data record into the integer samples data array.
	 */
	public void decodeToInt ( Decode decoder ) {
		if ( getDataBeginOffset() == 0 ) {
			return;
		}
		decoder = checkIfDataOnlySeedBlockette( decoder );
		try {
			decoder.getReader().setOffset( getDataBeginOffset() );  
			setIntSamples( decoder.decodeToInt() );
			// The first difference and sampleXminus1 are updated only by Steim decoders. After any
			// other decoder they keep their earlier values.
			if ( decoder.isDecoderSteim() ) {
				setFirstDifference( ( (DecodeSteim) decoder ).getFirstDifference() );
				setSampleXminus1( ( (DecodeSteim) decoder ).getSampleXminus1() );
			}
		} catch ( SeedReaderException e ) {
			throw new SeedReaderException( "In DataRecord number: " + getSequenceNumber() + " got exception.", e );
		}
	}
	
	private void setFirstDifference(  int firstDiff  ) {
		m_firstDifference = firstDiff;
	}
	
	/**
	 * Return the first difference stored by the last Steim integer decode.
	 */
	public int getFirstDifference () {
		return m_firstDifference;
	}
	
	/**
	 * Read the time fields and return the corresponding time in SEED Time. This 
	 * is the number of seconds since the time epoch of 1/1/1970 GMT.
	 * @param reader seismic data input stream that points to seed time section
	 */
	public static double readTime ( EndianReader reader ) {
		int[] fields = readNativeTimeFields( reader );
		return getTime( fields[ 0 ], fields[ 1 ], fields[ 2 ],
			fields[ 3 ], fields[ 4 ], fields[ 5 ]);
	}

	/**
	 * Read the time fields and return them as row.
	 * @param isShortBigEndian true if shorts are big endian
	 * @return year, day, hour, minute,second, tenThousandth (6-tuple int array)
	 */
	public int[] getNativeTimeFields(boolean isShortBigEndian){
		// This uses the same start offset as readBinary, but does not change any fields of this
		// record.
		EndianReader reader = getReader( isShortBigEndian, getBytes());
		reader.setOffset( dataRecordBinaryOffset );
		return readNativeTimeFields(reader);
	}
	
	private static int[] readNativeTimeFields( EndianReader reader ) {
		int year = reader.readUShort();
		int days = reader.readUShort();
		int hours = reader.readUByte();
		int minutes = reader.readUByte();
		int seconds = reader.readUByte();
		reader.readByte(); // skip the unused field
		// The fraction is in units of 0.0001 s, from 0 to 9999.
		int fractionOfSeconds = reader.readUShort();
		return new int []{ year, days, hours, minutes, seconds, fractionOfSeconds };
	}

	/**
	 * Write the specified time in seed Time format to the specified stream.
	 * @param stream to which the binary data will be wrote.  must not be null.
	 * @param timeInSecs time to be written to the stream in seed fixed section
	 * time format.
	 */                                                    
	public static void writeTime ( DataOutputStream stream, double timeInSecs )
			throws IOException {
		// The calendar fields come from the time truncated to whole milliseconds. The sub-second
		// field below is rounded separately to 0.0001 s.
		Calendar calendar = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ));
		calendar.setTimeInMillis( (long)( timeInSecs * TEN_TO_THE_THREE ));
		// For example, 1.23456 s gives 12345.6 + 0.5 = 12346.1, so timeAsLong is 12346 and
		// secondsTime is 10000, which writes a fraction of 2346.
		double timeInTenthsOfMillis = timeInSecs * TEN_TO_THE_FOUR + 0.5; // round it.
		long timeAsLong = (long) timeInTenthsOfMillis;
		long secondsTime = (long) ( timeInSecs ) * TEN_TO_THE_FOUR; 
		int tenthsOfMillis = (int) ( timeAsLong - secondsTime );
		stream.writeShort( calendar.get( Calendar.YEAR ));
		stream.writeShort( calendar.get( Calendar.DAY_OF_YEAR ));
		stream.writeByte( calendar.get( Calendar.HOUR_OF_DAY ));
		stream.writeByte( calendar.get( Calendar.MINUTE ));
		stream.writeByte( calendar.get( Calendar.SECOND ));
		stream.writeByte( 0 );
		stream.writeShort( tenthsOfMillis );
	}
	
	/**
	 * Return a blank instance of the data blockette that matches the
	 * specified type.
	 */
	public Blockette getBlankInstanceOfDataBlockette ( int type ) {
		return getMap().get( type );
	}

	/**
	 * Return the reader that will read the bytes in newly created orientation.
	 * Assumes that the reader starts at the beginning of this object.
	 * @param isBigEndian true if a big endian reader is desired.
	 */
	public EndianReader getReader ( boolean isBigEndian ) {
		return getReader( isBigEndian, getBytes() );
	}
	
	private EndianReader getReader ( boolean isBigEndian, ByteArray bytes ) {
		if ( isBigEndian ) { 
			return new BigEndianReader( bytes );
		} else {
			// The little-endian reader is built from the backing array and its start offset, so it
			// starts at the first byte of this record, like the big-endian one.
			return new LittleEndianReader( bytes.getArray(), bytes.getOffset());
		}
	}
	
	public void setSamples ( double [] samples ) {
		m_samples = samples;
	}

	public void setIntSamples ( int [] samples ) {
		m_intSamples = samples;
	}

	public double [] getSamples () {
		return m_samples;
	}

	public int [] getIntSamples () {
		return m_intSamples;
	}

	public ByteArray getBytes () {
		return m_bytes;
	}
	
	/**
	 * Set the bytes that contain the data for this record.
	 * @param someBytes the bytes used in this record.
	 */
	public void setDataBytes ( byte [] someBytes ) {
		setDataBytes( new ByteArray ( someBytes, 0, someBytes.length ));
	}

	public void setDataBytes ( ByteArray someBytes ) {
		m_bytes = someBytes;
	}
	
	public void setComponentId ( ComponentId aComponentId ) {
		m_componentId = aComponentId;
	}
	
	public ComponentId getComponentId () {
		return m_componentId;
	}
	
	public void setVersion ( double aDouble ) {
		m_version = aDouble;
	}
	
	public double getVersion () {
		return m_version;
	}
	
	public boolean isVersionAtLeast23 () {
		return getVersion() >= VERSION_2_3;
	}
	
	/**
	 * Return the start time of this record.
	 * Checks for the presence of a data extension block and uses the 
	 * microsecond field to adjust the time accodringly.
	 */
	public double getRecordStartTime () {
		return getRecordStartTime(false);
	}

	/**
	 * Return the start time of this record.
	 * Checks for the presence of a data extension block and uses the 
	 * microsecond field to adjust the time accodringly.
	 * 
	 * @param ignoreSmallChanges if true, ignore "small" changes made to the microsecond field (+- 1us).
	 */
	public double getRecordStartTime (boolean ignoreSmallChanges) {
		DataExtension_1001 dataExtension = (DataExtension_1001)getFirstInstanceOfBlockette(dataExtensionBlockette);
		if (dataExtension != null){
			int microSec = dataExtension.getMicroSec();
			double startTime = m_recordStartTime;
			// Unless small changes are ignored, the microsecond field of blockette 1001 always
			// shifts the start time. When they are ignored, values of -1, 0 and +1 are dropped, so
			// 1 µs leaves the time unchanged and 5 µs adds 0.000005 s.
			if(!ignoreSmallChanges || microSec > 1 || microSec < -1){
				startTime+=microSec / 1E06;
			}
			return startTime;
		}
		return m_recordStartTime;
	}
	
	/**
	 * Return the start time of this record in nanoseconds, similar to getRecordStartTime
	 */
	public long getRecordStartTimeInNs () {
		return getRecordStartTimeInNs(false);
	}
	
	/**
	 * Return the start time of this record in nanoseconds, similar to getRecordStartTime
	 * 
	 * @param ignoreSmallChanges if true, ignore "small" changes made to the microsecond field (+- 1us).
	 */
	private long getRecordStartTimeInNs (boolean ignoreSmallChanges) {
		DataExtension_1001 dataExtension = (DataExtension_1001)getFirstInstanceOfBlockette(dataExtensionBlockette);
		if (dataExtension != null) {
			// With blockette 1001 the result has microsecond precision; for example, 10.0000123 s
			// becomes 10000012 µs and then 10000012000 ns.
			long time = Math.round(getRecordStartTime(ignoreSmallChanges) * TEN_TO_THE_SIX);//microseconds
			return time * TEN_TO_THE_THREE; //nanoseconds
		} else {
			// Without blockette 1001 the precision is 0.1 ms; for example, 10.00012345 s rounds to
			// 100001, which gives 10000100000 ns.
			long time = Math.round(getRecordStartTime() * TEN_TO_THE_FOUR);//0.1 millisecond
			return time * TEN_TO_THE_FIVE;//nanoseconds
		}
	}
	
	/**
	 * Return the start time of this record in nanoseconds, similar to getRecordStartTimeInNs
	 * Ignore "small" changes made to the microsecond field (+- 1us).
	 */
	public long getRecordStartTimeInNsIgnoreSmallMicroSecChanges() {
		return getRecordStartTimeInNs(true);
	}
	
	/**
	 * Return the end time of this record: the start time plus the number of
	 * samples divided by the sample rate. If the sample rate is zero, the
	 * start time is returned.
	 */
	public double getRecordEndTime() {
		// A zero rate, from a factor of 0 or an unset rate, would divide by zero, so the end time
		// is then the start time.
		if (getSampleRate() != 0D) {
			return getRecordStartTime() + (getNumberSamples() / getSampleRate());
		} else {// record without a sample rate
			return getRecordStartTime(); 
		}
	}
	
	public void setRecordStartTime (double recordStartTime) {
		m_recordStartTime = recordStartTime;
	}
	
	public int getNumberSamples () {
		return m_numberSamples;
	}
	
	public void setNumberSamples ( int number ) {
		m_numberSamples = number;
	}
	
	public int getSampleRateFactor () {
		return m_sampleRateFactor;
	}
	
	public boolean isSampleRateAFloat () {
		SampleRate_100 sampleRate = (SampleRate_100) getFirstInstanceOfBlockette ( SAMPLE_RATE_BLOCKETTE );
		if ( sampleRate != null ) {
			return true;
		}
		return false;
	}
	
	public SampleRate getSampleRateRecord () {
		if ( isSampleRateAFloat() ) {
			SampleRate_100 sampleRate = (SampleRate_100) getFirstInstanceOfBlockette ( SAMPLE_RATE_BLOCKETTE );
			return FloatingSampleRate.get( sampleRate.getSampleRate() );
		}
		return FractionalSampleRate.get( getSampleRateFactor(), getSampleRateMultiplier() );
	}
	
	public double getSampleRate () {
		SampleRate_100 sampleRate = (SampleRate_100) getFirstInstanceOfBlockette ( SAMPLE_RATE_BLOCKETTE );
		// Blockette 100 holds the rate directly and takes priority over the factor and multiplier
		// in the fixed header.
		if ( sampleRate != null ) {
			return sampleRate.getSampleRate();
		} else {
			double rate = getSampleRateFactor();	
			int multiplier = getSampleRateMultiplier();
			// Some worked values: factor 40 with multiplier 1 gives 40; factor -10 with multiplier
			// 1 gives 0.1; factor 1 with multiplier -10 gives 0.1.
			if ( rate < 0.0 ) {
				if ( multiplier < 0 ) {
					rate = multiplier / rate;
				} else {
					rate = ( -1 * multiplier ) / rate;
				}
			} else {
				if ( multiplier < 0 ) {
					rate = -1.0 * rate / multiplier;
				} else {
					rate = rate * multiplier;
				}
			}
			return rate;
		}
	}

	/**
	 * Set the sample rate data for this record.  Goal is to approximate the 
	 * value as close as possible.
	 * @param sampleRate to be set.
	 */
	public void setSampleRate ( double sampleRate ) {
		int sign = 1;
		// Rates below 1 are inverted and stored with a negative factor; 0.1 becomes 10, which is
		// stored as factor -10 with multiplier 1.
		if ( sampleRate < 1.0 ) {
			sampleRate = 1/sampleRate;
			sign = -1;
		}
		int wholeSampleRate = (int) sampleRate;
		// The factor is written as a short, so rates above 32767 are split. 40000 gives
		// multiplicand ceil(1.22) = 2, which is stored as factor 20000 with multiplier 2.
		if ( sampleRate > 32767.0 ){
			int multiplicand = (int) Math.ceil(sampleRate / 32767.0 );
			setSampleRateFactor(sign * ((int) (sampleRate / multiplicand)));
			setSampleRateMultiplier(multiplicand);
		} else if ( EqualsHelper.equalDoubles( wholeSampleRate, sampleRate, 0.00001 )) {
			setSampleRateFactor(sign * wholeSampleRate);
			setSampleRateMultiplier(1);
		} else {
			// A non-integer rate is scaled to fill the short range. 2.5 gives divisor 13106 and
			// factor 32765, and 32765 / 13106 = 2.5; 0.3 is inverted to 3.33, giving factor -32766
			// with multiplier -9830.
			int divisor = (int) (32767.0 / sampleRate );
			setSampleRateFactor(sign * (int) (sampleRate * divisor ));
			setSampleRateMultiplier(-1 * divisor);
		}
	}
	
	public void setSampleRate (SampleRate sampleRate) {
		// A fractional rate is copied as it is, so its factor and multiplier survive without
		// passing through a double.
		if ( sampleRate.isFractional() ) {
			FractionalSampleRate fractionalSampleRate = (FractionalSampleRate) sampleRate;
			setSampleRateFactor( fractionalSampleRate.getFactor() );
			setSampleRateMultiplier( fractionalSampleRate.getMultiplier() );
		} else {
			setSampleRate( sampleRate.getSampleRateAsDouble() );
		}
	}
	
	void setSampleRateFactor ( int factor ) {
		m_sampleRateFactor = factor;
	}
	
	public int getSampleRateMultiplier () {
		return m_sampleRateMultiplier;
	}
	
	void setSampleRateMultiplier ( int multiplier ) {
		m_sampleRateMultiplier = multiplier;
	}
	
	public short getActivityFlags () {
		return m_activityFlags;
	}
	
	public void setActivityFlags ( short flags ) {
		m_activityFlags = flags;
	}
	
	public short getIOClockFlags () {
		return m_ioClockFlags;
	}
	
	public void setIOClockFlags ( short flags ) {
		m_ioClockFlags = flags;
	}
	
	public short getDataQualityFlags () {
		return m_dataQualityFlags;
	}
	
	public void setDataQualityFlags ( short flags ) {
		m_dataQualityFlags = flags;
	}
	
	public int getNumberBlockettes () {
		return m_numberBlockettes;
	}
	
	public void setNumberBlockettes ( int number ) {
		m_numberBlockettes = number;
	}
	
	public double getTimeCorrection () {
		return m_timeCorrection;
	}
	
	public void setTimeCorrection ( double correction ) {
		m_timeCorrection = correction;
	}
	
	public int getDataBeginOffset () {
		return m_dataBeginOffset;
	}
	
	public void setDataBeginOffset ( int offset ) {
		m_dataBeginOffset = offset;
	}
	
	public int getFirstBlocketteOffset () {
		return m_firstBlocketteOffset;
	}
	
	public void setFirstBlocketteOffset ( int offset ) {
		m_firstBlocketteOffset = offset;
	}

	/**
	 * Check to see if the data blockette is there.  If it is then 
	 * return the corresponding decoder instance.  Otherwise, return
	 * the pass through decoder.
	 * @param decoder to return if the data only seed is not present.
	 */
	private Decode checkIfDataOnlySeedBlockette ( Decode decoder ) {
		DataOnlySEED_1000 blockette = getDataOnlySeedBlockette();
		EndianReader reader;
		if ( blockette != null ) {
			// Blockette 1000 declares the byte order and the record length, so the readers built
			// here ignore the byte order used for the header.
			switch ( blockette.getEncodingFormat() ) {
			case DataOnlySEED_1000.BIT_16_INTEGERS:
				reader = getReader( blockette.isBigEndian() );
				return new Decode16BitIntegers( reader, getNumberSamples(), blockette.getDataRecordLength() );
			case DataOnlySEED_1000.BIT_24_INTEGERS:
				reader = getReader( blockette.isBigEndian() );
				return new Decode24BitIntegers( reader, getNumberSamples(), blockette.getDataRecordLength() );
			case DataOnlySEED_1000.BIT_32_INTEGERS:
				reader = getReader( blockette.isBigEndian() );
				return new Decode32BitIntegers( reader, getNumberSamples(), blockette.getDataRecordLength() );
			case DataOnlySEED_1000.STEIM_1:
				reader = getReader( blockette.isBigEndian() );
				return new DecodeSteim1( reader, getNumberSamples(), blockette.getDataRecordLength() );
			case DataOnlySEED_1000.STEIM_2:
				reader = getReader( blockette.isBigEndian() );
				return new DecodeSteim2( reader, getNumberSamples(), blockette.getDataRecordLength() );
			default :
				throw new SeedReaderException ( "This program can't decode using the Data Only SEED encoding code "
						+ blockette.getEncodingFormat() + " found in the volume " + getSequenceNumber() );
			} 
		} else { 
			return decoder;
		}
	}
	
	/** 
	 * Return the Data Only SEED blockette if it is present.
	 * @return Returns the DataOnlySeed_1000 blockette if present or null 
	 * otherwise.
	 */
	private DataOnlySEED_1000 getDataOnlySeedBlockette () {
		// This is null when the record has no blockette 1000.
		return (DataOnlySEED_1000) getFirstInstanceOfBlockette ( dataOnlyBlockette );
	}

	/**
	 * Return true if it contains a DataOnlySeed blockette.
	 */
	public boolean isDataOnlySeedBlockette () {
		return getDataOnlySeedBlockette() != null;  
	}

	/**
	 * Return the dataRecordLength from the data only seed blockette.
	 * The blockette must be present.
	 */
	public int getDataRecordLengthFromDataOnlySeedBlockette () {
		return getDataOnlySeedBlockette().getDataRecordLength();
	}

	/**
	 * Return the encodingFormat from the data only seed. There are several
	 * format values.  Refere to the SEED Manual for details. The blockette
	 * must be present.
	 */
	public int getEncodingFormatFromDataOnlySeedBlockette () {
		return getDataOnlySeedBlockette().getEncodingFormat();
	}

	/**
	 * Get the time by using calender. This is a seperate method so that
	 * if performance becomes a concern it can be easily modifed.
	 */
        private static double getTime ( int year, int days, int hour, int minute, int second, int fraction ) {
		return getCalendar().getTime( year, days, hour, minute, second, fraction );
        }

	/**
	 * Return the calendar object of the current thread.
	 */
        private static UTCCalendar getCalendar() {
		return s_calendar.get();
	}

        /** retrieves the Fixed Section <i>Data Header</i> subSequence number field. */
	public int getSubSequenceNumber() {
		return m_subSequenceNumber;
	}

        /** sets the Fixed Section <i>Data Header</i> subSequence number field. */
	public void setSubSequenceNumber(int subSequenceNumber) {
		m_subSequenceNumber = subSequenceNumber;
	}

        /**
         * Returns a DataSpan object from a data record. It basically collects
         * the data, startTime, numberSamples and sampleRate amd sticks them
         * in a DataSpan object.
         */
        public DataSpan getDataSpan(){ 
            // The samples are those stored by the last decode call, or null if decode never ran.
            return new DataSpan(getSamples(),getRecordStartTime(),getNumberSamples(),getSampleRateRecord(),getDataBeginOffset());
        }

	public int getSampleXminus1 () {
		return m_sampleXminus1;
	}
	
	public void setSampleXminus1 ( int sampleXminus1 ) {
		m_sampleXminus1 = sampleXminus1;
	}
	
	
	/**
	 * In the ASCII encoding, each sample counts as one character.
	 */
	public int sizeAsciiData() {
		return getNumberSamples();
	}
	


	public String getAsciiData() {
		// This needs blockette 1000; without it the call fails before the format check. The text
		// is read as numberSamples bytes from the start of the data section.
		if (getEncodingFormatFromDataOnlySeedBlockette() != DataOnlySEED_1000.ASCII_TEXT) {
			throw new UnsupportedOperationException("Invalid encoding format.  Expected ASCII but was "+getEncodingFormatFromDataOnlySeedBlockette());
		}
		try {
			return new String(getCompressedSamples().get(0, sizeAsciiData()), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new SeedReaderException("US-ASCII encoding not supported", e);
		}
	}
}
