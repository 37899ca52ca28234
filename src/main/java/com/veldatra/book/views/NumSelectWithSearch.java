/*
 * Twelve-key numeric pad, inflated from a layout, that turns button clicks into calls on a single
 * OnNumSelectListener. The two-argument constructor inflates the layout into this view, then looks
 * up the buttons, registers this view as their click handler and gathers the spacer views, in that
 * order. onClick maps each button id to a digit, a clear or a backspace call; setBackground
 * restyles all keys alike, and setLayoutWidth and setLayoutHeight resize the inner keyboard
 * container.
 */
package com.veldatra.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;

import java.util.ArrayList;

/**
 * 数字键盘：0-9数字键、清除键和删除键
 */
public class NumSelectWithSearch extends LinearLayout implements View.OnClickListener {

    /**
     * Callbacks fired from onClick: onNumberSelected receives a value from 0 to 9, while
     * onBackspace and onClear carry no value.
     */
    public interface OnNumSelectListener
    {
        public void onNumberSelected(int num);

        public void onBackspace();

        public void onClear();
    }

    /**
     * Only one listener is held; setting another replaces it, and while it is null every key press
     * is ignored.
     */
    private OnNumSelectListener listener;

    private int layoutWidth;
    private int layoutHeight;

    private ArrayList<TextView> columnSpaces = null;
    private ArrayList<TextView> lineSpaces = null;

    private LinearLayout keyboardLayout = null;
    private Button searchItem1Button, searchItem2Button, searchItem3Button, searchItem4Button, searchItem5Button, searchItem6Button;
    private Button searchItem7Button, searchItem8Button, searchItem9Button, searchItem10Button,searchItem11Button,searchItem12Button;


    /**
     * Inflates nothing and leaves the button and container fields null, so setBackground,
     * setLayoutWidth and setLayoutHeight work only on instances built with the two-argument
     * constructor.
     */
    public NumSelectWithSearch(Context context) {
        super(context);
    }

    public NumSelectWithSearch(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated children inside this LinearLayout, so the
        // findViewById calls that follow search them.
        inflater.inflate(R.layout.keyboard_phone_search, this);

        // findViews must run before bindClickListeners, which dereferences the button fields that
        // findViews assigns.
        findViews();
        bindClickListeners();
        initSpaceViews();
    }

    public void setOnNumWithSelectListener(OnNumSelectListener listener)
    {
        this.listener = listener;
    }

    /**
     * Collects eight column spacers and three row spacers in id order, using ids from the
     * com.mw.pay R class; an id absent from the inflated layout adds null to the list instead of
     * failing.
     */
    private void initSpaceViews() {
        columnSpaces = new ArrayList<TextView>();
        lineSpaces = new ArrayList<TextView>();
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace01));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace02));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace03));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace04));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace05));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace06));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace07));
        columnSpaces.add((TextView)findViewById(com.mw.pay.R.id.columsSpace08));

        lineSpaces.add((TextView)findViewById(com.mw.pay.R.id.lineSpace01));
        lineSpaces.add((TextView)findViewById(com.mw.pay.R.id.lineSpace02));
        lineSpaces.add((TextView)findViewById(com.mw.pay.R.id.lineSpace03));
    }

    /**
     * Applies one drawable resource id to all twelve keys.
     */
    public void setBackground(int id) {
        searchItem1Button.setBackgroundResource(id);
        searchItem2Button.setBackgroundResource(id);
        searchItem3Button.setBackgroundResource(id);
        searchItem4Button.setBackgroundResource(id);
        searchItem5Button.setBackgroundResource(id);
        searchItem6Button.setBackgroundResource(id);
        searchItem7Button.setBackgroundResource(id);
        searchItem8Button.setBackgroundResource(id);
        searchItem9Button.setBackgroundResource(id);
        searchItem10Button.setBackgroundResource(id);
        searchItem11Button.setBackgroundResource(id);
        searchItem12Button.setBackgroundResource(id);

    }

    private void bindClickListeners() {
        searchItem1Button.setOnClickListener(this);
        searchItem2Button.setOnClickListener(this);
        searchItem3Button.setOnClickListener(this);
        searchItem4Button.setOnClickListener(this);
        searchItem5Button.setOnClickListener(this);
        searchItem6Button.setOnClickListener(this);
        searchItem7Button.setOnClickListener(this);
        searchItem8Button.setOnClickListener(this);
        searchItem9Button.setOnClickListener(this);
        searchItem10Button.setOnClickListener(this);
        searchItem11Button.setOnClickListener(this);
        searchItem12Button.setOnClickListener(this);

    }

    private void findViews() {
        searchItem1Button = (Button) findViewById(R.id.num_search_item1);
        searchItem2Button = (Button) findViewById(R.id.num_search_item2);
        searchItem3Button = (Button) findViewById(R.id.num_search_item3);
        searchItem4Button = (Button) findViewById(R.id.num_search_item4);
        searchItem5Button = (Button) findViewById(R.id.num_search_item5);
        searchItem6Button = (Button) findViewById(R.id.num_search_item6);
        searchItem7Button = (Button) findViewById(R.id.num_search_item7);
        searchItem8Button = (Button) findViewById(R.id.num_search_item8);
        searchItem9Button = (Button) findViewById(R.id.num_search_item9);
        searchItem10Button= (Button) findViewById(R.id.num_search_item10);
        searchItem11Button= (Button) findViewById(R.id.num_search_item11);
        searchItem12Button= (Button) findViewById(R.id.num_search_item12);

        // The container resized by setLayoutWidth and setLayoutHeight; its id comes from the
        // com.mw.pay R class, unlike the button ids.
        keyboardLayout = (LinearLayout)findViewById(com.mw.pay.R.id.num_linear);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Key mapping by id: items 1 to 9 send their own digit, item 11 sends 0, item 10
            // clears and item 12 deletes; ids that match no case do nothing.
            switch (v.getId())
            {
                case R.id.num_search_item1:
                    listener.onNumberSelected(1);
                    break;
                case R.id.num_search_item2:
                    listener.onNumberSelected(2);
                    break;
                case R.id.num_search_item3:
                    listener.onNumberSelected(3);
                    break;
                case R.id.num_search_item4:
                    listener.onNumberSelected(4);
                    break;
                case R.id.num_search_item5:
                    listener.onNumberSelected(5);
                    break;
                case R.id.num_search_item6:
                    listener.onNumberSelected(6);
                    break;
                case R.id.num_search_item7:
                    listener.onNumberSelected(7);
                    break;
                case R.id.num_search_item8:
                    listener.onNumberSelected(8);
                    break;
                case R.id.num_search_item9:
                    listener.onNumberSelected(9);
                    break;
                case R.id.num_search_item12:
                    listener.onBackspace();
                    break;
                case R.id.num_search_item10:
                    listener.onClear();
                    break;
                case R.id.num_search_item11:
                    listener.onNumberSelected(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inside a LinearLayout subclass, LayoutParams means LinearLayout.LayoutParams, so the
     * container must carry params of that type; setting them again requests a new layout with the
     * new pixel width.
     */
    public void setLayoutWidth(int width)
    {
        layoutWidth = width;
        LayoutParams param = (LayoutParams)keyboardLayout.getLayoutParams();
        param.width = width;
        keyboardLayout.setLayoutParams(param);
    }

    /**
     * Same steps as setLayoutWidth, applied to the height.
     */
    public void setLayoutHeight(int height)
    {
        layoutHeight = height;
        LayoutParams param = (LayoutParams)keyboardLayout.getLayoutParams();
        param.height = height;
        keyboardLayout.setLayoutParams(param);
    }


}
