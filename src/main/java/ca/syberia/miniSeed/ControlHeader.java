package ca.syberia.miniSeed;

import ca.syberia.miniSeed.blockettes.Blockette;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the abstract super class for all control headers.
 */
public abstract class ControlHeader implements SeedConstants {
  /**
   * Initial capacity only, for the list built by getAllInstancesOfBlockettes. The list grows past
   * it when more blockettes match.
   */
  private static final int DEFAULT_BLOCKETTE_INSTANCES_RETURN_SIZE = 4;

  /** List of blockettes in this Header. */
  private final List<Blockette> m_blocketteList = new ArrayList<>();

  /**
   * Stays 0 until it is read from a stream or assigned by the output stream when the header is
   * written.
   */
  private int m_sequenceNumber = 0;

  /**
   * Build an empty ControlHeader.
   * 
   */
  public ControlHeader() {
    // Means fields get the default value
  }

  /**
   * Build the ControlHeader from an input stream.
   * 
   * @param stream
   *          the SeedInputStream to be used in building the blockettes.
   * 
   */
  public ControlHeader(final SeedInputStream stream) {
    // Leaves the stream just past the 8-byte record header: the six-digit sequence number, the
    // record type and the continuation flag.
    readSequenceNumber(stream);
  }

  /**
   * Get the map of all valid blockettes for this control header.
   * 
   * @return a Map with all valid blockettes.
   */
  protected abstract Map<Integer, Blockette> getMap();

  /**
   * Get the control type of this header.
   * 
   * @return the control type.
   */
  protected abstract char getControlType();

  /**
   * Build the map of all valid blockettes in this class.
   */
  protected abstract void buildHashMap();

  /**
   * Write out the blockettes.
   * 
   * @param stream
   *          the SeedOutputStream to write the header to.
   */
  protected abstract void writeBlockettes(final SeedOutputStream stream);

  /**
   * Write the Volume to stream and record the offsets to specific blockettes.
   * 
   * @param stream
   *          the SeedVolumeOutputStream to write the Volume to.
   */
  public void write(final SeedVolumeOutputStream stream) {
    writeToStream(stream);
  }

  /**
   * Update the Volume in the SeedVolumeOutputStream.
   * 
   * Each blockette of this header updates itself in the stream.
   * 
   * @param stream
   *          the SeedVolumeOutputStream to be updated.
   */
  public void update(final SeedVolumeOutputStream stream) {
    // Blockettes update in list order, which is the order in which they were read or added.
    for (final Blockette blockette : m_blocketteList) {
      blockette.update(stream);
    }
  }

  /**
   * Write this Volume to OutStream relies on recordStream to update
   * the record pointer in the stream.
   * 
   * @param stream
   *          the output stream to write to
   */
  private void writeToStream(final SeedOutputStream stream) {
    // Start the header and get the sequence number
    setSequenceNumber(stream.startHeader(getControlType()));

    // The sequence number assigned by the stream replaces any earlier one. Blockettes must be
    // written between startHeader and finishHeader so they land inside this header.
    writeBlockettes(stream);

    // Finish the header.
    stream.finishHeader();
  }

  /**
   * Write all the blockettes out in the blocketteList.
   * 
   * @param aList
   *          the Blockettes to iterate over with the iterator.
   * @param stream
   *          the SeedOutputStream to write the blockettes to.
   */
  protected void writeBlocketteList(final List<? extends Blockette> aList,
      final SeedOutputStream stream) {
    for (final Blockette blockette : aList) {
      blockette.write(stream);
    }
  }

  /**
   * Write out all the aBlocketteType that start at a given blockette in the
   * list.
   * 
   * @param blockettes
   *          an iterator positioned at the blockette to start writing blockettes
   *          from.
   * @param stream
   *          a SeedOutputStream to write the header to.
   */
  protected void writeBlocketteListOfType(final Iterator<Blockette> blockettes,
      final SeedOutputStream stream, final int blocketteType) {
    // A null iterator writes nothing. getBlocketteListAfter returns null for a missing or last
    // blockette.
    if (blockettes == null) {
      return;
    }
    while (blockettes.hasNext()) {
      final Blockette blockette = blockettes.next();
      // Stops at the first blockette of another type. That blockette has already been taken from
      // the iterator and is not written.
      if (blockette.getType() != blocketteType) {
        break;
      }
      blockette.write(stream);
    }
  }

  /**
   * Read in blockettes and add to the list.
   * 
   * Make sure we do not mistakenly read in 0-Blockette types.
   * 
   * <p>Do not allow errors in the blockette that causes NumberFormatExceptions.
   * 
   * @param stream
   *          the SeedInputStream to be used in building the blockette.
   * @param version
   *          the SEED version to use.
   */
  public void buildControlHeader(final SeedInputStream stream, final double version) {
    int blocketteType = 0;
    int blocketteLength = 0;
    int blocketteStart = 0;
    int byteNum = 0;

    // Keep building ControlHeader until we are done.
    while (stream.available() != 0) {
      // Reset on each pass so that a NumberFormatException while reading the type itself reports
      // type 0, not the previous blockette's type.
      blocketteType = 0;
      try {
        // Save position in header
        byteNum = stream.getPosition();
        // The blockette starts after any leading spaces, and its length field counts from this
        // start.
        blocketteStart = byteNum;
        // Read off blanks.
        blocketteStart = blocketteStart + stream.readBlanks();
        // See if End of header.
        if (stream.available() == 0) {
          break;
        }
        // Get type of blockette from stream.
        blocketteType = stream.readInteger(blocketteTypeLength);
        // Check and see if we are in the 0 area of the header.
        if (blocketteType == 0) {
          // A type field that trims to nothing, or to zeros, reads as 0. Its three bytes are
          // skipped and scanning goes on, so such padding is passed over three bytes at a time.
          continue;
        }
        // Get length of the blockette.
        blocketteLength = stream.readInteger(lengthOfBlocketteLength);
        final Blockette blankBlockette = getBlankInstanceOfBlockette(blocketteType);
        if (blankBlockette != null) {
          // The map entry is only a prototype; clone reads the blockette body from the stream and
          // returns a new instance.
          final Blockette blockette = blankBlockette.clone(stream, blocketteLength, version);
          // The parsed body must end exactly at start plus declared length. For example, a
          // blockette at offset 8 with length 60 must leave the position at 68.
          if (stream.getPosition() != blocketteStart + blocketteLength) {
            final int actualBlocketteLength = stream.getPosition() - blocketteStart;
            // Moves to the buffer start so the message can quote the 8-byte record header.
            stream.rewind();
            throw new SeedReaderException("Blockette " + blocketteType
                + " found in the volume " + stream.readString(recordHeaderLength)
                + " header at offset " + blocketteStart + " is the wrong length.  It "
                + "should be " + blocketteLength + " but is "
                + actualBlocketteLength);
          }
          addBlockette(blockette);
        } else {
          byteNum = blocketteStart;
          // Returns to the stream's starting offset so the message can quote the record header
          // there.
          stream.reset();
          throw new SeedReaderException("Invalid blockette: " + blocketteType
              + " found in the volume " + stream.readString(recordHeaderLength) + "header at byteNum: "
              + byteNum);
        }
      } catch (final NumberFormatException nfe) {
        byteNum = stream.getPosition();
        // Reading cannot continue after this, so the position is given up to quote the header in
        // the message.
        stream.reset();
        throw new SeedReaderException("Number Format Exception in blockette: "
            + blocketteType + " found in the volume " + stream.readString(recordHeaderLength)
            + "header just before byteNum: " + byteNum);
      }
    }
  }

  /**
   * Get an instance to a new blockette of the specified blockette Type. This
   * blockette does not have any real data and is not part of the tree.
   * 
   * @param blocketteType
   *          the SEED Blockette type.
   */
  public Blockette getBlankInstanceOfBlockette(final int blocketteType) {
    // Null for a type that is not in getMap(); buildControlHeader treats that as an invalid
    // blockette.
    return getMap().get(blocketteType);
  }

  /**
   * Add a blockette to the end of the blockette list.
   * 
   * @param blockette
   *          the blockette to add to the list.
   */
  public void addBlockette(final Blockette blockette) {
    m_blocketteList.add(blockette);
  }

  /**
   * Add a List of Blockettes to this Header.
   * 
   * @param newBlockettes
   *          the blockettes to add to the list.
   */
  public void addBlockettes(final List<Blockette> newBlockettes) {
    m_blocketteList.addAll(newBlockettes);
  }

  /**
   * Read the sequence number from the header and skip the two characters
   * following it.
   * 
   * @param stream
   *          the SeedInputStream to read plus parse/update for reading.
   */
  protected void readSequenceNumber(final SeedInputStream stream) {
    stream.reset(); // go to beginning of header.
    setSequenceNumber(stream.readInteger(sequenceNumberLength));
    // skip past the record type and continuation indicators
    stream.skip(2);
  }

  /**
   * Get the first instance of the blockette in the ControlHeader.
   * 
   * @return the blockette found or null if the blockette is not found.
   * @param blocketteType
   *          the SEED blockette type to find the first instance of.
   */
  public Blockette getFirstInstanceOfBlockette(final int blocketteType) {
    Blockette blockette = null;
    // Linear scan in list order; the earliest matching blockette wins.
    for (int i = 0; i < getBlocketteList().size(); i++) {
      blockette = getBlocketteList().get(i);
      if (blockette.getType() == blocketteType) {
        return blockette;
      }
    }
    return null;
  }

  /**
   * Get all the blockettes with a certain blockette type.
   * 
   * @param blocketteType
   *          the SEED Blockette type to get all instances of.
   * @return a List holding each instance of the requested Blockette, empty if
   *         none are found.
   */
  @SuppressWarnings("unchecked")
  public <T extends Blockette> List<T> getAllInstancesOfBlockettes(final int blocketteType) {
    final List<T> aList = new ArrayList<>(DEFAULT_BLOCKETTE_INSTANCES_RETURN_SIZE);
    for (final Blockette blockette : getBlocketteList()) {
      if (blockette.getType() == blocketteType) {
        // Unchecked cast: T is not verified here. A caller whose T does not match the blockette
        // class for this type gets a ClassCastException where it uses an element.
        aList.add((T) blockette);
      }
    }
    return aList;
  }

  /**
   * Get a Iterator of all the blockettes after a given blockette.
   * 
   * @param aBlockette
   *          the blockette to get the Iterator after.
   * @return the Iterator or null if there isn't one.
   */
  public Iterator<Blockette> getBlocketteListAfter(final Blockette aBlockette) {
    int index = indexOf(aBlockette);
    // Null covers both a blockette that is not in the list and the last blockette, so callers
    // cannot tell the two apart.
    if (((index + 1) == getBlocketteList().size()) || (index == -1)) {
      return null;
    }
    // A live iterator over the internal list. Adding to the header while it is in use makes
    // ArrayList throw ConcurrentModificationException on the next step.
    return getBlocketteList().listIterator(++index);
  }

  /**
   * Get the index of a given blockette.
   * 
   * @param aBlockette
   *          the blockette to search for.
   * @return i if found the index, -1 otherwise.
   */
  private int indexOf(final Blockette aBlockette) {
    // Matches by identity, not equals, so an equal but distinct blockette is not found.
    if (aBlockette == null) {
      for (int i = 0; i < getBlocketteList().size(); i++) {
        if (getBlocketteList().get(i) == null) {
          return i;
        }
      }
    } else {
      for (int i = 0; i < getBlocketteList().size(); i++) {
        if (aBlockette == getBlocketteList().get(i)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Get the list of blockettes for this control header.
   * 
   * @return the blocketteList.
   */
  public List<Blockette> getBlocketteList() {
    // This is the internal list itself, not a copy; changes made through it change this header.
    return m_blocketteList;
  }

  /**
   * Get the sequenceNumber for the control header.
   * 
   * @return the sequenceNumber.
   */
  public int getSequenceNumber() {
    return m_sequenceNumber;
  }

  /**
   * @param anInt
   *          the sequence number.
   */
  public void setSequenceNumber(final int anInt) {
    m_sequenceNumber = anInt;
  }

  /**
   * Do deep comparison of blockettes, but not sequence number.
   * 
   * @param anObject
   *          the object to compare to.
   * @return boolean true if they are equals
   */
  public boolean equalsExceptSequenceNumber(final Object anObject) {
    if (this == anObject) {
      return true;
    }
    if (!(anObject instanceof ControlHeader)) {
      return false;
    }
    final ControlHeader aControlHeader = (ControlHeader) anObject;

    // List equality compares elements with equals and in order, so the same blockettes in another
    // order are unequal. The header's control type is not compared.
    return aControlHeader.getBlocketteList().equals(getBlocketteList());
  }

  /**
   * If the blockettes and the sequence number are the same the control headers
   * are equals.
   * 
   * @param anObject
   *          the object to compare to.
   * @return boolean true if they are equals
   */
  @Override
  public boolean equals(final Object anObject) {
    if (this == anObject) {
      return true;
    }
    if (!(anObject instanceof ControlHeader)) {
      return false;
    }
    final ControlHeader aControlHeader = (ControlHeader) anObject;
    return (aControlHeader.getSequenceNumber() == getSequenceNumber())
        && equalsExceptSequenceNumber(aControlHeader);
  }

  /**
   * Overridden to be consistent with equals.
   * 
   * @return the sequence number.
   */
  @Override
  public int hashCode() {
    // Equal headers always share a sequence number, so this stays consistent with equals. Headers
    // that differ only in their blockettes collide.
    return getSequenceNumber();
  }
  
  /**
   * For control headers, the default record size is 4K
   * 
   * @return size in bytes for this control header
   */
  protected int getRecordLength() {
    // Subclasses that do not override this report 4096 bytes.
    return defaultRecordLength;
  }
}
