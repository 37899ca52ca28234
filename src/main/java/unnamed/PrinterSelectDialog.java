/*
 * Dialog fragment that lists candidate printers (bonded Bluetooth devices, one USB entry, and
 * names reported by the current PrinterManager printer) and highlights the one matching the stored
 * type and address. Confirming writes the chosen row into PrinterAddressStore and preferences. On
 * devices with a built-in printer the list may wait: a background task polls the printer every 200
 * ms while the handler field is non-null, then posts MSG_KRY_PRINTER so the handler builds the
 * list. onDismiss clears that handler to end the polling and reports the chosen name to the
 * listener. Buttons also open a network-printer IP prompt and a brand and paper-size dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.PrinterAddressStore;
import com.mw.printer.PrinterTypes;
import com.mw.printer.impl.BasePrinter;
import com.mw.queue.R;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceFilter;
import com.mw.tools.DialogHelper;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.ui.activity.LoginSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrinterSelectDialog extends DialogFragment implements View.OnClickListener {

    private RecyclerView printerRecyclerView;
    /**
     * Message code the polling task posts once the printer stops connecting; the handler answers
     * it by calling loadPrinterList.
     */
    private static final int MSG_KRY_PRINTER = 6008;

    /**
     * One row in the list. printerType uses the same codes as
     * PrinterAddressStore.getPrinterType(): 1 for Bluetooth, 4 for USB and 17 for names taken from
     * the current printer. isSelected is only the initial highlight set by loadPrinterList.
     */
    public class PrinterListItem {

        public String printerName;
        public int printerIcon; //icon_usb  icon_bt
        public String printerMac;
        public int printerType;  //1蓝牙 4usb 17客如云

        private boolean isSelected = false;

        public PrinterListItem(String printerName, int printerIcon, String printerMac, int printerType) {
            this.printerName = printerName;
            this.printerIcon = printerIcon;
            this.printerMac = printerMac;
            this.printerType = printerType;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public String toString() {
            return "PrinterListItem{" +
                    "printerName='" + printerName + '\'' +
                    ", printerIcon=" + printerIcon +
                    ", printerMac='" + printerMac + '\'' +
                    ", isSelect=" + isSelected +
                    '}';
        }
    }

    /**
     * The row that OK and the config button apply. It is set when loadPrinterList matches a stored
     * Bluetooth or type 17 printer, and again on every row click. A matched USB row is highlighted
     * but does not set it. While it is null, applySelectedPrinter only logs.
     */
    private PrinterListItem selectedItem;

    /**
     * Called from onDismiss with the selected row's printerName.
     */
    public interface OnPrinterSelectedListener {
        void onIpEntered(String printerType);
    }

    private OnPrinterSelectedListener listener;

    /**
     * Must be set before the dialog is dismissed; with no listener, onDismiss reports nothing.
     */
    public void setListener(OnPrinterSelectedListener listener) {
        this.listener = listener;
    }

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated before the list is built because loadPrinterList finds every view through
        // rootView. When connectDefaultPrinter returns false the dialog first appears without a
        // list, and the handler fills it in later.
        rootView = inflater.inflate(R.layout.printer_select_layout, container, false);
        //加载打印机
        if (connectDefaultPrinter()) {
            loadPrinterList();
        }
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Ends the wait for the built-in printer, so no list is built after the dialog is gone.
        handler = null;
        // Runs on every dismissal path, including cancel, so a row that was preselected or clicked
        // is still reported after cancelling.
        if (listener != null && selectedItem != null) {
            listener.onIpEntered(String.valueOf(selectedItem.printerName));
        }
    }

    /**
     * 返回true表示可以立即加载打印机列表，否则等打印机连接完成后再加载
     */
    private boolean connectDefaultPrinter() {
        // Devices without a built-in printer skip all waiting and return true, so the list loads
        // at once.
        if (DeviceFilter.hasBuiltInPrinter(getContext().getApplicationContext())) {
            boolean printerReady = false;
            BasePrinter printer = PrinterManager.getPrinter();
            if (printer != null) {
                // Only a type 17 printer that is not currently connecting counts as ready. A
                // printer of any other type is treated as absent so that it gets replaced below.
                if (printer.getType() == BasePrinter.PRINTER_TYPE_KERUYUN) {
                    printerReady = !PrinterManager.getPrinter().isConnecting();
                } else {
                    printer = null;
                }
            }
            // Runs when there is no printer or the printer is of another type. It closes that
            // printer, stores type 17 and reloads printer info. If a type 17 printer is still
            // connecting, this is skipped and the code only waits.
            if (!printerReady && printer == null) {
                PrinterManager.closePrinter();
                cn.raldelor.android.queue.log.LogHelper.info(getTag(), "登录设置页面创建客如云打印机获取打印机信息");
                PrinterAddressStore.setPrinterType(17);
                PrinterAddressStore.loadPrinterInfo(getContext().getApplicationContext());
            }
            if (!printerReady) {
                // Polls off the UI thread every 200 ms. It stops when onDismiss nulls handler or
                // when connecting ends, whichever comes first. An interrupt is only printed and
                // polling continues.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        while (handler != null) {
                            if (PrinterManager.getPrinter().isConnecting()) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The list is built through the handler, so it runs on the
                                // handler's looper thread and not on this executor thread.
                                handler.obtainMessage(MSG_KRY_PRINTER).sendToTarget();
                                break;
                            }
                        }
                    }
                });
            }
            // False tells onCreateView to skip the immediate load and leave it to the
            // MSG_KRY_PRINTER message.
            return printerReady;
        }
        return true;
    }

    private void loadPrinterList() {
        // Rows are built in a fixed order: bonded Bluetooth devices, then one USB entry, then
        // names from the current printer.
        List<PrinterListItem> printerListItems = new ArrayList<>();
        // 获取蓝牙打印机列表并添加
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Only already-paired devices are listed; no discovery scan is started. Each row keeps
            // the device MAC for matching and saving.
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                printerListItems.add(new PrinterListItem(device.getName(), com.dalroren.R.drawable.icon_bt, device.getAddress(), 1));
            }
        }
        UsbManager usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        // The USB row is added whenever the USB system service exists, whether or not a device is
        // attached. Its MAC is empty, and applySelectedPrinter recognises it by this display name.
        if (usbManager != null) {
            printerListItems.add(new PrinterListItem(ResourceUtils.getAppString(R.string.usb_printer), com.dalroren.R.drawable.icon_usb, "", 4));
        }
        BasePrinter kruyunPrinter = PrinterManager.getPrinter();
        if (kruyunPrinter != null) {
            // Each reported name becomes a type 17 row with an empty MAC; the name itself is what
            // gets stored as the printer address.
            List<String> printerNames = kruyunPrinter.getPrinterNames();
            if (printerNames != null) {
                for (String printerName : printerNames) {
                    printerListItems.add(new PrinterListItem(printerName, com.dalroren.R.drawable.icon_bt, "", 17));
                }
            }
        }

        // With no rows the method returns before any click listener or adapter is attached, so the
        // buttons in the layout do nothing.
        if (printerListItems.size() == 0) {
            cn.raldelor.android.queue.log.LogHelper.info("无可选择打印机");
            return;
        }

        rootView.findViewById(R.id.net_printer_tv).setOnClickListener(this);
        rootView.findViewById(R.id.print_config_tv).setOnClickListener(this);

        rootView.findViewById(com.mw.pay.R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(com.mw.pay.R.id.btn_ok).setOnClickListener(this);
        // A row can match only when its type equals the stored type. Bluetooth rows match by MAC
        // against the stored address, type 17 rows by name against the stored address, and any
        // other type is highlighted with no address check. For example, stored type 1 with address
        // X highlights only the bonded device whose MAC is X. If two type 17 names are equal, both
        // rows highlight and selectedItem ends on the later one.
        for (int index = 0; index < printerListItems.size(); ++index) {
            PrinterListItem item = printerListItems.get(index);
            if (PrinterAddressStore.getPrinterType() == item.printerType) {
                if (PrinterAddressStore.getPrinterType() == 1) {// 蓝牙打印机
                    if (!TextUtils.isEmpty(item.printerMac)
                            && item.printerMac.equals(PrinterAddressStore.getPrinterAddress())) {
                        selectedItem = item;
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                } else if (17 == PrinterAddressStore.getPrinterType()) {// 客如云打印机
                    if (item.printerName.equals(PrinterAddressStore.getPrinterAddress())) {
                        selectedItem = item;
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                } else {// USB打印机只有一款,且选中
                    item.setSelected(true);
                }
            } else {
                item.setSelected(false);
            }
        }
        // A click only records the row; settings change only when OK or the config button calls
        // applySelectedPrinter.
        PrinterAdapter adapter1 = new PrinterAdapter(printerListItems, new PrinterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(PrinterListItem item) {
                selectedItem = item;
            }
        });
        printerRecyclerView = ((RecyclerView) rootView.findViewById(R.id.printer_rv));
        printerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        printerRecyclerView.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // OK applies the selection and then dismisses, and the dismissal in turn notifies the
        // listener. Cancel only dismisses.
        switch (v.getId()) {
            case com.mw.pay.R.id.btn_ok:
                applySelectedPrinter(selectedItem);
                dismiss();
                break;
            case com.mw.pay.R.id.btn_cancel:
                dismiss();
                break;
            case R.id.net_printer_tv:
                // This dialog closes first, and the IP prompt opens on its own. The callback
                // switches to cashier mode, closes the current printer, stores type 0 and saves
                // the entered IP.
                dismiss();
                showNetworkPrinterDialog(getContext(), new LoginSettingActivity.PrinterNameCallback() {
                    @Override
                    public void onNameSet(String printerIp) {
                        AppInfo.setCashierMode(true);
                        PrinterManager.closePrinter();
                        PrinterAddressStore.setPrinterType(0);
                        PrinterAddressStore.setNetPrinterIp(printerIp);
                    }
                });
                break;
            case R.id.print_config_tv:
                // Applies the current selection before showing the brand and paper dialog, so that
                // dialog edits settings for the newly chosen printer.
                applySelectedPrinter(selectedItem);
                showPrinterConfigDialog();
                dismiss();
                break;
        }
    }

    /**
     * The branch is chosen by display name first: a row named like the USB string takes the USB
     * path whatever its printerType. Type 17 is checked next, and every other row is saved as
     * Bluetooth. PrinterDetector is reset before any setting changes.
     */
    private void applySelectedPrinter(PrinterListItem selectedItem) {
        if (selectedItem == null) {
            cn.raldelor.android.queue.log.LogHelper.info("PrinterSelectDialog map is null");
            return;
        }
        PrinterDetector.resetPrinter();
        final String printerName = selectedItem.printerName;
        if (printerName.equals(ResourceUtils.getAppString(R.string.usb_printer))) {
            AppInfo.setCashierMode(true);
            PrinterAddressStore.setPrinterType(4);
            // Choosing USB clears any stored network IP.
            String usbPrinterInfo = "";
            PrinterAddressStore.setNetPrinterIp(usbPrinterInfo);
            PrefUtils.putPref("printer_name", (Object) printerName);
        } else if (17 == selectedItem.printerType) {
            cn.raldelor.android.queue.log.LogHelper.info("选择客如云打印机:" + printerName);
            AppInfo.setCashierMode(true);
            PrinterAddressStore.setPrinterType(17);
            PrinterAddressStore.setNetPrinterIp("");
            // The type 17 name is stored as the address, which is exactly what loadPrinterList
            // compares against next time to preselect this row.
            PrinterAddressStore.setPrinterAddress(printerName);
            PrefUtils.putPref("printer_name", (Object) printerName);
        } else {
            //选择自定义蓝牙打印机
            cn.raldelor.android.queue.log.LogHelper.info("选择自定义蓝牙打印机" + printerName);
            AppInfo.setCashierMode(true);
            PrinterAddressStore.setPrinterType(1);
            // The Bluetooth model code comes from the upper-cased device name and is saved
            // separately from the MAC address.
            int printerType = PrinterTypes.getTypeByName(printerName.toUpperCase());
            PrinterAddressStore.setPrinterAddress(selectedItem.printerMac);
            PrefUtils.putPref("printer_name", (Object) printerName);
            AppPrefs.setBtPrinterType(printerType);
        }
        // On built-in-printer devices the current PrinterManager printer is closed after any new
        // choice is saved.
        if (DeviceFilter.hasBuiltInPrinter(AppContext.getContext().getApplicationContext())) {
            PrinterManager.closePrinter();
        }
    }

    /**
     * Shows an IP prompt. A blank or whitespace-only entry shows a toast and opens a fresh prompt
     * with the same callback, so the user is asked again until they enter text or cancel. A
     * non-blank entry is passed to the callback trimmed. Both buttons hide the soft keyboard.
     */
    public void showNetworkPrinterDialog(final Context context, final LoginSettingActivity.PrinterNameCallback
            callback) {
        final EditText inputField = new EditText(context);
        inputField.setInputType(InputType.TYPE_CLASS_PHONE);
        inputField.setHint(R.string.input_printer_ip);
        // Shows the keyboard when the field gains focus and hides it when focus leaves.
        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) inputField.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.toggleSoftInput(2, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    view.clearFocus();
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        new AlertDialog.Builder(context)
                .setTitle(R.string.network_printer_no_point)
                .setMessage(R.string.ensure_ip_please)
                .setView(inputField)
                .setPositiveButton(com.mw.pay.R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String printerIp = inputField.getText().toString().trim();
                        if (printerIp == null || printerIp.trim().equals("")) {
                            DialogHelper.getInstance(context).showToast(Toast.LENGTH_SHORT, R.string.not_input_ip_yet);
                            showNetworkPrinterDialog(context, callback);
                        } else {
                            callback.onNameSet(printerIp.trim());
                        }
                        InputMethodManager imm = (InputMethodManager) inputField.getContext().getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    }
                })
                .setNegativeButton(com.mw.pay.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) inputField.getContext().getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    }
                })
                .show();
    }

    /**
     * Preselects brand and paper size from AppPrefs: 0 checks rbJB and size80, 1 checks rbBY and
     * size58, and any other value leaves the layout's defaults. The dialog cannot be cancelled by
     * back or an outside tap, and its cancel button changes nothing.
     */
    public void showPrinterConfigDialog() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(com.dalroren.R.layout.setting_net_printer, null, false);

        final RadioGroup printer_brand = (RadioGroup) view.findViewById(com.dalroren.R.id.printer_brand);
        final RadioGroup printer_size = (RadioGroup) view.findViewById(com.dalroren.R.id.paper_size);

        final RadioButton rbJB = (RadioButton) view.findViewById(com.dalroren.R.id.rbJB);
        final RadioButton rbBY = (RadioButton) view.findViewById(com.dalroren.R.id.rbBY);
        int printerBrand = AppPrefs.getPrinterBrand();
        if (printerBrand == 0) {
            rbJB.setChecked(true);
            rbBY.setChecked(false);
        } else if (printerBrand == 1) {
            rbJB.setChecked(false);
            rbBY.setChecked(true);
        }

        final RadioButton size80 = (RadioButton) view.findViewById(com.dalroren.R.id.size80);
        final RadioButton size58 = (RadioButton) view.findViewById(com.dalroren.R.id.size58);
        int paperSize = AppPrefs.getPaperSize();
        if (paperSize == 0) {
            size80.setChecked(true);
            size58.setChecked(false);
        } else if (paperSize == 1) {
            size80.setChecked(false);
            size58.setChecked(true);
        }

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.config_printer_no_point)
                .setMessage(R.string.choose_printer_type)
                .setView(view)
                .setPositiveButton(com.mw.pay.R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored brand is the integer parsed from the checked button's tag, so
                        // the layout's tag values define which numbers reach AppPrefs.
                        int printerBrand = printer_brand.getCheckedRadioButtonId();
                        final RadioButton printer = (RadioButton) view.findViewById(printerBrand);
                        int brand = Integer.valueOf(printer.getTag().toString());
                        AppPrefs.setPrinterBrand(brand);
                        LoggerGlobal.getLogger().i("PrinterBrand = " + AppPrefs.getPrinterBrand());

                        // Paper size follows the same rule: the checked button's tag text is
                        // parsed and stored.
                        int printerSize = printer_size.getCheckedRadioButtonId();
                        final RadioButton size = (RadioButton) view.findViewById(printerSize);
                        int printSize = Integer.valueOf(size.getTag().toString());
                        AppPrefs.setPaperSize(printSize);
                        cn.raldelor.android.queue.log.LogHelper.info("PaperSize = " + AppPrefs.getPaperSize());
                    }
                })
                .setNegativeButton(com.mw.pay.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).show();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Besides handling messages,
     * its non-null value is the keep-polling flag read by the task in connectDefaultPrinter, which
     * onDismiss clears.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_KRY_PRINTER:
                    // Builds the list once the printer has stopped connecting, on this handler's
                    // thread.
                    loadPrinterList();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
}
