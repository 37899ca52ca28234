/*
 * A compound row that inflates an icon, title and subtitle layout into itself and fills those
 * children from XML attributes when built from a layout, or later through setAdIcon. Every
 * constructor funnels into initView, so the three child fields are set before any other method can
 * use them.
 */
package com.mw.cw.member.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.cw.member.R;

/**自定义控件--图标、标题与副标题
 */
public class AdvantageView extends LinearLayout{

    /**控件*/
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;

    public AdvantageView(Context context) {
        super(context);
        initView(context,null);
    }

    public AdvantageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public AdvantageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    /**
     * Inflating with this view as root attaches the children to this LinearLayout, so the
     * findViewById lookups that follow search inside it. The getIndex loop visits only attributes
     * actually given in the XML, so an absent title or subtitle leaves whatever text the inflated
     * layout holds.
     */
    private void initView(Context context , AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_advantage,this);
        iconView = (ImageView) findViewById(R.id.imgV_ad);
        titleView = (TextView) findViewById(R.id.txtV_title);
        subtitleView = (TextView) findViewById(R.id.txtV_subtitle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.AdvantageView);
        int count = typedArray.getIndexCount();
        for (int i =0;i<count ;i++){
            int attr = typedArray.getIndex(i);
            if(attr ==R.styleable.AdvantageView_bigtitle){
                titleView.setText(typedArray.getString(attr));
            }else if(attr ==R.styleable.AdvantageView_adSubtitle){
                subtitleView.setText(typedArray.getString(attr));
            }else if(attr ==R.styleable.AdvantageView_adChecked){
                // adChecked can only turn the gray background on; false or an absent attribute
                // leaves the background untouched.
                if (typedArray.getBoolean(attr,false)){
                    setBackgroundColor(getResources().getColor(R.color.bg_gray));
                }
            }else if(attr ==R.styleable.AdvantageView_adIcon){
                iconView.setBackgroundDrawable(typedArray.getDrawable(attr));
            }
        }
        // Recycling hands the array back for reuse, so it must come after the last read from it.
        typedArray.recycle();
    }

    /**dynamic icon */
    public void setAdIcon(@DrawableRes int resID){
        iconView.setBackgroundResource(resID);
    }
}
