/*
 * Fills two horizontal rows in the given root view with tappable surname labels. The first ten
 * names go in the first row, and names eleven to twenty go in the second. Tapping a label copies
 * its text into the target EditText, hides both rows and closes the soft keyboard.
 */
package com.mw.queue.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;

import java.util.List;

public class SurnameButtonHelper {
    private View rootView = null;
    private Context context = null;

    public SurnameButtonHelper(View rootView ,Context context){
        this.rootView = rootView;
        this.context = context;
    }

    /**
     * Every call clears and re-shows both rows before adding labels, so each call replaces the
     * previous set of labels.
     */
    public void fillSurnames(List<String> surnames,final EditText editText){
        final LinearLayout surnameLl = (LinearLayout) rootView.findViewById(R.id.surnameLl);
        final LinearLayout surnameLl2 = (LinearLayout) rootView.findViewById(R.id.surnameLl2);
        // One LayoutParams object is shared by every label, so all labels get the same margins and
        // centring.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        int padding = context.getResources().getInteger(R.integer.surname_edit_padding);
        lp.setMargins(padding, 5, padding, 5);
        lp.gravity = Gravity.CENTER;

        surnameLl.setVisibility(View.VISIBLE);
        surnameLl2.setVisibility(View.VISIBLE);
        // Clearing happens before the null check, so a null list leaves both rows visible but
        // empty.
        surnameLl.removeAllViewsInLayout();
        surnameLl2.removeAllViewsInLayout();

        if(surnames == null){
            return;
        }
        // The count is capped at twenty. Fewer than ten names fit in the first row, so the second
        // row is hidden. For example, 14 names put ten in the first row and four in the second. 25
        // names show only the first 20.
        int lefts = surnames.size();
        if(lefts > 20){
            lefts = 20;
        }else if(lefts < 10){
            surnameLl2.setVisibility(View.GONE);
        }

        for (int i = 0; i < lefts; i++) {
            final TextView button = new TextView(context);
            button.setBackgroundResource(R.drawable.selector_btn_pink);
            int textSize = context.getResources().getInteger(R.integer.member_item_textsize);
            button.setTextSize(28);
            button.setPadding(10, 6, 10, 6);
            button.setLayoutParams(lp);
            button.setText(surnames.get(i));
            button.setTextColor(0xff727272);
            // Indexes 0 to 9 go in the first row and 10 to 19 go in the second.
            if(i < 10){
                surnameLl.addView(button);
            }else{
                surnameLl2.addView(button);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the cursor to the end of the copied text lets typing continue after
                    // the chosen surname.
                    editText.setText(button.getText());
                    editText.setSelection(button.getText().length());
                    surnameLl.setVisibility(View.GONE);
                    surnameLl2.setVisibility(View.GONE);
                    // The keyboard is closed through the root view's window token, so rootView
                    // must still be attached when a label is tapped.
                    InputMethodManager imm = (InputMethodManager) context .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            });
        }


    }

}
