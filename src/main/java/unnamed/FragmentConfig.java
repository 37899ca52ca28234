/*
 * Carries the options for showing one page fragment. These are the fragment and its
 * FragmentManager, back-stack and replace flags, a title, five PageAction slots, dialog-style
 * texts, an icon, and animation and lifetime switches. Callers fill a Builder step by step and
 * then call build(), which copies every Builder field into a new public-field FragmentConfig. The
 * Builder can be reused, and each build() returns a separate object. The target fragment is held
 * only weakly, and the manager comes from whichever of setActivity or setFragment last succeeded.
 */
package unnamed;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.mw.tools.AppContext;
import com.raldelor.android.mweebase.base.BaseActivity;

import java.lang.ref.WeakReference;

public class FragmentConfig {
    /**
     * Drawable resource id, which is 0 when no icon was set.
     */
    public int iconRes;
    public String tag = "";
    /**
     * Weak, so a stored config does not keep the fragment alive. It is null when no usable
     * fragment was given, and get() may return null once the fragment is collected.
     */
    public WeakReference<BaseHostFragment> fragmentRef = null;
    /**
     * Manager of the activity or fragment given to the Builder; null if neither was accepted.
     */
    public FragmentManager fragmentManager = null;
    public boolean addToBackStack = true;
    public boolean replaceMode = false;
    public String title = "";
    public PageAction secondAction = null;
    public PageAction thirdAction = null;
    public PageAction firstAction = null;
    public PageAction fourthAction = null;
    public PageAction fifthAction = null;
    public int transitionType = 0;
    public String headerText = "";
    public String contentText = "";
    public String confirmText = "";
    public String cancelText = "";
    public String hintText = "";
    /**
     * True once a non-empty hint is set through the Builder, unless setHasHintText changed it
     * afterwards.
     */
    public boolean hasHintText = false;
    public boolean clearStack = false;   // 出栈
    public boolean keepAlive = false;    // contentView是否需要保留
    public boolean useAnimation = false; // 是否使用fragment默认过度动画
    public boolean enabled = true;

    /**
     * Defaults match FragmentConfig's: back stack on and enabled on, every other flag off, texts
     * empty, actions null and icon 0.
     */
    public static class Builder {
        private String tag = "";
        private BaseHostFragment fragment;
        private FragmentManager fragmentManager = null;
        private boolean addToBackStack = true;
        private boolean replaceMode = false;
        private String title = "";
        private PageAction firstAction = null;
        private PageAction secondAction = null;
        private PageAction thirdAction = null;
        private PageAction fourthAction = null;
        private PageAction fifthAction = null;
        private int transitionType = 0;
        private String headerText = "";
        private String contentText = "";
        private String confirmText = "";
        private String cancelText = "";
        private String hintText = "";
        private boolean hasHintText = false;
        private boolean clearStack = false;   // 出栈
        private int iconRes;
        private boolean keepAlive = false;   // contentView是否需要保留
        private boolean useAnimation = false;  // 是否使用fragment默认过度动画
        private boolean enabled = true;

        /**
         * Copies field by field, and wraps the fragment in a new WeakReference only when one was
         * set; otherwise fragmentRef stays null.
         */
        public FragmentConfig build() {
            FragmentConfig config = new FragmentConfig();
            config.tag = tag;
            if (null != fragment) {
                config.fragmentRef = new WeakReference<>(fragment);
            }
            config.fragmentManager = fragmentManager;
            config.addToBackStack = addToBackStack;
            config.replaceMode = replaceMode;
            config.title = title;
            config.firstAction = firstAction;
            config.thirdAction = thirdAction;
            config.secondAction = secondAction;
            config.fourthAction = fourthAction;
            config.fifthAction = fifthAction;
            config.transitionType = transitionType;
            config.headerText = headerText;
            config.contentText = contentText;
            config.confirmText = confirmText;
            config.cancelText = cancelText;
            config.hintText = hintText;
            config.hasHintText = hasHintText;
            config.clearStack = clearStack;
            config.iconRes = iconRes;
            config.keepAlive = keepAlive;
            config.useAnimation = useAnimation;
            config.enabled = enabled;
            return config;
        }

        public Builder setTag(String tag) {
            // Stored as given, so null is accepted and replaces the empty default.
            this.tag = tag;
            return this;
        }

        public Builder setActivity(BaseActivity activity) {
            // A null, finishing or destroyed activity is ignored, and any manager set earlier
            // stays in place.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                this.fragmentManager = activity.getSupportFragmentManager();
            }
            return this;
        }

        public Builder setFragment(BaseHostFragment fragment) {
            // Detached or removing fragments are ignored. An accepted fragment also replaces the
            // manager, so setActivity then setFragment keeps the fragment's manager, while the
            // reverse order keeps the activity's.
            if (fragment != null && !fragment.isDetached() && !fragment.isRemoving()) {
                this.fragment = fragment;
                this.fragmentManager = fragment.getFragmentManager();
            }
            return this;
        }

        public Builder setAddToBackStack(boolean addToBackStack) {
            this.addToBackStack = addToBackStack;
            return this;
        }

        public Builder setTitleRes(@StringRes int titleRes) {
            // Resolved at once through the application context, so the title is fixed text from
            // here on; the other Res setters work the same way.
            return setTitle(AppContext.getContext().getString(titleRes));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFirstAction(PageAction firstAction) {
            this.firstAction = firstAction;
            return this;
        }

        public Builder setSecondAction(PageAction secondAction) {
            this.secondAction = secondAction;
            return this;
        }

        public Builder setReplaceMode(boolean replaceMode) {
            this.replaceMode = replaceMode;
            return this;
        }

        public Builder setTransitionType(int transitionType) {
            this.transitionType = transitionType;
            return this;
        }

        public Builder setHintText(String hintText) {
            this.hintText = hintText;
            // Only ever turns hasHintText on: setHintText(null) after setHintText("Tip") clears
            // the text but leaves the flag true.
            if (!TextUtils.isEmpty(hintText)) {
                this.hasHintText = true;
            }
            return this;
        }

        public Builder setThirdAction(PageAction thirdAction) {
            this.thirdAction = thirdAction;
            return this;
        }

        public Builder setFourthAction(PageAction fourthAction) {
            this.fourthAction = fourthAction;
            return this;
        }

        public Builder setFifthAction(PageAction fifthAction) {
            this.fifthAction = fifthAction;
            return this;
        }

        public Builder setHintTextRes(@StringRes int res) {
            return setHintText(AppContext.getContext().getString(res));
        }

        public Builder setClearStack(boolean clearStack) {
            this.clearStack = clearStack;
            return this;
        }

        public Builder setHasHintText(boolean hasHintText) {
            // Sets the flag no matter what hintText holds, for example true with no hint.
            this.hasHintText = hasHintText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelTextRes(@StringRes int cancelTextRes) {
            return setCancelText(AppContext.getContext().getString(cancelTextRes));
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmTextRes(@StringRes int confirmTextRes) {
            return setConfirmText(AppContext.getContext().getString(confirmTextRes));
        }

        public Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public Builder setContentTextRes(@StringRes int contentTextRes) {
            return setContentText(AppContext.getContext().getString(contentTextRes));
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setUseAnimation(boolean useAnimation) {
            this.useAnimation = useAnimation;
            return this;
        }

        public Builder setHeaderTextRes(@StringRes int res) {
            return setHeaderText(AppContext.getContext().getString(res));
        }

        public Builder setHeaderText(String headerText) {
            this.headerText = headerText;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }
    }
}
