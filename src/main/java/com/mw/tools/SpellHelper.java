/*
 * Builds a lowercase search key by joining the entries that SpellDictionary parses from the input.
 */
package com.mw.tools;

import java.util.ArrayList;

public class SpellHelper {
	/**
	 * 根据字符串生成拼音，用于检索
	 * @param base 需处理的字符串
	 * @return String 拼音(小写字符串)
	 */
	public static String spell(String base){
		ArrayList<SpellDictionary.SpellEntry> result = SpellDictionary.getInstance().parse(base);
		StringBuilder sb = new StringBuilder();
		if(result != null && result.size() > 0){
			for(SpellDictionary.SpellEntry entry : result){
				// An entry of type 2 contributes its target and any other entry its source; a null
				// or empty parse yields "".
				if(2 == entry.type){
					sb.append(entry.target);
				}else {
					sb.append(entry.source);
				}
			}
		}
		return sb.toString().toLowerCase();
	}
}
