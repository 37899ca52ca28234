/*
 * Shows the store's goods in a vertical list, loads them through a presenter and opens a detail
 * screen when an item's open button is tapped. The presenter calls back into onServiceInfoLoaded.
 * That callback replaces the goods list, drops items whose open flag is 0 and switches the loading
 * view between empty and content states. A fresh load starts on creating the view, on tapping the
 * loading view and on a successful return from the detail screen. Until the guide-shown preference
 * is true, touches on list items are intercepted.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mw.cw.store.R;
import com.mw.cw.store.entity.StoreGood;
import com.mw.cw.store.model.response.ServiceInfoResponce;
import com.mw.cw.store.ui.activity.GoodDetailActivity_;
import android.support.v7.widget.DividerItemDecoration;
import com.mw.cw.store.widget.HotFixRecyclerView;
import com.mw.tools.ActivityStack;
import com.mw.tools.PrefUtils;
import com.mw.tools.views.SmartLoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class GoodsFragment extends Fragment implements ServiceInfoView {
    private Context context;

    private View rootView;
    private HotFixRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private ArrayList<StoreGood> goods;
    private GoodsAdapter adapter;
    private GoodsAdapter.OnGoodClickListener itemListener;

    private SmartLoadingView loadingView;

    private ServicePresenter presenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The presenter is created before any view exists; its first fetch happens only once
        // initAdapter runs from onCreateView.
        presenter = new ServicePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.goods_fragment, container, false);

        // Must run before initAdapter, which needs recyclerView and loadingView to be assigned
        // already.
        initRecyclerView();

        initAdapter();

        return rootView;
    }

    public static Fragment newInstance() {
        return new GoodsFragment();
    }

    public ArrayList<StoreGood> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<StoreGood> goods) {
        this.goods = goods;
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (HotFixRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        // Returning true from onInterceptTouchEvent makes the RecyclerView consume every gesture
        // itself, so item buttons get no clicks while the guide preference is still false.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                return !PrefUtils.getBoolean2("isGuideViewShowed", false);  // 未指导完成其他不响应点击事件
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });
        loadingView = (SmartLoadingView) rootView.findViewById(R.id.loading_view);
    }

    private void initAdapter() {
        // goods is still null on first creation here; the adapter gets the real list later from
        // onServiceInfoLoaded through setGoods.
        adapter = new GoodsAdapter(context, goods, recyclerView);
        recyclerView.setAdapter(adapter);

        ActivityStack.get(getActivity()).showLoading(recyclerView, loadingView);

        presenter.fetchData(2);

        itemListener = new GoodsAdapter.OnGoodClickListener() {
            @Override
            public void onGoodClick(View view, int position) {
                // Only the open button opens the detail screen. The position indexes the current
                // goods field, which is the filtered list handed to the adapter.
                if (view.getId() == R.id.open_btn) {
                    openGoodDetail(goods.get(position).goodId, goods.get(position).goodName);
                }
            }
        };

        adapter.setOnItemClickListener(itemListener);
        // Tapping the loading view retries the same fetch, for example after an empty or failed
        // state.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.fetchData(2);
            }
        });

    }

    private void openGoodDetail(int serviceId, String goodName) {
        // When the network check fails, no detail screen is started.
        if (!NetworkChecker.checkNetwork(context, getFragmentManager(), getString(R.string.network_not_avaliable))) {
            return;
        }

        Intent intent = new Intent(context, GoodDetailActivity_.class);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("goodName", goodName);
        // Request code 102 must match the check in onActivityResult, which reloads the list only
        // when the detail screen finished with RESULT_OK.
        startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // 返回后重新加载商品列表
            presenter.fetchData(2);
        }
    }

    @Override
    public void onServiceInfoLoaded(ServiceInfoResponce serviceInfoResponce) {
        // A null response, null goods or an empty array all become an empty list, so the filtering
        // below never sees null.
        if (serviceInfoResponce == null || serviceInfoResponce.getGoods() == null || serviceInfoResponce.getGoods().length == 0) {
            ActivityStack.get(context).showEmpty(loadingView);
            goods = new ArrayList<>();
        } else {
            goods = new ArrayList<>(Arrays.asList(serviceInfoResponce.getGoods()));
        }
        // The loading state is shown here first; the check after filtering then always replaces it
        // with either empty or content.
        ActivityStack.get(context).showLoading(recyclerView, loadingView);

        // Removes goods whose open flag is 0 in place through the iterator. For example, open
        // flags 1, 0, 1 leave two items, and a list of only zeros ends up empty.
        Iterator<StoreGood> iterator = goods.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().open == 0) {
                iterator.remove();
            }
        }

        // Decided after filtering, so a response whose goods are all closed still shows the empty
        // state.
        if (goods == null || goods.size() == 0) {
            ActivityStack.get(context).showEmpty(loadingView);
        } else {
            ActivityStack.get(context).showContent(recyclerView, loadingView);
        }

        adapter.setGoods(goods);
    }
}
