package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.cw.member.R;
import com.mw.cw.member.model.strategy.BookingOption;

import java.util.List;

/**
 * Rows of the member strategies: headers (sort 1) and their steps; a step's hint is its button.
 */
public class StrategyAdapter extends BaseAdapter {

    private Context context;
    private List<BookingOption> options;

    public StrategyAdapter(Context context, List<BookingOption> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_strategy, parent, false);
        }
        BookingOption option = options.get(position);
        TextView titleText = (TextView) convertView.findViewById(R.id.tv_strategytitle);
        TextView contentText = (TextView) convertView.findViewById(R.id.tv_strategycontent);
        TextView buttonText = (TextView) convertView.findViewById(R.id.tv_strategybutton);
        titleText.setText(option.title);
        titleText.setTextSize(option.sort == 1 ? 18 : 15);
        contentText.setText(option.content);
        contentText.setVisibility(option.sort == 1 ? View.GONE : View.VISIBLE);
        boolean hasButton = option.hint != null && !option.hint.isEmpty();
        buttonText.setText(option.hint);
        buttonText.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        convertView.setBackgroundResource(option.selected ? R.color.whitesmoke : R.color.white);
        return convertView;
    }
}
