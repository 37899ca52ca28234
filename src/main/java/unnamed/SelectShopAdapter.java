package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.cw.member.R;
import com.mw.cw.member.model.pkdefalut.SelectShopInfo;

import java.util.List;

/**
 * Shops found by a search in the PK shop picker: name and yesterday's new members.
 */
public class SelectShopAdapter extends BaseAdapter {

    private Context context;
    private List<SelectShopInfo> shopList;

    public SelectShopAdapter(Context context, List<SelectShopInfo> shopList) {
        this.context = context;
        this.shopList = shopList;
    }

    public void setShopList(List<SelectShopInfo> shopList) {
        this.shopList = shopList;
    }

    @Override
    public int getCount() {
        return (shopList == null) ? 0 : shopList.size();
    }

    @Override
    public Object getItem(int position) {
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selectshop, parent, false);
        }
        SelectShopInfo shopInfo = (SelectShopInfo) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_selectshopname)).setText(shopInfo.getShopName());
        ((TextView) convertView.findViewById(R.id.tv_selectshopmembers)).setText(String.valueOf(shopInfo.getYestMemberNum()));
        return convertView;
    }
}
