/*
 * Drives a take-a-number screen. A phone number and a party size are typed on a numeric keyboard
 * into two text fields, and whichever field is selected receives the keys. When
 * QueueGlobal.partEnabled is set, a group selector shows the chosen suitable group and is
 * refreshed every minute. The take-number buttons hand the inputs and selected group to
 * DiningQueueHelper, whose callbacks disable the buttons and set the loading flag. The result
 * arrives later as a PdEvent on the EventBus main thread, which re-enables the buttons and clears
 * the inputs. The fragment registers with EventBus in onActivityCreated and unregisters in
 * onDestroy, where it also stops the refresh.
 */
package com.mw.queue.table.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.customview.NumericKeyboardView;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.event.PdEvent;
import com.mw.queue.event.UpdateQueueEvent;
import com.mw.queue.ui.views.popupWindows.QueueGroupPopup;
import com.mw.queue.util.DiningQueueHelper;
import com.mw.queue.util.TextUtil;
import com.mw.queue.util.QueueManager;
import com.mw.tools.DeviceFilter;
import com.mw.tools.DeviceUtil;
import com.mw.tools.PrefUtils;
import com.mw.tools.ScreenUtil;
import com.mw.tools.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import unnamed.MemberQueryHelper;
import unnamed.QueueGlobal;
import unnamed.ViewFindUtils;

public class GetNumberFragment extends Fragment implements View.OnClickListener{

    private Context context;
    private Button getNumberButton;
    private TextView cellNumberView;
    private TextView peopleView;
    private TextView groupSelectView;
    private Button multiGetButton;
    private ProgressBar pbQRcode;
    private TextView currentInput;
    private NumericKeyboardView keyboard;
    /**
     * Selected group id; starts at 0, so the first updateGroupDisplay falls back to the first
     * suitable group unless one of them has id 0.
     */
    private int groupId;
    /**
     * Set to null in onDestroy after its callbacks are removed, which is why later uses check it
     * for null.
     */
    private Handler handler = new Handler();
    private GroupDisplay groupDisplay;
    private View progressContainer;
    /**
     * True between onNumberTaken and the result event; resetLoading re-enables the buttons only
     * while this is set.
     */
    private boolean loading = false;

    /**
     * Reposts itself every 60 000 ms after refreshing the group label, and keeps doing so until
     * onDestroy removes it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateGroupDisplay();
            handler.postDelayed(this, 60 * 1000);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_get_num, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initViews();

        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // skipped when onActivityCreated runs again for this instance.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first refresh is delayed a full minute because initViews has already filled in the
        // group label.
        if (QueueGlobal.partEnabled && handler != null) {
            handler.postDelayed(refreshTask, 60 * 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
    }

    private void initViews() {
        keyboard = (NumericKeyboardView)ViewFindUtils.find(getView(), R.id.numberKeyboard);
        cellNumberView = (TextView)ViewFindUtils.find(getView(), R.id.cellnumber);
        peopleView = (TextView)ViewFindUtils.find(getView(), R.id.tvpeople);
        groupSelectView = (TextView)ViewFindUtils.find(getView(), R.id.groupSelectTv);
        getNumberButton = (Button)ViewFindUtils.find(getView(), R.id.btnGetNumber);
        // pbQRcode and progressContainer are both looked up by R.id.pgGet, so both fields point to
        // the same progress bar.
        pbQRcode = (ProgressBar)ViewFindUtils.find(getView(), R.id.pgGet);
        multiGetButton = (Button)ViewFindUtils.find(getView(), R.id.btnMutilGet);
        progressContainer = ViewFindUtils.find(getView(), R.id.pgGet);

        getNumberButton.setOnClickListener(this);
        //批量取号
        if (PrefUtils.getBoolean2("mutil_get", false) && !QueueGlobal.isSlave()) {
            multiGetButton.setVisibility(View.VISIBLE);
            multiGetButton.setOnClickListener(this);
        } else {
            multiGetButton.setVisibility(View.GONE);
        }

        updateGroupDisplay();

        cellNumberView.setOnClickListener(this);
        peopleView.setOnClickListener(this);
        groupSelectView.setOnClickListener(this);
        // Input starts in the party-size field, matching the selected state set on the two fields
        // just below.
        currentInput = peopleView;
        peopleView.setSelected(true);
        cellNumberView.setSelected(false);

        // On special devices both input fields are set to 65 dp high and given a 10 px left
        // padding.
        if (DeviceFilter.isSpecialDevice()) {
            cellNumberView.getLayoutParams().height = DeviceUtil.dip2px(context, 65.0F);
            peopleView.getLayoutParams().height = DeviceUtil.dip2px(context, 65.0F);
            cellNumberView.setPadding(10,0,0,0);
            peopleView.setPadding(10,0,0,0);
        }

        NumericKeyboardView.KeyPressListener keyPressListener = new NumericKeyboardView.KeyPressListener() {
            @Override
            public void onKey(String keycode) {
                String curText = null;
                // Keys are ignored while no field is selected.
                if (currentInput == null) return;

                curText = currentInput.getText().toString();
                // 人数输入框最多输入2位数字
                if (peopleView == currentInput && curText.length() > 1) {
                    ToastUtil.show(R.string.wrong_num_for_dining);
                    return;
                }

                currentInput.append(keycode);

                curText = currentInput.getText().toString();
                // 输入11位有效的手机号后自动选中人数输入框
                if (cellNumberView == currentInput && TextUtil.isPhoneNumber(curText)) {
                    if (curText.length() == 11) {
                        peopleView.performClick();
                    }
                }
            }

            @Override
            public void onClear() {
               clearInput();
            }

            @Override
            public void onDelete() {
                // Removes the last character of the selected field; an empty field is left as is.
                String curText = currentInput.getText().toString();
                if (curText.length() > 0) {
                    currentInput.setText(curText.substring(0, curText.length() - 1));
                }
            }
        };

        keyboard.setOnKeyPressListener(keyPressListener);
    }

    private void updateGroupDisplay() {
        // The selector is hidden when grouping is off or no suitable group exists; groupId and
        // groupDisplay then keep their previous values.
        if (QueueGlobal.partEnabled) {
            ArrayList<GroupDisplay> displays = QueueManager.getInstance().getSuitableDisplays();
            if (displays != null && displays.size() > 0) {
                GroupDisplay first = displays.get(0);
                for (GroupDisplay d : displays) {
                    if (d.getGroupId() == groupId) {
                        first = d;
                        break;
                    }
                }
                // Keeps the current group while it is still suitable; otherwise defaults to the
                // first suitable group.
                groupId = first.getGroupId();

                groupDisplay = first;
                // The label shows the group name followed by its time in parentheses.
                groupSelectView.setText(String.format("%s(%s)", first.getGroupName(), first.getGroupTime()));
                groupSelectView.setVisibility(View.VISIBLE);
            } else {
                groupSelectView.setVisibility(View.GONE);
            }
        } else {
            groupSelectView.setVisibility(View.GONE);
        }
    }

    private void clearInput() {
        cellNumberView.setText("");
        peopleView.setText("");
        // 切到人数输入
        peopleView.performClick();
    }

    @Override
    public void onClick(View v) {
        // The two input fields swap their selected state and become the keyboard target; the two
        // buttons differ only in the batch flag passed to takeNumber.
        switch (v.getId()) {
            case R.id.cellnumber:
                peopleView.setSelected(false);
                cellNumberView.setSelected(true);
                currentInput = cellNumberView;
                break;
            case R.id.tvpeople:
                cellNumberView.setSelected(false);
                peopleView.setSelected(true);
                currentInput = peopleView;
                break;
            case R.id.groupSelectTv:
                showGroupPopup(v, groupId);
                break;
            case R.id.btnGetNumber:
                takeNumber(false);
                break;
            case R.id.btnMutilGet:
                takeNumber(true);
                break;
            default:
                break;
        }
    }

    //选择队列时弹出界面
    private void showGroupPopup(View v, int groupId) {
        ArrayList<GroupDisplay> displays = QueueManager.getInstance().getSuitableDisplays();
        // No popup is shown when there are no suitable groups; the popup itself is built from a
        // second, fresh call to getSuitableDisplays.
        if (displays == null || displays.size() == 0) {
            return;
        }

        final QueueGroupPopup popup = new QueueGroupPopup(getContext(), groupId, QueueManager.getInstance().getSuitableDisplays());
        popup.setListener(new QueueGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupDisplay groupDisplay) {
                if (groupDisplay != null && groupDisplay.group != null) {
                    LogHelper.verbose("当前选择市别" + groupDisplay.group.name);
                    // Storing both the id and the display means the next refreshTask keeps this
                    // choice while the group stays suitable.
                    GetNumberFragment.this.groupId = groupDisplay.group.id;
                    GetNumberFragment.this.groupDisplay = groupDisplay;

                    groupSelectView.setText(String.format("%s(%s)", groupDisplay.getGroupName(), groupDisplay.getGroupTime()));
                }
            }
        });

        // The popup first takes the selector's measured width. On a tablet rotated to 270 degrees
        // it drops down under the selector. In every other case it is placed at the bottom-left of
        // the window, yTop + yOffset above the bottom edge, and uses the tablet or the "p"
        // dimension set depending on the device.
        popup.getPopup().setWidth(v.getMeasuredWidth());
        int rotation = ScreenUtil.getRotation(getActivity());
        if (DeviceUtil.isTablet(context) && rotation == Surface.ROTATION_270) {
            popup.getPopup().showAsDropDown(v);
        } else {
            int xOffset, yOffset, yTop;
            if (DeviceUtil.isTablet(context) && !WeiposImpl.IsWeiposDevice()) {
                xOffset = getResources().getDimensionPixelOffset(R.dimen.ut_20);
                yOffset = getResources().getDimensionPixelOffset(R.dimen.ut_20);
                yTop = getResources().getDimensionPixelOffset(R.dimen.ut_60);
            } else {
                popup.getPopup().setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                xOffset = getResources().getDimensionPixelOffset(R.dimen.ut_p_10);
                yOffset = getResources().getDimensionPixelOffset(R.dimen.ut_p_20);
                yTop = getResources().getDimensionPixelOffset(R.dimen.ut_p_52);
            }
            popup.getPopup().showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, xOffset, yTop + yOffset);
        }
    }

    /*
        取号
     */
    private void takeNumber(boolean multiple) {
        // Stays -1 when the party-size field is empty or not a number, and is passed to
        // DiningQueueHelper as -1.
        int peopleNum = -1;
        String cellNum;
        try {
            peopleNum = Integer.parseInt(peopleView.getText().toString());
        } catch (NumberFormatException ex) {
        }

        cellNum = cellNumberView.getText().toString();
        // getParentFragment().getView() is dereferenced here, so this fragment must be nested
        // inside a parent fragment that has a view.
        DiningQueueHelper diningQueueHelper = new DiningQueueHelper(getContext(), getFragmentManager(),
                getParentFragment().getView());
        diningQueueHelper.setCallback(new DiningQueueHelper.QueueActionListener() {
            @Override
            public void onSubmitted() {
            }

            @Override
            public void onPickerCancelled() {
                // Puts the take-number button back to its idle text and state after the picker is
                // dismissed.
                pbQRcode.setVisibility(View.GONE);
                getNumberButton.setText(R.string.take_number);
                getNumberButton.setEnabled(true);
            }

            @Override
            public void onNumberTaken(int status) {
                // Both buttons stay disabled until a PdEvent with op 1 reaches resetLoading; the
                // progress bar is shown only for status 0.
                multiGetButton.setEnabled(false);
                getNumberButton.setEnabled(false);

                if (status == 0) {
                    View view = getView();
                    view.findViewById(R.id.pgGet).setVisibility(View.VISIBLE);
                }

                loading = true;
            }

            @Override
            public void onCancel() {
                // Cancelling clears both input fields but leaves the field selection unchanged.
                cellNumberView.setText("");
                peopleView.setText("");
            }
        });

        diningQueueHelper.takeNumber(peopleNum, cellNum, multiple, groupDisplay);
    }

    private void resetLoading() {
        // Without the loading flag, this call leaves the buttons and progress bar alone.
        if (loading) {
            progressContainer.setVisibility(View.GONE);
            getNumberButton.setEnabled(true);
            multiGetButton.setEnabled(true);
            loading = false;
        }
    }

    // 处理取号结果及会员查询事件
    public void onEventMainThread(PdEvent event) {
        // Op 1 carries a QNum. A queue update is posted when its queid is non-empty and its number
        // is not -9, and terminal type 0 clears the inputs and shows any error message. Ops 5, 9
        // and 14 carry a QueMsg and start a member query by mobile when the shop has members
        // enabled.
        switch (event.op) {
            case 1:
                resetLoading();
                QNum num = (QNum)event.obj;
                String errMsg = num.getErrorMsg();

                if (!num.queid.isEmpty() && num.number != -9) {
                    EventBus.getDefault().post(new UpdateQueueEvent(num.queid));
                }

                if (num.termtype == 0) {
                    clearInput();
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show(errMsg);
                    } else {
                        LogHelper.info(String.format("errMsg is empty! num = %s", num.value));
                    }
                }

                break;
            case 5:
            case 9:
            case 14:
                QueMsg queMsg = (QueMsg)event.obj;
                if (QueueGlobal.getCurrentShop().bMemEn && queMsg != null && !TextUtils.isEmpty(queMsg.mobile)) {
                    MemberQueryHelper guessHelper = new MemberQueryHelper();
                    guessHelper.queryMember(queMsg.mobile, queMsg.queid);
                }
                break;
            default:
                break;
        }
    }
}
