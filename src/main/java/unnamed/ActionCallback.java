/*
 * Callback pair for a confirm-or-cancel choice, one method per outcome.
 */
package unnamed;

public interface ActionCallback {

    public void onConfirm();

    public void onCancel();
}
