package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mw.cw.member.R;
import com.mw.cw.member.model.pkdefalut.SelectShopInfo;

import java.util.ArrayList;

/**
 * The shop's rank in its city (type 2), brand (type 1) or business area (type 3), with the
 * ranked shops of that list.
 */
public class RankDialog extends DialogFragment implements ShopListView {

    private static final String TITLE = "title";
    private static final String RANK = "rank";
    private static final String RANK_TYPE = "rank_type";
    private static final String RANK_KEY = "rank_key";

    private RankPresenter presenter;
    private ArrayList<SelectShopInfo> shops = new ArrayList<>();
    private SelectShopAdapter adapter;
    private TextView stateText;

    public static RankDialog newInstance(String title, int rank, int rankType, String rankKey) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(RANK, rank);
        bundle.putInt(RANK_TYPE, rankType);
        bundle.putString(RANK_KEY, rankKey);
        RankDialog dialog = new RankDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rank, container, false);
        Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.tv_ranktitle)).setText(arguments.getString(TITLE));
        ((TextView) view.findViewById(R.id.tv_rank)).setText(String.valueOf(arguments.getInt(RANK)));
        stateText = (TextView) view.findViewById(R.id.tv_rankstate);
        ListView listView = (ListView) view.findViewById(R.id.lv_rankshops);
        adapter = new SelectShopAdapter(getActivity(), shops);
        listView.setAdapter(adapter);
        view.findViewById(R.id.btn_closerank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        presenter = new RankPresenter(this, arguments.getInt(RANK_TYPE), arguments.getString(RANK_KEY));
        presenter.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.cancelLoad();
        presenter.detach();
    }

    @Override
    public void showLoading() {
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.cw_member_loading);
    }

    @Override
    public void hideLoading() {
        stateText.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showShops(ArrayList<SelectShopInfo> shopInfos) {
        shops.clear();
        shops.addAll(shopInfos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called after every answer: the state line shows only when no shop came back.
     */
    @Override
    public void showEmpty() {
        if (shops.isEmpty()) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.cw_member_no_shop);
        } else {
            stateText.setVisibility(View.GONE);
        }
    }
}
