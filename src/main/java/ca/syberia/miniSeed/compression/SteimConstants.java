package ca.syberia.miniSeed.compression;

import java.util.Arrays;
import java.util.List;

public interface SteimConstants {

  /**
   * Bytes in one 32-bit word, the most a group of pending differences may use.
   */
  int STEIM_ONE_MAX_DIFFERENCE_WIDTH = 4;
  /**
   * Sixteen four-byte words make up one 64-byte frame.
   */
  int NUMBER_ELEMENTS_PER_FRAME = STEIM_ONE_MAX_DIFFERENCE_WIDTH * 4;
  int NUMBER_BYTES_PER_FRAME = 64;
  /**
   * Sixteen two-bit codes fill the frame's first 32-bit word.
   */
  int BITS_PER_DECOMPRESS_FLAG = 2;
  int MASK_FOR_BOTTOM_2_BITS = 0x03;

  /**
   * The Steim1 control codes of a word: no differences, four 8-bit, two 16-bit or one 32-bit.
   */
  int NO_DIFFERENCES = 0;
  int FOUR_DIFFERENCES = 1;
  int TYPE_TWO_DIFFERENCES = 2;
  int TYPE_THREE_DIFFERENCES = 3;
  String[] STEIM_KEY_ARRAY = new String[] {
    "F1 P4 W4 D C2 R1 P8 W4 D C2",
    "P0 W4 N15 S2,0,1",
    "T0 X W4",
    "T1 Y4 W1 D C2",
    "T2 Y2 W2 D C2",
    "T3 N0 W4 D C2"
  };

  int STEIM_FAMILY_TYPE = 50;

  List<String> STEIM_KEYS = Arrays.asList(STEIM_KEY_ARRAY);

  String STEIM_NAME = "Steim";
}
