/*
 * Feeds an adapter-backed list widget from SelectShopInfo items, inflating item_defaultshop rows
 * and showing each shop's name. The list is kept by reference, so setShopAt writes into the
 * caller's list and getCount follows its current size; a null list counts as zero rows.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.cw.member.R;
import com.mw.cw.member.model.pkdefalut.SelectShopInfo;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class DefaultShopAdapter extends BaseAdapter {

    private Context context;
    private List<SelectShopInfo> shopList = null;

    public DefaultShopAdapter(Context context, List<SelectShopInfo> shopList) {
        this.context = context;
        this.shopList = shopList;
    }

    @Override
    public int getCount() {
        return (shopList == null) ? 0 : shopList.size();
    }

    /**
     * Makes no notifyDataSetChanged call, so rows keep their old text until that is called.
     */
    public void setShopAt(int position, SelectShopInfo shopInfo) {
        shopList.set(position, shopInfo);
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

        // A recycled row is reused as is; because no holder is kept, findViewById runs on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_defaultshop, null);
        }

        TextView shopName = (TextView) convertView.findViewById(R.id.tv_defaultshopname);

        SelectShopInfo shopInfo = (SelectShopInfo) getItem(position);

        shopName.setText(shopInfo.getShopName());

        return convertView;
    }
}
