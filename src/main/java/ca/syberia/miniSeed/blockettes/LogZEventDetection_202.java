package ca.syberia.miniSeed.blockettes;

import ca.syberia.util.EndianReader;

/**
 *<p>LogZEventDetection_202 models blockette 202 of the SEED standard.</p>
 */

public class LogZEventDetection_202 extends DataBlockette
{

    /**
     * Gives no type number here, unlike the reader constructor below.
     */
    public LogZEventDetection_202()
    {
        super();
    }

    /**
   *  Constructor loads the fields of a LogZEventDetection_202 from a byte
   *  array starting at the current position of an EndianReader
   *
   *  @param aShortReader
   *         An EndianReader of the underlying DataRecord which is at blockette
   *         202 synchronized with an EndianReader of Integer Interval
   *  @param aIntReader
   *         An EndianReader of the underlying DataRecord which is at blockette
   *         202 synchronized with an EndianReader of short interval
   *  @param aFixedPartVersion double  the version of the fixed part of
   *         the data record header
   */
    public LogZEventDetection_202( EndianReader aShortReader,
                                   EndianReader aIntReader,
                                   double aFixedPartVersion )
    {
        // The type is fixed at 202 whatever the reader position, so clone always yields a
        // blockette of this type.
        super( 202, aFixedPartVersion );
    }

    /**
   *  Returns a duplicate of the Blockette
   *
   *  @param aShortReader
   *         An EndianReader of the underlying DataRecord which is at blockette
   *         202 synchronized with an EndianReader of Integer Interval
   *  @param aIntReader
   *         An EndianReader of the underlying DataRecord which is at blockette
   *         202 synchronized with an EndianReader of short interval
   *  @param aFixedPartVersion double  the version of the fixed part of
   *         the data record header
   *
   *  @return Blockette  the blockette duplicated
   */
    public Blockette clone( EndianReader aShortReader,
                            EndianReader aIntReader,
                            double aFixedPartVersion )
    {
        // Builds a new instance from the readers rather than copying this object's fields.
        return new LogZEventDetection_202( aShortReader,
                                           aIntReader,
                                           aFixedPartVersion );
    }
}
