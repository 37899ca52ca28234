/*
 * Produces a response reader by running a request; it may throw any exception.
 */
package unnamed;

public interface ResponseSupplier {
	public ResponseReader fetch() throws Exception;
}
