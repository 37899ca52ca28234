/*
 * Builds the absolute paths on external storage where the queue app keeps recordings, voice files,
 * images, splash images, templates and temporary files. There are two roots: a shared paidui
 * folder and the app's own Android/data/package folder. The has and get helpers take a URL or
 * name, keep the last path segment through TextUtil.fileNameOf, and resolve it against one of
 * these folders. Apart from listLuyinNames, which creates folders, the methods only build paths or
 * check for files and never create anything.
 */
package com.mw.queue.util;

import android.os.Environment;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.AppContext;

import java.io.File;
import java.util.ArrayList;

public class StoragePaths {
   private static final String WAV_FILE_SUB_DIR="wave";//自定义语音
    private static final String TEMP_FILE_SUB_DIR="local_storage";//临时文件
    private static final String TEMPLATE_FILE_DIR="template";

    /**下载文件的重试次数*/
    public static final int DLFILE_TRY_CNT=3;
    /**
     * 获取呼号录音文件的完整路径
     * @param queueId 现在服务于哪个队列
     * */
    public static String getLuyinFilePath(String queueId){
        String ret="";
        String paiduiDir = Environment.getExternalStorageDirectory()
            + File.separator + "paidui";
        String luyinDir = paiduiDir + File.separator + "luyin" + File.separator ;
        ret = luyinDir + queueId + ".amr";
        return ret;
    }
    public static String getImageDir(){
        String ret = Environment.getExternalStorageDirectory()
            + File.separator + "Android/data";
        ret+=File.separator+ AppContext.getContext().getPackageName()+File.separator+"Image";
        return ret;
    }
    /**
     * Points to paidui/wave, which is a different folder from getWaveDirInApp. hasAudioFile checks
     * here, while hasWaveFile checks the app folder.
     */
    public static String getWaveDir(){
        String ret = Environment.getExternalStorageDirectory()
            + File.separator + "paidui";
        ret+=File.separator+"wave";
        return ret;
    }
    public static String getSplashDir(){
        String ret = Environment.getExternalStorageDirectory()
            + File.separator + "paidui";
        ret+=File.separator+"splash";
        return ret;
    }
    /**
     * Resolves under Android/data/<package name>, so AppContext must already hold a context.
     */
    public static String getLocalStorageDir(){
        String ret = Environment.getExternalStorageDirectory()
            + File.separator +"Android"+File.separator+ "data" ;
        ret+= File.separator+ AppContext.getContext().getPackageName()+File.separator+TEMP_FILE_SUB_DIR;
        return ret;
    }
    /**
     * 波形文件存在这里
     * */
    public static String getWaveDirInApp(){
        String ret = Environment.getExternalStorageDirectory()
            + File.separator +"Android"+File.separator+ "data" ;
        ret+= File.separator+ AppContext.getContext().getPackageName()+File.separator+WAV_FILE_SUB_DIR;
        return ret;
    }
    public static String getTemplateDir(){
        String ret= Environment.getExternalStorageDirectory()
            + File.separator +"Android"+File.separator+ "data" ;
        ret+= File.separator+ AppContext.getContext().getPackageName()+File.separator+TEMPLATE_FILE_DIR;
        return ret;
    }
    /**
     * 列出所有的呼号录音
     * */
    public static ArrayList<String> listLuyinNames(){
        ArrayList<String> listTmp = new ArrayList<String>();//返回去的呼号录音文件名
        String paiduiDir = Environment.getExternalStorageDirectory()
            + File.separator + "paidui";
        File paiduiFl = new File(paiduiDir);
        if(!paiduiFl.exists()){
            paiduiFl.mkdir();
        }
        String luyinDir = paiduiDir + File.separator + "luyin";
        File luyinFl = new File(luyinDir);
        if(!luyinFl.exists()){
            luyinFl.mkdir();
            return listTmp;
        }
        File[] luyinFiles = luyinFl.listFiles();
        if(luyinFiles != null&&luyinFiles.length>0){
            for (File luyinFile : luyinFiles) {
                if(luyinFile.isFile()){
                    String luyinFlName = luyinFile.getName();
                    if(luyinFlName.endsWith(".amr")){
                        String tmpLuyinName = luyinFlName.substring(0, luyinFlName.length() - 4);
                        listTmp.add(tmpLuyinName);
                    }
                }
            }
        }

        return listTmp;
    }

    /**
     * 判断该波形文件是否已存在
     */
    public static boolean hasWaveFile(String url) {
        String fileName = TextUtil.fileNameOf(url);
        File testFile = new File(getWaveDirInApp(),fileName);
        return testFile.exists();
    }
    public static boolean hasImageFile(String url){
        String fileName = TextUtil.fileNameOf(url);
        File testFile = new File(getImageDir(),fileName);
        return testFile.exists();
    }

    public static boolean hasAudioFile(String url){
        String fileName = TextUtil.fileNameOf(url);
        File testFile = new File(getWaveDir(),fileName);
        return testFile.exists();
    }
    public static boolean hasTemplateFile(String tempName){
        String fileName = TextUtil.fileNameOf(tempName);
        File testFile = new File(getTemplateDir(),fileName);
        return testFile.exists();
    }

    /**
     * Returns null for a null or empty URL, otherwise the in-app wave path built from the file
     * name. getWaveFile below builds exactly the same value.
     */
    public static String getWaveFilePath(String url) {
        String retVal=null;
        if (url != null && !url.isEmpty()) {
            String fileName = TextUtil.fileNameOf(url);
            retVal = getWaveDirInApp()+File.separator+fileName;
        }
        return retVal;
    }

    /**
     * @return 带完整路径的文件名
     * */
    public static String getWaveFile(String url) {
        String retVal=null;
        if (url != null && !url.isEmpty()) {
            String fileName = TextUtil.fileNameOf(url);
            retVal = getWaveDirInApp()+File.separator+fileName;
        }
        return retVal;
    }

    /**
     * 按索引取对应自定义语音的本地路径，越界返回空串
     * */
    public static String getWaveLocalPath(int resId, ShopInfo.Wave[] waveRefs) {
        if(resId >= waveRefs.length){
            LoggerGlobal.getLogger().i("自定义语音索引越界");
            return "";
        }
        return waveRefs[resId].localPath();

    }

}
