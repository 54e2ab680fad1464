package GarlaNo;

/**
 * Holds one value that can be replaced.
 */
class ValueHolder<T> {
  private T value;

  ValueHolder(T value) {
    this.value = value;
  }

  public T getValue() {
    return value;
  }

  public void setValue(T value) {
    this.value = value;
  }
}
