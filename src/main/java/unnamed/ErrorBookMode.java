package unnamed;

/**
 * Whether the booking pane is in error-order mode; while it is, the periodic timeout and error
 * counts are not refreshed.
 */
public class ErrorBookMode {

    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }
}
