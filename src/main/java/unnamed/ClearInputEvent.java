/*
 * Carries one value of any type, given to the constructor and read through getValue.
 */
package unnamed;

public class ClearInputEvent<T> {

  private T value;

  public T getValue() {
    return value;
  }

  public ClearInputEvent(T value) {
    this.value = value;
  }
}
