package unnamed;

/**
 * Activity result codes of the login screens.
 */
public class ResultCodes {
    /** The user chose to leave the program. */
    public static final int EXIT_APP = 0x1001;
}
