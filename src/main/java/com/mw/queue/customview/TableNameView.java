/*
 * Shows one tab made of a name label, a waiting-count label and an indicator bar below them. The
 * inflated layout depends on the device: tablets that are not Weipos terminals use
 * layout_table_name, and all others use layout_table_name_pos. The view also stores a queue id and
 * group id that QueueTabView uses to identify the tab. Selecting the tab passes the selected state
 * to both labels and shows the indicator only when indicators are enabled.
 */
package com.mw.queue.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.tools.DeviceUtil;

/**
 * 等候区列表的座位号或者批次展示
 */
public class TableNameView extends LinearLayout{
    private TextView tableNameView;
    private TextView waitCountView;
    private View indicatorView;

    /**
     * Defaults to 0, which QueueTabView's makeTabId treats as having no group.
     */
    private int groupId; // 台号下的分组id
    /**
     * Starts as an empty string rather than null, so callers that run contains or isEmpty on
     * getQueId do not have to handle null.
     */
    private String queId = ""; // 台号下的queid
    private boolean showIndicator = true;
    public TableNameView(Context context) {
        super(context);
        initView(context,null);
    }

    public TableNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public TableNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context,AttributeSet attrs){
        // Follows the same tablet and Weipos rule as NumericKeyboardView, so the tabs and that
        // keypad switch layouts together.
        if(DeviceUtil.isTablet(context) && !WeiposImpl.IsWeiposDevice()) {
            LayoutInflater.from(context).inflate(R.layout.layout_table_name, this);
        }else {
            LayoutInflater.from(context).inflate(R.layout.layout_table_name_pos, this);
        }
        setClickable(true);
        tableNameView = (TextView)findViewById(R.id.txtV_table_name);
        waitCountView = (TextView)findViewById(R.id.txtV_wait_count);
        indicatorView = findViewById(R.id.tab_indicator);

        // Views created in code pass null attributes, so only XML-inflated tabs read the styled
        // attributes below.
        if(attrs == null){
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TableNameView);
        int count = typedArray.getIndexCount();
        for(int i=0;i<count;i++){
            int index = typedArray.getIndex(i);
            if(index == R.styleable.TableNameView_tableName){
                tableNameView.setText(typedArray.getString(index));
            }
            else if(index == R.styleable.TableNameView_waitCount){
                // The waitCount attribute holds a drawable for the count label's background, not a
                // number; the count text is set only through setWaitCount.
                waitCountView.setBackgroundDrawable(typedArray.getDrawable(index));
            }
        }
        typedArray.recycle();
    }

    public void setTableName(String name){
        tableNameView.setText(name);
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public void setWaitCount(int count){
        waitCountView.setText(String.valueOf(count));
    }

    public void setWaitCountVisible(int visible) {
        waitCountView.setVisibility(visible);
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        // Changing this shows or hides the indicator at once whatever the selection state, and
        // setSelected later brings it back in line.
        this.showIndicator = showIndicator;
        if (indicatorView != null) {
            indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        waitCountView.setSelected(selected);
        tableNameView.setSelected(selected);
        // The indicator needs both conditions, so a tab with showIndicator off never shows it even
        // while selected.
        indicatorView.setVisibility(selected && showIndicator ? VISIBLE : GONE);
    }
}
