package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 选择延桌桌数(1 到 MAX_NUM)
 */
public class NumSelectDialog extends DialogFragment {
    private static final int MAX_NUM = 10;

    private int selectedIndex = 0;
    private OnNumSelectedListener listener;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnNumSelectedListener(OnNumSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[MAX_NUM];
        for (int i = 0; i < MAX_NUM; i++) {
            items[i] = String.valueOf(i + 1);
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNumSelected(which + 1);
                        }
                        dismiss();
                    }
                })
                .create();
    }

    public interface OnNumSelectedListener {
        void onNumSelected(int result);
    }
}
