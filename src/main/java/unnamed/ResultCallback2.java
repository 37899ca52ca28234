/*
 * Generic callback interface that declares no methods.
 */
package unnamed;

public interface ResultCallback2<T> {
}
