/*
 * Fills the view with a service list that ServiceListSorter loads and sorts synchronously when
 * start or loadData runs.
 */
package unnamed;

public class DataPresenter implements BaseStorePresenter {
    public ExpiredServiceView view;
    public ServiceListSorter dataModel;

    public DataPresenter(ExpiredServiceView expiredServiceView) {
        view = expiredServiceView;
        dataModel = new ServiceListSorter();
    }

    @Override
    public void start() {
        loadData();
    }

    /**
     * Each call asks the sorter again and passes the result straight to showServices.
     */
    public void loadData() {
        view.showServices(dataModel.loadSortedServices());
    }

    @Override
    public void stop() {

    }
}
