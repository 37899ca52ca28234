/*
 * Abstract base for an order task: each subclass supplies a request URL, request parameters and an
 * execute step, and shares the order list given at construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 抽象的订单处理任务
 */
public abstract class BaseOrderTask{
    protected ArrayList<Object> orderList = null;

    public BaseOrderTask(ArrayList<Object> orderList){
        this.orderList = orderList;
    }

    /** 获取请求地址 **/
    public abstract String getUrl();

    /** 获取订单参数 **/
    public abstract HashMap<String,Object> getParams();

    /** 执行订单任务 **/
    public abstract void execute();
}
