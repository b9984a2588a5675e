/*
 * Bean for one list row; both fields start null and have to be set before sorting or display,
 * since the comparator and adapter read them without null checks.
 */
package com.synedex.cheshangtong.filter;

/**
 * 品牌/车系列表的一项：名称和拼音首字母(A-Z或#).
 */
public class SortModel {

	private String name; // 显示的名称
	private String sortLetters; // 名称拼音的首字母

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
