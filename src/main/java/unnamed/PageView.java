/*
 * Callbacks for a paged list screen. BaseListFragment implements them and leaves loadData to
 * subclasses, which fetch the requested page.
 */
package unnamed;

public interface PageView {
    /**
     * show error exception message when queries
     *
     * @param errorMessage error info
     */
    void showError(String errorMessage);

    /**
     * show empty info
     *
     * @param emptyMessage empty info
     */
    void showMessage(String emptyMessage);

    /**
     * just load desired page data
     *
     * @param pageIndex desired page index
     */
    void loadData(int pageIndex);

    /**
     * refresh a new list
     */
    void onRefresh();

    /**
     * load more
     */
    void onLoadMore();

    /**
     * please reset all i.e. adapter, recyclerview, view state
     */
    void onReset();

    /**
     * call your stopRefresh, setLoadingMore false here
     */
    void onLoadComplete();
}
