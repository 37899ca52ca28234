/*
 * Lazily builds one SAX XMLReader with external general and external parameter entity loading
 * turned off. It caches the reader in a static field, so callers after a successful build share
 * the same instance.
 */
package unnamed;

import cn.raldelor.android.queue.log.LogHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * xml解析工具类
 *
 */
public class XmlParserUtil {
    public static final String TAG = "ParseXmlUtil";
    private static XMLReader reader;

    public static XMLReader getReader() {
        if (reader == null) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                SAXParser sp = factory.newSAXParser();
                reader = sp.getXMLReader();
                // 禁止解析外部实体
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                ThrowableExtension.printStackTrace(e);
                LogHelper.logException(TAG, e);
            } catch (ParserConfigurationException e) {
                ThrowableExtension.printStackTrace(e);
                LogHelper.logException(TAG, e);
            }
        }
        return reader;
    }
}
