/*
 * Turns text into lowercase pinyin by parsing it with SpellDictionary and joining the parsed
 * pieces.
 */
package unnamed;

import com.mw.tools.SpellDictionary;

import java.util.ArrayList;

public class PinyinUtil {


    public static String toPinyin(String target) {
        ArrayList<SpellDictionary.SpellEntry> spells = SpellDictionary.getInstance().parse(target);

        StringBuilder sb = new StringBuilder();
        if (null != spells && spells.size() > 0) {
            for (SpellDictionary.SpellEntry s : spells) {
                // Entries of type 2 contribute their converted target text and all other entries
                // keep their source text; a null or empty parse yields an empty string.
                if (2 == s.type) {
                    sb.append(s.target);
                } else {
                    sb.append(s.source);
                }
            }

        }
        return sb.toString().toLowerCase();


    }


}
