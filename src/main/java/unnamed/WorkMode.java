/*
 * Integer constants for the two work modes, plus checks that compare a mode value against each
 * one.
 */
package unnamed;

public class WorkMode {
    public final static int INDEPENDENT = 1;
    public final static int MIX = 2;

    public static boolean isMixMode(int mode) {
        return mode == MIX;
    }

    public static boolean isIndependentMode(int mode) {
        return mode == INDEPENDENT;
    }

}
