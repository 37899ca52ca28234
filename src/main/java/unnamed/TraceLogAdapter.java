package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows the login screen's start-up log, a line a row.
 */
public class TraceLogAdapter extends ArrayAdapter<String> {

    public TraceLogAdapter(Context context, List<String> lines) {
        super(context, android.R.layout.simple_list_item_1, lines);
    }
}
