/*
 * Checks at runtime that the installed app is signed with the expected certificate by hashing its
 * first signing certificate with MD5 and comparing the uppercase hex text with the stored
 * constant. When they differ, or the lookup fails, it pins the screen orientation to its current
 * value and shows a confirm dialog whose confirm action exits the app. The boolean result is
 * returned right after the dialog is shown, without waiting for the user. A private helper hashes
 * the whole installed package file with MD5 and writes its path and digest to the debug log.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.veldatra.app.entity.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkSignatureChecker {
	// 签名信息
	public static final String APK_SIGN = "B1262A292A8722632267C706E5C42C7B";


	/**
	 * 校验应用签名，不符时弹出提示
	 * @param manager 用于显示提示对话框
	 */
	 public static boolean checkSignature(final Context mContext, FragmentManager manager) {
		
		 	// Starts false, so any exception during the package lookup or hashing leaves it false
		 	// and takes the failure path below.
		 	boolean flag = false;
		 	// 当前应用的包名
			String packageName = mContext.getPackageName();
			PackageManager pm = mContext.getPackageManager();
			try {
				// 获取当前应用签名
				Signature[] signs = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES).signatures;
				// Only the first entry of the signature array is hashed, so any further signing
				// certificates are ignored.
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.reset();
				digest.update(signs[0].toByteArray());
				// BigInteger with signum 1 reads the digest as a positive number; toString(16)
				// drops leading zero digits, so the text can be shorter than 32 characters, and it
				// is uppercased to match the casing of the constant.
				String realSignStr = new BigInteger(1, digest.digest())
					.toString(16).toUpperCase();

				if (realSignStr.equals(APK_SIGN)) {
					flag = true;
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}

			if (!flag) {

				// The casts below need mContext to be an Activity; any other Context throws
				// ClassCastException here, after the check has already failed.
				int orientation = mContext.getResources().getConfiguration().orientation;
				switch (orientation) {
					case Configuration.ORIENTATION_PORTRAIT:
						((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					default:
						((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						break;
				}

				// Confirm exits through AppInfo.exitApp with the application context, and cancel
				// does nothing.
				NetworkChecker.showConfirmDialog(manager, "", "请从官方网站下载正版软件!", "确定", "", false, new ConfirmDialog.ConfirmDialogListener() {
				
				@Override
				public void onConfirm(ConfirmDialog dialog) {
					AppInfo.exitApp(mContext.getApplicationContext());
				}
				
				@Override
				public void onCancel() {
					
				}
			});

				
			}
		// True only when the computed digest equals APK_SIGN exactly.
		return flag;
	}
	 
	 
	 private void printApkMd5(Context mContext) {
		 String apkPath = mContext.getPackageResourcePath();
		 	Log.d("APK", apkPath);
		 	try {
		 		MessageDigest digest = MessageDigest.getInstance("MD5");
		 		byte[] bytes = new byte[4096];
		 		int count;
		 		FileInputStream fis = new FileInputStream(new File(apkPath));
		 		// Reads 4096-byte chunks until read returns zero or -1, feeding only the bytes
		 		// actually read into the digest.
		 		while((count = fis.read(bytes)) > 0){
		 			digest.update(bytes,0,count);
				}
		 		// Unlike checkSignature, this hex string is neither uppercased nor zero-padded.
		 		String result = new BigInteger(1,digest.digest()).toString(16);
		 		fis.close();
		 		Log.d("APK", result);
			} catch (NoSuchAlgorithmException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (FileNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
	 }

}
