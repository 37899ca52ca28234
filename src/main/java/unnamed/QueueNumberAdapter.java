/*
 * Renders each queued ticket (QNum) as one row of a RecyclerView and turns taps on that row into
 * queue operations. Binding runs through bindItem, which calls bindNumberInfo, updateButtons,
 * bindLabels and setClickListeners in that order. The click handlers open confirmation dialogs or
 * popups, and these end in operator.dispatchNum with a numeric operation code, often followed by a
 * BizMessageEvent posted on EventBus. QNum objects are changed in place (status, called_num,
 * discount) before they are dispatched. The same numbers list is shared with CallWavePopup and
 * NumberActionPopup. The constructor reads preferences once to fix the row layout, phone masking
 * and the label filter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.entity.MemberInfo;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QNumLabel;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.table.ui.DeskFragment;
import com.mw.queue.ui.views.LabelView;
import com.mw.queue.ui.views.popupWindows.CallWavePopup;
import com.mw.queue.ui.views.popupWindows.ConfigurablePopupWindow;
import com.mw.queue.ui.views.popupWindows.ConfirmPopup;
import com.mw.queue.ui.views.popupWindows.MemberEditPopup;
import com.mw.queue.ui.views.popupWindows.MemberInfoPopup;
import com.mw.queue.ui.views.popupWindows.NumberActionPopup;
import com.mw.queue.ui.views.popupWindows.PeopleCountPopup;
import com.mw.queue.ui.views.popupWindows.PhoneStatusPopup;
import com.mw.queue.ui.views.popupWindows.QNumOpHistoryPopup;
import com.mw.queue.util.DateFormats;
import com.mw.queue.util.QueueManager;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.TextUtil;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.DeviceUtil;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the caller's list by reference rather than copying it, so changes the caller makes to that
 * list become visible here once the RecyclerView rebinds.
 */
public class QueueNumberAdapter extends RecyclerView.Adapter<QueueNumberAdapter.NumberViewHolder> {


    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        // The position is captured by every listener created during binding, so it stays valid
        // only until the list changes and the row is rebound.
        bindItem(holder, position);
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // viewType is ignored; every row inflates the single layout chosen in the constructor.
       return inflateViewHolder(parent, viewType);
    }
    /**
     * ViewHolder类，管理控件
     */
    class NumberViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView undoImage;//采，撤的图片
        TextView caiImage;
        TextView numberText;
        TextView indexText;
        TextView queueAbbrText;//队列缩写
        TextView mobileText;
        TextView userText;//会员显示
        TextView remarkText;//号单备注
        TextView peopleText;
        TextView waitTimeText;
        TextView callTimeText;
        TextView callButton;
        TextView seatButton;
        TextView passButton;
        TextView deleteButton;
        TextView revertButton;
        LabelView labelView;
        RelativeLayout labelLayout;
        RelativeLayout numberLayout;


        public NumberViewHolder(View view) {
            super(view);
            this.view = view;
            // The holder is built for whichever of the four layouts the constructor picked, so
            // these casts rely on each of those layouts using these ids with these view types.
            caiImage = (TextView) ViewFindUtils.find(view, R.id.img_cai);
            undoImage = (TextView) ViewFindUtils.find(view, R.id.img_undo);
            numberText = (TextView) ViewFindUtils.find(view, R.id.number);
            indexText = (TextView) ViewFindUtils.find(view, R.id.index);
            queueAbbrText = (TextView) ViewFindUtils.find(view, R.id.queAB);
            mobileText = (TextView) ViewFindUtils.find(view, R.id.mobile);
            userText = (TextView) ViewFindUtils.find(view, R.id.tv_user);
            remarkText = (TextView) ViewFindUtils.find(view, R.id.remark);
            peopleText = (TextView) ViewFindUtils.find(view, R.id.people);
            waitTimeText = (TextView) ViewFindUtils.find(view, R.id.waittime);
            callTimeText = (TextView) ViewFindUtils.find(view, R.id.tv_callTime);
            callButton = (TextView) ViewFindUtils.find(view, R.id.tv_call);
            seatButton = (TextView) ViewFindUtils.find(view, R.id.tv_seat);
            passButton = (TextView) ViewFindUtils.find(view, R.id.tv_pass);
            deleteButton = (TextView) ViewFindUtils.find(view, R.id.tv_del);
            revertButton = (TextView) ViewFindUtils.find(view, R.id.tv_revert);
            labelView = (LabelView) ViewFindUtils.find(view, R.id.labelView);
            labelLayout = (RelativeLayout) ViewFindUtils.find(view, R.id.layout_label);
            numberLayout = (RelativeLayout) ViewFindUtils.find(view, R.id.layout_number);
        }
    }

    /**
     * The same list object the caller passed in; positions index into it, and it is also handed
     * whole to CallWavePopup and NumberActionPopup.
     */
    private ArrayList<QNum> numbers;
    private Context context;
    /**
     * Every state change a row triggers goes through this manager's dispatchNum, together with an
     * operation code.
     */
    private BaseQueueManager operator;
    QueueFragment fragment;
    private ShopInfo shopInfo = null;
    private MemberEditPopup.OnMemberEditListener memberListener;

    /**
     * Label ids kept as strings; when this list is empty, no label passes the filter in
     * bindLabels.
     */
    ArrayList<String> filterLabelIds = new ArrayList<>(8);
    /**
     * Each of these fields holds only the most recently created popup of its kind.
     */
    ConfigurablePopupWindow callWavePopup;
    ConfigurablePopupWindow numberPopup;
    ConfigurablePopupWindow mobilePopup;
    /**
     * hideMobile, labelVertical and itemLayoutId are set only in the constructor, so a preference
     * change takes effect only in a new adapter.
     */
    boolean hideMobile;
    boolean labelVertical;
    int itemLayoutId;

    public QueueNumberAdapter(Context context, ArrayList<QNum> numberList, QueueFragment fragment) {
        this.numbers = numberList;
        this.fragment = fragment;
        this.operator = QueueGlobal.getQueueManager();
        this.shopInfo = QueueGlobal.getCurrentShop();
        this.context = context;

        // Phone numbers are masked unless the preference is explicitly false.
        hideMobile = PrefUtils.getBoolean2("is_hide_mobile", true);
        // Comma-separated label ids; for example "10,15" becomes ["10","15"], which bindLabels
        // compares against String.valueOf(label.getId()).
        String type = PrefUtils.getString3("iconLabelData.type", "");
        if (!TextUtils.isEmpty(type)) {
            String[] ids = type.split(",");
            filterLabelIds = new ArrayList<>(Arrays.asList(ids));
        }

        // Labels are stacked vertically only when showMode is 0; any other value, including the
        // default of 1, gives horizontal labels.
        labelVertical = PrefUtils.getInt2("iconLabelData.showMode", 1) != 0 ? false : true;
        if (labelVertical) {
            // Tablets that are not Weipos devices get the num_layout variants; every other device
            // gets the pos_item variants.
            if (DeviceUtil.isTablet(context) && !WeiposImpl.IsWeiposDevice())
                itemLayoutId = R.layout.num_layout_label_vertical;
            else
                itemLayoutId = R.layout.pos_item_number_land_label_vertical;
        } else {
            if (DeviceUtil.isTablet(context) && !WeiposImpl.IsWeiposDevice())
                itemLayoutId = R.layout.num_layout_label_hor;
            else
                itemLayoutId = R.layout.pos_item_number_port_label_hor;

        }

    }

    /**
     * 设置会员登录的监听器
     */
    public void setMemberListener(MemberEditPopup.OnMemberEditListener listener) {
        // The listener is passed to MemberInfoPopup when the member text is tapped; it stays null
        // until this is called.
        this.memberListener = listener;
    }

    /**
     * 创建显示View，同时创建ViewHolder
     */
    public NumberViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_ attributes on the item's root element are
        // not resolved against the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, null, false);
        return new NumberViewHolder(view);
    }

    /**
     * 进行每个列对应的View中控件的数据绑定
     */
    public void bindItem(NumberViewHolder holder, int position) {
        // The queue may be null when no queue matches num.queid; bindNumberInfo checks for that,
        // and the other steps ignore the queue.
        QNum num = numbers.get(position);
        Queue queue = QueueManager.getInstance().getQueueById(num.queid);

        // Order matters: bindLabels runs after bindNumberInfo, so its decisions about the phone
        // text's visibility and content override the earlier ones.
        bindNumberInfo(queue, num, holder, position);
        updateButtons(queue, num, holder, position);
        bindLabels(holder, num);

        // Listeners are rebuilt on every bind, so a recycled view never keeps handlers that point
        // at the QNum it showed before.
        setClickListeners(queue, num, holder, position);
    }

    /**
     * 绑定所有的点击事件监听器
     */
    private void setClickListeners(Queue queue, QNum num, NumberViewHolder holder, int position) {
        // 呼叫。
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling may open a wave-selection popup instead of dispatching straight away;
                // see callNumber.
                callNumber(num, position, v);
            }
        });

        // 就餐。
        holder.seatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seating may go through a fee dialog, a confirm popup or a desk event before any
                // dispatch; see seatNumber.
                seatNumber(num, position, v);
            }
        });

        // 呼叫次数清零。
        if (num.status == 0) {
            // Long press is active only on status 0 rows; it dispatches operation 33 only when the
            // call count is above zero, and it always consumes the event.
            holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (num.called_num > 0) {
                        num.called_num = 0;
                        operator.dispatchNum(num, 33);
                    }

                    return true;
                }
            });
        } else {
            // Clearing the listener matters because recycled views may still hold the long-click
            // handler from an earlier status 0 row.
            holder.view.setOnLongClickListener(null);
        }

        // 过号。
        holder.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pass button first checks for a delay label and any fee status; see
                // confirmFee.
                confirmFee(num, holder, position);
            }
        });

        holder.remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null remark is skipped here; an empty remark's text view is already
                // hidden by bindNumberInfo, so it cannot be tapped.
                if (num.remark == null) {
                    return;
                }
                NetworkChecker.showConfirmDialog(fragment.getFragmentManager(), num.value + "号单备注", String.valueOf(num.remark), "确定", "", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).setTitleGravity(Gravity.CENTER_HORIZONTAL);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the status is set to 2 before dispatching operation 12, and then
                // event 113 is posted.
                NetworkChecker.showConfirmDialog(fragment.getFragmentManager(), "", "确定删除号码" + num.value + "?", "确定", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        num.status = 2;
                        operator.dispatchNum(num, 12);
                        EventBus.getDefault().post(new BizMessageEvent(113));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        holder.revertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three-way dialog appears only when putoff is enabled and the number has
                // status 1; every other case gets the plain undo confirmation.
                if (QueueGlobal.isPutoffEnabled() && num.status == 1)
                    showUndoOptions(num);
                else
                    showUndoConfirm(num);
            }
        });


    }

    /**
     * 显示撤销号码状态的提示弹窗。
     */
    private void showUndoConfirm(QNum num) {
        // Confirming dispatches operation 7 and then posts event 112; cancelling does nothing.
        NetworkChecker.showConfirmDialog(fragment.getFragmentManager(),
                String.format(context.getString(R.string.undo_number), num.value),
                context.getString(R.string.undo_tip),
                context.getString(R.string.sure),
                context.getString(R.string.cancel),
                true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        operator.dispatchNum(num, 7);

                        EventBus.getDefault().post(new BizMessageEvent(112));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).setTitleGravity(Gravity.CENTER).setContentGravity(Gravity.LEFT);
    }

    /**
     * 显示撤销选项。
     */
    private void showUndoOptions(final QNum num)
    {
        // The same title and tip texts as showUndoConfirm, shown in a dialog with three buttons.
        String title = String.format(context.getString(R.string.undo_number), num.value);
        String tips = context.getString(R.string.undo_tip);
        // For example, a putoff count of 3 gives the button text "延后3桌安排".
        String pos = String.format("延后%d桌安排", QueueGlobal.getPutoffCount());
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putString("message",tips);
        arg.putString("positiveText", pos);
        arg.putString("negativeText", "取消");
        arg.putString("neutralText", "确定撤销");
        arg.putBoolean("cancelable", true);
        arg.putInt("titleGravity", Gravity.LEFT);

        // Positive dispatches operation 56 and neutral dispatches operation 7; both then post
        // event 112. Negative and cancel do nothing.
        ConfirmDialogFragment dlg = ConfirmDialogFragment.newInstance(arg);
        dlg.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPositive() {
                operator.dispatchNum(num, 56);
                EventBus.getDefault().post(new BizMessageEvent(112));
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onNeutral() {
                operator.dispatchNum(num, 7);
                EventBus.getDefault().post(new BizMessageEvent(112));
            }
        });

        dlg.show(fragment.getFragmentManager());
    }

    /**
     * Returns true only when QueueGlobal is ready, the number has status 0, waitMinutes is
     * nonzero, and either there is no start time or the window has not yet run out. For example,
     * with waitMinutes 10 and a start 12 minutes ago, 720000 > 600000, so the result is false.
     */
    public boolean isDelayed(QNum num)
    {
        if (!QueueGlobal.ready)
            return false;

        if (num.waitMinutes == 0 || num.status != 0)
            return false;

        if (TextUtils.isEmpty(num.startDelayTime))
            return true;

        try
        {
            long start = DateFormats.dateTimeFormat.get().parse(num.startDelayTime).getTime();
            // 判断号码是否在有效期内。
            if (TimeUtil.currentMillis() - start > num.waitMinutes * 60 * 1000)
                return false;
        }
        catch (ParseException e) {
            // An unparseable start time falls through to return true, so the number counts as
            // delayed.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 绑定标签视图
     */
    private void bindLabels(NumberViewHolder holder, QNum num) {

        // Labels are gathered in a fixed order: discount, delayed, phone, scanned, termtype,
        // remark, SMS, reserved, then the number's own icon labels. Any id missing from LabelCache
        // is skipped.
        ArrayList<QNumLabel> labelList = new ArrayList<>();
        QNumLabel label;

        if (num.status == 0) {
            int waitMins = TimeUtil.minutesBetween(null, num.time);
            // The discount flag is reset on every bind, so it always matches the current wait time
            // rather than an earlier one.
            num.discount = false;

            // Stops at the first entry whose wait time has been reached and that also has appOn
            // set or an unsupported termtype. Entries that reach the time but fail the second test
            // are passed over. For example, with 25 minutes waited and thresholds 15 then 30, only
            // the first entry can match.
            for (ShopInfo.WaitDisc wd : shopInfo.wait_disc) {
                if (waitMins >= wd.waittime) {
                    if (wd.appOn != 0 || !QueueStore.isSupportedType(num.termtype)) {
                        num.discount = true;
                        label = LabelCache.getLabels().get(13);
                        if (label != null) {
                            labelList.add(label);
                        }
                        break;
                    }
                }
            }
        }

        // 是否被过号标签
        if (isDelayed(num)) {
            label = LabelCache.getLabels().get(15);
            if (label != null) {
                labelList.add(label);
            }
        }

        // num.mobile must be non-null here. phonestatus indexes the color array directly, so it
        // must lie within NUM_PHONE_STATUS_COLOR. The context must be an Activity for the
        // screen-type check to work.
        if (!num.mobile.isEmpty()) {
            holder.mobileText.setTextColor(QNum.NUM_PHONE_STATUS_COLOR[num.phonestatus]);
            // On screen type 1 the phone text is hidden, but label 10 is still added below.
            if (ScreenUtil.getScreenType((Activity) context) == 1) {
                holder.mobileText.setVisibility(View.GONE);
            } else {
                if (!hideMobile)
                    holder.mobileText.setText(num.mobile);
                else
                    holder.mobileText.setText(TextUtil.maskPhone(num.mobile));
                holder.mobileText.setVisibility(View.VISIBLE);
            }
            holder.mobileText.setClickable(true);

            label = LabelCache.getLabels().get(10);
            if (label != null) {
                labelList.add(label);
            }

        } else {
            holder.mobileText.setVisibility(View.GONE);
        }

        // 第三方扫码标签
        if (num.scaned > 0) {
            label = LabelCache.getLabels().get(12);
            if (label != null) {
                labelList.add(label);
            }
        }

        if (QueueMessageCodec.isRetryable(num.termtype)) {
            label = LabelCache.getLabels().get(11);
            if (label != null) {
                labelList.add(label);
            }
        }

        if (!TextUtils.isEmpty(num.remark)) {
            label = LabelCache.getLabels().get(16);
            if (label != null) {
                labelList.add(label);
            }
        }
        // 添加号单备注。
       if (holder.remarkText != null)
            holder.remarkText.setText(num.remark);

        if (num.smsStatus == 1) {
            label = LabelCache.getLabels().get(17);
            if (label != null) {
                labelList.add(label);
            }
        }
        if (1 == num.reserved) {
            label = LabelCache.getLabels().get(14);
            if (label != null) {
                labelList.add(label);
            }
        }
        // Each entry in iconLabel is used directly as a LabelCache key.
        if (num.iconLabel != null) {
            final int iconLabelSize = num.iconLabel.size();
            for (int i = 0; i < iconLabelSize; i++) {
                label = LabelCache.getLabels().get(num.iconLabel.get(i));
                if (label != null) {
                    labelList.add(label);
                }
            }
        }

        final LabelView labelView = holder.labelView;

        // Holds the subset of labelList whose ids appear in filterLabelIds; it stays empty when no
        // filter ids are configured.
        ArrayList<QNumLabel> filtedList = new ArrayList<>();

        // 过滤标签
        if (filterLabelIds.size() > 0) {
            for (QNumLabel labelItem : labelList) {
                if (filterLabelIds.contains(String.valueOf(labelItem.getId()))) {
                    filtedList.add(labelItem);
                }
            }
        }

        // Both lists are handed over; the label dialog later reads the view's own list back
        // through getLabelList.
        labelView.setFiltedList(filtedList);
        labelView.setData(labelList);

        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出标签说明视图
                showLabelDialog(labelView.getLabelList(), num.mobile);
            }
        });

        // The container opens the same dialog as the label view, so a tap anywhere in the label
        // area shows it.
        holder.labelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLabelDialog(labelView.getLabelList(), num.mobile);
            }
        });

        // In vertical mode, the label area shows whenever there is any label. In horizontal mode,
        // it shows only when at least one label passes the filter, and only horizontal mode swaps
        // the number layout's background.
        if (labelList.size() > 0) {

            if (filtedList.size() > 0 || labelVertical) {
                holder.labelLayout.setVisibility(View.VISIBLE);
                holder.indexText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.num_index_bg_1));
                labelView.setVisibility(View.VISIBLE);
                if (!labelVertical)
                    holder.numberLayout.setBackgroundResource(R.drawable.bg_layer_number_label_hor);
            } else {
                holder.labelLayout.setVisibility(View.GONE);
                labelView.setVisibility(View.GONE);
                holder.indexText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.num_index_bg));
                if (!labelVertical)
                    holder.numberLayout.setBackgroundResource(R.drawable.bg_layer_number);
            }
        } else {
            labelView.setVisibility(View.GONE);
            holder.labelLayout.setVisibility(View.GONE);
            holder.indexText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.num_index_bg));
            if (!labelVertical)
                holder.numberLayout.setBackgroundResource(R.drawable.bg_layer_number);
        }

    }

    /**
     * Sends the labels as a parcelable list together with the phone number, so the dialog can show
     * both.
     */
    private void showLabelDialog(ArrayList<QNumLabel> labelList, String mobile) {
        LabelDialogFragment f = new LabelDialogFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putParcelableArrayList("labels", labelList);
        f.setArguments(args);
        f.show(this.fragment.getFragmentManager());
    }

    /**
     * 过号：迟到号码显示超时提示，否则确认费用状态后过号
     */
    private void confirmFee(QNum num, NumberViewHolder holder, int position) {

        // This test relies on bindLabels having already put label 15 (the delay label) on this
        // holder's view. A delayed number gets a timeout tip instead of being passed.
        if (QueueGlobal.ready && holder.labelView.containsLabelId(15)) {

            long minutes = 0;
            if (!TextUtils.isEmpty(num.startDelayTime)) {
                try {
                    long start = DateFormats.dateTimeFormat.get().parse(num.startDelayTime).getTime();
                    // Remaining minutes equal waitMinutes minus the whole minutes elapsed; for
                    // example, 10 minus 210000/60000 (which is 3) gives 7. The value stays 0 when
                    // the start time is empty or cannot be parsed.
                    minutes = num.waitMinutes - ((TimeUtil.currentMillis() - start) / 60000);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Bundle args = new Bundle();
            args.putString("number", num.value);
            args.putLong("leftMinutes", minutes);
            FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
            ft.add(TimeoutTipDialog.newInstance(args), "TimeOutTipDialog");
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, at the cost that the dialog may not survive a restore.
            ft.commitAllowingStateLoss();

            return;
        }

        // A true result means the fee dialog has taken over the whole pass flow.
        if (feeConfirm(num, 4)) {
            return;
        }
        String popTitle = null;

        String title_1 = String.format("此操作为跳号操作，确定" + ResourceUtils.getAppString(R.string.timeout) + "？");
        // Matches termtype 2, 3, 8, or 9 to 13, and also any termtype of 5 or more when the phone
        // is longer than one character. A match sets popTitle, which forces the confirm popup.
        if (num.termtype == 2 || num.termtype == 3
                || (num.termtype >= 5 && num.mobile.length() > 1)
                || num.termtype == 8
                || (num.termtype >= 9 && num.termtype <= 13)) {
            popTitle = String.format("确认客人%s" + ResourceUtils.getAppString(R.string.timeout) + "？", num.value);
            title_1 = String.format("请如实操作，避免投诉！");
        }

        // Evaluated as (not the first row and not showing all waiting) or popTitle is set. For
        // example, the first row with a plain termtype passes directly without a popup.
        if (position != 0 && !QueueGlobal.isShowAllWaiting() || popTitle != null) {
            ConfirmPopup confirmNumPopup = new ConfirmPopup(context, holder.passButton, num, 4);
            confirmNumPopup.setTexts(title_1, popTitle, "", "");
            // The popup reports back through operationListener with operation 4.
            confirmNumPopup.setListener(operationListener);
        } else {
            // A direct pass only acts on status 0: it sets status 1, dispatches operation 4 and
            // posts event 111.
            if (num.status == 0) {
                num.status = 1;
                operator.dispatchNum(num, 4);
                EventBus.getDefault().post(new BizMessageEvent(111));
            }
        }

    }

    /**
     * 呼叫号码
     */
    private void callNumber(QNum num, int position, View v) {

        // The wave-selection popup opens only when more than one call wave is configured, the
        // boolean preference keyed by this queue id is false, and the number is not a booking. In
        // every other case the count goes up and operation 2 is dispatched at once.
        if (shopInfo.callWave.length > 1) {
            if (!PrefUtils.getBoolean2(num.queid, false) && !num.isBookingNum()) {
                callWavePopup = new CallWavePopup(context, 2, position, numbers).getPopup();
                callWavePopup.showAsDropDown(v);
            } else {
                num.called_num++;
                operator.dispatchNum(num, 2);
            }
        } else {
            num.called_num++;
            operator.dispatchNum(num, 2);
        }
    }

    /**
     * 确认就餐
     */
    private void seatNumber(QNum num, int position, View v) {

        if (feeConfirm(num, 3)) {
            return;
        }
        String popTitle = null;

        String title_1 = String.format(context.getString(R.string.pass_num_dining_confirm));
        if (num.termtype == 2 || num.termtype == 3
                || (num.termtype >= 5 && num.mobile.length() > 1)
                || num.termtype == 8
                || (num.termtype >= 9 && num.termtype <= 13)) {
            popTitle = String.format(context.getString(R.string.dining_confirm), num.value);
            title_1 = String.format(context.getString(R.string.act_according_to_fact));
        }

        // A booking number overrides both texts, and the empty but non-null popTitle still forces
        // the popup.
        if (QueueGlobal.isBooking() && num.isBookingNum()) {
            title_1 = String.format(context.getString(R.string.dining_confirm_booking), num.value);
            popTitle = "";
        }

        // While DeskFragment reports a TCP connection, seating is handed off as event 108 carrying
        // the number, and nothing is dispatched here.
        if (DeskFragment.tcpConnected) {
            LogHelper.verbose("桌台界面显示号单操作按钮");
            EventBus.getDefault().post(new BizMessageEvent(108, num));
        } else if (position != 0 && !QueueGlobal.isShowAllWaiting() || popTitle != null) {

            ConfirmPopup confirmNumPopup;
            confirmNumPopup = new ConfirmPopup(context, v, num, 3);

            String title = ResourceUtils.getAppString(R.string.seatdown_confirm);
            confirmNumPopup.setTexts(title_1, popTitle, title, "");
            confirmNumPopup.setListener(operationListener);
        } else {

            // 未读号码直接就餐。
            if (num.status == 0) {
                // Status 0 moves to status 3 with operation 3, plus an NFC desk and a print check.
                // Status 1 moves to status 3 with operation 10. Other statuses do nothing.
                num.status = 3;
                operator.dispatchNum(num, 3);
                fragment.addDeskForNfc(num);
                PrintDispatcher.checkPrintPermission(fragment, num);
            } else if (num.status == 1) {
                num.status = 3;
                operator.dispatchNum(num, 10);
            }
        }
    }

    /**
     * Shared by the pass and seat popups. Operation -1 means no action. Operation 3 first runs the
     * print check, and operation 4 posts event 111 before dispatching. Every other operation is
     * dispatched and then followed by addDeskForNfc.
     */
    private ConfirmPopup.OnConfirmListener operationListener = new ConfirmPopup.OnConfirmListener() {

        @Override
        public void onConfirm(QNum num, int operation) {

            if (operation != -1) {
                if (operation == 3) {
                    PrintDispatcher.checkPrintPermission(fragment, num);
                }

                if (operation == 4) {
                    EventBus.getDefault().post(new BizMessageEvent(111));
                }
                operator.dispatchNum(num, operation);

                fragment.addDeskForNfc(num);
            }
        }
    };

    /**
     * 费用确认
     *
     * @param operation 确认后执行的操作（就餐或者过号）
     */
    private boolean feeConfirm(QNum num, final int operation) {
        // Only fee statuses 2 and 3 need confirming; any other status returns false so the caller
        // continues its own flow.
        if (num.feeIconStatus != 2
                && num.feeIconStatus != 3) {
            return false;
        }

        String title = "";
        String message = "";
        String confirmText = "";

        // Fee status 2 uses the num_served string; status 3 uses num_deposit.
        title = getFeeText(num);

        // Operations other than 3 and 4 leave the message and confirm text empty.
        if (operation == 3) {
            confirmText = "确定就餐";
            message = num.value + "确定就餐?";
        } else if (operation == 4) {
            confirmText = "确定过号";
            message = num.value + "确定过号?";
        }

        NetworkChecker.showConfirmDialog(fragment.getFragmentManager(), message, title, confirmText, "取消", true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();

                // The confirm button acts only if the number still has status 0, because the
                // status may have changed while the dialog was open.
                if (num.status == 0) {

                    if (operation == 3) {
                        num.status = 3;
                        operator.dispatchNum(num, 3);
                        PrintDispatcher.checkPrintPermission(fragment, num);
                    } else if (operation == 4) {
                        num.status = 1;
                        operator.dispatchNum(num, 4);
                    }

                    fragment.addDeskForNfc(num);
                }

            }

            @Override
            public void onCancel() {

            }
        });

        // Returns true once the dialog is shown, whatever the user later chooses.
        return true;
    }

    @NonNull
    private String getFeeText(QNum num) {
        String title;
        if (num.feeIconStatus == 2) {
            title = num.value + context.getResources().getString(R.string.num_served);
        } else {
            title = num.value + context.getResources().getString(R.string.num_deposit);
        }
        return title;
    }

    /**
     * 更新按钮显示
     */
    private void updateButtons(Queue queue, QNum num, NumberViewHolder holder, int position) {
        // Each status decides which buttons are visible and what the wait-time text says; statuses
        // outside 0 to 3 change nothing here.
        switch (num.status) {
            case 0:
                int min = TimeUtil.minutesBetween(null, num.time);

                holder.waitTimeText.setVisibility(View.VISIBLE);
                // For example, 1 minute uses the waittime_minute string and 5 minutes uses
                // waittime_minutes.
                if (min >= 2) {
                    holder.waitTimeText.setText(String.format(context.getString(R.string.waittime_minutes), min));
                } else {
                    holder.waitTimeText.setText(String.format(context.getString(R.string.waittime_minute), min));
                }

                holder.callButton.setVisibility(View.VISIBLE);
                holder.seatButton.setVisibility(View.VISIBLE);
                holder.passButton.setVisibility(View.VISIBLE);

                holder.deleteButton.setVisibility(View.GONE);
                holder.revertButton.setVisibility(View.GONE);

                updateCalledCount(num, holder);

                break;
            case 1:

                holder.callButton.setVisibility(View.GONE);
                holder.seatButton.setVisibility(View.VISIBLE);
                holder.passButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.revertButton.setVisibility(View.VISIBLE);

                // Status 1 rows keep the seat, delete and revert buttons, and replace the wait
                // time with the num_passed text.
                holder.waitTimeText.setText(context.getString(R.string.num_passed));

                updateCalledCount(num, holder);

                break;
            case 2:

                holder.callButton.setVisibility(View.GONE);
                holder.seatButton.setVisibility(View.GONE);
                holder.passButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.revertButton.setVisibility(View.GONE);

                holder.waitTimeText.setText(context.getString(R.string.already_give_up));

                break;
            case 3:

                holder.callButton.setVisibility(View.GONE);
                holder.seatButton.setVisibility(View.GONE);
                holder.passButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.revertButton.setVisibility(View.VISIBLE);

                // The wait shown is the number of minutes between num.time and optime; when optime
                // is empty, the previous text stays as it was.
                if (!num.optime.isEmpty()) {
                    int minutes = TimeUtil.minutesBetween(num.optime, num.time);
                    holder.waitTimeText.setText(String.format(context.getString(R.string.wait_few_minutes), minutes));
                }

                updateCalledCount(num, holder);

                break;
        }
    }

    /**
     * 更新呼叫次数
     */
    private void updateCalledCount(QNum num, NumberViewHolder holder) {
        // The call count is shown only when it is positive.
        if (num.called_num > 0) {
            holder.callTimeText.setText(String.valueOf(num.called_num));
            holder.callTimeText.setVisibility(View.VISIBLE);
        } else {
            holder.callTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定号码基本信息按钮
     */
    private void bindNumberInfo(Queue queue, final QNum num, NumberViewHolder holder, final int position) {

        // For example, 4 people shows "4人", while 0 or a negative count shows nothing.
        holder.peopleText.setText(num.cust_num > 0 ? String.valueOf(num.cust_num)+"人" : "");

        holder.numberText.setText(num.value);
        // A one-based, zero-padded row index: position 0 shows "01" and position 11 shows "12".
        // Beyond 99 it grows to three digits.
        holder.indexText.setText(String.format("%02d", position + 1));

        if (num.isFirstInQue) {
            holder.numberText.setTextColor(Color.parseColor("#F44335"));
        } else {
            holder.numberText.setTextColor(Color.parseColor("#FF8A22"));
        }

        if (!TextUtils.isEmpty(num.remark)) {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(num.remark);
        } else {
            holder.remarkText.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(num.mobile)) {
            holder.mobileText.setVisibility(View.GONE);
        } else {
            holder.mobileText.setVisibility(View.VISIBLE);
            if (!hideMobile)
                holder.mobileText.setText(num.mobile);
            else
                holder.mobileText.setText(TextUtil.maskPhone(num.mobile));
        }

        showMemberInfo(num, holder);

        if (num.isBindOrder) {
            holder.caiImage.setVisibility(View.VISIBLE);
        } else {
            holder.caiImage.setVisibility(View.GONE);
        }
        // The lookup key is the queue id concatenated with the number's value.
        if (QueueNumberDb.getInstance(context).hasRecordForOpId(num.queid + num.value)) {
            holder.undoImage.setVisibility(View.VISIBLE);
            holder.undoImage.setText("已撤销");
        } else {
            holder.undoImage.setVisibility(View.GONE);
        }

        // A numIndex that is not a multiple of queueScale overrides the undo text with "已延桌"; for
        // example, with queueScale 10, a numIndex of 25 shows it.
        if (num.numIndex % QueueGlobal.queueScale != 0) {
            holder.undoImage.setText("已延桌");
            holder.undoImage.setVisibility(View.VISIBLE);
        }

        // Only queues with an empty prefix and a non-empty name show the abbreviation: the first
        // character of the name, in the same pixel size as the number text.
        if (queue != null && queue.prefix.isEmpty() && !queue.quename.isEmpty()) {
            holder.queueAbbrText.setVisibility(View.VISIBLE);
            holder.queueAbbrText.setText(queue.quename.substring(0, 1));
            holder.queueAbbrText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.numberText.getTextSize());
        } else {
            holder.queueAbbrText.setVisibility(View.GONE);
        }

        // 号码验证
        View.OnClickListener mobileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone popup always opens. A member lookup runs only when the network is up,
                // membership is enabled, the username is empty and fewer than 6 requests are
                // pending.
                mobilePopup = new PhoneStatusPopup(context, num, QueueNumberAdapter.this).getPopup();
                mobilePopup.showAsDropDown(v);

                if (NetworkUtils.isNetworkConnected(context) && shopInfo.bMemEn && num.username.isEmpty() && MemberQueryHelper.pendingRequests < 6) {

                    MemberQueryHelper helper = new MemberQueryHelper();
                    helper.queryMember(num.mobile, num.queid);
                }
            }
        };

        holder.mobileText.setOnClickListener(mobileClickListener);

        // 点击更多操作
        View.OnClickListener numClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the whole list plus this row's position, so it relies on the
                // position still matching the list.
                NumberActionPopup popup = new NumberActionPopup(context, fragment, fragment.getQueueId(), v, numbers, position);
                numberPopup = popup.getPopup();
            }
        };


        // Status 0 rows open the action popup; rows with status 1, 2 or 3 open the operation
        // history, anchored on the number text.
        if (num.status == 0) {
            holder.numberLayout.setOnClickListener(numClickListener);
        } else if (num.status == 2 ||
                num.status == 3 ||
                num.status == 1) {
            holder.numberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QNumOpHistoryPopup popup = new QNumOpHistoryPopup(context, num);
                    popup.getPopup().showAsDropDown(holder.numberText);
                }
            });
        }

        holder.peopleText.setClickable(true);
        holder.peopleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the adapter so that it can act on the list once the count
                // changes.
                PeopleCountPopup popup = new PeopleCountPopup(context, num, QueueNumberAdapter.this);
                popup.getPopup().showAsDropDown(v);
            }
        });
    }

    /**
     * 显示会员信息（号码）
     */
    private void showMemberInfo(QNum num, NumberViewHolder holder) {
        // 是否显示会员信息
        if (!QueueGlobal.getCurrentShop().bMemEn) {
            holder.userText.setVisibility(View.GONE);
            return;
        }

        // A number that is already masked (it contains "*") hides the member text.
        if (!TextUtils.isEmpty(num.mobile) && !num.mobile.contains("*")) {
            int tc;
            holder.userText.setVisibility(View.VISIBLE);

            String username = TextUtils.isEmpty(num.username) ? "未知会员" : num.username;

            // In business type 0 the visit count is num.visitime when positive, otherwise the
            // offline member's seat count, otherwise 0. For example, an unmatched number shows
            // "未知会员 0次".
            if (LabelCache.getBusType() == 0) {

                if (num.visitime > 0) {
                    tc = num.visitime;
                } else {
                    MemberInfo.Member member = unnamed.QueueManager.getInstance().getOfflineStore().findMember(num.mobile);
                    tc = (member == null) ? 0 : member.getSeatCounts();
                }
                holder.userText.setText(String.format("%1$s %2$d次", username, tc));
            } else {
                holder.userText.setText(username);
            }
        } else {
            holder.userText.setVisibility(View.GONE);
        }

        // The click listener is set even when the text is hidden. It records the number as
        // operator.lastQNum before the popup opens, and when no offline member matches, it builds
        // one from the number's own fields, marked new when the username is empty.
        holder.userText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operator.lastQNum = num;
                MemberInfo.Member member = unnamed.QueueManager.getInstance().getOfflineStore().findMember(num.mobile);
                if (member == null) {
                    member = new MemberInfo.Member(num.username, num.mobile, num.visitime);
                    member.bNew = TextUtils.isEmpty(num.username);
                }
                MemberInfoPopup popup = new MemberInfoPopup(context, member, memberListener);
                popup.getPopup().showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (numbers != null) ? numbers.size() : 0;
    }
}
