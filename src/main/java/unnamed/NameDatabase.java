package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 常用姓氏及其拼音，供输入姓名时提示
 */
public class NameDatabase {

    private static final String[][] SURNAMES = {
            {"王", "wang"}, {"李", "li"}, {"张", "zhang"}, {"刘", "liu"}, {"陈", "chen"},
            {"杨", "yang"}, {"黄", "huang"}, {"赵", "zhao"}, {"吴", "wu"}, {"周", "zhou"},
            {"徐", "xu"}, {"孙", "sun"}, {"马", "ma"}, {"朱", "zhu"}, {"胡", "hu"},
            {"郭", "guo"}, {"何", "he"}, {"高", "gao"}, {"林", "lin"}, {"罗", "luo"},
            {"郑", "zheng"}, {"梁", "liang"}, {"谢", "xie"}, {"宋", "song"}, {"唐", "tang"},
            {"许", "xu"}, {"韩", "han"}, {"冯", "feng"}, {"邓", "deng"}, {"曹", "cao"},
            {"彭", "peng"}, {"曾", "zeng"}, {"肖", "xiao"}, {"田", "tian"}, {"董", "dong"},
            {"袁", "yuan"}, {"潘", "pan"}, {"于", "yu"}, {"蒋", "jiang"}, {"蔡", "cai"},
            {"余", "yu"}, {"杜", "du"}, {"叶", "ye"}, {"程", "cheng"}, {"苏", "su"},
            {"魏", "wei"}, {"吕", "lv"}, {"丁", "ding"}, {"任", "ren"}, {"沈", "shen"},
            {"姚", "yao"}, {"卢", "lu"}, {"姜", "jiang"}, {"崔", "cui"}, {"钟", "zhong"},
            {"谭", "tan"}, {"陆", "lu"}, {"汪", "wang"}, {"范", "fan"}, {"金", "jin"},
            {"石", "shi"}, {"廖", "liao"}, {"贾", "jia"}, {"夏", "xia"}, {"韦", "wei"},
            {"方", "fang"}, {"白", "bai"}, {"邹", "zou"}, {"孟", "meng"}, {"熊", "xiong"},
            {"秦", "qin"}, {"邱", "qiu"}, {"江", "jiang"}, {"尹", "yin"}, {"薛", "xue"},
            {"欧阳", "ouyang"}, {"司马", "sima"}, {"上官", "shangguan"}, {"诸葛", "zhuge"}
    };

    public NameDatabase(Context context) {
    }

    public List<String> queryAllNames() {
        List<String> names = new ArrayList<String>();
        for (String[] surname : SURNAMES) {
            names.add(surname[0]);
        }
        return names;
    }

    public List<String> queryByName(String text) {
        return queryByName(text, SURNAMES.length);
    }

    /**
     * Surnames that start with the text, or whose pinyin starts with it.
     */
    public List<String> queryByName(String text, int limit) {
        List<String> names = new ArrayList<String>();
        String key = text == null ? "" : text.trim().toLowerCase(Locale.US);
        for (String[] surname : SURNAMES) {
            if (names.size() >= limit) {
                break;
            }
            if (surname[0].startsWith(key) || matchesSpell(surname, key)) {
                names.add(surname[0]);
            }
        }
        return names;
    }

    public List<String> queryByPinyin(String spell, int limit) {
        List<String> names = new ArrayList<String>();
        String key = spell == null ? "" : spell.trim().toLowerCase(Locale.US);
        for (String[] surname : SURNAMES) {
            if (names.size() >= limit) {
                break;
            }
            if (matchesSpell(surname, key)) {
                names.add(surname[0]);
            }
        }
        return names;
    }

    private static boolean matchesSpell(String[] surname, String key) {
        return surname[1].startsWith(key);
    }
}
