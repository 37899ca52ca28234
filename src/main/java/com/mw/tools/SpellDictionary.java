package com.mw.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits text into entries: each Chinese character with its pinyin (first reading, no tone), and
 * the runs of other characters as they are. Used to search names by pinyin.
 */
public class SpellDictionary {
	public static final int LATIN = 1;
	public static final int PINYIN = 2;

	public static class SpellEntry {
		public int type;
		/** The text of the entry. */
		public String source;
		/** Its pinyin, for a PINYIN entry; else the text again. */
		public String target;

		SpellEntry(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static SpellDictionary instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private SpellDictionary() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized SpellDictionary getInstance() {
		if (instance == null) {
			instance = new SpellDictionary();
		}
		return instance;
	}

	public ArrayList<SpellEntry> parse(String text) {
		ArrayList<SpellEntry> entries = new ArrayList<>();
		if (text == null) {
			return entries;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			if (readings == null || readings.length == 0) {
				latin.append(c);
				continue;
			}
			if (latin.length() > 0) {
				entries.add(new SpellEntry(LATIN, latin.toString(), latin.toString()));
				latin.setLength(0);
			}
			entries.add(new SpellEntry(PINYIN, String.valueOf(c), readings[0]));
		}
		if (latin.length() > 0) {
			entries.add(new SpellEntry(LATIN, latin.toString(), latin.toString()));
		}
		return entries;
	}
}
