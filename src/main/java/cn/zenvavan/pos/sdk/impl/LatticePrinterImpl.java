/*
 * Sends text layout and print commands to the lattice print service, using the binder, checkSelf
 * and sendEventMsg from PrinterBaseImpl. Each call first needs a working Weipos service and an
 * existing mIPrintService. It then lets checkSelf refresh a dead binder and calls the remote
 * method. Failures are reported through sendEventMsg with code 0 instead of being thrown.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;

class LatticePrinterImpl extends PrinterBaseImpl implements
		LatticePrinter {
	static final String SERVICE_NAME = "service_lattice_print";
	
	protected LatticePrinterImpl(WeiposImpl parent)
		throws DeviceStatusException {
		super(parent);
	}

	/**
	 * Tells PrinterBaseImpl which named service this printer uses.
	 */
	@Override
	String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public void submitPrint() {
		if(parent.checkWeiposService()){
			if(mIPrintService!=null){
				try {
					checkSelf();
					if (mIPrintService != null) {
						mIPrintService.submitPrint();
					}
				}catch(DeadObjectException d){
					d.printStackTrace();
					sendEventMsg(0, "服务异常，请稍后调用！ " + d.getMessage());
				}
				catch (RemoteException e) {
					e.printStackTrace();
					sendEventMsg(0, "调用函数submitPrint异常！ " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void printText(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle) {
		if(content==null){
			sendEventMsg(0, "打印内容为空！ ");
			return;
		}
		if(parent.checkWeiposService()){
			if(mIPrintService!=null){
				try {
					checkSelf();
					// Enums are sent as ordinals, so reordering the FontFamily, FontSize or
					// FontStyle constants changes what the service receives. There is no null
					// re-check after checkSelf here, so the broad Exception catch also reports a
					// null service or a null enum argument.
					mIPrintService.printText(content,fontFamily.ordinal(),fontSize.ordinal(),fontStyle.ordinal(),0);
				}catch(DeadObjectException d){
					d.printStackTrace();
					sendEventMsg(0, "服务异常，请稍后调用！ " + d.getMessage());
				}
				catch (Exception e) {
					e.printStackTrace();
					sendEventMsg(0, "调用函数printText异常！ " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void setLineSpacing(double lineSpacing) {
		if(parent.checkWeiposService()){
			if(mIPrintService!=null){
				try {
					checkSelf();
					if (mIPrintService != null) {
						mIPrintService.setLineSpacing(lineSpacing);
					}
				}catch(DeadObjectException d){
					d.printStackTrace();
					sendEventMsg(0, "服务异常，请稍后调用！ " + d.getMessage());
				}
				catch (RemoteException e) {
					e.printStackTrace();
					sendEventMsg(0, "调用函数setLineSpacing异常！ " + e.getMessage());
				}
			}
		}
	
	}

	@Override
	public int[] getTextFontSize(String content, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle) {
		if(content==null){
			sendEventMsg(0, "内容为空！ ");
			return null;
		}
		if(parent.checkWeiposService()){
			if(mIPrintService!=null){
				try {
					checkSelf();
					if (mIPrintService != null) {
						return mIPrintService.getTextFontSize(content,fontFamily.ordinal(),fontSize.ordinal(),fontStyle.ordinal());
					}
				}catch(DeadObjectException d){
					d.printStackTrace();
					sendEventMsg(0, "服务异常，请稍后调用！ " + d.getMessage());
				}
				catch (RemoteException e) {
					e.printStackTrace();
					sendEventMsg(0, "调用函数setLineSpacing异常！ " + e.getMessage());
				}
			}
		}
		return null;
	}
}
