package ca.syberia.miniSeed.compression;

/**
 * Helps with some of the Basic data structure operations that are needed by the Steim encoder which is concerned
 * mostly with runtime performance.
 */
public class IntegerQueue {

  private static final double LN_2 = Math.log(2);

  private final int[] m_elements;

  private final int m_capacity;
  private final int m_capacityMinusOne;

  private int m_head = 0;           //location for remove
  private int m_tail = 0;           //location for add

  public IntegerQueue(int elements) {

    // Capacity is a power of two so an index wraps with a bit mask rather than a modulo.
    m_capacity = nearestNextPowerOfTwoCapacity(elements);
    m_capacityMinusOne = m_capacity - 1;
    m_elements = new int[m_capacity];
  }

  static int nearestNextPowerOfTwoCapacity(int elements) {

    // For example, 4 gives 4 and 5 gives 8; any input of 1 or less gives 2, the smallest result.
    double log = Math.log(elements) / LN_2;
    int exponent = Math.max(0, (int)(Math.ceil(log) - 1));
    return 2 << exponent;
  }

  public void add(int element) {

    m_elements[m_tail] = element;

    // No count is kept, so callers must never hold more than capacity elements, or unread ones are
    // overwritten.
    m_tail = (m_tail + 1) & m_capacityMinusOne;
  }

  // assume don't need to check if no elements
  public int remove() {

    int result = m_elements[m_head];

    m_head = (m_head + 1) & m_capacityMinusOne;

    return result;
  }

  public int getCapacity() {

    return m_capacity;
  }

}
