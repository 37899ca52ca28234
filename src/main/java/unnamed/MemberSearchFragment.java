/*
 * Searches for a member by mobile number or by a scanned code and shows the result in a details
 * panel that takes the place of a no-info tip. Typed input goes through search, and scanned JSON
 * through onActivityResult. Both call YMemberPresenter.loadMemberInfo, which answers through
 * showYMemberInfo or showError. These switch between the filled panel and the tip on the UI
 * thread.
 */
package unnamed;

import com.raldelor.smartcatering.widget.keyboard.KeyboardUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldatra.member.MemberState;
import com.veldatra.member.R;
import com.veldatra.member.entity.CardBean;
import com.veldatra.member.entity.YMemberInfo;
import com.veldatra.member.ui.view.LoadingDialog;

/**
 * Search screen for a member by mobile number or by a scanned code, showing the result through the
 * YMemberView callbacks from YMemberPresenter.
 */
public class MemberSearchFragment extends Fragment implements View.OnClickListener, YMemberView {

    /**
     * Argument key under which newInstance stores the session id for onCreate.
     */
    private static final String SESSION_ID_TAG = "session_id";

    /**
     * Request code for the scanner activity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 5;
    private YMemberPresenter presenter;
    private String sessionId;
    private SearchViewHolder viewHolder;
    private RelativeLayout listLayout;
    private EditText phoneInput;
    private Context context;
    private TextView noInfoTip;
    private Button searchButton;
    private LoadingDialog loadingDialog;

    public MemberSearchFragment() {
    }


    public static MemberSearchFragment newInstance(String sessionId) {
        MemberSearchFragment fragment = new MemberSearchFragment();
        Bundle args = new Bundle();
        args.putString(SESSION_ID_TAG, sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sessionId = getArguments().getString(SESSION_ID_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_yelixiali, container, false);
        initViews(view);
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        context = getActivity();
        loadingDialog = new LoadingDialog(getActivity());
        viewHolder = new SearchViewHolder(view);
        // The presenter is built here, after onCreate has read sessionId, and it is rebuilt each
        // time the view is created.
        presenter = new YMemberPresenter(this, sessionId);
        listLayout = (RelativeLayout) view.findViewById(R.id.rltLyt);
        noInfoTip = (TextView) view.findViewById(R.id.txtV_noinfo_tip);
        // Until a lookup succeeds, the details panel is hidden and the no-info tip is shown.
        listLayout.setVisibility(View.GONE);
        noInfoTip.setVisibility(View.VISIBLE);
        searchButton = (Button) view.findViewById(R.id.btn_search);
        searchButton.setText(getActivity().getResources().getString(R.string.search));
        searchButton.setOnClickListener(this);
        view.findViewById(R.id.btn_scan_member).setOnClickListener(this);
        phoneInput = (EditText) view.findViewById(R.id.et_input_num);
        phoneInput.requestFocus();
        noInfoTip = (TextView) view.findViewById(R.id.txtV_noinfo_tip);
    }

    private void bindListeners() {
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the ACTION_DOWN event triggers a search. An IME action with no key event
                // gives a null event, which also triggers a search.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                }
                // The keyboard is hidden for every editor action. Returning false keeps the
                // default IME handling.
                KeyboardUtils.hideKeyboard(getActivity(), phoneInput);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_search) {
            search();
            KeyboardUtils.hideKeyboard(getActivity(), phoneInput);
        } else if (id == R.id.btn_scan_member) {
            // The scanner activity class comes from MemberState, and the result returns to
            // onActivityResult.
            Intent intent = new Intent(getActivity(), MemberState.getInstance().getActivityClass());
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan text has to parse as a JSON object. Only its "wecha_id" value is used, and it
        // is passed as the second argument of loadMemberInfo.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            JsonParser parser = new JsonParser();
            String wechatInfo = "";
            try {
                JsonObject jsonObject = parser.parse(result).getAsJsonObject();
                if (jsonObject.has("wecha_id")) {
                    wechatInfo = jsonObject.get("wecha_id").getAsString();
                }
            } catch (Exception e) {
                // On a parse failure the panel is reset and a toast is shown. wechatInfo stays
                // empty, so no lookup follows. A valid object without wecha_id also leaves it
                // empty and does nothing.
                listLayout.setVisibility(View.GONE);
                noInfoTip.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.not_validate_card, Toast.LENGTH_SHORT).show();
            }
            if (!TextUtils.isEmpty(wechatInfo)) {
                presenter.loadMemberInfo("", wechatInfo);
            }
        }
    }

    /**
     * Whitespace-only input is cleared from the field as well as rejected. Input has to pass
     * CommonUtils.isMobileNumber and is then passed as the first argument, as in
     * loadMemberInfo(input, "").
     */
    private void search() {
        String input = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            phoneInput.setText("");
            Toast.makeText(context, R.string.please_first_input_phone, Toast.LENGTH_LONG).show();
            return;
        }
        if (!CommonUtils.isMobileNumber(input)) {
            Toast.makeText(context, R.string.phone_input_error, Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.loadMemberInfo(input, "");
    }

    @Override
    public void showYMemberInfo(final YMemberInfo memberInfo) {
        // Posted so the view changes run on the UI thread, whichever thread the presenter calls
        // from.
        listLayout.post(new Runnable() {
            @Override
            public void run() {
                listLayout.setVisibility(View.VISIBLE);
                noInfoTip.setVisibility(View.GONE);
                // Clears the field so the next search starts empty.
                phoneInput.setText("");
                fillMemberInfo(memberInfo);
            }
        });
    }

    /**
     * Gender 1 and 2 map to their labels, and any other value maps to the unknown label. The card
     * date is an int that CommonUtils.formatDate turns into text.
     */
    private void fillMemberInfo(YMemberInfo memberInfo) {
        viewHolder.nameView.setText(memberInfo.getTruename());
        CardBean cardBean = memberInfo.getCard();
        int sex = memberInfo.getSex();
        if (sex == 1) {
            viewHolder.sexView.setText(R.string.boy);
        } else if (sex == 2) {
            viewHolder.sexView.setText(R.string.girl);
        } else {
            viewHolder.sexView.setText(R.string.unkonw);
        }
        viewHolder.pointView.setText(memberInfo.getTotalScore());
        viewHolder.birthdayView.setText(memberInfo.getBirthday());
        viewHolder.telView.setText(memberInfo.getTel());
        viewHolder.expenseView.setText(memberInfo.getExpenseTotal());
        viewHolder.cardIdView.setText(cardBean.getNumber());
        int getcardtime = memberInfo.getGetcardtime();
        viewHolder.dateView.setText(CommonUtils.formatDate(getcardtime));
    }

    @Override
    public void showError(final String msg) {
        // On failure the panel is hidden and the tip shown again before the message toast, all on
        // the UI thread.
        listLayout.post(new Runnable() {
            @Override
            public void run() {
                listLayout.setVisibility(View.GONE);
                noInfoTip.setVisibility(View.VISIBLE);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Caches the detail panel's text views, looked up once from the inflated layout.
     */
    class SearchViewHolder {

        private TextView nameView;
        private TextView sexView;
        private TextView pointView;
        private TextView birthdayView;
        private TextView telView;
        private TextView expenseView;
        private TextView cardIdView;
        private TextView dateView;

        public SearchViewHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.txtV_name);
            sexView = (TextView) v.findViewById(R.id.txtV_sex);
            pointView = (TextView) v.findViewById(R.id.txtV_point);
            birthdayView = (TextView) v.findViewById(R.id.txtV_birthday);
            telView = (TextView) v.findViewById(R.id.txtV_phone);
            expenseView = (TextView) v.findViewById(R.id.txtV_expensetotal);
            cardIdView = (TextView) v.findViewById(R.id.txtV_cardid);
            dateView = (TextView) v.findViewById(R.id.txtV_date);
        }
    }
}
