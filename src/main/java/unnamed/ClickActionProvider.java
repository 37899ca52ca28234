package unnamed;

import android.view.View;

/**
 * 由当前页面提供菜单底部栏的布局和点击响应(MenuLayout)
 */
public interface ClickActionProvider {

    /**
     * 底部栏布局,0表示不显示
     */
    int getLayoutId();

    /**
     * 底部栏点击响应,null时使用默认响应
     */
    View.OnClickListener getClickListener();
}
