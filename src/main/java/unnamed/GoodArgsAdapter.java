/*
 * Lists product parameters as title and content rows in a RecyclerView. The constructor first pads
 * each parameter's argType in place with full-width spaces. Types at even indexes are all padded
 * to the longest even one, and types at odd indexes to the longest odd one. This changes the
 * caller's GoodParameter objects. Binding then just copies argType and argDetail into the two text
 * views.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.cw.store.R;
import com.mw.cw.store.entity.GoodParameter;

import java.util.ArrayList;

public class GoodArgsAdapter extends RecyclerView.Adapter<GoodArgsAdapter.ArgsViewHolder> {

    static class ArgsViewHolder extends RecyclerView.ViewHolder {
        TextView argTypeView;
        TextView argDetailView;

        public ArgsViewHolder(View convertView) {
            super(convertView);
            argTypeView = (TextView) convertView.findViewById(R.id.txtV_title);
            argDetailView = (TextView) convertView.findViewById(R.id.txtV_content);
        }
    }


    private Context context;

    /**
     * The same list the caller passed; the constructor pads its elements in place.
     */
    ArrayList<GoodParameter> args;

    public GoodArgsAdapter(Context context,
                           ArrayList<GoodParameter> args) {

        this.context = context;
        this.args = args;

        // Runs once here, so items added to the list later are not padded. Running it again on an
        // already padded list adds nothing, because every length already equals its maximum.
        alignArgTypeWidths();
    }


    @Override
    public int getItemCount() {
        return args.size();
    }

    @Override
    public ArgsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_good_args_item, null);
        return new ArgsViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ArgsViewHolder holder, int position) {


        holder.argTypeView.setText(args.get(position).argType);
        holder.argDetailView.setText(args.get(position).argDetail);
    }


    // Pads even and odd rows separately with full-width spaces to the longest type in their column
    private void alignArgTypeWidths() {
        if (args == null || args.size() == 0) {
            return;
        }

        int evenMaxLen = 0;
        int oddMaxLen = 0;
        for (int i = 0; i < args.size(); ++i) {
            // Every entry's argType must be non-null, or length() throws here.
            int len = args.get(i).argType.length();
            if (i % 2 == 0) {
                evenMaxLen = len >= evenMaxLen ? len : evenMaxLen;
            } else {
                oddMaxLen = len >= oddMaxLen ? len : oddMaxLen;
            }
        }

        // Example: types of length 2, 4 and 3 at indexes 0, 1 and 2 give evenMaxLen 3 and
        // oddMaxLen 4. Index 0 gains one space, while indexes 1 and 2 gain none.
        for (int i = 0; i < args.size(); ++i) {
            GoodParameter arg = args.get(i);
            int len = arg.argType.length();
            if (i % 2 == 0) {
                if (len < evenMaxLen) {
                    int num = evenMaxLen - len;
                    for (int k = 0; k < num; ++k) {
                        // One U+3000 ideographic space is added for each missing character, so
                        // each padding unit is one full-width character.
                        arg.argType += "\u3000";
                    }
                }
            } else {
                if (len < oddMaxLen) {
                    int num = oddMaxLen - len;
                    for (int k = 0; k < num; ++k) {
                        arg.argType += "\u3000";
                    }
                }
            }
        }
    }


}
