/*
 * Receives pressed key codes and declares two fixed codes for special keys.
 */
package unnamed;

public interface KeypadListener {
    int XINGHAO = 10001;
    int JINGHAO = 10002;

    void onKeyPressed(int keycode);
}
