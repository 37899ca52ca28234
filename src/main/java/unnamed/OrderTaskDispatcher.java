/*
 * Routes an order list to a task by type: FLASH_ORDER runs a FlashOrderTask and ONLINE_ORDER an
 * OrderUpdateTask, each executed at once on the calling thread.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 订单任务调度器
 * 用于分发和执行订单任务
 */
public class OrderTaskDispatcher{

    public static final int FLASH_ORDER = 10001;  /** 现场订单 **/
    public static final int ONLINE_ORDER = 10002;  /** 网上订单 **/

    /**
     * 执行任务分发
     * @param taskType 任务类型
     * @param orderList 订单列表
     */
    public static void dispatch(int taskType, ArrayList<Object> orderList){
        // Any other task type matches neither branch, so no task runs and no error is reported.
        if (taskType == FLASH_ORDER){
            runFlashOrderTask(orderList);
        }else if (taskType == ONLINE_ORDER){
            runOnlineOrderTask(orderList);
        }
    }

    /** 执行现场订单任务 **/
    private static void runFlashOrderTask(ArrayList<Object> orderList){
        FlashOrderTask flashOrderTask = new FlashOrderTask(orderList);
        flashOrderTask.execute();
    }

    /** 执行网上订单任务 **/
    private static void runOnlineOrderTask(ArrayList<Object> orderList){
        OrderUpdateTask task = new OrderUpdateTask(orderList);
        task.execute();
    }
}
