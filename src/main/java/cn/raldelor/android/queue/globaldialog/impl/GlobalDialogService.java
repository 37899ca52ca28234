/*
 * ARouter provider contract through which callers hand over a GlobalDialog to show.
 */
package cn.raldelor.android.queue.globaldialog.impl;

import cn.raldelor.android.queue.commonservice.dialog.GlobalDialog;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface GlobalDialogService extends IProvider {
	void showDialog(GlobalDialog dialog);
}
