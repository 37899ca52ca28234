/*
 * Subclass of the order detail screen that copies launch extras into the screen's fields and binds
 * layout views to its view fields. onCreate registers the activity as a view-change listener and
 * reads extras before super.onCreate. Each setContentView call then runs onViewChanged, which
 * looks up every view by id, attaches click listeners and calls initViews last. The nested
 * IntentBuilder writes the same three extras and starts the screen from a Context, a framework
 * Fragment or a support Fragment.
 */
package com.mw.queue.ui.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView_;
import com.mw.queue.R;
import com.mw.queue.entity.YDOrderInfo;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YiDingOrderDetailActivity_ extends YiDingOrderDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys that readExtras looks up; the IntentBuilder's with* methods write the same string
     * literals, so the two must stay equal.
     */
    public static final String BIZ_ORDER_ID_EXTRA = "bizOrderId";
    public static final String ORDER_EXTRA = "order";
    public static final String ORDER_ID_EXTRA = "orderId";
    /**
     * Notifier owned by this activity; listeners registered while it is swapped in during onCreate
     * are told about each new content view.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public YiDingOrderDetailActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Makes viewBinder the current notifier, so the registerOnViewChangedListener call inside
        // initData lands on this instance; the previous notifier is put back right after
        // super.onCreate.
        OnViewChangedNotifier entryPoint = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Runs before super.onCreate, so orderInfo, orderId and bizOrderId already hold the
        // intent's values when the superclass's onCreate runs.
        initData(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(entryPoint);
        // Inflating ed_detail fires viewBinder, so the view fields are assigned and initViews runs
        // here, after super.onCreate has returned.
        setContentView(R.layout.ed_detail);
    }

    /**
     * Lookup used by onViewChanged. It returns null for an id that is missing from the current layout.
     */
    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    private void initData(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is viewBinder only because onCreate
        // swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each new content view rebinds all fields,
        // reattaches the listeners and calls initViews again.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.notifyViewChanged(this);
    }

    public static IntentBuilder builder(Context context)
    {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builder(android.app.Fragment fragment1)
    {
        return new IntentBuilder(fragment1);
    }

    public static IntentBuilder builder(android.support.v4.app.Fragment fragment1)
    {
        return new IntentBuilder(fragment1);
    }

    /**
     * Each field gets the view with its id, or null when the id is missing from the layout. Click
     * listeners are attached only to non-null views, and initViews runs only after every field is
     * assigned.
     */
    @Override
    public void onViewChanged(final HasViews viewFinder) {
        titleView = ((TitleView_) viewFinder.internalFindViewById(R.id.layout_title));
        scrollView = ((NestedScrollView) viewFinder.internalFindViewById(R.id.nestedScrollView));
        refundButton = ((Button) viewFinder.internalFindViewById(R.id.btn_refund));
        checkButton = ((Button) viewFinder.internalFindViewById(R.id.btn_check));
        seatButton = ((Button) viewFinder.internalFindViewById(R.id.btn_seat));
        printButton = ((Button) viewFinder.internalFindViewById(R.id.btn_print));
        tvUserCode = ((TextView) viewFinder.internalFindViewById(R.id.tv_user_code));
        tvTime = ((TextView) viewFinder.internalFindViewById(R.id.tv_time));
        tvCount = ((TextView) viewFinder.internalFindViewById(R.id.tv_count));
        tvMobile = ((TextView) viewFinder.internalFindViewById(R.id.tv_mobile));
        couponRecycler = ((RecyclerView) viewFinder.internalFindViewById(R.id.rv));
        emptyView = ((TextView) viewFinder.internalFindViewById(R.id.empty_view));
        tvFee = ((TextView) viewFinder.internalFindViewById(R.id.tv_fee));
        realAmountText = ((TextView) viewFinder.internalFindViewById(R.id.tv_shishou));
        apidAmountText = ((TextView) viewFinder.internalFindViewById(R.id.tv_shifu));
        statusText = ((TextView) viewFinder.internalFindViewById(R.id.tv_status));
        tipText = ((TextView) viewFinder.internalFindViewById(R.id.tv_tip));
        refundAmountText = ((TextView) viewFinder.internalFindViewById(R.id.tv_amount_refund));
        loadingView = ((LoadingView) viewFinder.internalFindViewById(R.id.loading_view));
        headerLayout = ((ConstraintLayout) viewFinder.internalFindViewById(R.id.relativeLayout));
        headerTitle = ((TextView) viewFinder.internalFindViewById(R.id.tv_yi));
        bottomTipText = ((TextView) viewFinder.internalFindViewById(R.id.tv_xian));
        contentContainer = ((LinearLayout) viewFinder.internalFindViewById(R.id.layout_data));
        checkoutButton = ((TextView) viewFinder.internalFindViewById(R.id.tv_op_history));
        numberText = ((TextView) viewFinder.internalFindViewById(R.id.tv_number));
        peopleTextSecondary = ((TextView) viewFinder.internalFindViewById(R.id.tv_count2));
        mobileTextSecondary = ((TextView) viewFinder.internalFindViewById(R.id.tv_mobile_2));
        depositText = ((TextView) viewFinder.internalFindViewById(R.id.tv_despoit));
        orderSectionPrepaid = ((ConstraintLayout) viewFinder.internalFindViewById(R.id.layout_busy));
        depositSection = ((ConstraintLayout) viewFinder.internalFindViewById(R.id.layout_idle));
        operateLogRecycler = ((RecyclerView) viewFinder.internalFindViewById(R.id.rv_op_log));
        operateLogContainer = ((LinearLayout) viewFinder.internalFindViewById(R.id.layout_op));
        operateLogDividerTop = viewFinder.internalFindViewById(R.id.op_line);
        operateLogDividerBottom = viewFinder.internalFindViewById(R.id.op_line1);
        {
            if (checkButton != null) {
                checkButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onCheckClick();
                    }
                });
            }
        }
        {
            if (refundButton != null) {
                refundButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onRefundClick();
                    }
                });

            }
        }
        {
            if (checkoutButton != null) {
                checkoutButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onOpHistoryClick();
                    }
                });

            }
        }
        {
            if (printButton != null) {
                printButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onPrintClick();
                    }
                });

            }
        }
        {
            if (seatButton != null) {
                seatButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onSeatClick();
                    }
                });

            }
        }
        // Last step, so initViews can read any bound field; a field whose id the layout lacks is
        // null here.
        initViews();
    }

    /**
     * Only keys that are present overwrite their field. A missing key, or an intent with no extras
     * at all, leaves the field's earlier value in place.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(ORDER_EXTRA)) {
                // The order travels as a Serializable, so it arrives as a deserialized copy of the
                // sender's object.
                orderInfo = (YDOrderInfo) extras.getSerializable(ORDER_EXTRA);
            }
            if (extras.containsKey(ORDER_ID_EXTRA)) {
                orderId = extras.getString(ORDER_ID_EXTRA);
            }
            if (extras.containsKey(BIZ_ORDER_ID_EXTRA)) {
                bizOrderId = extras.getString(BIZ_ORDER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent; fields whose keys are
        // absent keep their old values.
        readExtras();
    }

    /**
     * Fluent builder for this screen's launch intent. The fragment constructors keep the fragment
     * so that startForResult can deliver the result to it.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, com.mw.queue.ui.activitys.YiDingOrderDetailActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment1) {
            // The fragment's host activity serves as the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment1.getActivity(), com.mw.queue.ui.activitys.YiDingOrderDetailActivity_.class);
            fragment = fragment1;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment1) {
            super(supportFragment1.getActivity(), com.mw.queue.ui.activitys.YiDingOrderDetailActivity_.class);
            supportFragment = supportFragment1;
        }

        /**
         * Picks the first available starter: support fragment, then framework fragment, then an
         * Activity context. For a plain Context, the intent starts with no result and requestCode
         * is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for follow-up calls made after the start, bound to the same context.
            return new PostActivityStarter(context);
        }

        /**
         * The value is stored under "order", the key that readExtras reads into orderInfo.
         */
        public IntentBuilder withOrder(YDOrderInfo order) {
            return super.extra("order", order);
        }

        public IntentBuilder withOrderId(String orderId) {
            return super.extra("orderId", orderId);
        }

        public IntentBuilder withBizOrderId(String bizOrderId) {
            return super.extra("bizOrderId", bizOrderId);
        }

    }

}
