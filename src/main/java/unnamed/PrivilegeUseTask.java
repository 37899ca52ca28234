package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatra.member.R;
import com.veldatra.member.entity.Privilege;
import com.veldatra.member.ui.view.LoadingDialog;

/**
 * Popup that shows one privilege of a card and uses it on confirm; the callback gets the result
 * once the server has taken the use.
 */
public class PrivilegeUseTask extends BasePopup {
    private Callback callback;
    private Privilege privilege;
    private String cardNo;
    private String token;
    private ImageLoader imageLoader;
    private RelativeLayout rootLayout;
    private ImageView photoImage;
    private TextView titleText;
    private TextView directionText;
    private TextView userText;
    private TextView cardText;
    private Button confirmButton;
    private Button cancelButton;
    private LoadingDialog dialog;

    public PrivilegeUseTask(Context context, Privilege privilege, String cardNo, ImageLoader imageLoader,
                            String token, Callback callback) {
        super(context);
        this.privilege = privilege;
        this.cardNo = cardNo;
        this.imageLoader = imageLoader;
        this.token = token;
        this.callback = callback;
        fillData();
        bindListeners();
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_print_privilege, null);
    }

    @Override
    protected void setupViews(View rootView) {
        dialog = new LoadingDialog(context);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        photoImage = (ImageView) rootView.findViewById(R.id.privilege_photo_img);
        titleText = (TextView) rootView.findViewById(R.id.privilege_title_txt);
        directionText = (TextView) rootView.findViewById(R.id.privilege_direction_txt);
        userText = (TextView) rootView.findViewById(R.id.privilege_user_txt);
        cardText = (TextView) rootView.findViewById(R.id.privilege_card_txt);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
    }

    private void fillData() {
        titleText.setText(privilege.getTitle());
        directionText.setText(privilege.getDirections());
        userText.setText(privilege.getUserName());
        cardText.setText(privilege.getCardNo());
        imageLoader.displayImage(privilege.getImage(), photoImage);
    }

    private void bindListeners() {
        rootLayout.setOnClickListener(closeListener);
        cancelButton.setOnClickListener(closeListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePrivilege();
            }
        });
    }

    private void usePrivilege() {
        dialog.show();
        confirmButton.setClickable(false);
        new MemberNetwork().usePrivilege(cardNo, privilege.getId(), token, new Http.ApiCallback<Privilege>() {
            @Override
            public void onSuccess(final Privilege result) {
                titleText.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        callback.onResult(result);
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailure(final String error) {
                titleText.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        confirmButton.setClickable(true);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
