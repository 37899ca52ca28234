/*
 * An activity subclass that binds QTPreviewActivity's views and click handlers once a layout is
 * set, and offers a builder for launching it. onCreate installs its own OnViewChangedNotifier and
 * registers itself while the superclass onCreate runs, restores the previous notifier, then sets
 * the preview layout. Every setContentView overload notifies the listener, so onViewChanged
 * assigns the four view fields, attaches a click listener to each button and radio that is
 * present, and finally calls init.
 */
package com.veldatra.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.TitleView;
import com.dalroren.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QTPreviewActivity_
    extends QTPreviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so bindings registered during this activity's onCreate
     * are not shared with other activities.
     */
    private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The swap wraps initInjections and super.onCreate, so this activity's listener
        // registration goes to its own notifier; restoring afterwards leaves the global notifier
        // unchanged.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(delegate);
        initInjections(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout after the restore is what triggers onViewChanged and, through it,
        // init.
        setContentView(R.layout.activity_qt_preview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast to the caller's expected type, so a view of the wrong type fails with
        // ClassCastException at the call site.
        return findViewById(id);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        delegate.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        delegate.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        delegate.notifyViewChanged(this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * Runs after every setContentView call. A lookup returns null when the layout lacks that id,
     * and listeners are attached only to views that were found; fields are assigned before any
     * listener or init, so init sees bound views.
     */
    @Override
    public void onViewChanged(HasViews view) {
        final View randomCommandButton = view.internalFindViewById(R.id.button3);
        final View defaultCommandButton = view.internalFindViewById(R.id.button4);
        final View clearLogButton = view.internalFindViewById(R.id.button5);
        final View shopCommandButton = view.internalFindViewById(R.id.button6);
        final View restartViceButton = view.internalFindViewById(R.id.button7);
        titleView = ((TitleView) view.internalFindViewById(R.id.layout_title));
        logView = ((TextView) view.internalFindViewById(R.id.textView18));
        usbTinyRadio = ((RadioButton) view.internalFindViewById(R.id.radioUSBTiny));
        viceRadio = ((RadioButton) view.internalFindViewById(R.id.radioD2Vice));
        if (randomCommandButton != null) {
            // Click handlers map the buttons in order: button3 sends the random command, button4
            // the default one, button5 clears the log, button6 sends the shop command, and button7
            // restarts the service.
            randomCommandButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    sendRandomCommand();
                }

            });
        }
        if (defaultCommandButton != null) {
            defaultCommandButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    sendDefaultCommand();
                }

            });
        }
        if (clearLogButton != null) {
            clearLogButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    clearLog();
                }

            });
        }
        if (shopCommandButton != null) {
            shopCommandButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    sendShopCommand();
                }

            });
        }
        if (restartViceButton != null) {
            restartViceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    restartViceTiny();
                }

            });
        }
        // The radios get click listeners only to update selectedDevice; the radio buttons manage
        // their own checked state.
        if (viceRadio != null) {
            viceRadio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    selectViceMode();
                }

            });
        }
        if (usbTinyRadio!= null) {
            usbTinyRadio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    selectUsbTinyMode();
                }

            });
        }
        // init runs last, so it can set the title, check the USB radio and register with EventBus
        // after every field is bound.
        init();
    }


    /**
     * Keeps the launching fragment, if any, so a started-for-result activity reports back to that
     * fragment.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, QTPreviewActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), QTPreviewActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), QTPreviewActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * The launch route is chosen in this order: support fragment, framework fragment, Activity
         * context, and otherwise a plain startActivity that delivers no result.
         */
        @Override
        public PostActivityStarter startForResult(int i) {
            if (this.supportFragment!= null) {
                this.supportFragment.startActivityForResult(intent, i);
            } else {
                if (this.fragment!= null) {
                    fragment.startActivityForResult(intent, i, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, i, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
