/*
 * Converts Chinese text to toneless lowercase pinyin one character at a time, through a single
 * shared instance whose output format is fixed once in the constructor. Other filter classes use
 * the spelling to sort names.
 */
package com.synedex.cheshangtong.filter;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(小写、不带声调，ü写作v)，非汉字原样保留.
 */
public class CharacterParser {

	/**
	 * Created when the class loads, so every caller shares this one instance and its format.
	 */
	private static CharacterParser characterParser = new CharacterParser();

	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 词组转拼音，如"奥迪"转为"aodi"；多音字取第一个读音，
	 * 但"长"取chang(长安、长城等品牌名)，pinyin4j的第一个读音是zhang.
	 */
	public String getSpelling(String chs) {
		// An empty string gives an empty result; a null argument throws a NullPointerException at
		// chs.length().
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (c == '长') {
				buffer.append("chang");
				continue;
			}
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters it has no reading for, such as Latin
				// letters, digits and punctuation; those are kept as they are below.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// Readings are joined with no separator and Latin letters keep their case: "A4奥迪"
				// becomes "A4aodi".
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
