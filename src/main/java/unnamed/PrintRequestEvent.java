/*
 * Holds a single value of any type, passed in at construction and returned by getValue.
 */
package unnamed;

public class PrintRequestEvent<T> {

  private T value;

  public T getValue () {
    return value;
  }

  public PrintRequestEvent(T value) {
    this.value = value;
  }
}
