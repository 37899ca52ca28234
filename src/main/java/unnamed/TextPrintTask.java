/*
 * Prints any object's toString text, then cuts and finishes. process connects first and returns 0
 * for a null printer, a failed connect or an IOException, else 1. The context constructor also
 * creates and shows a loading dialog, which onResult dismisses on the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mw.printer.impl.BasePrinter;
import com.mw.tools.DialogHelper;
import com.mw.tools.LoadingDialog;

import java.io.IOException;

public class TextPrintTask extends PrinterTask {

    LoadingDialog progressDialog;
    private Context context;

    /**
     * The dialog is shown at construction, so it stays up until onResult runs.
     */
    public TextPrintTask(Context context, Object txt){
        this(txt);

        this.context = context;
        progressDialog = new LoadingDialog(context);
        progressDialog.show();
    }

    public TextPrintTask(Object txt) {
        super(txt);
    }

    @Override
    protected int process(BasePrinter printer) {

        String text = target.toString();

        try {
            if (printer == null) {
                return 0;
            }
            if (!printer.connect()) {
                return 0;
            }

            printer.printText(text);
            printer.cut();
            printer.finish();
        } catch (IOException e) {
            return 0;
        }

        return 1;

    }

    @Override
    protected void onResult(final int result) {
        Handler handler = new Handler(Looper.getMainLooper()){

        };

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Without a dialog, as with the one-argument constructor, no failure toast is
                // shown either. With a dialog, results below 1 show one.
                if(progressDialog!=null){
                    progressDialog.dismiss();
                    if(result<1){
                        DialogHelper.getInstance(context).showToast(0, "打印失败，请检查打印机配置和连接");
                    }
                }
            }
        });
    }
}
