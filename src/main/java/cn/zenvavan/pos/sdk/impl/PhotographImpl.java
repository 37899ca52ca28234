/*
 * Drives a remote photo service that takes pictures or picks images, and delivers the results on
 * the main thread. init looks up the binder, creates a main-looper handler and registers one
 * callback stub. takePicture and pickImage call checkSelf first, which re-runs init if the proxy's
 * binder has died. When the result code is 1, the stub reads the returned file into memory on the
 * binder thread, deletes the file and posts the bytes. For other codes it posts the path string
 * unchanged. handleMessage splits the message object back into image bytes or a string and passes
 * both, with the code, to the listener.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Photograph;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.photo.IPhotograph;
import cn.zenvavan.service.photo.IPhotographCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.ByteArrayBuffer;

class PhotographImpl implements android.os.Handler.Callback, Photograph {
    static final String SERVICE_NAME = "service_photograph";
    private IPhotograph mIPhotograph;
    private android.os.Handler mHandler = null;
    private OnResultListener mOnResultListener;

    private IPhotographCallbackImpl mIPhotographCallbackImpl = new IPhotographCallbackImpl();

    private WeiposImpl parent = null;
    protected PhotographImpl(WeiposImpl weiposImpl) throws DeviceStatusException {
        parent = weiposImpl;
        if(parent.checkWeiposService()) {
            init();
        }
    }

    private void init() throws DeviceStatusException{
        IWeiposService weiposService = parent.getWeiposService();
        try {
            IBinder serviceBinder = weiposService.getService(SERVICE_NAME);
            if(serviceBinder != null){
                mIPhotograph = IPhotograph.Stub.asInterface(serviceBinder);
                mHandler = null;
                // The handler is created only after a binder is found. Without one, mHandler stays
                // null and onResult drops any callbacks it receives.
                mHandler = new android.os.Handler(Looper.getMainLooper(),this);

                // Registration repeats on every init, so a reconnect triggered by checkSelf also
                // re-attaches the callback stub.
                mIPhotograph.setCallback(mIPhotographCallbackImpl);


            }else{
                parent.sendInitErr("不支持此能力！");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            parent.sendInitErr(e.getMessage());
        }
    }

    // 检查服务都活着
    private void checkSelf(){
        // isBinderAlive is false once the remote process has died. Clearing the stale proxy before
        // init lets a fresh binder be fetched from the registry.
        if (mIPhotograph == null || (mIPhotograph != null && !mIPhotograph.asBinder().isBinderAlive())) {
            mIPhotograph = null;
            init();
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        if (mOnResultListener != null) {
            byte[] imageData = null;
            String filePath = null;
            // msg.obj holds either image bytes on success or a string from the stub, which is a
            // path or a status message. Any other type leaves both values null.
            if(msg.obj instanceof byte[]) {
                imageData = (byte[]) msg.obj;
            } else if(msg.obj instanceof String){
                filePath = (String)msg.obj;
            }
            mOnResultListener.onResult(msg.arg1,imageData,filePath);
        }
        return false;
    }

    @Override
    public void takePicture(boolean clearCache) {
        // Because of the non-null requirement here, checkSelf only reconnects a proxy whose binder
        // died, never one that was never obtained.
        if (parent.checkWeiposService() && (mIPhotograph != null)) {
            try {
                checkSelf();
                if (mIPhotograph != null) {
                    mIPhotograph.takePicture(clearCache);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setResultListener(OnResultListener listener) {
        this.mOnResultListener = listener;
    }

    @Override
    public void pickImage(boolean clearCache) {
        if (parent.checkWeiposService() && (mIPhotograph != null)) {
            try {
                checkSelf();
                if (mIPhotograph != null) {
                    mIPhotograph.pickImage(clearCache);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    class IPhotographCallbackImpl extends  IPhotographCallback.Stub {
        @Override
        public void onResult(int returnCode, String filePath) throws RemoteException {
            if(mHandler != null) {
                Message msg = mHandler.obtainMessage(0);
                msg.arg1 = returnCode;
                // Code 1 is treated as success, and the file contents become the message object.
                if(returnCode == 1){
                    if(filePath != null) {
                        File file = new File(filePath);
                        if(file.exists()) {
                            // The buffer starts empty and grows by each chunk read. For example, a
                            // 2500-byte file is appended as 1024, then 1024, then 452 bytes.
                            ByteArrayBuffer buffer = new ByteArrayBuffer(0);
                            byte[] buff = new byte[1024];
                            int len = 0;
                            FileInputStream in = null;
                            try {
                                in  = new FileInputStream(file);
                                while ((len = in.read(buff)) > 0) {
                                    buffer.append(buff, 0, len);
                                }
                                // If reading throws, msg.obj stays null while arg1 stays 1, so the
                                // listener gets code 1 with no data.
                                msg.obj = buffer.toByteArray();

                            } catch(Exception e) {
                                e.printStackTrace();
                            } finally {
                                if(in != null) {
                                    try {
                                        in.close();
                                    } catch(IOException ie) {
                                        ie.printStackTrace();
                                    }
                                }
                                // The file is deleted in finally, whether or not the read
                                // succeeded.
                                file.delete();
                            }
                        } else {
                            // A missing file is downgraded to code 0, with a message string in
                            // place of image data.
                            msg.arg1 = 0;
                            msg.obj = "照片文件不存在！";
                        }
                    }
                    else {

                        msg.arg1 = 0;
                        msg.obj = "照片保存失败！";

                    }
                } else {
                    // For any code other than 1, the service's path argument is forwarded
                    // unchanged, which may be null.
                    msg.obj = filePath;
                }
                mHandler.sendMessage(msg);
            }
        }
    }
}
