/*
 * Loads the readme.txt asset as one string, returning an empty string if opening or reading it
 * throws.
 */
package cn.raldelor.android.queue.lan;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadmeReader {
    public  String text = "";
    /**
     * Static, so the instance field text plays no part in the result.
     */
    public static String readReadme(Context context){
        try {
            StringBuffer readMeBuffer = new StringBuffer();
            ByteArrayOutputStream readMeBytes = new ByteArrayOutputStream();
            InputStream in = context.getResources().getAssets().open("readme.txt");
            byte[] buffer=new byte[2048];
            int length=0;
            while( (length=in.read(buffer))!=-1){
                // Chunks are collected first and decoded together with the platform default charset.
                readMeBytes.write(buffer,0,length);
            }
            in.close();
            // Decoding once at the end keeps a multi-byte character intact when its bytes straddle
            // two 2048-byte chunks.
            readMeBuffer.append(new String(readMeBytes.toByteArray()));
            return readMeBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
