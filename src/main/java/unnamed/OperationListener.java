/*
 * Callbacks for a numbered operation. execute may throw, and the other three report success,
 * failure or a result for the same id and params.
 */
package unnamed;

public interface OperationListener {
    Object execute(int operationId, Object params, boolean isF, Object... extras) throws Exception;

    void onSuccess(int operationId, Object params, boolean isF);

    void onFailure(int operationId, Object params, boolean isF, Exception exception);

    void onResult(int operationId, Object params, boolean isF, Object result);
}
