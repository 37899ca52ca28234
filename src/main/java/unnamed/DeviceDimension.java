/*
 * Maps the screen's width-to-height ratio onto one of six aspect labels, from wide landscape down
 * to tall portrait.
 */
package unnamed;

import com.mw.tools.ScreenUtil;

public class DeviceDimension {

    public static String getRatio() {
        float width = ScreenUtil.getScreenWidth();
        float height = ScreenUtil.getScreenHeight();
        double ratio = width / height;
        String s = "";
        // Bands are tested widest first: 1920/1080 ≈ 1.78 gives "16x9", while 800/1280 = 0.625
        // fails the 3x4 band and gives "5x8".
        if (ratio > 1.7) {
            s = "16x9";
        } else if (ratio >= 1.6 && ratio <= 1.7) {
            s = "8x5";
        } else if (ratio < 1.6 && ratio > 0.75) {
            s = "4x3";
        } else if (ratio <= 0.75 && ratio > 0.625) {
            s = "3x4";
        } else if (ratio <= 0.625 && ratio > 0.5625) {
            s = "5x8";
        } else {
            s = "9x16";
        }
        return s;
    }

}
