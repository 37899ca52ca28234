/*
 * Shows a dialog for editing a TTS entry's title and, for text entries only, its content. The
 * views are inflated and configured in the constructor, and any given TTS pre-fills both fields.
 * OK validates the trimmed title, passes title and content to the StringPairListener, then
 * dismisses. Cancel only dismisses.
 */
package com.mw.queue.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.TTS;
import com.mw.tools.DialogHelper;
import com.mw.tools.PrintFormat;

import unnamed.StringPairListener;

/**
 * TTS(语音)　编辑对话框
 */
public class TtsEditDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private Button btnOk;
    private Button btnCancel;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView dialogTitle;
    private TTS tts;
    private boolean isTextTts;
    private String dialogTitleText;
    private String hintText;
    private StringPairListener callback;

    /**
     * initView runs here, so all the views exist and are filled as soon as the dialog is
     * constructed. A null tts gives empty fields.
     */
    public TtsEditDialog(Context context,TTS tts,boolean isText) {
        super(context, R.style.Translucent_NoTitle);
        this.context = context;
        this.isTextTts=isText;
        this.tts=tts;
        initView();
    }

    /**
     * Must be set before the user presses OK, because save calls the callback without a null
     * check.
     */
    public void setCallback(StringPairListener callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    public void initView(){

        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.edit_tts_dlg,null,false);
        // The no-title feature must be requested before setContentView, or Android throws when the
        // window is already set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        titleEdit= (EditText) view.findViewById(R.id.title_edit);
        contentEdit= (EditText) view.findViewById(R.id.content_edit);
        // The title view is looked up through the dialog instead of the inflated view. This works
        // because setContentView has already attached the layout.
        dialogTitle= (TextView) findViewById(R.id.title_dg);
        btnOk= (Button) view.findViewById(R.id.btn_ok);
        btnCancel= (Button) view.findViewById(R.id.btn_cancel);
        if(tts!=null){
        titleEdit.setText(tts.tts_title);
        contentEdit.setText(tts.tts_content);}
        // Text entries allow a 20-character title and 200-character content. Recording entries
        // keep the 20-character title and hide the content field.
        if(isTextTts==true){
            dialogTitleText="文字语音编辑";
            hintText="请输入语音标题(20字以内)";
            titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        }else{
            dialogTitleText="标题编辑";
            hintText="请输入录音标题(20字以内)";
            titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            contentEdit.setVisibility(View.GONE);//录音只有标题
        }
        dialogTitle.setText(dialogTitleText);

        titleEdit.setHint(hintText);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                save();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }

    }

    /**
     * Content is read even when its field is hidden. For a recording it is whatever tts_content
     * pre-filled, or an empty string.
     */
    private void save(){
        String title =titleEdit.getText().toString().trim();
        String content=contentEdit.getText().toString().trim();
        // A title is accepted only if it is non-empty after trimming and
        // PrintFormat.hasSpecialChar rejects nothing in it. Otherwise the dialog stays open, and a
        // toast explains whether the title was empty or contained special characters.
        if(title.length()>0&&!PrintFormat.hasSpecialChar(title)){
            callback.onStringPair(title,content);
            dismiss();
        }else{
            if(title.length()==0){
                DialogHelper.getInstance(context).showToast(Gravity.NO_GRAVITY, R.string.filename_cannot_be_empty);
            }else{//输入了特殊字符
                DialogHelper.getInstance(context).showToast(Gravity.NO_GRAVITY, R.string.filename_cannot_contain_specialChar);
            }
        }
    }

}
