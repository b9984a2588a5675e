/*
 * Compares two sort models on their stored letter and, for equal letters, on the full pinyin of
 * their names from the shared CharacterParser.
 */
package com.synedex.cheshangtong.filter;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后；首字母相同的按名称的拼音排序.
 */
public class PinyinComparator implements Comparator<SortModel> {

	private CharacterParser characterParser = CharacterParser.getInstance();

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (!l1.equals(l2)) {
			if (l1.equals("#")) {
				return 1;
			}
			if (l2.equals("#")) {
				return -1;
			}
			// Plain char-code order, so "A" before "B"; both letters must be non-null, and two "#"
			// items fall through to the spelling comparison.
			return l1.compareTo(l2);
		}
		return characterParser.getSpelling(o1.getName()).compareTo(
				characterParser.getSpelling(o2.getName()));
	}
}
