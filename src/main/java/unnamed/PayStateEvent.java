/*
 * Carries one int action code; the constants name codes 1 to 4, and the public field can be
 * changed later.
 */
package unnamed;

public class PayStateEvent {

  public static final int RELOGIN = 1;
  public static final int RIGHT_BTN_LISTENER = 2;
  public static final int HIDE_RIGHT_BTN = 3;
  public static final int SHOW_RIGHT_BTN = 4;

  public int action;

  public PayStateEvent(int action) {
    this.action = action;
  }
}
