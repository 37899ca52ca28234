/*
 * Subclass of OrderConfirmActivity that carries out what its annotations declare: it copies intent
 * extras into the fields, finds each view by id, attaches click listeners, then calls setupViews
 * and loadAddress. The sequence starts in onCreate, where extras are injected before the parent
 * restores saved state. It continues when setContentView fires the notifier that calls
 * onViewChanged. IntentBuilder lets callers start the screen with the same extra keys the parent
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.TitleView_;
import com.mw.cw.store.R;
import com.mw.cw.store.widget.NumEditView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderConfirmActivity_ extends OrderConfirmActivity
    implements HasViews, OnViewChangedListener {

  /**
   * These keys equal the parent's ORDER_GOODS_* constants and "successDesc"; if one side changes
   * alone, the matching field keeps its default.
   */
  public static final String GOODS_ID_EXTRA = "order_goods_id";
  public static final String UNIT_PRICE_EXTRA = "order_goods_unit_price";
  public static final String GOOD_LOGO_EXTRA = "order_goods_logo";
  public static final String GOOD_INTRO_EXTRA = "order_goods_introduction";
  public static final String GOODS_COUNT_EXTRA = "order_goods_count";
  public static final String STR_SUC_EXTRA = "successDesc";
  public static final String GOODS_NAME_EXTRA = "order_goods_name";
  /**
   * Holds this activity as the listener registered in initInjection; every setContentView call
   * notifies it.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this activity's notifier so the static registerOnViewChangedListener call in
    // initInjection lands on annotationHelper, then puts the previous notifier back.
    OnViewChangedNotifier oldInjectionHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    // Extras are injected before super.onCreate, so the parent's saved-state restore can still
    // override goodsCount and payType.
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldInjectionHelper);
    // Setting the content view triggers notifyViewChanged, which calls onViewChanged and then the
    // @AfterViews methods.
    setContentView(R.layout.order_confirm_v);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the type the caller expects must match the view found, or the cast in
    // onViewChanged throws ClassCastException.
    return (T)findViewById(id);
  }

  private void initInjection(Bundle savedInstanceState) {
    // Must run while annotationHelper is the current notifier, which onCreate arranges around this
    // call.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);

    injectExtras();
  }

  /**
   * Each setContentView variant reruns onViewChanged, so setting content again rebinds every view,
   * reattaches listeners and runs setupViews and loadAddress again.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    annotationHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    annotationHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    annotationHelper.notifyViewChanged(this);
  }

  /**
   * Entry points for IntentBuilder from a context, a platform fragment or a support fragment.
   */
  public static IntentBuilder newIntentBuilder(Context context) {
    return new IntentBuilder(context);
  }

  public static IntentBuilder newIntentBuilder(Fragment fragment) {
    return new IntentBuilder(fragment);
  }

  public static IntentBuilder newIntentBuilder(android.support.v4.app.Fragment supportFragment) {
    return new IntentBuilder(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // View fields are assigned without null checks; setupViews uses them directly, so the layout
    // must contain each of these ids.
    titleView = (TitleView_)viewFinder.internalFindViewById(R.id.layout_title);
    shopNameView = (TextView)viewFinder.internalFindViewById(R.id.tvShopName);
    editAddressLayout = (RelativeLayout)viewFinder.internalFindViewById(R.id.rlEditAddress);
    editAddressText = (TextView)viewFinder.internalFindViewById(R.id.tvEditAddress);
    buyerNameView = (TextView)viewFinder.internalFindViewById(R.id.tvBuyerName);
    buyerPhoneView = (TextView)viewFinder.internalFindViewById(R.id.tvBuyerPhone);
    buyerAddressView = (TextView)viewFinder.internalFindViewById(R.id.tvBuyerAddress);
    goodsImage = (ImageView)viewFinder.internalFindViewById(R.id.ivGoods);
    goodsNameView = (TextView)viewFinder.internalFindViewById(R.id.tvGoodsName);
    unitPriceView = (TextView)viewFinder.internalFindViewById(R.id.tvUnitPrice);
    numEditView = (NumEditView)viewFinder.internalFindViewById(R.id.numEditView);
    totalPriceView = (TextView)viewFinder.internalFindViewById(R.id.tvTotalPrice);
    freightView = (TextView)viewFinder.internalFindViewById(R.id.tvFreight);
    goodIntroLayout = (LinearLayout)viewFinder.internalFindViewById(R.id.llGoodIntro);
    shoppingDeclareView = (TextView)viewFinder.internalFindViewById(R.id.tvShoppingDeclare);
    alipayCheck = (ImageView)viewFinder.internalFindViewById(R.id.ivAlipay);
    wxpayCheck = (ImageView)viewFinder.internalFindViewById(R.id.ivWxpay);
    aliPayLayout = (RelativeLayout)viewFinder.internalFindViewById(R.id.rlAliPay);
    wxPayLayout = (RelativeLayout)viewFinder.internalFindViewById(R.id.rlWxPay);
    cartView = (TextView)viewFinder.internalFindViewById(R.id.tvCart);
    submitButton = (Button)viewFinder.internalFindViewById(R.id.btnSubmitOrder);
    // Listeners are attached only when the view exists; these four views match the resource names
    // in the parent's @Click annotations.
    if (editAddressLayout != null) {
      editAddressLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          OrderConfirmActivity_.this.onEditAddressClick();
        }

      });
    }
    if (aliPayLayout != null) {
      aliPayLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          OrderConfirmActivity_.this.onAliPayClick();
        }

      });
    }
    if (wxPayLayout != null) {
      wxPayLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          OrderConfirmActivity_.this.onWxPayClick();
        }

      });
    }
    if (submitButton != null) {
      submitButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          OrderConfirmActivity_.this.onSubmitClick();
        }

      });
    }
    // Both @AfterViews methods run only after every view field is assigned; setupViews goes first
    // so a restored address is shown before loadAddress decides whether to request one.
    setupViews();
    loadAddress();
  }

  private void injectExtras() {
    Bundle extras_ = getIntent().getExtras();
    // A null extras bundle leaves every field at its current value.
    if (extras_!= null) {
      // Only keys that are present overwrite a field; on a first launch a missing count stays 0
      // and a missing name stays null.
      if (extras_.containsKey(GOODS_NAME_EXTRA)) {
        goodsName = extras_.getString(GOODS_NAME_EXTRA);
      }
      if (extras_.containsKey(UNIT_PRICE_EXTRA)) {
        unitPrice = extras_.getInt(UNIT_PRICE_EXTRA);
      }
      if (extras_.containsKey(GOODS_COUNT_EXTRA)) {
        goodsCount = extras_.getInt(GOODS_COUNT_EXTRA);
      }
      if (extras_.containsKey(GOODS_ID_EXTRA)) {
        goodsId = extras_.getInt(GOODS_ID_EXTRA);
      }
      if (extras_.containsKey(GOOD_INTRO_EXTRA)) {
        goodsIntroduction = extras_.getString(GOOD_INTRO_EXTRA);
      }
      if (extras_.containsKey(STR_SUC_EXTRA)) {
        successDesc = extras_.getString(STR_SUC_EXTRA);
      }
      if (extras_.containsKey(GOOD_LOGO_EXTRA)) {
        goodsLogo = extras_.getString(GOOD_LOGO_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // A new intent overwrites the injected fields but refreshes no views.
    super.setIntent(newIntent);
    injectExtras();
  }

  /**
   * Collects extras for OrderConfirmActivity_ through ActivityIntentBuilder; the setters cover the
   * goods fields and successDesc but not the pay type.
   */
  public static class IntentBuilder
      extends ActivityIntentBuilder<IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, OrderConfirmActivity_.class);
    }

    public IntentBuilder(Fragment fragment) {
      // The fragment's host activity becomes the context, and the fragment is kept so the result
      // is delivered to it.
      super(fragment.getActivity(), OrderConfirmActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), OrderConfirmActivity_.class);
      this.supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Picks the launcher in priority order: support fragment, platform fragment, activity
      // context, then any other context. That last case starts the screen without a result and
      // ignores requestCode.
      if (supportFragment!= null) {
        // The support fragment path does not pass lastOptions.
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          // The overload taking an options bundle exists only from API 16, so older devices drop
          // lastOptions.
          if (Build.VERSION.SDK_INT >= 16) {
            fragment.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment.startActivityForResult(intent, requestCode);
          }
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            if (Build.VERSION.SDK_INT >= 16) {
              context.startActivity(intent, lastOptions);
            } else {
              context.startActivity(intent);
            }
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Each setter returns the builder so calls chain, e.g.
     * newIntentBuilder(ctx).setGoodsId(7).setGoodsCount(1).
     */
    public IntentBuilder setGoodsName(String goodsName) {
      return super.extra(GOODS_NAME_EXTRA, goodsName);
    }

    public IntentBuilder setUnitPrice(int unitPrice) {
      return super.extra(UNIT_PRICE_EXTRA, unitPrice);
    }

    public IntentBuilder setGoodsCount(int goodsCount) {
      return super.extra(GOODS_COUNT_EXTRA, goodsCount);
    }

    public IntentBuilder setGoodsId(int goodsId) {
      return super.extra(GOODS_ID_EXTRA, goodsId);
    }

    public IntentBuilder setGoodsIntroduction(String goodsIntroduction) {
      return super.extra(GOOD_INTRO_EXTRA, goodsIntroduction);
    }

    public IntentBuilder setSuccessDesc(String successDesc) {
      return super.extra(STR_SUC_EXTRA, successDesc);
    }

    public IntentBuilder setGoodsLogo(String goodsLogo) {
      return super.extra(GOOD_LOGO_EXTRA, goodsLogo);
    }
  }
}
