/*
 * Settings screen reached from login, where the user picks a serial baud rate, switches between
 * host and slave work mode, resets or chooses a printer, prints a help text and binds the device
 * to a Wi-Fi network. onCreate registers the activity with AppManager and sets the layout.
 * initViews then fills the baud rate spinner, option buttons, bind state and title bar. Every
 * button is routed to the single onClick. A mode change or a printer reset relaunches the host or
 * slave login activity with CLEAR_TOP and closes this screen. Wi-Fi setup runs through
 * DefaultConfig.configureAp, which reports to messageHandler, which redraws the bind controls
 * through refreshBindState.
 */
package com.veldatra.login.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.printer.PrintTaskExecutor;
import com.mw.printer.PrinterAddressStore;
import com.mw.queue.util.AppManager;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceFilter;
import com.mw.tools.DialogHelper;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;

import unnamed.AppPrefs;
import unnamed.AssetReader;
import unnamed.ConfirmDialog;
import unnamed.DefaultConfig;
import unnamed.NetworkChecker;
import unnamed.PrinterDetector;
import unnamed.PrinterSelectDialog;
import unnamed.QueueGlobal;
import unnamed.QueueManager;
import unnamed.TextPrintTask;
import unnamed.WifiConnector;
import unnamed.WifiInfoReporter;

@SuppressLint("NewApi")
public class LoginSettingActivity extends AppCompatActivity implements View.OnClickListener {
	private final static String TAG = "LoginSettingActivity";
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered with AppManager so finishActivity can later close it through the
		// same stack.
		AppManager.getInstance().push(this);
		
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Portrait is locked only when WeiposImpl reports a Weipos device; elsewhere the
		// orientation is left unchanged.
		if(WeiposImpl.IsWeiposDevice()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		}

		// The layout is set only after the window feature request above, because window features
		// have to be requested before content is added.
		setContentView(R.layout.login_setting);
		// context is stored before initViews so that the dialogs and the handler below can use it.
		context = this;
		
		initViews();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// The current activity is set again on each resume, so AppInfo points at this screen
		// whenever it comes back to the foreground.
		AppInfo.setCurrentActivity(this);
	};

    

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressWarnings("unused")
	@Override
	protected void onDestroy() {
		// DefaultConfig is reset on every destroy, including when the screen closes after a Wi-Fi
		// configuration started from btnAddNowAp.
		DefaultConfig.reset();
		
		LogHelper.debug("配置Activity onDestroy..");

		super.onDestroy();
	}

	private CheckBox slaveCheckBox;
	private Spinner baudRateSpinner;
	/**
	 * The array order fixes the spinner positions, 0 to 2, and position 0 (38400) doubles as the
	 * fallback selection.
	 */
	private static final String[] baudRates=new String[]{"38400", "19200", "115200"}; 
    private ArrayAdapter<String> baudRateAdapter;  
	private String wifiSsid;
	
	private void initViews() {
		btnAdvanced = (TextView) findViewById(R.id.btn_advanced);		
		
        baudRateSpinner = (Spinner)findViewById(R.id.spinner);
        printerNameView = (TextView)findViewById(R.id.tvBtPrintername);
		
		// The baud rate row is shown and wired only when DeviceFilter says the device supports it;
		// otherwise the spinner is left without an adapter.
		if(DeviceFilter.isBaudRateSupported()){
			findViewById(R.id.layout_baudRateConfig).setVisibility(View.VISIBLE);
			baudRateAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, baudRates);   
			baudRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			baudRateSpinner.setAdapter(baudRateAdapter);
			baudRateSpinner.setOnItemSelectedListener(new BaudRateSelectListener());
			int len = baudRates.length;
			String baudRate = String.valueOf(AppPrefs.getA83BaudRate());
			// Example: a stored rate of 115200 gives sel 2, while a stored rate such as 9600
			// matches no entry and leaves sel at 0, so 38400 is shown.
			int sel = 0;
			for(int i=0; i<len; i++){
				if (baudRates[i].equals(baudRate)) {
					sel = i;
					break;
				}
			}
			
			baudRateSpinner.setSelection(sel);		
		}else{
			findViewById(R.id.layout_baudRateConfig).setVisibility(View.GONE);
		}
		
		 initOptionButtons();
		 refreshBindState();
		 initTitleBar();

		 String printerName = PrefUtils.getString3("printer_name","");
		 // Printer type 4 takes precedence and ignores the saved name; otherwise the label changes
		 // only when both the saved address and the saved name are non-empty, else the layout's
		 // text stays.
		 if(PrinterAddressStore.getPrinterType()==4) {
			 printerNameView.setText(String.format("已选择打印机：%s", "USB打印机"));
		 } else if ( !TextUtils.isEmpty(PrinterAddressStore.getAddress()) && !TextUtils.isEmpty(printerName)) {
			 printerNameView.setText(String.format("已选择打印机：%s", printerName));
		 }
	}

	private void initTitleBar() {
		TitleView titleView = (TitleView) findViewById(R.id.layout_title);
		titleView.setTitle(com.mw.queue.R.string.start_config);
		// Leaving through the title bar closes the screen through the same AppManager path as the
		// back key.
		titleView.setOnExitListener(this::unregisterEvents);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is consumed and closes the screen; repeats while
		// the key is held go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			unregisterEvents();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	class BaudRateSelectListener implements AdapterView.OnItemSelectedListener {
		// implement OnItemSelectedListener
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			try{
				int baudRate = Integer.parseInt(baudRates[position]);
				// The preference is written, and PrinterAddressStore reinitialised, only when the
				// rate changes, so reselecting the stored rate does nothing.
				if(AppPrefs.getA83BaudRate()!=baudRate){
					AppPrefs.setA83BaudRate(baudRate);
					
					PrinterAddressStore.reinit(getApplicationContext());
				}

			}catch (Exception e){
				// Any exception from parsing, saving or reinitialising is logged with just the tag
				// and not rethrown, so the selection stays on screen either way.
				LogHelper.error(TAG);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.mw.queue.R.id.leftbutton:
			unregisterEvents();
			break;
		case R.id.cbSlave://从模式单选框
			boolean checkedSetting = ((CheckBox) v).isChecked();

			// The XOR is true only when the stored slave flag differs from the box's new state;
			// for example, stored false with the box now checked gives true, while stored true
			// with the box checked gives false and nothing happens.
			if (AppPrefs.isSlave() ^ checkedSetting) {
				// The target is chosen from QueueGlobal.isSlave() before the new preference is
				// saved below: if QueueGlobal reports slave, the host login opens, otherwise the
				// slave login.
				Intent intent = QueueGlobal.isSlave() ?
						new Intent(LoginSettingActivity.this,
								LoginHostActivity_.class)
						: new Intent(LoginSettingActivity.this,
						LoginSlaveActivity_.class);

				AppPrefs.setSlave(checkedSetting);

				// The dialog cannot be cancelled, and the preference is already saved, so the
				// positive button is the only way on; it resets the printer and offline flag
				// before relaunching.
				new AlertDialog.Builder(context)
						.setTitle( com.mw.queue.R.string.tip_relogin)
						.setMessage(com.mw.queue.R.string.wokemode_changed)
						.setPositiveButton( com.mw.pay.R.string.sure, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								PrinterDetector.resetPrinter();
								QueueManager.getInstance().refreshOfflineFlag();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								AppManager.getInstance().finishActivity(LoginSettingActivity.this);
							}
						}).setCancelable(false).show();
			}
			break;
		case R.id.cbBindIt:
			// wifiSsid is the stripped SSID stored by refreshBindState; that method attaches this
			// box's listener only after setting wifiSsid. Unchecking stores an empty SSID instead.
			if (((CheckBox) v).isChecked()) {
				WifiConnector.setOpenNetworkSsid(wifiSsid);
				break;
			}
			WifiConnector.setOpenNetworkSsid("");
			break;
		case R.id.btnReconfig:
		case R.id.research_printer_rl:
			// Both the reconfigure button and the printer-research row open the same confirmation,
			// which resets the printer and restarts the matching login screen.
			NetworkChecker.showConfirmDialog(
                    getSupportFragmentManager(),
                    getString(com.mw.queue.R.string.confirm_please),
                    getString(com.mw.queue.R.string.reset_confirm), getString(com.mw.pay.R.string.sure),
                    getString(com.mw.pay.R.string.cancel), false, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            dialog.dismiss();
                            PrinterDetector.resetPrinter();

                            Intent intent;
                            if (QueueGlobal.isSlave()) {
                                intent = new Intent(LoginSettingActivity.this,
                                        LoginSlaveActivity_.class);
                            } else {
                                intent = new Intent(LoginSettingActivity.this,
                                        LoginHostActivity_.class);
                            }
                            // CLEAR_TOP brings the login activity back on top; when it is already
                            // in the task, the activities above it are cleared.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).setContentGravity(Gravity.CENTER).setStyle(3);
			break;

		case R.id.select_printer_rl:
		case R.id.tvBtPrintername:

			PrinterSelectDialog printerSelectDialog = new PrinterSelectDialog();
			// The dialog reports the chosen name through this listener, which writes it into the
			// printer label.
			printerSelectDialog.setListener(name -> printerNameView.setText(String.format("已选择自定义打印机：%s",name)));
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(printerSelectDialog,"selectDialog");
			// commitAllowingStateLoss lets the dialog be added even after the activity state was
			// saved, at the cost of the dialog not being restored with that state.
			ft.commitAllowingStateLoss();
			break;
			
		case R.id.btnHelp:			
			String lcsHelp = AssetReader.readAssetText(context, "readme.txt");
			// The help text is printed only when the asset read returns a non-empty string;
			// printing is queued on the shared PrintTaskExecutor.
			if (lcsHelp.length() > 0) {
			    TextPrintTask printTask = new TextPrintTask(context, lcsHelp) ;
				PrintTaskExecutor printExecutor = PrintTaskExecutor.getInstance();
				printExecutor.execute(printTask);
			}
			break;
		case R.id.cbBindNow:			
			checkedSetting = ((CheckBox) v).isChecked();
			// Only unchecking acts: it disables the Wi-Fi binding and redraws, which switches the
			// screen back to the unbound controls.
			if (!checkedSetting) {
			    WifiConnector.setEnabled(false);
			    refreshBindState();
			}
			break;
		case R.id.btnAddNowAp:
		    // The progress view stays up until messageHandler receives a reply from
		    // DefaultConfig.configureAp.
		    findViewById(R.id.pgAddNowAp).setVisibility(View.VISIBLE);
		    DefaultConfig.configureAp(messageHandler);
		    break;
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * view updates in handleMessage run on that thread.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress view is hidden first, for every message code, including codes neither
			// case handles.
			findViewById(R.id.pgAddNowAp).setVisibility(View.GONE);
			switch(msg.what) {
				case 1025:
					DialogHelper.getInstance(LoginSettingActivity.this.context).showToast(0,
							com.mw.queue.R.string.not_found_assorted_wifi);
					break;
				case 1026:
					ScanResult connection = (ScanResult) msg.obj;
					// A null obj with code 1026 changes nothing beyond hiding the progress view.
					if (connection != null) {
						DialogHelper.getInstance(LoginSettingActivity.this.context).showToast(0,
								String.format(ResourceUtils.getAppString(com.mw.queue.R.string.linking), connection.SSID));

						WifiConnector.setSsid(connection.SSID);
						// The app mode held in DefaultConfig is copied to AppInfo before the
						// binding is enabled and the controls are redrawn.
						AppInfo.setAppMode(DefaultConfig.appMode);
						WifiConnector.setEnabled(true);
						refreshBindState();
					}
			}
		}
    };

	private void unregisterEvents() {
		// Closing goes through AppManager, so the activity also leaves the stack it was pushed
		// onto in onCreate.
		AppManager.getInstance().finishActivity(LoginSettingActivity.this);

		return;
	}

	TextView btnAdvanced;
	TextView printerNameView;

    public interface PrinterNameCallback {
        void onNameSet(String name);
    }

	private void initOptionButtons() {
		// Without shop info the method returns early, so the slave box, reconfigure button,
		// printer rows and help button get no click listener.
		if (AppInfo.getShopInfo() == null) {
			return;
		}
		TextView versionView = (TextView) findViewById(R.id.tvVersion);
		versionView.setText(String.format("版本号：V%s.%d", "3.23.5", Integer.valueOf(435)));

		slaveCheckBox = (CheckBox) findViewById(R.id.cbSlave);
		slaveCheckBox.setOnClickListener(this);
		slaveCheckBox.setChecked(AppPrefs.isSlave());

		TextView btnReconfig = (TextView) findViewById(R.id.btnReconfig);
		btnReconfig.setVisibility(View.VISIBLE);
		btnReconfig.setOnClickListener(this);

		TextView printTip = (TextView) findViewById(R.id.tvBtPrintername);
		printTip.setOnClickListener(this);

		// The help button is shown and clickable only in cashier mode; otherwise it is hidden.
		if (AppInfo.getCashierMode()) {
			findViewById(R.id.btnHelp).setVisibility(View.VISIBLE);
			findViewById(R.id.btnHelp).setOnClickListener(this);
			
			
		} else {
			findViewById(R.id.btnHelp).setVisibility(View.GONE);
		}
		
		findViewById(R.id.research_printer_rl).setOnClickListener(this);
		findViewById(R.id.select_printer_rl).setOnClickListener(this);
	}

	private void refreshBindState() {
		TextView addAp = (TextView) findViewById(R.id.btnAddNowAp);
		CheckBox bindNow = (CheckBox) findViewById(R.id.cbBindNow);
		// The add-AP button is visible only when the matched_wifi preference is true; the bind-now
		// box starts hidden on every redraw.
		boolean found = PrefUtils.getBoolean2("matched_wifi", false);

		addAp.setVisibility(found ? View.VISIBLE : View.GONE);
		bindNow.setVisibility(View.GONE);
		// other_rl is hidden only when the add-AP button is hidden and the app is not in cashier
		// mode; this uses the button's visibility as set just above.
		if(addAp.getVisibility() == View.GONE && !AppInfo.getCashierMode()) {
				findViewById(R.id.other_rl).setVisibility(View.GONE);
		} else {
			findViewById(R.id.other_rl).setVisibility(View.VISIBLE);
		}
		// 如果支持mobile data，则不需要绑定。
		if (NetworkUtils.hasMobileData(AppContext.getAppContext())) {
			// With mobile data available, the method stops here and leaves the connected-Wi-Fi row
			// and the bind-now box as they already were.
			return;
		}

		// When the binding is off, the currently connected network is offered for binding instead
		// of the bind-now box.
		if (!WifiConnector.isEnabled()) {
		    bindNow.setChecked(false);
		    addAp.setOnClickListener(this);
		    RelativeLayout rlConnectedWifi = (RelativeLayout) findViewById(R.id.net_connect_rl);
			CheckBox cbBindIt = (CheckBox) findViewById(R.id.cbBindIt);
			TextView apLinked = (TextView) findViewById(R.id.tvAPLinked);

			rlConnectedWifi.setVisibility(View.GONE);
			String linked = NetworkUtils.getWifiSsid(false);
			WifiInfoReporter.reportWifiInfo();
			// A quoted name loses its first and last characters, so the reported value "Shop" with
			// its quotes becomes Shop.
			if (linked.startsWith("\"")) {
				linked = linked.substring(1, linked.length() - 1);
			}

			this.wifiSsid = linked;
			apLinked.setText(linked);

			// An empty SSID keeps the connected-Wi-Fi row hidden and its checkbox without a
			// listener.
			if (!linked.isEmpty()) {
				rlConnectedWifi.setVisibility(View.VISIBLE);
				cbBindIt.setOnClickListener(this);

				// The box is only ever checked here, never cleared, so it keeps any earlier
				// checked state.
				if (WifiConnector.getOpenNetworkSsid().equals(linked)) {
					cbBindIt.setChecked(true);
				}
			}
		} else if(PrinterAddressStore.getPrinterType() != 0 && !AppInfo.getAutoStart()) {
			// With the binding on, a non-zero printer type and auto start off, the bind-now box
			// shows the bound SSID checked, and unchecking it turns the binding off.
			bindNow.setText(String.format(ResourceUtils.getAppString(com.mw.queue.R.string.bind),
			        WifiConnector.getSsid()));
			bindNow.setVisibility(View.VISIBLE);
			bindNow.setChecked(true);
			bindNow.setOnClickListener(this);
			// The add-AP button is hidden only after other_rl's visibility was decided above, so
			// that section stays as it was set.
			addAp.setVisibility(View.GONE);
		}
	}
}
