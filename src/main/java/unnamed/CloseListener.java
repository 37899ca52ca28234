package unnamed;

/**
 * Told once DatabaseManager has closed the database after its last user let go.
 */
public interface CloseListener {
    void onClose();
}
