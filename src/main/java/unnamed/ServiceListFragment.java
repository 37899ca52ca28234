/*
 * Shows the list of services the user can open, try or renew, loading the data through a
 * presenter. Data arrives in onServiceInfoLoaded, which waits for a sync callback and then filters
 * the available services, orders them by fee type and hands them to the adapter. The services
 * field is shared by the load callback and the click handlers, so a tap reads whichever list was
 * assigned last. After a load a first-time guide overlay is scheduled, and until that guide is
 * dismissed every touch on the list is intercepted.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blog.www.guideview.GuideBuilder;
import com.mw.cw.store.R;
import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.entity.AddedService;
import com.mw.cw.store.event.GuideOverEvent;
import com.mw.cw.store.model.response.ServiceInfoResponce;
import com.mw.cw.store.ui.activity.OpenServiceActivity_;
import android.support.v7.widget.DividerItemDecoration;
import com.mw.cw.store.widget.HotFixRecyclerView;
import com.mw.tools.ActivityStack;
import com.mw.tools.PrefUtils;
import com.mw.tools.views.SmartLoadingView;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceListFragment extends Fragment implements ServiceInfoView {

    /**
     * Preference key that is set to true once a load ends with at least one available service.
     */
    public static final String SERVICE_DATA_LOAD_FINISH = "dataLoadFinish";
    private View rootView;
    private Context context;
    private HotFixRecyclerView recyclerView;
    private ServiceListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list for the adapter and for position lookups in the click handlers. Each load
     * replaces it instead of changing it in place, and it stays null until a response arrives or
     * setServices is called.
     */
    private ArrayList<AddedService> services;
    private SmartLoadingView loadingView;
    private ServicePresenter presenter;
    private ServiceListAdapter.OnItemClickListener adapterListener;
    /**
     * The overlay currently held, kept so that showGuide does not stack a second one while it is
     * showing.
     */
    com.blog.www.guideview.Guide guideView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached as the context used later for views, dialogs, intents and
        // the cast in showGuide.
        this.context = getActivity();
        // Created here so that it exists before onCreateView, where initListeners immediately
        // requests data through it.
        presenter = new ServicePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.store_fragment, container, false);
        // initViews must run first, because initListeners uses the recycler view and loading view
        // that it looks up.
        initViews();
        initListeners();
        return rootView;
    }

    public static Fragment newInstance() {
        return new ServiceListFragment();
    }

    public ArrayList<AddedService> getServices() {
        return services;
    }

    public void setServices(ArrayList<AddedService> services) {
        this.services = services;
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (HotFixRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While the guide flag is unset, every touch is intercepted and routed to the
                // empty onTouchEvent below, so list items can't be tapped before the guide has
                // been dismissed.
                return !PrefUtils.getBoolean2("isGuideViewShowed", false);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        loadingView = (SmartLoadingView) rootView.findViewById(R.id.loading_view);
    }

    private void initListeners() {
        // Built from the current services field, which may still be null here; the real data
        // reaches the adapter later through setServices.
        adapter = new ServiceListAdapter(context, services, recyclerView);
        recyclerView.setAdapter(adapter);
        ActivityStack.get(getActivity()).showLoading(recyclerView, loadingView);

        // Requests data from the presenter; this view receives the response in
        // onServiceInfoLoaded.
        presenter.fetchData(1);

        adapterListener = new ServiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Dispatch is keyed on the clicked view's id. The open button opens normally, the
                // try button opens in try mode, and the value case area shows the description
                // dialog. position indexes services, so it must match the list the adapter was
                // last given.
                if (v.getId() == R.id.open_btn) {
                    openService(services.get(position).serviceId, false, FeeFormatter.isOpened(services.get(position)), services.get(position).serviceName);
                } else if (v.getId() == R.id.try_btn) {
                    openService(services.get(position).serviceId, true, FeeFormatter.isOpened(services.get(position)), services.get(position).serviceName);
                } else if (v.getId() == R.id.add_value_case) {
                    showRenewDialog(position);
                }
            }
        };
        adapter.setClickListener(adapterListener);

        // Tapping the loading view repeats the initial request, which serves as a retry from the
        // empty state.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.fetchData(1);
            }
        });
    }


    /**
     * 开通服务
     */
    private void openService(int serviceId, boolean isZh, boolean isRenewal, String serviceName) {
        // 判断网络
        if (!NetworkChecker.checkNetwork(context, getFragmentManager(), getString(R.string.network_not_avaliable))) {
            // Returns without launching anything when the network check fails.
            return;
        }
        Intent in = new Intent(context, OpenServiceActivity_.class);
        in.putExtra("serviceId", serviceId);
        in.putExtra("serviceName", serviceName);
        in.putExtra("tryMode", isZh);
        // At every call site renewMode comes from FeeFormatter.isOpened, and tryMode is true only
        // for the try button.
        in.putExtra("renewMode", isRenewal);
        // Request code 102 is matched in onActivityResult, which reloads the list when the screen
        // returns RESULT_OK.
        startActivityForResult(in, 102);
    }

    private void showRenewDialog(int position) {
        // Captured as final so that the dialog callback opens this exact service, even if services
        // is replaced before the user confirms.
        final AddedService service = services.get(position);
        // The button reads renew only when canRenew holds and open otherwise; confirming opens the
        // service in non-try mode either way.
        String buttonText = getString(canRenew(service) ? R.string.renew_service : R.string.open_service);
        // The title formats the service name into case_title, and the body is the service's demo
        // text.
        NetworkChecker.showConfirmDialog(getFragmentManager(), String.format(getString(R.string.case_title), service.serviceName), service.serviceDemo, buttonText, "", true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                openService(service.serviceId, false, FeeFormatter.isOpened(service), service.serviceName);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        }).setMessageLines(3).setMessageTextSize(17);
    }

    /**
     * A service is renewable when it is opened, has status 1 and has fee type 1 or 3. For example,
     * an opened service with status 1 and feeType 2 gets the open label.
     */
    private boolean canRenew(AddedService addedService) {
        return FeeFormatter.isOpened(addedService) && addedService.status == 1 &&
                (addedService.feeType == 1 || addedService.feeType == 3);
    }

    private void showGuide(Rect rect) {
        // Without a rect there is nothing to highlight, so no guide is built.
        if (rect == null) {
            return;
        }
        // Stops a second overlay from appearing when a load finishes again while one is still
        // visible.
        if (guideView != null && guideView.isShowing()) {
            return;
        }

        GuideBuilder builder = new GuideBuilder();
        // Highlights the whole recycler view with no padding or rounded corners, blocks touches
        // outside it and dismisses itself automatically.
        builder.setTargetView(recyclerView).
                setAlpha(150).setHighTargetPadding(0).setHighTargetCorner(0)
                .setOutsideTouchable(false).setAutoDismiss(true);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                // The fragment may already be detached when the guide closes; the orientation is
                // released back to unspecified only while an activity is still attached.
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                // Setting this flag ends touch interception on the list and stops later loads from
                // scheduling the guide. Other listeners learn of it through GuideOverEvent.
                PrefUtils.putPref("isGuideViewShowed", true);
                de.greenrobot.event.EventBus.getDefault().post(new GuideOverEvent());
            }

            @Override
            public void onShown() {
            }
        });

        com.blog.www.guideview.ServiceTipComponent component = new com.blog.www.guideview.ServiceTipComponent(0);
        builder.addComponent(component);
        guideView = builder.createGuide();
        // The component and the guide reference each other, so the guide must be created before
        // setGuide is called.
        component.setGuide(guideView);

        guideView.setShouldCheckLocInWindow(false);
        // The cast relies on context having come from getActivity in onCreate.
        guideView.show((Activity) context, rect);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Reloads through fetchFirstPage, which is a different presenter call from the
            // fetchData(1) used on the first load.
            presenter.fetchFirstPage();
        }
    }

    /**
     * Performs a stable partition by fee type: type 1 first, then type 2, then type 3, keeping the
     * input order within each group. For example, types [3,1,2,1] become [1,1,2,3]. A service with
     * any other fee type is not included in the result.
     */
    private ArrayList<AddedService> sortByFeeType(ArrayList<AddedService> services) {
        ArrayList<AddedService> trySercives = new ArrayList<>();
        ArrayList<AddedService> directSercives = new ArrayList<>();
        ArrayList<AddedService> renewSercives = new ArrayList<>();
        for (AddedService service : services) {
            if (service.feeType == 1) {
                trySercives.add(service);
            } else if (service.feeType == 2) {
                directSercives.add(service);
            } else if (service.feeType == 3) {
                renewSercives.add(service);
            }
        }
        trySercives.addAll(directSercives);
        trySercives.addAll(renewSercives);
        return trySercives;
    }

    @Override
    public void onServiceInfoLoaded(ServiceInfoResponce responce) {
        // A null response, a null array and an empty array each count as having no services and
        // show the empty state.
        if (responce == null || responce.getServices() == null || responce.getServices().length == 0) {
            ActivityStack.get(context).showEmpty(loadingView);
            services = new ArrayList<>();
        } else {
            // Wrapped in a new ArrayList because the field needs that type and Arrays.asList
            // returns only a fixed-size view.
            services = new ArrayList<>(Arrays.asList(responce.getServices()));
        }

        // After the branch above, services is never null, so this check catches the empty case:
        // the adapter receives the empty list and the sync step is skipped.
        if (services == null || services.size() == 0) {
            ActivityStack.get(context).showEmpty(loadingView);
            adapter.setServices(services);
            return;
        }

        // Content is shown only after the sync reports that it has finished. The success flag is
        // not read, so filtering and display run in either case.
        StoreServiceManager.syncServiceCoreInfo("", new StoreServiceManager.AuthCallback() {
            @Override
            public void onAuthResult(boolean success) {

            }

            @Override
            public void onAuthFinished(boolean success) {
                ActivityStack.get(context).showContent(recyclerView, loadingView);

                // Keeps only the services that StoreServiceManager reports as available. If none
                // remain, the empty state replaces the content shown just above.
                services = StoreServiceManager.filterAvailableServices(services);
                if (services.size() == 0) {
                    ActivityStack.get(context).showEmpty(loadingView);
                    adapter.setServices(services);
                    return;
                } else {
                    // Recorded only when at least one available service remains.
                    PrefUtils.putPref(SERVICE_DATA_LOAD_FINISH, true);
                }

                // Sorting runs after filtering, so click positions refer to the same filtered and
                // sorted list that the adapter receives.
                services = sortByFeeType(services);
                adapter.setServices(services);

                if (!PrefUtils.getBoolean2("isGuideViewShowed", false)) {
                    // Reads the guide rect 300 ms after setServices instead of immediately, which
                    // leaves time for the new rows to be laid out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGuide(adapter.getGuideRect());
                        }
                    }, 300);
                }
            }
        });
    }


}
