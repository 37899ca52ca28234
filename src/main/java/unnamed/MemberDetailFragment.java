/*
 * Looks up one member card by typed number or scanned code, shows its profile and privileges, and
 * runs point, recharge and privilege actions for that card. Typed input, scan results and action
 * callbacks all end in MemberInfoPresenter.loadMemberInfo. The presenter reports back through the
 * MemberInfoView methods showLoading, hideLoading, showMemberInfo and showError. Views are filled
 * from the returned MemberInfo, and the pay code, name, card number and score are kept as view
 * tags so later clicks can read them back. The pendingAction field ties a point change to the
 * reload that follows it, so that reload's outcome chooses the success or failure toast.
 */
package unnamed;

import com.raldelor.smartcatering.widget.keyboard.KeyboardUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.veldatra.member.MemberState;
import com.veldatra.member.R;
import com.veldatra.member.entity.CardConfig;
import com.veldatra.member.entity.CardData;
import com.veldatra.member.entity.CardInfo;
import com.veldatra.member.entity.IncrScore;
import com.veldatra.member.entity.MemberInfo;
import com.veldatra.member.entity.Privilege;
import com.veldatra.member.ui.activity.PrivilegeUseActivity;
import com.veldatra.member.ui.activity.RechargeActivity;
import com.veldatra.member.ui.view.CustomToast;
import com.veldatra.member.ui.view.LoadingDialog;
import com.veldatra.member.ui.view.ScrollableGridView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

public class MemberDetailFragment extends Fragment implements View.OnClickListener, MemberInfoView {

    /**
     * Values stored in pendingAction while the reload after a point change is under way.
     */
    private static final int ADD_POINT = 1;
    private static final int REDUCE_POINT = 2;
    private static final String SESSION_ID_TAG = "session_id";
    /**
     * Request code for the scanner activity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 5;
    private static final int REQUEST_RECHARGE = 1;
    /**
     * Custom result code that RechargeActivity has to return for the refresh and success toast to
     * run; Activity.RESULT_OK is not accepted for this request.
     */
    private static final int RECHARGE_RESULT = 2;

    private MemberViewHolder holder;
    private EditText phoneInput;
    private Button scanButton;
    private LinearLayout memberInfoLayout;
    private LinearLayout scoreLayout;
    private Button addPointButton;
    private Button reducePointButton;
    private Button rechargeButton;
    private TextView useRecordText;
    private TextView noPrivilegeText;
    private ScrollableGridView privilegeGrid;
    private ImageLoader imageLoader;
    private Context context;
    private String sessionId;
    private CustomToast messageDialog;
    private PrivilegePrintAdapter privilegeAdapter;
    /**
     * Mobile number of the member shown last. When it is empty or null, the recharge button opens
     * a bind-phone popup instead of RechargeActivity.
     */
    private String mobile;
    private MemberInfoPresenter memberPresenter;
    /**
     * Set only just before a reload that follows a successful point change. Whichever of
     * showMemberInfo or showError runs next clears it.
     */
    private int pendingAction = 0;//0无点击操作 1添加积分 2减少积分
    private LoadingDialog loadingDialog;

    public MemberDetailFragment() {
    }

    /**
     * Passes the session id through the argument bundle so that onCreate can read it back,
     * including after the framework recreates the fragment.
     */
    public static MemberDetailFragment newInstance(String sessionId) {
        MemberDetailFragment fragment = new MemberDetailFragment();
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
        // Created once per fragment instance. If no arguments were set, sessionId is null here.
        memberPresenter = new MemberInfoPresenter(this, sessionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        initViews(view);
        bindClickListeners();
        // Has to run after initViews, because it uses context and phoneInput, which are assigned
        // there.
        setupSearchInput();
        return view;
    }

    private void initViews(View view) {
        // context is the host activity, so the fragment has to be attached when the view is built.
        context = getActivity();
        messageDialog = new CustomToast(context);
        loadingDialog = new LoadingDialog(context);
        phoneInput = (EditText) view.findViewById(R.id.et_input_num);
        scanButton = (Button) view.findViewById(R.id.btn_scan_member);
        memberInfoLayout = (LinearLayout) view.findViewById(R.id.member_info_layout);
        // Stays hidden until the first successful lookup.
        memberInfoLayout.setVisibility(View.GONE);
        holder = new MemberViewHolder(view);
        scoreLayout = (LinearLayout) view.findViewById(R.id.score_layout);
        addPointButton = (Button) view.findViewById(R.id.btn_add_point);
        reducePointButton = (Button) view.findViewById(R.id.btn_reduce_point);
        rechargeButton = (Button) view.findViewById(R.id.btn_member_recharge);
        useRecordText = (TextView) view.findViewById(R.id.tv_member_use_record);
        privilegeGrid = (ScrollableGridView) view.findViewById(R.id.gv_member_privilege);
        noPrivilegeText = (TextView) view.findViewById(R.id.tv_no_privilege);
        phoneInput.requestFocus();
        // Outside the MemberState.mode level the soft keyboard opens at once. In that level,
        // TYPE_NULL keeps the soft keyboard from appearing, and the focus listener swaps
        // backgrounds so focus stays visible.
        if (MemberState.getInstance().getLevel() != MemberState.mode) {
            KeyboardUtils.showKeyboard(getActivity(), phoneInput);
        } else {
            phoneInput.setInputType(InputType.TYPE_NULL);
            phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        phoneInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.input_sel));
                    } else {
                        phoneInput.setBackgroundDrawable(
                                context.getResources().getDrawable(R.drawable.common_edit_bg));
                    }
                }
            });
        }

    }

    private void bindClickListeners() {
        addPointButton.setOnClickListener(this);
        reducePointButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        useRecordText.setOnClickListener(this);
        scanButton.setOnClickListener(this);
    }

    public void setupSearchInput() {
        // This loader is shared with the PrivilegePrintAdapter and PrivilegeUseTask created later
        // in fillPrivileges.
        imageLoader = new ImageLoader(context);

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever its actionId or event, starts a search with the
                // trimmed text. Returning false leaves the default IME handling in place.
                String input = phoneInput.getEditableText().toString().trim();
                searchMember(input);
                KeyboardUtils.hideKeyboard(getActivity(), phoneInput);
                return false;
            }
        });
    }

    /**
     * Checks run in order: network, empty input, then length, so only 11- or 12-character input
     * reaches the presenter. Input that CommonUtils.isMobileNumber accepts goes as the second
     * argument and anything else as the first. Example: 11 digits accepted as a mobile call
     * loadMemberInfo("", input), while a 12-character code calls loadMemberInfo(input, "").
     */
    private void searchMember(String input) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.please_check_net, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(context, R.string.please_first_input_number, Toast.LENGTH_LONG).show();
            return;
        }
        if (input.length() != 11 && input.length() != 12) {
            Toast.makeText(context, R.string.input_number_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (CommonUtils.isMobileNumber(input)) {
            memberPresenter.loadMemberInfo("", input);
        } else {
            memberPresenter.loadMemberInfo(input,"");
        }

    }

    @Override
    public void showError(final String msg) {
        // Posting to the grid view runs the body on the UI thread, so a callback from a background
        // thread can still update views.
        privilegeGrid.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                memberInfoLayout.setVisibility(View.GONE);
                // A failed reload after a point change is reported as a failed add or reduce.
                // pendingAction is then reset, so later errors show only the message.
                if (pendingAction == ADD_POINT) {
                    pendingAction = 0;
                    messageDialog.showToast(R.string.add_point_fail);
                } else if (pendingAction == REDUCE_POINT) {
                    pendingAction = 0;
                    messageDialog.showToast(R.string.reduce_point_fail);
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Relies on initViews having run, since loadingDialog is created there.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMemberInfo(final MemberInfo memberInfo) {
        privilegeGrid.post(new Runnable() {
            @Override
            public void run() {
                memberInfoLayout.setVisibility(View.VISIBLE);
                // Clears the search field so the next search starts empty.
                phoneInput.setText("");
                fillMemberInfo(memberInfo);
                fillPrivileges(memberInfo);
                // Consumes the pendingAction set in onClick, so the toast for a point change
                // appears only once the refreshed data is on screen.
                if (pendingAction == ADD_POINT) {
                    pendingAction = 0;
                    messageDialog.showToast(R.string.add_point_success);
                } else if (pendingAction == REDUCE_POINT) {
                    pendingAction = 0;
                    messageDialog.showToast(R.string.reduce_point_success);
                }
            }
        });
    }

    /**
     * With no privileges, the grid is hidden and a placeholder is shown. Otherwise each privilege
     * is stamped with the member's real name and card number, and a new adapter replaces the
     * previous one.
     */
    private void fillPrivileges(MemberInfo memberInfo) {
        List<Privilege> privileges = memberInfo.getMemberPrivate();
        if (privileges == null || privileges.size() == 0) {
            noPrivilegeText.setVisibility(View.VISIBLE);
            privilegeGrid.setVisibility(View.GONE);
        } else {
            for (Privilege p : privileges) {
                p.setUserName(memberInfo.getCardInfo().getRealName());
                p.setCardNo(memberInfo.getCardInfo().getCardNo());
            }
            noPrivilegeText.setVisibility(View.GONE);
            privilegeGrid.setVisibility(View.VISIBLE);
            privilegeAdapter = new PrivilegePrintAdapter(context, privileges, imageLoader,
                    new PrivilegePrintAdapter.OnPrintListener() {
                        @Override
                        public void onPrint(final Privilege privilege) {
                            // The tag set in fillMemberInfo holds the pay code, not the card
                            // number shown as text.
                            String cardNo = (String) holder.cardNoView.getTag();
                            PrivilegeUseTask privilegeUseTask = new PrivilegeUseTask(context, privilege,
                                    cardNo, imageLoader, sessionId, new BasePopup.Callback() {
                                @Override
                                public void onResult(Object o) {
                                    // When the task completes, the used privilege is posted on the
                                    // default EventBus, wrapped in a ValueHolder, for any
                                    // subscriber.
                                    EventBus.getDefault().post(new ValueHolder<Privilege>(privilege));
                                }
                            });
                            privilegeUseTask.show();
                        }
                    });
            privilegeGrid.setAdapter(privilegeAdapter);
        }
    }

    /**
     * Besides setting text, this sets view tags that onClick and onActivityResult read back:
     * cardNoView carries the pay code, nameView the real name, telView the card number and
     * pointView the score.
     */
    private void fillMemberInfo(MemberInfo memberInfo) {
        CardInfo cardInfo = memberInfo.getCardInfo();
        CardData cardData = memberInfo.getCardData();
        CardConfig cardConfig = memberInfo.getCardConfig();
        int sex = cardInfo.getGender();
        // Gender 1 and 2 choose an avatar. Any other value leaves the image that is already set.
        if (sex == 1) {
            holder.avatarView.setImageResource(R.mipmap.member_man);
        } else if (sex == 2) {
            holder.avatarView.setImageResource(R.mipmap.member_girl);
        }
        // A flag of 0 hides the feature and any other value shows it. The same rule maps isScore
        // to the score layout.
        if (cardConfig.getIsPay() == 0) {
            rechargeButton.setVisibility(View.GONE);
        } else {
            rechargeButton.setVisibility(View.VISIBLE);
        }
        if (cardConfig.getIsScore() == 0) {
            scoreLayout.setVisibility(View.GONE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(cardInfo.getRealName());
        holder.nameView.setTag(cardInfo.getRealName());
        holder.cardNoView.setText(cardInfo.getCardNo());
        holder.cardNoView.setTag(cardInfo.getPayCode());
        holder.telView.setText(cardInfo.getMobile());
        holder.telView.setTag(cardInfo.getCardNo());
        // Saved for the bound-phone check in the recharge branch of onClick.
        mobile = cardInfo.getMobile();
        holder.usedAmountView.setText(String.valueOf(cardData.getUseAmout()));
        holder.cardTimeView.setText(cardInfo.getAddTime());
        holder.birthdayView.setText(cardInfo.getBirthday());
        holder.rankView.setText(cardInfo.getLevelName());
        holder.storeValueView.setText(String.valueOf(cardData.getAmount()));
        holder.pointView.setText(String.valueOf(cardData.getScore()));
        holder.pointView.setTag(cardData.getScore());

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_scan_member) {
            // The scanner activity class comes from MemberState, and its result returns through
            // onActivityResult with REQUEST_CODE_SCAN.
            Intent intent = new Intent(getActivity(), MemberState.getInstance().getActivityClass());
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        } else if (id == R.id.btn_add_point) {
            // These values come from the tags set in fillMemberInfo, so they describe the member
            // shown last.
            final String cardNo = (String) holder.cardNoView.getTag();
            final String userName = (String) holder.nameView.getTag();
            final String telephone = (String) holder.telView.getTag();
            // Stays disabled until the popup's callback runs, so repeated taps cannot open a
            // second popup.
            addPointButton.setClickable(false);
            AddScorePopup popup = new AddScorePopup(getActivity(), cardNo, telephone,
                    userName, sessionId, new BasePopup.Callback<IncrScore>() {
                @Override
                public void onResult(IncrScore incrScore) {

                    addPointButton.setClickable(true);
                    // A null result re-enables the button and changes nothing else.
                    if (incrScore == null) return;

                    // The flag is set before the reload by pay code, so that showMemberInfo or
                    // showError can report the outcome of this change.
                    pendingAction = ADD_POINT;
                    memberPresenter.loadMemberInfo(cardNo, "");
                    // The score change is also posted on the default EventBus for other
                    // subscribers.
                    EventBus.getDefault().post(new ValueHolder<IncrScore>(incrScore));
                }
            });
            popup.show();
        } else if (id == R.id.btn_reduce_point) {
            final String cardNo = (String) holder.cardNoView.getTag();
            final String username = (String) holder.nameView.getTag();
            final String telephone = (String) holder.telView.getTag();
            // Unboxes the score stored as the pointView tag. It is passed to ReducePointTask
            // together with the same tag values the add flow uses.
            final int score = (int) holder.pointView.getTag();
            reducePointButton.setClickable(false);
            ReducePointTask reducePointTask = new ReducePointTask(getActivity(), cardNo, telephone, username, sessionId, score,
                    new BasePopup.Callback<IncrScore>() {

                        @Override
                        public void onResult(IncrScore incrScore) {
                            reducePointButton.setClickable(true);
                            if (incrScore == null) return;

                            pendingAction = REDUCE_POINT;
                            memberPresenter.loadMemberInfo(cardNo, "");
                            EventBus.getDefault().post(new ValueHolder<IncrScore>(incrScore));
                        }
                    });
            reducePointTask.show();
        } else if (id == R.id.btn_member_recharge) {
            // Recharge needs a bound mobile number; without one, only a message popup is shown.
            if (TextUtils.isEmpty(mobile)) {
                String message = context.getResources().getString(R.string.go_to_bind_phone);
                new CommonPopup.Builder(getActivity(), null)
                        .setMessage(message)
                        .show();
            } else {
                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra(RechargeActivity.SESSION_ID_EXTRA, sessionId);
                // These extras are read from the presenter's current MemberInfo, not from view
                // tags.
                intent.putExtra(RechargeActivity.CS_ID_EXTRA, memberPresenter.getMemberInfo().getCardInfo().getCsId());
                intent.putExtra(RechargeActivity.CARD_NUMBER_EXTRA, memberPresenter.getMemberInfo().getCardInfo().getPayCode());
                intent.putExtra(RechargeActivity.REAL_CARD_EXTRA, memberPresenter.getMemberInfo().getCardInfo().getCardNo());
                // Has to finish with RECHARGE_RESULT for onActivityResult to refresh the card.
                startActivityForResult(intent, REQUEST_RECHARGE);
            }
        } else if (id == R.id.tv_member_use_record) {
            // Started without a result, so nothing is refreshed on return.
            Intent intent = new Intent(context, PrivilegeUseActivity.class);
            intent.putExtra(PrivilegeUseActivity.sessionIdExtra, sessionId);
            intent.putExtra(PrivilegeUseActivity.cardNumberExtra, memberPresenter.getMemberInfo().getCardInfo().getPayCode());
            intent.putExtra(PrivilegeUseActivity.memberNameExtra, memberPresenter.getMemberInfo().getCardInfo().getRealName());
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is either a JSON object that holds the pay code under "mwcard_id", or text
        // that is used directly as the lookup key.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            JsonParser parser = new JsonParser();
            try {
                // A parse failure, or a JSON object without mwcard_id (get returns null), throws.
                // The catch block then hides the member panel and shows the invalid-card toast.
                JsonElement jsonElement = parser.parse(result);
                if (jsonElement.isJsonObject()) {
                    String paycode = jsonElement.getAsJsonObject().get("mwcard_id").getAsString();
                    if (!TextUtils.isEmpty(paycode)) {
                        memberPresenter.loadMemberInfo(paycode,"");

                    } else {
                        String message = context.getResources().getString(R.string.not_validate_card);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A result that parses to something other than an object, such as a bare
                    // number, is looked up as given unless it is empty.
                    if (TextUtils.isEmpty(result)) {
                        String message = context.getResources().getString(R.string.not_validate_card);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    } else {
                        memberPresenter.loadMemberInfo(result,"");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                memberInfoLayout.setVisibility(View.GONE);
                String message = context.getResources().getString(R.string.not_validate_card);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
        // Reloads the card by the pay code tag so the new balance shows, then builds the success
        // toast from the returned extras.
        if (requestCode == REQUEST_RECHARGE && resultCode == RECHARGE_RESULT && data != null) {
            String paycode = (String) holder.cardNoView.getTag();
            memberPresenter.loadMemberInfo(paycode,"");
            int presentType = data.getIntExtra(RechargeActivity.PRESENT_TYPE_EXTRA, -1);
            String cashPrice = data.getStringExtra(RechargeActivity.PRESENT_PRICE_EXTRA);
            String score = data.getStringExtra(RechargeActivity.PRESENT_SCORE_EXTRA);
            String successWithPresent = getResources().getString(R.string.recharge_success_present);
            String msg;
            // presentType 0 gives the plain message and 1 formats the cash bonus with the money
            // unit. Any other value, including the -1 default when the extra is absent, formats
            // the score bonus. Example: type 1 with cashPrice "20" fills the format with "20" and
            // the money unit string.
            if (presentType == 0) {
                msg = getResources().getString(R.string.recharge_success);
            } else if (1 == presentType) {
                msg = String.format(Locale.getDefault(), successWithPresent, cashPrice, getResources().getString(R.string.money_unit));
            } else {
                msg = String.format(Locale.getDefault(), successWithPresent, score, getResources().getString(R.string.score_unit));
            }
            messageDialog.showToast(msg);
        }


    }


    /**
     * Holds the views of the member panel, looked up once per inflated layout.
     */
    class MemberViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView cardNoView;
        TextView telView;
        TextView consumeTotalView;
        TextView cardTimeView;
        TextView birthdayView;
        TextView rankView;
        TextView pointView;
        TextView usedAmountView;
        TextView storeValueView;

        public MemberViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.iv_member_sex);
            nameView = (TextView) view.findViewById(R.id.tv_member_name);
            cardNoView = (TextView) view.findViewById(R.id.tv_member_card);
            telView = (TextView) view.findViewById(R.id.tv_member_tel);
            consumeTotalView = (TextView) view.findViewById(R.id.tv_member_consume_total);
            cardTimeView = (TextView) view.findViewById(R.id.tv_member_card_time);
            birthdayView = (TextView) view.findViewById(R.id.tv_member_birthday);
            rankView = (TextView) view.findViewById(R.id.tv_member_rank);
            pointView = (TextView) view.findViewById(R.id.tv_member_point);
            usedAmountView = (TextView) view.findViewById(R.id.tv_member_consume_total);
            storeValueView = (TextView) view.findViewById(R.id.tv_member_store_value);
        }
    }
}
