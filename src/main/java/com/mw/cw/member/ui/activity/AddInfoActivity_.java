package com.mw.cw.member.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.member.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The class that is actually launched. It binds the form views and their clicks, then runs
 * setupViews.
 */
public final class AddInfoActivity_ extends AddInfoActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier bindHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's helper current during listener registration, then restores the
        // previous one.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(bindHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the content notifies bindHelper, which leads to onViewChanged, so the presenter from
        // super.onCreate already exists.
        setContentView(R.layout.activity_addinfo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies the helper, so the views are rebound after any content change.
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

    public static AddInfoIntentBuilder intentFor(Context context) {
        return new AddInfoIntentBuilder(context);
    }

    public static AddInfoIntentBuilder intentFor(Fragment fragment) {
        return new AddInfoIntentBuilder(fragment);
    }

    public static AddInfoIntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new AddInfoIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        titleView = ((TitleView)(finder.internalFindViewById(R.id.layout_title)));
        nameEdit = ((EditText)(finder.internalFindViewById(R.id.et_addname)));
        phoneEdit = ((EditText)(finder.internalFindViewById(R.id.et_addphone)));
        companyEdit = ((EditText)(finder.internalFindViewById(R.id.et_addcompany)));
        hobbyEdit = ((EditText)(finder.internalFindViewById(R.id.et_addhobby)));
        birthdayText = ((TextView)(finder.internalFindViewById(R.id.tv_addbirthday)));
        maleButton = ((Button)(finder.internalFindViewById(R.id.btn_sex_male)));
        femaleButton = ((Button)(finder.internalFindViewById(R.id.btn_sex_female)));
        noneButton = ((Button)(finder.internalFindViewById(R.id.btn_sex_none)));
        View submitButton = finder.internalFindViewById(R.id.btn_addinfo);
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInfoActivity_.this.onMaleClick();
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInfoActivity_.this.onFemaleClick();
            }
        });
        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInfoActivity_.this.onNoneClick();
            }
        });
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInfoActivity_.this.onBirthdayClick();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInfoActivity_.this.onSubmitClick();
            }
        });
        setupViews();
    }

    public static class AddInfoIntentBuilder
        extends ActivityIntentBuilder<AddInfoIntentBuilder>
    {

        private Fragment nativeFragment;
        private android.support.v4.app.Fragment supportFragment;

        public AddInfoIntentBuilder(Context context) {
            super(context, AddInfoActivity_.class);
        }

        public AddInfoIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AddInfoActivity_.class);
            nativeFragment = fragment;
        }

        public AddInfoIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddInfoActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Priority order: support fragment, then native fragment, then the Activity context. Any
         * other context starts without a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

    }

}
