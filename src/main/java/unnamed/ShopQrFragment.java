/*
 * Shows the current shop's name, ID and a QR code built from its session ID.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.util.QrCodeUtils;

public class ShopQrFragment extends Fragment {

    private ImageView shopQrView;
    private TextView shopNameView;
    private TextView shopIdView;

    public static ShopQrFragment newInstance() {
        return new ShopQrFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are filled once here from QueueGlobal's current shop, which must be set before
        // this fragment is shown.
        View rootView = inflater.inflate(R.layout.fragment_shop_qr, null);
        shopNameView = (TextView) ViewFindUtils.findView(rootView, R.id.shopNameTv);
        shopIdView = (TextView) ViewFindUtils.findView(rootView, R.id.shopIdTv);
        shopQrView = (ImageView) ViewFindUtils.findView(rootView, R.id.shopQrIv);
        // Each label joins a fixed prefix with the value through String.format, where a null value
        // prints as the text null.
        shopNameView.setText(String.format("店名：%s", QueueGlobal.getCurrentShop().getShopName()));
        shopIdView.setText(String.format("店铺ID：%s", QueueGlobal.getCurrentShop().getShopID()));
        // The QR content is the shop's sessionId, not the shop ID shown above, and 240 is the size
        // passed to the QR helper.
        Bitmap bitmap = QrCodeUtils.createQrBitmap(QueueGlobal.getCurrentShop().sessionId, 240);
        shopQrView.setImageBitmap(bitmap);
        return rootView;
    }
}
