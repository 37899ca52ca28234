/*
 * Reads a whole asset file into one buffer sized by available(), decodes it as GBK and appends two
 * CRLF breaks. Any exception from opening or reading yields an empty string.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetReader {

    public static String readAssetText(Context context, String fileName){
        String content = "";
        try {
            InputStream input = context.getResources().getAssets().open(fileName);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            content = EncodingUtils.getString(buffer,"GBK");
            content +="\r\n\r\n";
        } catch (Exception e) {
        }
        return content;
    }

}
