package GarlaNo;

/**
 * A session of two values on a terminal.
 */
class SessionBase {
  private final Object first;
  private final Object second;
  private final Terminal term;

  SessionBase(Object first, Object second, Terminal term) {
    this.first = first;
    this.second = second;
    this.term = term;
  }
}
