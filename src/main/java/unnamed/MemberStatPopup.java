/*
 * Shows member statistics for a date through a StatisticsPresenter. It fills a StatisticsAdapter
 * and keeps the same data in a MemberStatistics object for printing. The constructor requests
 * today's figures. Tapping the date hands this popup to the caller as a TextCallback, and the
 * caller's onText reloads for the chosen date. Presenter replies arrive through showStatistics and
 * showMessage, which post their work to the list view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatra.member.R;
import com.veldatra.member.entity.MemberStatistics;
import com.veldatra.member.entity.StatisticsDetail;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * member statistics popup
 */
public class MemberStatPopup extends BasePopup implements BasePopup.TextCallback, StatisticsDetailView {
    private StatisticsPresenter presenter;
    private ImageView backButton;
    private TextView dateText;
    private ListView statList;
    private StatisticsAdapter statAdapter;
    private Callback callback;
    private String date;
    private MemberStatistics statistics;
    private Button printButton;
    private String statisticsDate;

    public MemberStatPopup(Context context, String date, Callback callback) {
        super(context);
        this.context = context;
        this.date = date;
        this.callback = callback;
        // loadStatistics runs before bindListeners, so a load is already requested before the date
        // and print buttons respond.
        loadStatistics();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(closeListener);
        dateText.setOnClickListener(new ActionClickListener());
        printButton.setOnClickListener(new ActionClickListener());
    }

    private void loadStatistics() {
        // Today's date in yyyy-MM-dd form is the first date loaded; the constructor's date goes
        // only to the presenter.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String format = fmt.format(new Date());
        presenter = new StatisticsPresenter(this, date);
        presenter.loadStatistics(format);
        // The adapter and statistics are created after the load request. showStatistics touches
        // them only inside a posted runnable, which runs later on the UI thread.
        statAdapter = new StatisticsAdapter(context);
        statistics = new MemberStatistics();
        statList.setAdapter(statAdapter);
    }


    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_member_stat, null);
    }

    @Override
    protected void setupViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.back_img);
        TextView titleText = (TextView) rootView.findViewById(R.id.title_txt);
        titleText.setText(context.getResources().getString(R.string.member_stat));
        statList = (ListView) rootView.findViewById(R.id.stat_lv);
        printButton = (Button) rootView.findViewById(R.id.print_btn);
        printButton.setVisibility(View.VISIBLE);
        dateText = (TextView) rootView.findViewById(R.id.date_choose_txt);
    }

    @Override
    public void showStatistics(final Map<String, StatisticsDetail> data) {
        statList.post(new Runnable() {
            @Override
            public void run() {
                // statisticsDate stays null until onText sets it, so the first load's figures
                // carry no date. The same MemberStatistics instance is updated in place each time,
                // so print sends the latest data.
                statistics.setStatisticsDate(statisticsDate);
                statistics.setData(data);
                statAdapter.setData(data);
                statAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showMessage(final String message) {
        statList.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The caller passes the picked date text here. It becomes the shown date, the date stored with
     * the next result and the date loaded.
     */
    @Override
    public void onText(String string) {
        statisticsDate = string;
        dateText.setText(string);
        presenter.loadStatistics(string);
    }

    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.date_choose_txt) {
                callback.onResult(MemberStatPopup.this);
            } else if (id == R.id.print_btn) {
                // Subscribers to ValueHolder on the default bus receive the statistics as last
                // filled by showStatistics.
                EventBus.getDefault().post(new ValueHolder<MemberStatistics>(statistics));
            }
        }
    }
}
