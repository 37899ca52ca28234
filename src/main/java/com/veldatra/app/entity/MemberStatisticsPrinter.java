/*
 * Formats a member statistics receipt and sends it to a BasePrinter: a centered large title, the
 * shop name and a date line come first, then each StatisticsDetail's title with its title:value
 * entries, then a rule, a hotline footer, a cut and a finish. The constructor captures the detail
 * map's entry iterator and a fallback date. print drains that iterator into details and then walks
 * the list.
 */
package com.veldatra.app.entity;

import android.os.Handler;

import com.mw.printer.impl.BasePrinter;
import com.mw.queue.entity.ShopInfo;
import com.veldatra.member.entity.MemberStatistics;
import com.veldatra.member.entity.StatisticsDetail;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemberStatisticsPrinter {
    private MemberStatistics statistics;
    private ShopInfo shopInfo;
    Map<String, StatisticsDetail> detailMap;
    private SimpleDateFormat dateFormat;
    private String statisticsDateText;
    /**
     * Created once in the constructor and drained on the first print. Later calls find it empty
     * and print the details already collected.
     */
    Iterator<Map.Entry<String, StatisticsDetail>> detailIterator;
    private ArrayList<StatisticsDetail> details;
    public Handler handler;
    private static final String appHotline = "4000 000 000";

    public MemberStatisticsPrinter(MemberStatistics statistics, ShopInfo shopInfo) {
        this.statistics = statistics;
        this.shopInfo = shopInfo;
        this.detailMap = statistics.getData();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // This fallback date uses the yyyy-MM-dd pattern and is fixed when the printer object is
        // built, not when print runs.
        this.statisticsDateText = dateFormat.format(new Date());
        this.detailIterator = detailMap.entrySet().iterator();
        this.details=new ArrayList<>();
    }

    /**
     * Returns 1 after the job is cut and finished, or -2 if any printer call throws IOException.
     */
    public int print(BasePrinter p) {
        try {
            p.alignCenter();
            p.bigMode();
            p.printText("会员统计" + "\r\n");
            p.alignLeft();
            p.normalMode();
            p.printText("店名:" + shopInfo.getShopName() + "\r\n");
            if (statistics.getStatisticsDate() == null) {
                p.printText("统计日期:" + statisticsDateText + "\r\n\r\n");
            } else {
                p.printText("统计日期:" + statistics.getStatisticsDate() + "\r\n\r\n");
            }
            while(detailIterator.hasNext()){
                Map.Entry<String, StatisticsDetail> entry = detailIterator.next();
                StatisticsDetail detail=entry.getValue();
                details.add(detail);
            }

            for(StatisticsDetail detail:details){
                List<StatisticsDetail.ListEntity> list= detail.getList();
                p.printText(detail.getTitle()+":"+"\n");
                for(StatisticsDetail.ListEntity listEntity:list){
                   p. printText(listEntity.getTitle()+":"+listEntity.getValue()+"\n");
                }
                p.printText("\n");
            }
            p.printLine();
            // With a paper size of 1 the hotline number goes on its own line. Any other size keeps
            // it right after the colon.
            if (p.getPaperSize() == 1) {
                p.printText(String.format("本系统由\"示例排队\"提供，技术支持或合作洽谈请拨打热线电话:\n%s\r\n", appHotline));
            } else {
                p.printText(String.format("本系统由\"示例排队\"提供，技术支持或合作洽谈请拨打热线电话:%s\r\n", appHotline));
            }
            p.cut();
            p.finish();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
    }
}
