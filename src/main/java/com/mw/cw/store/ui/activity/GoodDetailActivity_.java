/*
 * Subclass that does the annotation-driven wiring for GoodDetailActivity. onCreate registers it
 * for view-change notification and copies intent extras into the inherited fields before the base
 * onCreate runs, then inflates the layout. Each setContentView variant fires the notifier. The
 * notifier's onViewChanged binds every view field, hooks both buy buttons and then calls
 * initViews. IntentBuilder creates launching intents with the same extra keys that injectExtras
 * reads.
 */
package com.mw.cw.store.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.cw.store.widget.NumEditView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodDetailActivity_ extends GoodDetailActivity implements HasViews, OnViewChangedListener {
    public static final String GOOD_ID_EXTRA = "serviceId";
    public static final String GOOD_NAME_EXTRA = "goodName";
    public static final String IS_TO_LOGIN_EXTRA = "isToLogin";
    /**
     * Per-activity notifier; each setContentView variant fires it so onViewChanged runs once views
     * exist.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier makes injectionHelper the current notifier, so the registration inside
        // init attaches this activity to it; the previous one is restored afterwards. Extras are
        // injected before super.onCreate, so a deep link id parsed there overrides "serviceId".
        // super.onCreate also creates the presenter, which setContentView needs because it leads
        // to initViews and loadGoods.
        OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(helper);
        // Inflating the layout triggers notifyViewChanged through the override below, which binds views
        // and calls initViews.
        setContentView(R.layout.activity_good_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The superclass inflates first, so the views exist when listeners are notified.
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged(this);
    }

    /**
     * Holds at most one fragment, set by whichever constructor was used; that choice decides how
     * startForResult launches.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder(Context context) {
            super(context, GoodDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), GoodDetailActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GoodDetailActivity_.class);
            this.supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            android.support.v4.app.Fragment fragment = this.supportFragment_;
            if (fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment fragment2 = this.fragment_;
                if (fragment2 != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment2.startActivityForResult(this.intent, requestCode, this.lastOptions);
                    } else {
                        fragment2.startActivityForResult(this.intent, requestCode);
                    }
                } else if (this.context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
                } else if (Build.VERSION.SDK_INT >= 16) {
                    this.context.startActivity(this.intent, this.lastOptions);
                } else {
                    this.context.startActivity(this.intent);
                }
            }
            return new PostActivityStarter(this.context);
        }

        public IntentBuilder setGoodId(int goodId) {
            // "serviceId" is the same key as GOOD_ID_EXTRA.
            return super.extra("serviceId", goodId);
        }

        public IntentBuilder setGoodName(String goodName) {
            return super.extra(GoodDetailActivity_.GOOD_NAME_EXTRA, goodName);
        }

        public IntentBuilder setToLogin(boolean toLogin) {
            return super.extra(GoodDetailActivity_.IS_TO_LOGIN_EXTRA, toLogin);
        }
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.titleView = (TitleView) viewFinder.internalFindViewById(R.id.layout_title);
        this.detailImageView = (ImageView) viewFinder.internalFindViewById(R.id.imgV_detail);
        this.goodNameText = (TextView) viewFinder.internalFindViewById(R.id.txtV_good_name);
        this.goodDescText = (TextView) viewFinder.internalFindViewById(R.id.txtV_good_desc);
        this.normalPriceLabel = (TextView) viewFinder.internalFindViewById(R.id.txtV_good_price_normal);
        this.currentPriceLabel = (TextView) viewFinder.internalFindViewById(R.id.txtV_good_price_current);
        this.detailImagesLayout = (LinearLayout) viewFinder.internalFindViewById(R.id.layout_detail_imgs);
        this.detailLayout = (LinearLayout) viewFinder.internalFindViewById(R.id.layoutDetail);
        this.argsRecyclerView = (RecyclerView) viewFinder.internalFindViewById(R.id.rcyclV_args);
        this.bannerRecyclerView = (RecyclerView) viewFinder.internalFindViewById(R.id.layout_banner);
        this.argsLayout = (LinearLayout) viewFinder.internalFindViewById(R.id.layoutArgs);
        this.buyButton = (Button) viewFinder.internalFindViewById(R.id.btn_buy);
        this.buyPosButton = (Button) viewFinder.internalFindViewById(R.id.btn_buy_pos);
        this.numEditView = (NumEditView) viewFinder.internalFindViewById(R.id.numEditView);
        this.normalPriceText = (TextView) viewFinder.internalFindViewById(R.id.txtV_good_price_normal_value);
        this.currentPriceText = (TextView) viewFinder.internalFindViewById(R.id.txtV_good_price_current_value);
        this.amountText = (TextView) viewFinder.internalFindViewById(R.id.txtV_title_amount);
        this.failLoadLayout = (FrameLayout) viewFinder.internalFindViewById(R.id.layout_fail_load);
        this.loadingView = (LoadingView) viewFinder.internalFindViewById(R.id.loading_view);
        this.contentScrollView = (ScrollView) viewFinder.internalFindViewById(R.id.layout_content);
        if (this.buyButton != null) {
            this.buyButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodDetailActivity_.this.onBuyClick();
                }
            });
        }
        if (this.buyPosButton != null) {
            this.buyPosButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GoodDetailActivity_.this.onBuyClick();
                }
            });
        }
        initViews();
    }

    private void injectExtras() {
        // Only keys that are present overwrite a field; missing keys keep the current value, which
        // is the field default on first launch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("serviceId")) {
                this.goodId = extras.getInt("serviceId");
            }
            if (extras.containsKey(GOOD_NAME_EXTRA)) {
                this.goodName = extras.getString(GOOD_NAME_EXTRA);
            }
            if (extras.containsKey(IS_TO_LOGIN_EXTRA)) {
                this.isToLogin = extras.getBoolean(IS_TO_LOGIN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Re-reads the extras into the fields; views and the loaded good are not refreshed here.
        super.setIntent(intent);
        injectExtras();
    }

    /**
     * Entry points that return an IntentBuilder for a context or either fragment type.
     */
    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }
}
