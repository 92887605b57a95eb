package ca.syberia.miniSeed.blockettes;

import ca.syberia.geographic.Position;
import ca.syberia.miniSeed.SeedConstants;
import ca.syberia.miniSeed.SeedInputStream;
import ca.syberia.miniSeed.SeedOutputStream;
import ca.syberia.miniSeed.SeedWriterException;
import ca.syberia.util.EqualsHelper;
import ca.syberia.util.StringHelper;
import ca.syberia.util.channelpath.ChannelPath;
import ca.syberia.util.channelpath.StationPath;

/**
 * ComponentId objects are used to store <a href="http://www.iris.edu">IRIS</a> SEED data component
 * configuration. Data from a data channel is stored in a <a href="http://www.iris.edu">IRIS</a> - Standard for the
 * Exchange of Earthquake Data (SEED) data segment. The ComponentId objects are used to describe the data to which they
 * refer.
 *
 */
public class ComponentId implements SeedConstants {

    /**
     * When the time off is not given, it is set to this default value
     */
    private static final double DEFAULT_TIME_OFF = SeedInputStream.DEFAULT_END_TIME;

    /**
     * Contains a short name that is generally the call letters of the site where the data was collected
     */
    private String m_station = "";

    /**
     * Contains a code that is particular to a specific sensor sub-network or to the location of the instruments
     * installed at the station.
     */
    private String m_location = "";

    /**
     * Three character string that uses the alphanumeric characters and a list of rules to define the various data
     * channel names
     */
    private String m_channel = "";

    /**
     * The sub channel of the component
     */
    private int m_subChannel;

    /**
     * The assigned network identification from the network that collected the data
     */
    private String m_network = "";

    /**
     * The time that this component is turned on to take data
     */
    private double m_timeOn;

    /**
     * The time that this component is turned off and stops taking data
     */
    private double m_timeOff = DEFAULT_TIME_OFF;

    /**
     * The latitude of the component
     */
    private double m_latitude;

    /**
     * The longitude of the component
     */
    private double m_longitude;

    /**
     * The elevation of the component
     */
    private double m_elevation;

    /**
     * The degree offset from vertical of the axis of the component, where 90 is horizontal and 0 is straight up.
     */
    private double m_dip;

    /**
     * The azimuth of the face of the component in degrees from North
     */
    private double m_azimuth;

    /**
     * The deptrh below the station
     */
    private double m_depth;

    /**
     * Leaves every string empty, the sub channel and on time at 0, and the off time at 1E10.
     */
    public ComponentId() {
    }

    /**
     * Create a channel component. The on and off times are set to 0 and 1E10 respectively.
     * 
     * @param aStation
     *            the station name
     * @param aLocation
     *            the location
     * @param aChannel
     *            the channel
     * @param aSubChannel
     *            the subchannel
     * @param aNetwork
     *            the network
     */
    public ComponentId(String aStation, String aLocation, String aChannel, int aSubChannel, String aNetwork) {

        // Position and orientation default to 0. The off time uses DEFAULT_TIME_OFF rather than 0,
        // so writeTimes treats it as present.
        this(aStation, aLocation, aChannel, aSubChannel, aNetwork, 0d, DEFAULT_TIME_OFF, 0d, 0d, 0d, 0d, 0d, 0d);
    }

    /**
     * Constructs a ComponentId object with the given information.
     * 
     * @param theStation
     *            the name of the station where the channel is located.
     * @param theLocation
     *            the code of the location of the instrument installed at the station where the channel is located.
     * @param theChannel
     *            case-sensitive three character string.
     * @param theSubChannel
     *            the sub channel.
     * @param theNetwork
     *            the assigned network identification from the network that collected the data.
     * @param theTimeOn
     *            the time at which the component is turned on.
     * @param theTimeOff
     *            the time at which the component stops collecting data.
     * @param theLatitude
     *            the latitude of the component.
     * @param theLongitude
     *            the longitude of the component.
     * @param theElevation
     *            the elevation of the component.
     * @param theAzimuth
     *            the azimuth of the face of the component.
     * @param theDip
     *            the degree offset from vertical of the axis of the component, where 90 is horizontal and 0 is straight
     *            up.
     * @param theDepth
     *            the depth below the surface of the station.
     * 
     */
    public ComponentId(String theStation, String theLocation, String theChannel, int theSubChannel, String theNetwork,
            double theTimeOn, double theTimeOff, double theLatitude, double theLongitude, double theElevation,
            double theAzimuth, double theDip, double theDepth) {

        // Every string setter trims, so a null argument throws a NullPointerException.
        setStation(theStation);
        setLocation(theLocation);
        setChannel(theChannel);
        setSubChannel(theSubChannel);
        setNetwork(theNetwork);
        setTimeOn(theTimeOn);
        setTimeOff(theTimeOff);
        setLatitude(theLatitude);
        setLongitude(theLongitude);
        setElevation(theElevation);
        setAzimuth(theAzimuth);
        setDip(theDip);
        setDepth(theDepth);
    }

    /**
     * Create a ComponentId object from an instance of SeedInputStream. If theStationIncluded and
     * theSubChannelIncluded booleans are true, then those respective values will also be read from the SeedInputStream.
     * 
     * @param aSeedInputStream
     *            the stream to read
     * @param theStationIncluded
     *            When true the station is instantiated from the stream.
     * @param theSubChannelIncluded
     *            When true the subchannel is instantiated from the stream.
     * 
     */
    public ComponentId(SeedInputStream aSeedInputStream, boolean theStationIncluded, boolean theSubChannelIncluded) {

        // Fields are read in a fixed order and width: station 5, location 2, channel 3, sub
        // channel 4. These must match write so a written component reads back. Fields not read
        // keep their defaults.
        if (theStationIncluded) {

            setStation(aSeedInputStream.readString(stationIdLength));
        }

        setLocation(aSeedInputStream.readString(locationIdLength));
        setChannel(aSeedInputStream.readString(channelIdLength));

        if (theSubChannelIncluded) {
            setSubChannel(aSeedInputStream.readInteger(subchannelIdLength));
        }
    }

    /**
     * Returns a ChannelPath object for this ComponentId. The subChannel value is discarded.
     * 
     * @return ChannelPath for this ComponentId
     */
    public ChannelPath getChannelPath() {

        // Only an empty channel is rejected. Station, location and network may be empty. The sub
        // channel has no place in a ChannelPath.
        if (StringHelper.isEmpty(getChannel())) {
            throw new IllegalArgumentException("ComponentId cannot have an empty channel");
        }
        return new ChannelPath(getNetwork(), getStation(), getLocation(), getChannel());
    }

    /**
     * Read the location data into the containers
     * 
     * @param aSeedInputStream
     *            the stream to read from
     * @param theExtendedFieldLength
     *            if true the extended data (depth, azimuth and dip) is also read
     */
    public void readLocation(SeedInputStream aSeedInputStream, boolean theExtendedFieldLength) {

        // Widths are 10, 11 and 7, then 5 each for depth, azimuth and dip, in the same order
        // writeLocation writes them.
        setLatitude(aSeedInputStream.readDouble(10));

        setLongitude(aSeedInputStream.readDouble(11));

        // An elevation of -999999 or lower is the unknown marker and becomes the NULL_POSITION
        // altitude.
        setElevation(readElevationForSeed(aSeedInputStream.readDouble(7)));

        if (theExtendedFieldLength) {

            setDepth(aSeedInputStream.readDouble(5));
            setAzimuth(aSeedInputStream.readDouble(5));
            setDip(aSeedInputStream.readDouble(5));
        }
    }

    /**
     * Reads the on and off times from the SeedInputStream
     * 
     * @param aSeedInputStream
     *            the stream to read from
     */
    public void readTimes(SeedInputStream aSeedInputStream) {

        // On time then off time, the same order writeTimes uses.
        setTimeOn(aSeedInputStream.readTime());
        setTimeOff(aSeedInputStream.readTime());
    }

    /**
     * Writes the network to the stream
     * 
     * @param aSeedOutputStream
     *            the stream to write to
     */
    public void writeNetwork(SeedOutputStream aSeedOutputStream) {

        // Written in a 2-character field. write does not include the network, so it is written
        // through this method.
        aSeedOutputStream.writeString(getNetwork(), networkIdLength);
    }

    /**
     * Writes out the ComponentId channel to a SeedOutputStream, it writes the station, location, channel and sub
     * channel
     * 
     * @param aSeedOutputStream
     *            the stream to write to
     * @param theStationIncluded
     *            if true the station is written out
     * @param theSubChannelIncluded
     *            if true the subchannel is written out
     */
    public void write(SeedOutputStream aSeedOutputStream, boolean theStationIncluded, boolean theSubChannelIncluded) {

        // Same order and widths as the reading constructor: station 5, location 2, channel 3, sub
        // channel 4.
        if (theStationIncluded) {
            aSeedOutputStream.writeString(getStation(), stationIdLength);
        }

        aSeedOutputStream.writeString(getLocation(), locationIdLength);

        aSeedOutputStream.writeString(getChannel(), channelIdLength);

        if (theSubChannelIncluded) {
            aSeedOutputStream.writeInteger(getSubChannel(), subchannelIdLength);
        }
    }

    /**
     * Writes the SEED location data into the SeedOutputStream
     * 
     * @param aSeedOutputStream
     *            the stream to write to
     * @param theExtendedFieldLength
     *            if true extended fields are written
     */
    public void writeLocation(SeedOutputStream aSeedOutputStream, boolean theExtendedFieldLength) {

        // Six decimals in 10 characters fit a signed two-digit latitude, for example -45.123456.
        aSeedOutputStream.writeDouble(getLatitude(), 10, 6);

        // One more character than latitude, for a three-digit longitude such as -123.123456.
        aSeedOutputStream.writeDouble(getLongitude(), 11, 6);

        writeElevationForSeed(aSeedOutputStream, getElevation());

        if (theExtendedFieldLength) {

            // Depth, azimuth and dip each get 5 characters with one decimal, for example 359.9 for
            // an azimuth.
            aSeedOutputStream.writeDouble(getDepth(), 5, 1);

            aSeedOutputStream
                    .writeDouble(getAzimuth(), 5, 1);

            aSeedOutputStream.writeDouble(getDip(), 5, 1);
        }
    }

    /**
     * Writes the elevation into the SeedOutputStream, values too small for the field are written as integers
     * 
     * @param aSeedOutputStream
     *            the stream to write to
     * @param theElevation
     *            the elevation to write
     */
    public static void writeElevationForSeed(SeedOutputStream aSeedOutputStream, double theElevation) {

        // values below -9999.9 do not fit with a decimal, and below -999999 are written as the unknown value
        if (theElevation < SEED_LOWER_ALTITUDE_ALLOWED_WITH_DECIMAL) {

            // -999999 is the lowest value 7 characters hold, so anything lower is written as that
            // marker, which readElevationForSeed reads back as unknown.
            if (theElevation < SEED_LOWER_ALTITUDE_ALLOWED) {

                aSeedOutputStream.writeInteger(SEED_LOWER_ALTITUDE_ALLOWED, 7);

            } else {

                // The cast drops the fraction toward zero, so -12345.7 is written as -12345.
                aSeedOutputStream.writeInteger((int) theElevation, 7);
            }
        } else {

            // One decimal in 7 characters, for example -9999.9 or 12345.6.
            aSeedOutputStream.writeDouble(theElevation, 7, 1);
        }
    }

    /**
     * Returns the elevation as read from the SEED header, for the unknown elevation it return the
     * Position.NULL_POSITIONS's altitude.
     * 
     * @param theElevationRead
     *            the uncorrected values
     * @return the corrected value
     * 
     * @see Position#NULL_POSITION
     */
    public static double readElevationForSeed(double theElevationRead) {

        // Any elevation of -999999 or lower, including one clamped on write, comes back as the
        // NULL_POSITION altitude rather than its own value.
        return theElevationRead <= SEED_LOWER_ALTITUDE_ALLOWED ? Position.NULL_POSITION.getAltitude() : theElevationRead;
    }

    /**
     * Writes the on and off times to the stream in SEED format. If the off time is missing an error is thrown
     * 
     * @param aSeedOutputStream
     *            the stream to write to
     */
    public void writeTimes(SeedOutputStream aSeedOutputStream) {

        // A missing off time is not allowed here, so an off time of 0 throws.
        writeTimes(aSeedOutputStream, false);
    }

    /**
     * Writes the on and off times to the stream in SEED format. If the off time is missing a blank off time is written
     * if allowOffTimeMissing is true or an error is thrown if allowOffTimeMissing is false.
     * 
     * @param aSeedOutputStream
     *            the stream to write to
     * @param allowOffTimeMissing
     *            if true an writes a empty spaces for the missing off time, otherwise an error is thrown
     */
    public void writeTimes(SeedOutputStream aSeedOutputStream, boolean allowOffTimeMissing) {

        aSeedOutputStream.writeTime(getTimeOn());

        // Only exactly 0 counts as missing. The 1E10 default is written as a real time.
        if (getTimeOff() == 0) {

            if (allowOffTimeMissing) {

                aSeedOutputStream.writeString(null);

            } else {

                throw new SeedWriterException("Error determining the end time for: " + toString());
            }
        } else {

            aSeedOutputStream.writeTime(getTimeOff());
        }
    }

    /**
     * 
     * @param anotherComponentId
     *            the other ComponentId to check against
     * @return true if they have the same channel and location
     */
    public boolean sameChannelAndLocation(ComponentId anotherComponentId) {

        // Compared ignoring case. Station, network, sub channel and times are not compared.
        if (getChannel().equalsIgnoreCase(anotherComponentId.getChannel())
                && getLocation().equalsIgnoreCase(anotherComponentId.getLocation())) {

            return true;
        }

        return false;
    }

    /**
     * 
     * @param anotherComponentId
     *            the other ComponentId to check against
     * @return true if they have the same station and network
     */
    public boolean sameStationAndNetwork(ComponentId anotherComponentId) {

        // Compared ignoring case. Location, channel, sub channel and times are not compared.
        if (getStation().equalsIgnoreCase(anotherComponentId.getStation())
                && getNetwork().equalsIgnoreCase(anotherComponentId.getNetwork())) {

            return true;
        }

        return false;
    }

    /**
     * 
     * @param aStationPath
     *            the other StationPath to check against
     * @return true if they have the same Station Network
     */
    public boolean sameStationAndNetwork(StationPath aStationPath) {

        if (getStation().equalsIgnoreCase(aStationPath.getStation())
                && getNetwork().equalsIgnoreCase(aStationPath.getNetwork())) {

            return true;
        }

        return false;
    }

    /**
     * A readable String of this ComponentId
     * 
     * @return a String
     */
    public String toString() {

        // Times and position are left out, so two unequal components can print the same.
        return "Station: " + getStation() + " Location: " + getLocation() + " Channel: " + getChannel()
                + " Sub Channel: " + getSubChannel() + " Network: " + getNetwork();
    }

    public String getShortString() {

        // Location and sub channel are left out, so components that differ only in those give the
        // same string.
        return getNetwork() + "." + getStation() + "." + getChannel();
    }

    /**
     * @return Returns the time on.
     */
    public double getTimeOn() {

        return m_timeOn;
    }

    /**
     * @return Returns the time off.
     */
    public double getTimeOff() {
        return m_timeOff;
    }

    /**
     * @return Returns the latitude.
     */
    public double getLatitude() {
        return m_latitude;
    }

    /**
     * @return Returns the longitude.
     */
    public double getLongitude() {
        return m_longitude;
    }

    /**
     * @return Returns the elevation.
     */
    public double getElevation() {
        return m_elevation;
    }

    /**
     * @return Returns the azimuth.
     */
    public double getAzimuth() {
        return m_azimuth;
    }

    /**
     * @return Returns the dip.
     */
    public double getDip() {
        return m_dip;
    }

    /**
     * @return Returns the depth.
     */
    public double getDepth() {
        return m_depth;
    }

    /**
     * @param timeOn
     *            The time on to set.
     */
    public void setTimeOn(double timeOn) {
        m_timeOn = timeOn;
    }

    /**
     * @param timeOff
     *            The time off to set.
     */
    public void setTimeOff(double timeOff) {
        m_timeOff = timeOff;
    }

    /**
     * @param latitude
     *            The latitude to set.
     */
    public void setLatitude(double latitude) {
        m_latitude = latitude;
    }

    /**
     * @param longitude
     *            The longitude to set.
     */
    public void setLongitude(double longitude) {
        m_longitude = longitude;
    }

    /**
     * @param elevation
     *            The elevation to set.
     */
    public void setElevation(double elevation) {
        m_elevation = elevation;
    }

    /**
     * @param azimuth
     *            The azimuth to set.
     */
    public void setAzimuth(double azimuth) {
        m_azimuth = azimuth;
    }

    /**
     * @param dip
     *            The dip to set.
     */
    public void setDip(double dip) {
        m_dip = dip;
    }

    /**
     * @param depth
     *            The depth to set.
     */
    public void setDepth(double depth) {
        m_depth = depth;
    }

    /**
     * @return Returns the station.
     */
    public String getStation() {

        return m_station;
    }

    /**
     * Sets the station for this ComponentId
     * 
     * @param id
     *            the station Id to set
     */
    public void setStation(String id) {

        // Trimming removes the padding read from fixed-width fields. A null argument throws a
        // NullPointerException.
        m_station = id.trim();
    }

    /**
     * @return the location
     */
    public String getLocation() {

        return m_location;
    }

    /**
     * Sets the location for this ComponentId
     * 
     * @param id
     *            the location Id to set
     */
    public void setLocation(String id) {

        m_location = id.trim();
    }

    /**
     * @return the channel
     */
    public String getChannel() {

        return m_channel;
    }

    /**
     * Sets the channel for this ComponentId
     * 
     * @param id
     *            the channel Id to set
     */
    public void setChannel(String id) {

        m_channel = id.trim();
    }

    /**
     * @return the subChannel
     */
    public int getSubChannel() {

        return m_subChannel;
    }

    /**
     * Sets the subChannel for this ComponentId
     * 
     * @param anInt
     *            the subChannel to set
     */
    public void setSubChannel(int anInt) {
        m_subChannel = anInt;
    }

    /**
     * @return the network
     */
    public String getNetwork() {

        return m_network;
    }

    /**
     * Sets the network for this ComponentId
     * 
     * @param id
     *            the network to set
     */
    public void setNetwork(String id) {

        m_network = id.trim();
    }

    /**
     * Two Components are equal if Sub Channel, Channel, Location, Network, Station and the on and off times are the
     * same
     */
    public boolean equals(Object anObject) {

        if (this == anObject) {

            return true;
        }

        if (anObject instanceof ComponentId == false) {

            return false;
        }

        ComponentId aComponentId = (ComponentId) anObject;

        // Both times take part in the comparison. Position and orientation do not.
        return aComponentId.getSubChannel() == getSubChannel()
                && EqualsHelper.equalsCheckingNull(aComponentId.getChannel(), getChannel())
                && EqualsHelper.equalsCheckingNull(aComponentId.getLocation(), getLocation())
                && EqualsHelper.equalsCheckingNull(aComponentId.getNetwork(), getNetwork())
                && EqualsHelper.equalsCheckingNull(aComponentId.getStation(), getStation())
                && EqualsHelper.equalTimes(aComponentId.getTimeOn(), getTimeOn())
                && EqualsHelper.equalTimes(aComponentId.getTimeOff(), getTimeOff());
    }

    /**
     * Returns a hashCode of the network+station+location+channel+subchannel
     * 
     * @return the hashcode
     */
    public int hashCode() {

        // Parts are joined without separators, so station "AB" with location "C" hashes like
        // station "A" with location "BC". Times are left out, so components that differ only in on
        // or off time share a hash code.
        return (getNetwork() + getStation() + getLocation() + getChannel() + getSubChannel()).hashCode();
    }
}
