/*
 * Turns Chinese text into a sort key of lowercase, toneless pinyin using pinyin4j. Each character
 * maps to the first reading pinyin4j returns, and every other character is appended unchanged. A
 * single eagerly created instance shares one output format that is configured once in the private
 * constructor.
 */
package com.oa.ui.dhcx.handle;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调，连在一起），非汉字原样保留
 */
public class CharacterParser {

	private static CharacterParser instance = new CharacterParser();
	/**
	 * Set once in the constructor and never changed afterwards, so the shared instance always
	 * yields the same style.
	 */
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Writes ü as the letter v, so the output stays plain ASCII for sorting.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * Returns "" for null input. Example: "张3" gives "zhang3", because the digit gets no pinyin
	 * array and is appended as it stands.
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] py = null;
			// A format error or a null array (non-Han characters) both fall back to the raw
			// character. The input is never dropped.
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (py != null && py.length > 0) {
				// Polyphonic characters take only their first reading.
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
