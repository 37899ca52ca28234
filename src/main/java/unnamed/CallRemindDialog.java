/*
 * Shows a dialog fragment that lists QNum entries in a ListView through MobileCallAdapter. The
 * static show() method either adds entries to the dialog already on screen under the tag
 * "mobileCallDlg" or commits a new instance built by newInstance, which carries the list in the
 * fragment arguments. onCreate reads that list back and hands the same list to the adapter.
 * removeItem and addItems change that shared list and then refresh the adapter, so both need
 * onCreate to have run first.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.mw.queue.R;
import com.mw.queue.entity.QNum;

import java.util.ArrayList;
import java.util.Iterator;

public class CallRemindDialog extends DialogFragment{

    private ListView listView;
    private ArrayList<QNum> items;
    private MobileCallAdapter adapter;

    public static CallRemindDialog newInstance(ArrayList<QNum> qNumList) {
        CallRemindDialog dialog = new CallRemindDialog();
        Bundle bundle = new Bundle();
        // A null list is swapped for an empty one, so onCreate always reads a non-null list from
        // the arguments.
        if (qNumList == null) qNumList = new ArrayList<>();
        bundle.putSerializable("items", qNumList);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<QNum>) getArguments().getSerializable("items");
        adapter = new MobileCallAdapter(getActivity(), items);
        adapter.setItems(items);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.mobile_call_remind_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View v) {
        listView = (ListView) v.findViewById(R.id.listview_remind);
        v.findViewById(R.id.positive_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Removes every entry whose serialId matches, not just the first one; the iterator's remove
     * avoids a ConcurrentModificationException during the loop. If the list ends up empty the
     * dialog is dismissed, and the adapter is refreshed after that anyway.
     */
    public void removeItem(long serialId) {
        Iterator<QNum> it = items.iterator();
        while (it.hasNext()) {
            QNum next = it.next();
            if (serialId == next.serialId) {
                it.remove();
            }
        }
        if (items.size() <= 0) {
            dismiss();
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void addItems(ArrayList<QNum> items) {
        this.items.addAll(items);
        adapter.setItems(this.items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: on the first call no fragment has the tag, so a new dialog is added and committed.
     * On a second call while that dialog is showing, the entries are appended to it and nothing is
     * committed. If the tagged fragment exists but is not visible, it is removed in the same
     * transaction that adds the new dialog.
     */
    public static void show(ArrayList<QNum> qNums, Activity activity) {
        String tag = "mobileCallDlg";
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        CallRemindDialog dialog = null;
        Fragment prev = activity.getFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            if (((CallRemindDialog) prev).isVisible()) {
                // 添加到一个已存在的dialog
                dialog = (CallRemindDialog) prev;
                dialog.addItems(qNums);
            } else {
                ft.remove(prev);
            }
        }
        if (dialog == null) {
            dialog = newInstance(qNums);
            ft.add(dialog, tag);
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state; the cost is that the transaction can be lost if that state is later
            // restored.
            ft.commitAllowingStateLoss();
        }
    }
}
