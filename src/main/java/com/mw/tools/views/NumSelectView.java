/*
 * Numeric keypad built from the keyboard_phone_normal layout: twelve buttons forward clicks to one
 * OnNumSelectListener as the digits 0 to 9 or the CLEAR and DELETE codes. The constructor inflates
 * the layout into this view, looks up the buttons and the key container, registers this view as
 * their click listener and collects the spacer views. The size and spacing setters then resize
 * those looked-up views through ViewUtils.setViewSize.
 */
package com.mw.tools.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.tools.R;
import com.mw.tools.ViewUtils;

import java.util.ArrayList;

/**
 * 数字键盘view
 */
public class NumSelectView extends LinearLayout implements View.OnClickListener {

    public static final int DEFAULT_MODE = 0;
    public static final int WITH_SEARCH_MODE = 1;

    /**
     * num_item1 to num_item9 give digits 1 to 9, num_item10 gives CLEAR, num_item11 gives 0 and
     * num_item12 gives DELETE.
     */
    private Button digitButton1, digitButton2, digitButton3, digitButton4, digitButton5;
    private Button digitButton6, digitButton7, digitButton8, digitButton9, digitButton10;
    private Button digitButton11, digitButton12;
    /**
     * Null until setOnNumSelectListener is called; while it is null, every click is ignored.
     */
    private OnNumSelectListener listener;

    private int layoutWidth;
    private int layoutHeight;
    private ArrayList<TextView> columnSpaces = null;
    private ArrayList<TextView> lineSpaces = null;
    private LinearLayout keyLayout = null;
    private int mode = DEFAULT_MODE;

    /**
     * This constructor delegates to the two-argument constructor, so the layout is inflated too.
     */
    public NumSelectView(Context context) {
        // Passing null attrs still runs the full inflation and all lookups.
        this( context, null );
    }

    /**
     * 初始化布局
     */
    public NumSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // lookups below can find them.
        layoutInflater.inflate( R.layout.keyboard_phone_normal, this );

        // Buttons must be looked up before listeners are bound, or the fields would still be null.
        initButtons();

        bindClickListeners();
        // Fills the spacer lists that setLineSpacing and setColumnSpacing iterate; before this
        // call both lists are null.
        initSpacingViews();
    }

    public void setOnNumSelectListener(OnNumSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Collects eight column spacers and three line spacers in id order; setColumnSpacing and
     * setLineSpacing resize each one.
     */
    private void initSpacingViews() {

        columnSpaces = new ArrayList<TextView>();
        lineSpaces = new ArrayList<TextView>();

        // 竖向间隔
        columnSpaces.add( (TextView) this.findViewById( R.id.columsSpace01 ) );
        columnSpaces.add( (TextView) this.findViewById( R.id.columsSpace02 ) );
        columnSpaces.add( (TextView) this.findViewById( R.id.columsSpace03 ) );
        columnSpaces.add( (TextView) this.findViewById( R.id.columsSpace04 ) );
        columnSpaces.add( (TextView) this.findViewById( R.id.columsSpace05 ) );
        columnSpaces.add( (TextView) this.findViewById( R.id.columsSpace06 ) );
        columnSpaces.add( (TextView) this.findViewById( R.id.columsSpace07 ) );
        columnSpaces.add( (TextView) this.findViewById( R.id.columsSpace08 ) );

        // 横向间隔
        lineSpaces.add( (TextView) this.findViewById( R.id.lineSpace01 ) );
        lineSpaces.add( (TextView) this.findViewById( R.id.lineSpace02 ) );
        lineSpaces.add( (TextView) this.findViewById( R.id.lineSpace03 ) );
    }

    /**
     * 自定义按钮背景
     *
     * @param resId 背景resource id
     */
    public void setBackground(int resId) {
        // Takes a drawable resource id, an overload beside View.setBackground(Drawable), and
        // applies that same resource to all twelve keys.
        digitButton1.setBackgroundResource( resId );
        digitButton2.setBackgroundResource( resId );
        digitButton3.setBackgroundResource( resId );
        digitButton4.setBackgroundResource( resId );
        digitButton5.setBackgroundResource( resId );
        digitButton6.setBackgroundResource( resId );
        digitButton7.setBackgroundResource( resId );
        digitButton8.setBackgroundResource( resId );
        digitButton9.setBackgroundResource( resId );
        digitButton10.setBackgroundResource( resId );
        digitButton11.setBackgroundResource( resId );
        digitButton12.setBackgroundResource( resId );
    }

    private void bindClickListeners() {
        digitButton1.setOnClickListener( this );
        digitButton2.setOnClickListener( this );
        digitButton3.setOnClickListener( this );
        digitButton4.setOnClickListener( this );
        digitButton5.setOnClickListener( this );
        digitButton6.setOnClickListener( this );
        digitButton7.setOnClickListener( this );
        digitButton8.setOnClickListener( this );
        digitButton9.setOnClickListener( this );
        digitButton10.setOnClickListener( this );
        digitButton11.setOnClickListener( this );
        digitButton12.setOnClickListener( this );
    }

    private void initButtons() {
        digitButton1 = (Button) this.findViewById( R.id.num_item1 );
        digitButton2 = (Button) this.findViewById( R.id.num_item2 );
        digitButton3 = (Button) this.findViewById( R.id.num_item3 );
        digitButton4 = (Button) this.findViewById( R.id.num_item4 );
        digitButton5 = (Button) this.findViewById( R.id.num_item5 );
        digitButton6 = (Button) this.findViewById( R.id.num_item6 );
        digitButton7 = (Button) this.findViewById( R.id.num_item7 );
        digitButton8 = (Button) this.findViewById( R.id.num_item8 );
        digitButton9 = (Button) this.findViewById( R.id.num_item9 );
        digitButton10 = (Button) this.findViewById( R.id.num_item10 );
        digitButton11 = (Button) this.findViewById( R.id.num_item11 );
        digitButton12 = (Button) this.findViewById( R.id.num_item12 );

        // The container that setLayoutWidth and setLayoutHeight resize.
        keyLayout = (LinearLayout) this.findViewById( R.id.num_linear );
    }

    @Override
    public void onClick(View v) {
        if (this.listener == null)
            return;

        // Ids are compared one by one; an id that matches no key does nothing.
        if (v.getId() == R.id.num_item1) {
            this.listener.onDigitInput( 1 );
        } else if (v.getId() == R.id.num_item2) {
            this.listener.onDigitInput( 2 );
        } else if (v.getId() == R.id.num_item3) {
            this.listener.onDigitInput( 3 );
        } else if (v.getId() == R.id.num_item4) {
            this.listener.onDigitInput( 4 );
        } else if (v.getId() == R.id.num_item5) {
            this.listener.onDigitInput( 5 );
        } else if (v.getId() == R.id.num_item6) {
            this.listener.onDigitInput( 6 );
        } else if (v.getId() == R.id.num_item7) {
            this.listener.onDigitInput( 7 );
        } else if (v.getId() == R.id.num_item8) {
            this.listener.onDigitInput( 8 );
        } else if (v.getId() == R.id.num_item9) {
            this.listener.onDigitInput( 9 );
        } else if (v.getId() == R.id.num_item10) {
            // The tenth key sends CLEAR rather than a digit, and the eleventh sends 0.
            this.listener.onSpecialKey( OnNumSelectListener.CLEAR );
        } else if (v.getId() == R.id.num_item11) {
            this.listener.onDigitInput( 0 );
        } else if (v.getId() == R.id.num_item12) {
            this.listener.onSpecialKey( OnNumSelectListener.DELETE );
        }
    }

    public void setLayoutWidth(int width) {
        this.layoutWidth = width;
        // The width goes in the third argument with null in the fourth; setLayoutHeight passes its
        // height in the fourth with null in the third.
        ViewUtils.setViewSize( 101, keyLayout, width, null );
    }

    public void setLayoutHeight(int height) {
        this.layoutHeight = height;
        ViewUtils.setViewSize( 101, keyLayout, null, height );
    }

    /**
     * Makes two separate setViewSize calls, width first.
     */
    public void setLayoutDimen(int width, int height) {
        this.setLayoutWidth( width );
        this.setLayoutHeight( height );
    }

    public void setSpacing(int lineSpacing, int columnSpacing) {
        this.setLineSpacing( lineSpacing );
        this.setColumnSpacing( columnSpacing );
    }

    /**
     * The value goes into the fourth argument, the same slot setLayoutHeight uses, for each of the
     * three line spacers.
     */
    public void setLineSpacing(int width) {
        for (int i = 0; i < lineSpaces.size(); i++) {
            TextView textView = lineSpaces.get( i );
            ViewUtils.setViewSize( 101, textView, null, width );
            lineSpaces.set( i, textView );
        }
    }

    /**
     * The value goes into the third argument, the same slot setLayoutWidth uses, for each of the
     * eight column spacers.
     */
    public void setColumnSpacing(int height) {
        for (int i = 0; i < columnSpaces.size(); i++) {
            TextView textView = columnSpaces.get( i );
            ViewUtils.setViewSize( 101, textView, height, null );
            columnSpaces.set( i, textView );
        }
    }

    /**
     * Digits arrive through onDigitInput and the codes CLEAR (10001) and DELETE (10002) through
     * onSpecialKey.
     */
    public interface OnNumSelectListener {

        public int CLEAR = 10001;
        public int DELETE = 10002;

        /**
         * 输入数字
         *
         * @param digit 数字
         */
        public void onDigitInput(int digit);

        /**
         * 特殊键
         *
         * @param KEY CLEAR, DELETE
         */
        public void onSpecialKey(int KEY);

    }
}
