/*
 * Concrete subclass of HomeActivity. It reads the BusinessType extra, binds each @ViewById field
 * by resource id, attaches click listeners that call the @Click methods, and then runs setupViews
 * and setupTitle. Binding is driven by an OnViewChangedNotifier: onCreate registers this activity
 * with it, and each setContentView overload notifies it, which calls onViewChanged.
 * HomeIntentBuilder builds intents for this class, adds the business type extra, and starts the
 * activity from a context, a framework fragment or a support fragment.
 */
package com.mw.cw.member.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.member.R;
import com.mw.cw.member.widget.AdvantageView;
import com.mw.cw.member.widget.RankView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_ extends HomeActivity implements HasViews, OnViewChangedListener {

    public static final String BUSINESS_TYPE_EXTRA = "BusinessType";
    /**
     * Per-instance notifier; the setContentView overloads notify it, and that notification reaches
     * onViewChanged.
     */
    private final OnViewChangedNotifier bindHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs bindHelper as the current notifier and returns the old one, so
        // the registration in initFromBundle lands on bindHelper. The old notifier is put back
        // right after super.onCreate.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(bindHelper);
        // Runs before super.onCreate, so businessType already holds the extra when
        // HomeActivity.onCreate and the later setupViews use it.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Called after super.onCreate. The override notifies bindHelper, which leads to onViewChanged
        // and then setupViews, so the presenter must already exist.
        setContentView(R.layout.activity_home);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a wrong view type only fails, with ClassCastException, at
        // the explicit casts in onViewChanged.
        return (T) findViewById(id);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        // Registers this activity with whichever notifier is current, which onCreate has just set
        // to bindHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the content is set, so onViewChanged can find the new
        // views.
        super.setContentView(layoutResID);
        bindHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindHelper.notifyViewChanged(this);
    }

    /**
     * Each factory picks the HomeIntentBuilder constructor that matches the caller's type.
     */
    public static HomeIntentBuilder intentFor(Context context) {
        return new HomeIntentBuilder(context);
    }

    public static HomeIntentBuilder intentFor(Fragment fragment) {
        return new HomeIntentBuilder(fragment);
    }

    public static HomeIntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new HomeIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A view missing from the layout leaves its field null; the null checks below then skip
        // its click listener.
        titleView = ((TitleView)(finder.internalFindViewById(R.id.layout_title)));
        cityRankView = ((RankView)(finder.internalFindViewById(R.id.rankView_city)));
        brandRankView = ((RankView)(finder.internalFindViewById(R.id.rankView_brand)));
        areaRankView = ((RankView)(finder.internalFindViewById(R.id.rankView_area)));
        memberMethodLayout = ((RelativeLayout)(finder.internalFindViewById(R.id.layout_getmember_method)));
        memberCountView = ((TextView)(finder.internalFindViewById(R.id.txtV_member_count)));
        queueCountView = ((TextView)(finder.internalFindViewById(R.id.txtV_queue_member_count)));
        bookCountView = ((TextView)(finder.internalFindViewById(R.id.txtV_book_member_count)));
        bookAddButton = ((Button)(finder.internalFindViewById(R.id.btn_book_add)));
        pkButton = ((Button)(finder.internalFindViewById(R.id.btn_pk)));
        pkHistoryView = ((TextView)(finder.internalFindViewById(R.id.txtV_pkhistory)));
        pkLayout = ((RelativeLayout)(finder.internalFindViewById(R.id.layout_pk)));
        applyButton = ((Button)(finder.internalFindViewById(R.id.btn_apply)));
        loadingView = ((LoadingView)(finder.internalFindViewById(R.id.loading)));
        adView1 = ((AdvantageView)(finder.internalFindViewById(R.id.adView_ad1)));
        adView2 = ((AdvantageView)(finder.internalFindViewById(R.id.adView_ad2)));
        adView3 = ((AdvantageView)(finder.internalFindViewById(R.id.adView_ad3)));
        adView4 = ((AdvantageView)(finder.internalFindViewById(R.id.adView_ad4)));
        if (pkButton != null) {
            pkButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onPkClick();
                }
            }
            );
        }
        if (pkHistoryView != null) {
            pkHistoryView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onPkHistoryClick();
                }
            }
            );
        }
        if (bookAddButton != null) {
            bookAddButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onBookAddClick();
                }
            }
            );
        }
        if (cityRankView != null) {
            cityRankView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onCityRankClick();
                }
            }
            );
        }
        if (brandRankView != null) {
            brandRankView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onBrandRankClick();
                }
            }
            );
        }
        if (areaRankView != null) {
            areaRankView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onAreaRankClick();
                }
            }
            );
        }
        if (applyButton != null) {
            applyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onApplyClick();
                }
            }
            );
        }
        if (memberMethodLayout != null) {
            memberMethodLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onMemberMethodClick();
                }
            }
            );
        }
        // setupViews runs before setupTitle and calls presenter.start(), so all fields and
        // listeners above must already be assigned.
        setupViews();
        setupTitle();
    }

    private void readExtras() {
        // Without extras, or without the key, businessType keeps its current value, which is 0 on
        // first launch.
        Bundle bundle_ = this.getIntent().getExtras();
        if (bundle_!= null) {
            if (bundle_.containsKey(BUSINESS_TYPE_EXTRA)) {
                businessType = (bundle_.getInt("BusinessType"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Builds an Intent that targets HomeActivity_; the two fragment fields record which caller
     * should receive a result.
     */
    public static class HomeIntentBuilder
        extends ActivityIntentBuilder<HomeIntentBuilder>
    {

        private Fragment nativeFragment;
        private android.support.v4.app.Fragment supportFragment;

        public HomeIntentBuilder(Context context) {
            super(context, HomeActivity_.class);
        }

        public HomeIntentBuilder(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), HomeActivity_.class);
            nativeFragment = fragment;
        }

        public HomeIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HomeActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen by priority: support fragment, then framework fragment,
            // then an Activity context, and otherwise a plain startActivity where requestCode is
            // not used and no result comes back. The support-fragment call does not pass
            // lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment!= null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under BUSINESS_TYPE_EXTRA, the key readExtras looks for, and returns
         * the builder for chaining.
         */
        public HomeIntentBuilder businessType(int businessType) {
            return super.extra(BUSINESS_TYPE_EXTRA, businessType);
        }

    }

}
