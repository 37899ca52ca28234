/*
 * Base activity that runs its subclass hooks in a fixed order inside onCreate, inflates the layout
 * from getLayoutId() and keeps it as contentView for the view lookup helpers. The dialog helper,
 * preference store and task queue are built only in initHelpers, which onCreate calls after
 * onCreate2, so hooks that run earlier see them as null. Task calls from TaskListOperator are
 * forwarded to the task queue. onStart, onStop and onDestroy call the framework first and then
 * their hook, and onResume creates or refreshes the floating menu and publishes it through
 * AppConfig.
 */
package com.veldatra.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.mw.queue.util.AppManager;
import com.mw.tools.ActivityStack;
import com.mw.tools.ScreenUtil;
import com.mw.tools.DialogHelper;
import com.veldatra.app.entity.AppInfo;

import unnamed.OrderFloatingMenu;
import unnamed.AppConfig;
import unnamed.LifecycleListener;
import unnamed.TaskListOperator;
import unnamed.PrefStore;
import unnamed.TaskQueue;

/**
 * 描述：活动基类
 **/
public abstract class BaseActivity extends FragmentActivity
        implements LifecycleListener, TaskListOperator {
    /**
     * 当前activity
     */
    protected BaseActivity activity = null;
    /** 恢复时是否显示悬浮菜单 */
    protected boolean showLoading = true;

    /**
     * 布局的视图
     */
    private View contentView = null;

    /**
     * 任务列表
     */
    private TaskQueue taskList = null;

    /**
     * 提示框工具类
     */
    private DialogHelper toolHelper;

    /**
     * 选项持久化操作工具
     */
    private PrefStore prefStore;

    /**
     * Bundle given to onCreate, null on a fresh start; it is kept for the hooks and cleared in
     * onDestroy.
     */
    protected Bundle savedState = null;

    /**
     * Created on the first onResume that has showLoading set, and reused on later resumes.
     */
    private OrderFloatingMenu loadingDialog = null;


    /**
     * 前置操作，在显示布局前执行
     */
    public void initBeforeLayout() {

    }

    /**
     * 布局前的数据准备(如读取intent)
     */
    public void initDataBefore() {

    }

    /**
     * 布局设置后运行(查找控件)
     */
    @Override
    public void onCreate2() {

    }

    /**
     * 工具初始化后运行(设置控件事件)
     */
    public void setViewAction() {

    }

    /**
     * 最后运行(加载数据)
     */
    public void initDataAfter() {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onDestroy2() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        onStart2();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStop2();
    }

    /**
     * 生命周期函数：创建时运行
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove call in onDestroy.
        AppManager.getInstance().push(this);
        savedState = savedInstanceState;
        activity = this;
        //布局显示前
        initBeforeLayout();
        initDataBefore();
        //获取该activity对应的布局文件
        contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getLayoutId(), null);
        // The layout was inflated with a null parent, so its root's XML layout parameters are not
        // resolved against a container.
        setContentView(contentView);
        //创建后
        onCreate2();
        //工具初始化
        initHelpers();
        // initHelpers runs before setViewAction and initDataAfter so those hooks can use the queue
        // and helpers; operateTaskList or taskIsEmpty called from an earlier hook would
        // dereference a null queue.
        setViewAction();
        initDataAfter();
    }

    /**
     * 生命周期函数：销毁时运行
     */
    @Override
    protected void onDestroy() {
        // Framework teardown runs first, then the subclass hook, and only then are the helpers and
        // the self reference dropped.
        super.onDestroy();
        onDestroy2();
        savedState = null;
        toolHelper = null;
        prefStore = null;
        AppManager.getInstance().remove(this);
        ActivityStack.clear();
        activity = null;
    }

    /**
     * 初始化工具(属性)
     */
    public void initHelpers() {
        toolHelper = new DialogHelper(activity);
        prefStore = AppInfo.getSettings();
        taskList = new TaskQueue();
    }

    /**
     * 设置是否显示等待窗口
     *
     * @param show
     */
    public void setShowLoading(boolean show) {
        showLoading = show;
    }

    @Override
    public synchronized void operateTaskList(final int taskId, final Object params) {
        // Synchronized on this activity, so concurrent callers reach the queue one at a time.
        taskList.dispatch(taskId, params);
    }

    /**
     * 判断任务列表是否为空
     *
     * @return 任务列表为空时返回true
     */
    @Override
    public boolean taskIsEmpty() {
        return taskList.hasNoPending();
    }

    /**
     * 生命周期函数：恢复时运行
     */
    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtil.initScreenSize(activity);
        AppInfo.setCurrentActivity(this);

        // With showLoading false the menu is neither created nor refreshed, but the assignment
        // below still runs.
        if (showLoading) {
            if (loadingDialog == null) {
                loadingDialog = new OrderFloatingMenu(this);
                loadingDialog.onViewClicked(contentView);
            } else {
                loadingDialog.refreshFloatVisibility();
            }
        }
        // Assigned on every resume, so it holds this activity's menu, or null if none was ever
        // created here.
        AppConfig.serverConfig = loadingDialog;
    }



    /**
     * 生命周期函数：暂停时运行
     */
    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 查找控件(基于某个布局)
     *
     * @param parent
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T findView(View parent, int id) {
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result, and an unknown id returns null.
        return (T) parent.findViewById(id);
    }

    /**
     * 查找控件(基于某个对话框里面的布局)
     *
     * @param dialog
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T findDialogView(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    /**
     * 查找控件(基于当前activity显示的布局)
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T findContentView(int id) {
        // Depends on contentView, which stays null until onCreate inflates the layout.
        return (T) contentView.findViewById(id);
    }

    /**
     * 获取视图
     *
     * @param layout 布局id
     * @return view
     */
    public View inflateLayout(Context viewContext, int layout) {
        LayoutInflater mInflater = LayoutInflater.from(viewContext);
        return mInflater.inflate(layout, null);
    }


}
