package com.veldatra.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mw.tools.ResourceUtils;
import com.mw.tools.DialogHelper;
import com.veldatra.app.entity.AppInfo;

import java.util.ArrayList;
import java.util.Map;

import unnamed.FragmentInitializer;
import unnamed.TaskListOperator;
import unnamed.PrefStore;
import unnamed.TaskQueue;
import unnamed.CallbackTask;
import unnamed.AppInfoHolder;

/**
 * 描述：Fragment
 **/
@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment
        implements View.OnClickListener, FragmentInitializer, TaskListOperator
{
    /**
     * 任务列表
     */
    protected TaskQueue taskList =  null;

    /**
     * Set in initData; also used for dialogs, not only toasts.
     */
    protected DialogHelper toastHelper;

    /**
     * 选项持久化操作工具
     */
    protected PrefStore prefStore;
    /** 宿主Activity */
    protected Activity hostActivity = null;
    /** 布局视图 */
    protected View rootView = null;

    /**
     * Not assigned in this class; it stays null unless a subclass fills it.
     */
    protected ArrayList<CallbackTask> entries = null;

    /**
     * 视图创建事件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Order: initDataBefore runs before initView and initData, so prefStore, toastHelper and
        // taskList are still null there; setViewAction and initDataAfter see them set.
        hostActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getFragmentLayout(), container, false);
        initDataBefore(rootView);
        //初始化视图
        initView(rootView);
        initData();
        //设置监听器
        setViewAction(rootView);
        //视图初始化后操作
        initDataAfter(rootView);

        return rootView;
    }

    /**
     * Returns the stored root rather than the framework's view, so it is non-null only after
     * onCreateView has run.
     */
    @Override
    public View getView()
    {
        return rootView;
    }

    /**
     * 显示时事件
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 隐藏时事件
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化全局变量工具
     */
    public void initData() {
        prefStore = AppInfo.getSettings();
        toastHelper = new DialogHelper(hostActivity);
        taskList = new TaskQueue();
    }

    /**
     * 将任务交给任务列表处理
     *
     * @param taskId
     */
    @Override
    public synchronized void operateTaskList(final int taskId, final Object params)
    {
        // Locks on the fragment instance; it needs initData to have run first.
        taskList.dispatch(taskId, params);
    }

    /**
     * 判断任务列表是否为空
     *
     * @return 任务列表为空时返回true
     */
    @Override
    public boolean taskIsEmpty()
    {
        return taskList.hasNoPending();
    }



    /**
     * 创建对话框
     *
     * @param layoutId     布局arrayid
     * @param themeId      主题id
     * @param isMaxshowing
     * @return
     */
    public Dialog createDlg(int layoutId, int themeId, boolean isMaxshowing) {
        return toastHelper.createDialog(layoutId, themeId, isMaxshowing);
    }

    /**
     * 获取存储的全部选项
     *
     * @param name
     */
    public Map<String, ?> getAllPref(String name) {
        // The store's name is switched on every call and left switched, so later calls on the
        // shared settings object read from the last name set.
        prefStore.open(name);
        return prefStore.getAll();
    }

    /**
     * 获取存储的boolean值
     *
     * @param name 存储列表名
     * @param key  存储键
     * @param def  默认值
     */
    public boolean getBoolPref(String name, String key, boolean def) {
        prefStore.open(name);
        return prefStore.getBoolean(key, def);
    }

    /**
     * 获取存储的int值
     *
     * @param name
     * @param key
     * @return
     */
    public int getIntPref(String name, String key) {
        prefStore.open(name);
        // No default is passed here; what comes back for a missing key is decided by PrefStore.
        return prefStore.getInt(key);
    }

    /**
     * 初始化按钮
     *
     * @param resId
     * @return
     */
    public Button initBtn(Dialog dialog, int resId) {
        return (Button) dialog.findViewById(resId);
    }

    /**
     * 初始化按钮
     *
     * @param param
     * @return
     */
    public Button initBtn(int param) {
        // Searches only rootView, so it is null before onCreateView and misses views inside
        // dialogs; use the Dialog or View overloads for those.
        return (Button) rootView.findViewById(param);
    }

    /**
     * 初始化按钮(dialog视图内部)
     *
     * @param view
     * @param param
     * @return
     */
    public Button initBtn(View view, int param) {
        return (Button) view.findViewById(param);
    }

    /**
     * 初始化多选框
     *
     * @param resId
     * @return
     */
    public CheckBox initCb(int resId) {
        return (CheckBox) rootView.findViewById(resId);
    }

    /**
     * 初始化文本输入框
     */
    public EditText initEt(int resId) {
        return (EditText) rootView.findViewById(resId);
    }

    /**
     * 初始化帧布局对象
     *
     * @param resId
     * @return
     */
    public FrameLayout initFrame(int resId) {
        return (FrameLayout) rootView.findViewById(resId);
    }

    /**
     * 初始化网格视图
     *
     * @param resId
     * @return
     */
    public GridView initGv(int resId) {
        return (GridView) rootView.findViewById(resId);
    }

    /**
     * 初始化图片视图
     *
     * @param resId
     * @return
     */
    public ImageView initIv(int resId) {
        return (ImageView) rootView.findViewById(resId);
    }

    /**
     * 初始化线性布局
     *
     * @param resId
     * @return
     */
    public LinearLayout initLinear(Dialog dialog, int resId)
    {
        return (LinearLayout) dialog.findViewById(resId);
    }

    /**
     * 初始化线性布局
     *
     * @param resId
     * @return
     */
    public LinearLayout initLinear(int resId) {
        return (LinearLayout) rootView.findViewById(resId);
    }

    /**
     * 初始化列表
     *
     * @param param
     * @return
     */
    public ListView initLv(int param) {
        return (ListView) rootView.findViewById(param);
    }

    /**
     * 初始化进度条
     *
     * @param resId
     * @return
     */
    public SeekBar initSb(int resId) {
        return (SeekBar) rootView.findViewById(resId);
    }

    /**
     * 初始化文本显示组件
     *
     * @param resId
     * @return
     */
    public TextView initTv(int resId) {
        return (TextView) rootView.findViewById(resId);
    }

    /**
     * 获取视图
     *
     * @param layout 布局id
     * @return
     */
    public View initView(Context parent, int layout) {
        LayoutInflater mInflater = LayoutInflater.from(parent);
        return mInflater.inflate(layout, null);
    }

    /**
     * 存储布尔值
     *
     * @param name  存储列表名
     * @param key   存储键
     * @param value 存储值，boolean
     * @return
     */
    public boolean saveBoolPref(String name, String key, boolean value) {
        prefStore.open(name);
        return prefStore.putBoolean(key, value);
    }

    /**
     * 存储int值
     *
     * @param name
     * @param key
     * @param value
     * @return
     */
    public boolean saveIntPref(String name, String key, int value) {
        prefStore.open(name);
        return prefStore.putInt(key, value);
    }

    /**
     * 消息框
     *
     * @param duration
     * @param text
     */
    public void showToast(int duration, String text) {
        toastHelper.showToast(duration, text);
    }

    /**
     * 消息框显示id对应的字符
     *
     * @param duration
     * @param cor
     */
    public void showToast(int duration, int cor) {
        // Resolves the string id through the app resources and then shows it the same way as the
        // text overload.
        showToast(duration, ResourceUtils.getAppString(cor));
    }

    /**
     * 耗时任务
     *
     * @param taskId
     * @param params
     * @return
     */
    public Object onTask(int taskId, Object...params) throws Exception {
        // Default returns null; subclasses override this for long-running work.
        return null;
    }

    /**
     * 耗时任务之前的动作
     *
     * @param taskId
     */
    public void onBeforeTask(int taskId) {

    }

    /**
     * 耗时任务之后的动作
     *
     * @param taskId
     * @param result
     */
    public void onAfterTask(int taskId, Object result) {

    }

    /**
     * 任务出错之后的动作
     *
     * @param taskId
     * @param e
     */
    public void onTaskError(int taskId, Exception e)
    {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from AppInfoHolder when the fragment is destroyed.
        AppInfoHolder.get().watch(this);
    }


}
