/*
 * Static helpers that ask the shared server config to check other orders with a display type,
 * then, if a stored preference allows it, call OrderSyncService.playOtherOnlineOrder.
 * notifyRefresh passes PLAY_BY_MEDIAPLAY as the second argument. The preference is re-read on
 * every notifyRefreshWithType call and cached in playOtherMusic.
 */
package unnamed;

import cn.raldelor.android.queue.log.LogHelper;
import com.mw.tools.AppContext;

/**
 * 刷新界面管理
 */
public class OrderRefreshNotifier {
    /**
     * Display types passed to serverConfig.checkOtherOrders.
     */
    public static final int NOT_SHOW = 1001;
    public static final int MUST_SHOW = 1002;
    public static final int UPDATE_SHOW = 1003;
    public static final int PLAY_BY_TTS = 10001;
    public static final int PLAY_BY_MEDIAPLAY = 10002;
    /**
     * This field is overwritten from the "set" preferences key "isplay_othermusic" on each
     * notifyRefreshWithType call, defaulting to false.
     */
    public static boolean playOtherMusic;//是否播放其他音乐

    /**
     * 通知跟新界面
     *
     * @param type 显示类型
     */
    public static void notifyRefresh(int type) {
        notifyRefreshWithType(type, PLAY_BY_MEDIAPLAY);
    }

    /**
     * 通知更新界面
     *
     * @param type        显示类型
     * @param convertType 未使用
     */
    public static void notifyRefreshWithType(int type, int convertType) {
        LogHelper.info("THIRDPATH_ORDER_HANDLER  将要通知刷新界面");
        LogHelper.info("-------------------------------------------");
        dispatchRefresh(type);
        //判断是否播放其他音乐
        playOtherMusic = (boolean) SpUtil.get(AppContext.getContext(), "set", "isplay_othermusic", false);
        if (playOtherMusic) {
            OrderSyncService.getInstance().playOtherOnlineOrder();
        }
    }

    /**
     * 下发数据,刷新界面
     *
     * @param type 显示类型
     */
    public static void dispatchRefresh(int type) {
        // The refresh is silently skipped while AppConfig.serverConfig is null.
        if (AppConfig.serverConfig != null) {
            AppConfig.serverConfig.checkOtherOrders(type);
        }
    }

}
