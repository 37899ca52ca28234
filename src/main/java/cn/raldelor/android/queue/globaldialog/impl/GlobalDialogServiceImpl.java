/*
 * Registered with ARouter under /global/dialog, it passes each dialog on to the Global singleton.
 * init does nothing, so the provider needs no setup.
 */
package cn.raldelor.android.queue.globaldialog.impl;

import android.content.Context;

import cn.raldelor.android.queue.commonservice.dialog.GlobalDialog;
import cn.raldelor.android.queue.globaldialog.Global;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/global/dialog", name = "Dialog")
public class GlobalDialogServiceImpl implements GlobalDialogService {


	@Override
	public void showDialog(GlobalDialog dialog) {
		Global.getInstance().showDialog(dialog);
	}



	@Override
    public void init(Context context) {

    }
}
