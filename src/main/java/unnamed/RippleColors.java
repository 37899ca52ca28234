/*
 * Derives a ripple color state list from a background color state list. On Lollipop and later it
 * returns two entries, selected and default, taken from the background's selected-pressed and
 * pressed colors with alpha doubled. Older versions get ten entries with colors unchanged, where
 * selected-only and the empty default state map to 0, fully transparent. A null background gives 0
 * for every computed color.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.v4.graphics.ColorUtils;
import android.util.StateSet;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RippleColors {

  /**
   * Fixed once at class load; it picks both the list layout and whether alpha is doubled.
   */
  public static final boolean USE_FRAMEWORK_RIPPLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  private static final int[] PRESSED_STATE = new int[] {android.R.attr.state_pressed};

  private static final int[] HOVERED_FOCUSED_STATE =
      new int[] {android.R.attr.state_hovered, android.R.attr.state_focused};

  private static final int[] FOCUSED_STATE = new int[] {android.R.attr.state_focused};

  private static final int[] HOVERED_STATE = new int[] {android.R.attr.state_hovered};

  private static final int[] SELECTED_PRESSED_STATE =
      new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};

  private static final int[] SELECTED_HOVERED_FOCUSED_STATE =
      new int[] {
        android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused
      };

  private static final int[] SELECTED_FOCUSED_STATE =
      new int[] {android.R.attr.state_selected, android.R.attr.state_focused};

  private static final int[] SELECTED_HOVERED_STATE =
      new int[] {android.R.attr.state_selected, android.R.attr.state_hovered};

  private static final int[] SELECTED_STATE = new int[] {android.R.attr.state_selected};

  private RippleColors() {}

  @NonNull
  public static ColorStateList createRippleColor(@Nullable ColorStateList background) {
    if (USE_FRAMEWORK_RIPPLE) {
      int[][] states = new int[2][];
      int[] colors = new int[2];

      // Entries are matched first to last, and StateSet.NOTHING matches any state, so the selected
      // entry must precede the catch-all.
      states[0] = SELECTED_STATE;
      colors[0] = getColorForStates(background, SELECTED_PRESSED_STATE);

      states[1] = StateSet.NOTHING;
      colors[1] = getColorForStates(background, PRESSED_STATE);

      return new ColorStateList(states, colors);
    } else {
      int[][] states = new int[10][];
      int[] colors = new int[10];

      // More specific sets come before their subsets, e.g. selected+pressed before selected and
      // pressed before the empty catch-all, or the broader entry would win.
      states[0] = SELECTED_PRESSED_STATE;
      colors[0] = getColorForStates(background, SELECTED_PRESSED_STATE);

      states[1] = SELECTED_HOVERED_FOCUSED_STATE;
      colors[1] = getColorForStates(background, SELECTED_HOVERED_FOCUSED_STATE);

      states[2] = SELECTED_FOCUSED_STATE;
      colors[2] = getColorForStates(background, SELECTED_FOCUSED_STATE);

      states[3] = SELECTED_HOVERED_STATE;
      colors[3] = getColorForStates(background, SELECTED_HOVERED_STATE);

      states[4] = SELECTED_STATE;
      // Selected without any interaction state gets 0, so no tint shows then.
      colors[4] = 0;

      states[5] = PRESSED_STATE;
      colors[5] = getColorForStates(background, PRESSED_STATE);

      states[6] = HOVERED_FOCUSED_STATE;
      colors[6] = getColorForStates(background, HOVERED_FOCUSED_STATE);

      states[7] = FOCUSED_STATE;
      colors[7] = getColorForStates(background, FOCUSED_STATE);

      states[8] = HOVERED_STATE;
      colors[8] = getColorForStates(background, HOVERED_STATE);

      states[9] = StateSet.NOTHING;
      colors[9] = 0;

      return new ColorStateList(states, colors);
    }
  }

  @ColorInt
  private static int getColorForStates(@Nullable ColorStateList background, int[] states) {
    // Uses the background's default color when no entry matches the requested states.
    int color =
        background != null ? background.getColorForState(states, background.getDefaultColor()) : 0;
    return USE_FRAMEWORK_RIPPLE ? doubleAlpha(color) : color;
  }

  /**
   * Returns a color of the same color as the input color but with double the alpha (clamped to
   * 255).
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @ColorInt
  private static int doubleAlpha(@ColorInt int color) {
    // Example: alpha 64 becomes 128, while alpha 200 would give 400 and is clamped to 255; RGB
    // channels stay the same.
    return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
  }
}
