/*
 * Holds two int request codes, 4 and 5, written in hexadecimal.
 */
package unnamed;

public class ScanRequestCodes {

  public static final int REQUEST_CODE_SCAN = 0X04;
  public static final int REQUEST_PAY_SCAN = 0X05;
}
