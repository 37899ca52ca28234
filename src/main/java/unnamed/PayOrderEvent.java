package unnamed;

/**
 * Posted when a pushed payment of an order arrives; carries the order id.
 */
public class PayOrderEvent<T> {

  private T value;

  public T getValue() {
    return value;
  }

  public PayOrderEvent(T value) {
    this.value = value;
  }
}
