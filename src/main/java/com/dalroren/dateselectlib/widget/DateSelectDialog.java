/*
 * A themed dialog with a title bar holding previous and next slots, a message area, a custom
 * content area and two buttons, configured through chained setters that each return the same
 * dialog. Every view is inflated and looked up once in the constructor, and the setters then
 * change text, colors, visibility and listeners on those views. Showing the dialog makes the panel
 * visible and plays an entry animation on the main layout. getInstance hands out one shared dialog
 * per host context and orientation, so settings made on it carry over between shows, except button
 * visibility, which dismiss resets.
 */
package com.dalroren.dateselectlib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroren.dateselectlib.R;
import com.dalroren.dateselectlib.annimation.BaseEffects;
import com.dalroren.dateselectlib.annimation.Effectstype;

public class DateSelectDialog extends Dialog implements DialogInterface {

    /**
     * Shared dialog returned by getInstance; volatile so the unsynchronized first null check sees
     * a fully constructed object published inside the lock.
     */
    private volatile static DateSelectDialog instance;
    /**
     * Orientation seen on the previous getInstance call; any change from it discards the shared
     * dialog.
     */
    private static int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

    private LinearLayout parentPanel;
    private RelativeLayout mainLayout;
    private LinearLayout contentPanel;
    private LinearLayout topPanel;
    private FrameLayout customPanel;
    private FrameLayout nextCustomPanel;
    private View rootView;
    private TextView titleView;
    private TextView messageView;
    private FrameLayout previousButtonPanel;
    private ImageView iconView;
    private TextView previousTitleView;
    private FrameLayout nextButtonPanel;
    private ImageView nextIconView;
    private TextView nextTitleView;
    private Button positiveButton;
    private Button negativeButton;
    private View titleDivider;
    /**
     * ARGB hex strings parsed with Color.parseColor and used only by applyDefaultColors; the
     * divider color has a low alpha byte, so it is mostly transparent.
     */
    private final String defaultTitleColor = "#FFFFFFFF";
    private final String defaultDividerColor = "#11000000";
    private final String defaultMessageColor = "#FFFFFFFF";
    private final String defaultBackgroundColor = "#FFE74C3C";
    /**
     * Stays null until setAnimationType is called or the first show falls back to Fall, which is
     * then kept for later shows.
     */
    private Effectstype animationType = null;
    /**
     * The value -1 means the animator keeps its own duration.
     */
    private int animationSpeed = -1;
    /**
     * Read by the default background tap listener; setCloseOnTouch and setCloseEnabled both write
     * it, so the later call decides background-tap dismissal.
     */
    private boolean cancelOnTouch = true;
    /**
     * A zero in either dimension makes onCreate use wrap_content for both.
     */
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    /**
     * Compared by reference in getInstance to decide whether the shared dialog belongs to the
     * calling context.
     */
    private Context hostContext;

    /**
     * Views are bound here rather than in onCreate, so every setter works before the dialog is
     * first shown.
     */
    public DateSelectDialog(Context context) {
        super(context);
        hostContext = context;
        initViews(context);
    }

    public DateSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        hostContext = context;
        initViews(context);
    }

    /**
     * Dialog runs onCreate once, when the dialog is first created, so setSize only takes effect if
     * called before that. For example, setSize(600, 0) still gives wrap_content in both directions
     * because only one dimension is nonzero.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        if (dialogWidth == 0 || dialogHeight == 0) {
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            windowParams.width = dialogWidth;
            windowParams.height = dialogHeight;
        }
        getWindow().setAttributes(windowParams);
        getWindow().setBackgroundDrawableResource(R.drawable.background_transparent);
    }

    public static DateSelectDialog getInstance(Context context) {
        // The shared dialog is rebuilt whenever the screen orientation changes
        int orientation = context.getResources().getConfiguration().orientation;
        if (lastOrientation != orientation) {
            lastOrientation = orientation;
            instance = null;
        }
        // A new dialog is built when none exists or the stored host is a different context object.
        // The test is repeated under the class lock so two threads passing the outer check cannot
        // both build one. For example, after a rotation the instance is cleared above, and the
        // next call builds a fresh dialog with the dialog_untran style.
        if (instance == null || instance.hostContext != context || ((Activity) context).isFinishing()) {
            synchronized (DateSelectDialog.class) {
                if (instance == null || instance.hostContext != context) {
                    instance = new DateSelectDialog(context, R.style.dialog_untran);
                }
            }
        }
        return instance;
    }

    /**
     * All lookups assume dialog_layout contains these ids; the casts fix the view type each field
     * expects.
     */
    private void initViews(Context context) {
        rootView = View.inflate(context, R.layout.dialog_layout, null);
        parentPanel = (LinearLayout) rootView.findViewById(R.id.parentPanel);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main);
        topPanel = (LinearLayout) rootView.findViewById(R.id.topPanel);
        contentPanel = (LinearLayout) rootView.findViewById(R.id.contentPanel);
        customPanel = (FrameLayout) rootView.findViewById(R.id.customPanel);
        nextCustomPanel = (FrameLayout) rootView.findViewById(R.id.fl_custom_next_layout);
        // The next slot starts in button mode, with the button panel visible and the custom panel
        // hidden. setNextView and the next icon and title setters switch between these two panels.
        nextCustomPanel.setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.alertTitle);
        messageView = (TextView) rootView.findViewById(R.id.message);

        previousButtonPanel = (FrameLayout) rootView.findViewById(R.id.fl_dialog_title_previous);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        previousTitleView = (TextView) rootView.findViewById(R.id.tv_dialog_title_previous_text);
        nextButtonPanel = (FrameLayout) rootView.findViewById(R.id.fl_dialog_title_next);
        nextButtonPanel.setVisibility(View.VISIBLE);
        nextIconView = (ImageView) rootView.findViewById(R.id.iv_dialog_title_next_img);
        nextTitleView = (TextView) rootView.findViewById(R.id.tv_dialog_title_next_text);

        titleDivider = rootView.findViewById(R.id.titleDivider);
        positiveButton = (Button) rootView.findViewById(R.id.button1);
        negativeButton = (Button) rootView.findViewById(R.id.button2);

        setContentView(rootView);

        // Runs on every show, not just the first, so each appearance replays the animation with
        // the type and speed set at that time.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                parentPanel.setVisibility(View.VISIBLE);
                if (animationType == null) {
                    animationType = Effectstype.Fall;
                }
                playAnimation(animationType);
            }
        });

        // Tapping the main layout dismisses only while cancelOnTouch is true.
        // setBackgroundClickListener replaces this listener, after which the flag no longer
        // affects background taps.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelOnTouch) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Overwrites any colors set earlier on the same views, so whichever call comes last wins.
     */
    public void applyDefaultColors() {
        titleView.setTextColor(Color.parseColor(defaultTitleColor));
        titleDivider.setBackgroundColor(Color.parseColor(defaultDividerColor));
        messageView.setTextColor(Color.parseColor(defaultMessageColor));
        parentPanel.setBackgroundColor(Color.parseColor(defaultBackgroundColor));
    }

    public DateSelectDialog setSize(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
        return this;
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and a few color names, and throws
     * IllegalArgumentException for anything else; the same holds for every color setter here.
     */
    public DateSelectDialog setPanelColor(String colorString) {
        parentPanel.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    public DateSelectDialog setContentVisibility(int visibility) {
        contentPanel.setVisibility(visibility);
        return this;
    }

    public DateSelectDialog setDividerColor(String colorString) {
        titleDivider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    /**
     * A null title hides the whole top panel, while an empty string keeps it visible with no text.
     */
    public DateSelectDialog setDialogTitle(CharSequence title) {
        updateVisibility(topPanel, title);
        titleView.setText(title);
        return this;
    }

    public DateSelectDialog setTitleColor(String colorString) {
        titleView.setTextColor(Color.parseColor(colorString));
        return this;
    }

    /**
     * The int is boxed before the null check, so this overload always shows the content panel,
     * whatever the id.
     */
    public DateSelectDialog setMessage(int resId) {
        updateVisibility(contentPanel, resId);
        messageView.setText(resId);
        return this;
    }

    public DateSelectDialog setMessage(CharSequence message) {
        updateVisibility(contentPanel, message);
        messageView.setText(message);
        return this;
    }

    public DateSelectDialog setMessageColor(String colorString) {
        messageView.setTextColor(Color.parseColor(colorString));
        return this;
    }

    /**
     * Makes the icon visible; nothing in this class hides it again.
     */
    public DateSelectDialog setIconResource(int resourceId) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resourceId);
        return this;
    }

    public DateSelectDialog setIconDrawable(Drawable icon) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(icon);
        return this;
    }

    public DateSelectDialog setPreviousTitle(String title) {
        previousTitleView.setVisibility(View.VISIBLE);
        previousTitleView.setText(title);
        return this;
    }

    public DateSelectDialog setPreviousTitleColor(String colorString) {
        previousTitleView.setTextColor(Color.parseColor(colorString));
        return this;
    }

    /**
     * The next icon and next title setters force the slot into button mode and hide any custom
     * next view set earlier.
     */
    public DateSelectDialog setNextIconResource(int resourceId) {
        nextButtonPanel.setVisibility(View.VISIBLE);
        nextCustomPanel.setVisibility(View.GONE);
        nextIconView.setVisibility(View.VISIBLE);
        nextIconView.setImageResource(resourceId);
        return this;
    }

    public DateSelectDialog setNextIconDrawable(Drawable icon) {
        nextButtonPanel.setVisibility(View.VISIBLE);
        nextCustomPanel.setVisibility(View.GONE);
        nextIconView.setVisibility(View.VISIBLE);
        nextIconView.setImageDrawable(icon);
        return this;
    }

    public DateSelectDialog setNextTitle(String title) {
        nextButtonPanel.setVisibility(View.VISIBLE);
        nextCustomPanel.setVisibility(View.GONE);
        nextTitleView.setVisibility(View.VISIBLE);
        nextTitleView.setText(title);
        return this;
    }

    public DateSelectDialog setNextTitleColor(String colorString) {
        nextTitleView.setTextColor(Color.parseColor(colorString));
        return this;
    }

    /**
     * Read at the next show. Passing -1 restores the animator's default, and any other negative
     * value is used as its absolute value, so -250 gives a duration of 250.
     */
    public DateSelectDialog setAnimationSpeed(int speed) {
        animationSpeed = speed;
        return this;
    }

    public DateSelectDialog setAnimationType(Effectstype type) {
        animationType = type;
        return this;
    }

    public DateSelectDialog setButtonBackgroundResource(int resourceId) {
        positiveButton.setBackgroundResource(resourceId);
        negativeButton.setBackgroundResource(resourceId);
        return this;
    }

    /**
     * dismiss hides both buttons again, so on the shared instance this must be called before every
     * show that needs the button.
     */
    public DateSelectDialog setPositiveButton(CharSequence positiveText) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(positiveText);
        return this;
    }

    public DateSelectDialog setNegativeButton(CharSequence negativeText) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(negativeText);
        return this;
    }

    public DateSelectDialog setPositiveClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public DateSelectDialog setNegativeClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public DateSelectDialog setPreviousClickListener(View.OnClickListener listener) {
        previousButtonPanel.setOnClickListener(listener);
        return this;
    }

    public DateSelectDialog setNextClickListener(View.OnClickListener listener) {
        nextButtonPanel.setOnClickListener(listener);
        return this;
    }

    /**
     * Replaces the dismiss-on-tap listener installed in initViews.
     */
    public DateSelectDialog setBackgroundClickListener(View.OnClickListener listener) {
        mainLayout.setOnClickListener(listener);
        return this;
    }

    /**
     * Any previous child is removed first, so the panel holds only the latest view. Inflating with
     * a null parent means the root's layout_ attributes are not applied.
     */
    public DateSelectDialog setCustomView(int resourceId, Context context) {
        View customView = View.inflate(context, resourceId, null);
        if (customPanel.getChildCount() > 0) {
            customPanel.removeAllViews();
        }
        customPanel.addView(customView);
        return this;
    }

    public DateSelectDialog setCustomView(View view, Context context) {
        if (customPanel.getChildCount() > 0) {
            customPanel.removeAllViews();
        }
        customPanel.addView(view);
        return this;
    }

    /**
     * Switches the next slot to custom mode, hiding the next button panel along with its click
     * listener.
     */
    public DateSelectDialog setNextView(int resourceId, Context context) {
        nextButtonPanel.setVisibility(View.GONE);
        nextCustomPanel.setVisibility(View.VISIBLE);
        View customView = View.inflate(context, resourceId, null);
        if (nextCustomPanel.getChildCount() > 0) {
            nextCustomPanel.removeAllViews();
        }
        nextCustomPanel.addView(customView);
        return this;
    }

    public DateSelectDialog setNextView(View view, Context context) {
        nextButtonPanel.setVisibility(View.GONE);
        nextCustomPanel.setVisibility(View.VISIBLE);
        if (nextCustomPanel.getChildCount() > 0) {
            nextCustomPanel.removeAllViews();
        }
        nextCustomPanel.addView(view);
        return this;
    }

    /**
     * Controls both this class's background-tap dismissal and Dialog's own cancel on touches
     * outside the window.
     */
    public DateSelectDialog setCloseOnTouch(boolean closeOnTouch) {
        this.cancelOnTouch = closeOnTouch;
        setCanceledOnTouchOutside(cancelOnTouch);
        return this;
    }

    /**
     * Sets whether the dialog can be cancelled, for example by the back key, and also overwrites
     * the background-tap flag used by setCloseOnTouch.
     */
    public DateSelectDialog setCloseEnabled(boolean enabled) {
        this.cancelOnTouch = enabled;
        setCancelable(cancelOnTouch);
        return this;
    }

    /**
     * Only null hides the view; any other object, including an empty string or a boxed zero, makes
     * it visible.
     */
    private void updateVisibility(View view, Object compare) {
        if (compare == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * An animationSpeed of -1 leaves the animator's duration untouched. Any other value, zero
     * included, is passed through Math.abs first.
     */
    private void playAnimation(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (animationSpeed != -1) {
            animator.setDuration(Math.abs(animationSpeed));
        }
        animator.start(mainLayout);
    }

    /**
     * The buttons are hidden after the dialog closes, which resets them for the next show of a
     * reused instance.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * Returns the live panel; views added through it bypass the single-child replacement done in
     * setCustomView.
     */
    public FrameLayout getCustomPanel() {
        return customPanel;
    }

    public TextView getPreviousTitleView() {
        return previousTitleView;
    }
}
