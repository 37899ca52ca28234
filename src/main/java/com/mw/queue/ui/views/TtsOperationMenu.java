/*
 * Pops up a centred menu of play, repeat, add/remove and modify/delete actions for one TTS item in
 * a play list. showMenu builds a fresh popup for each call and records the item position. Any
 * tapped action forwards the tapped view and that position to the ItemClickListener, then closes
 * the popup.
 */
package com.mw.queue.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.TTS;

import unnamed.ItemClickListener;

/**
 * TTS语音操作选单
 */
@SuppressLint("NewApi")
public class TtsOperationMenu implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private ItemClickListener listener;
    private int selectedPosition;

    /**
     * The listener may be null. Taps then only close the menu.
     */
    public TtsOperationMenu(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    //tts 播放列表的单个播放语音操作选单
    public void showMenu(View v ,TTS oneTts, int position) {
        View conentView=null;
        conentView = View.inflate(context, R.layout.voice_op, null);

        selectedPosition = position;

        TextView tv_play = (TextView) conentView.findViewById(R.id.tts_play);
        TextView tv_repeat = (TextView) conentView.findViewById(R.id.tts_repeat);
        TextView tv_addtoList = (TextView) conentView.findViewById(R.id.tts_add);
        TextView tv_modify = (TextView) conentView.findViewById(R.id.tts_modify);
        TextView tv_delete = (TextView) conentView.findViewById(R.id.tts_delete);
        // The repeat and list labels show the opposite of the current state. SINGLE_MODE offers
        // looping, any other mode offers cancelling it, and an item already in the list offers
        // removal.
        if(oneTts.tts_play_mode==TTS.SINGLE_MODE){
            tv_repeat.setText("循播");
        }else{
            tv_repeat.setText("取消循播");
        }
        if(oneTts.isAddToList){
            tv_addtoList.setText("移出列表");
        }else{
            tv_addtoList.setText("加入列表");
        }

        tv_play.setOnClickListener(this);
        tv_repeat.setOnClickListener(this);
        tv_addtoList.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        popupWindow = new PopupWindow(conentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set alongside outside-touchable so that a tap outside the menu
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }





    /**
     * The listener receives the tapped TextView itself, so it can tell the actions apart by view.
     * The position is the one stored by the last showMenu call, which must have run before any
     * click.
     */
    @Override
    public void onClick(View v) {
        if (listener != null&&v!=null) {
            listener.onItemClick(v, selectedPosition);
        }
        popupWindow.dismiss();
    }
}
