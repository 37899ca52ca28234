package unnamed;

/**
 * 任务列表操作
 */
public interface TaskListOperator {
    /** 操作现在任务列表 */
    void operateTaskList(int mode, Object objs);

    /** 判断服务当前是否任务为空 */
    boolean taskIsEmpty();
}
