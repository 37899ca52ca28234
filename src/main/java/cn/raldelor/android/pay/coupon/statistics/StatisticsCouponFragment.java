/*
 * Shows one day's coupon statistics as a list and lets the user pick another day or print the
 * list. onCreateView builds the repository, environment and disposable container. onViewCreated
 * sets up the title bar and sets the query date to today by the environment clock. loadData asks
 * the repository for that date's stats, keeps the environment registered with this fragment while
 * the request runs, and passes the rows to showData. A day picked in the calendar dialog arrives
 * in onDateSelected, which retitles the bar, stores the date and reloads from the start page.
 */
package cn.raldelor.android.pay.coupon.statistics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;
import cn.raldelor.android.pay.coupon.env.CouponEnv;
import cn.raldelor.android.pay.coupon.util.CouponLog;
import cn.raldelor.android.pay.coupon.widget.CalendarDialogFragment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.raldelor.android.mweebase.component.net.BNetWorkResponse;
import com.raldelor.smartcatering.widget.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.BaseListFragment;
import unnamed.CouponRepository;
import io.reactivex.disposables.CompositeDisposable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

public class StatisticsCouponFragment extends BaseListFragment implements CalendarDialogFragment.DateSelectListener
{
    /**
     * Tag used when the activity places this fragment and as the prefix of the print log line.
     */
    public static final String TAG = "b";
    
    public static StatisticsCouponFragment newInstance()
    {
        return new StatisticsCouponFragment();
    }
    protected CompositeDisposable presenter2;
    protected CouponRepository dataService;
    protected String date;
    /**
     * Environment that supplies the clock, toasts, test-mode flag, registration and print
     * callback; it is set in onCreateView, so title bar setup must run after that.
     */
    protected CouponEnv env;
    private TitleBar titleBar;
    /**
     * Print action built in initTitleBar and kept on the bar only in test mode.
     */
    private TitleBar.TextAction printAction;
    
    @Override
    protected void onItemClick(BaseQuickAdapter baseAdapter, View view, int position)
    {
    
    }
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        setFlags(false, false, true);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // These three are created with the view, before onViewCreated reads env.
        presenter2 = new CompositeDisposable();
        dataService = CouponManager.createRequest();
        env = CouponManager.getEnv();
        return inflater.inflate(R.layout.coupon_activity_stat, container, false);
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Title bar setup reads env.isTestMode, so env must already be set.
        setupTitleBar(view);
        // This calendar is set from the environment clock and supplies the query date below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(env.currentTimeMillis()));
        //今天
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(calendar.getTime());
    }
    
    @Override
    protected BaseQuickAdapter createAdapter()
    {
        return new CouponStatAdapter(new ArrayList<GetCouponStatModel>());
    }
    
    @Override
    public void loadData(final int page)
    {
        // The date field is read each time loadData runs, so onDateSelected must store the new
        // date before calling it.
        bindModel(dataService.getCouponStats(date).doOnSubscribe(new Consumer<Disposable>()
        {
            @Override
            public void accept(Disposable disposable) throws Exception
            {
                // Registration starts at subscription and is undone in doFinally, which runs on
                // success, error or disposal, so the fragment does not stay registered after the
                // request ends.
                env.register(StatisticsCouponFragment.this);
            }
        }).doFinally(new Action()
        {
            @Override
            public void run() throws Exception
            {
                env.unregister(StatisticsCouponFragment.this);
            }
        }).subscribe(new Consumer<BNetWorkResponse<List<GetCouponStatModel>>>()
        {
            @Override
            public void accept(BNetWorkResponse<List<GetCouponStatModel>> response) throws Exception
            {
                // response.data is the row list; the page number given to loadData is passed
                // through unchanged.
                showData(page, response.data);
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable) throws Exception
            {
                // On failure every title bar action, print included, is removed and the error
                // message is shown as a toast.
                titleBar.removeAllActions();
                env.showToast(throwable.getMessage());
            }
        }));
    }
    
    private void initTitleBar(View view)
    {
        titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        titleBar.setLeftImageResource(R.drawable.coupon_icon_back);//设置titlebar左侧的图标
        titleBar.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back icon closes the hosting activity.
                getActivity().finish();
            }
        });
        titleBar.setTitle(getString(R.string.today));//设置titlebar中间标题
        titleBar.setTitleColor(Color.WHITE);
        Drawable rightCenterDrawable = getResources().getDrawable(R.drawable.coupon_icon_down_statistic);
        // The down arrow sits beside the title, and tapping the title area opens the calendar
        // dialog.
        titleBar.setCenterDrawable(rightCenterDrawable);
        titleBar.setCenterClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Showing it through the child fragment manager makes this fragment the dialog's
                // parent, which is how CalendarDialogFragment finds its DateSelectListener.
                CalendarDialogFragment.newInstance().show(getChildFragmentManager(), "CalendarFragment");
            }
        });
        
        titleBar.setActionTextColor(Color.WHITE);
        printAction = new TitleBar.TextAction(getString(R.string.print))
        {
            @Override
            public void performAction(View view)
            {
                CouponLog.logInfo(TAG + "打印统计数据");
                // Printing goes ahead only with at least one row. The rows are sent together with
                // the current title, which names the day shown.
                if (adapter.getData().size() > 0)
                {
                    // The cast relies on the adapter holding an ArrayList, as createAdapter
                    // supplies.
                    env.onStatResult((ArrayList<GetCouponStatModel>) adapter.getData(), titleBar.getTitle());
                }
                else
                {
                    env.showToast(getString(R.string.no_validate_coupon_data));
                }
            }
        };
        titleBar.addAction(printAction);
    }
    
    private void setupTitleBar(View view)
    {
        initTitleBar(view);
        // initTitleBar always adds the print action. All actions are cleared here and print is put
        // back only in test mode, so outside test mode the bar shows no actions.
        if (env.isTestMode())
        {
            titleBar.removeAllActions();
            titleBar.addAction(printAction);
        }
        else
        {
            titleBar.removeAllActions();
        }
    }
    
    @Override
    public void onDateSelected(String date, String path)
    {
        // The incoming date is yyyy-MM-dd and the title shows it as yyyy年MM月dd日; the second
        // argument is not used.
        titleBar.setTitle(formatDate(date, "yyyy-MM-dd", "yyyy年MM月dd日"));
        this.date = date;
        // Reloads from the base class's start page with the new date.
        loadData(getStartPage());
    }
    
    /**
     * Parses date with fromPattern and reformats it with toPattern, both in the Chinese locale; if
     * parsing fails, the stack trace is printed and the initial empty value is returned.
     */
    public static String formatDate(String date, String fromPattern, String toPattern)
    {
        String formatDate = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(toPattern, Locale.CHINESE);
        SimpleDateFormat spl = new SimpleDateFormat(fromPattern, Locale.CHINESE);
        try
        {
            formatDate = simpleDateFormat.format(spl.parse(date));
        }
        catch (ParseException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return formatDate;
    }
}
