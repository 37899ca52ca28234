/*
 * Wraps a single value that the constructor sets once; it has no setter.
 */
package unnamed;

public class ValueHolder<T> {

    private T value;

    public T getValue() {
        return value;
    }

    public ValueHolder(T value){
        this.value = value;
    }
}
