/*
 * Has no setters, so a row's label and count are fixed once built; showing a new count means
 * creating a new instance.
 */
package com.synedex.cheshangtong.model;

/**
 * 统计列表的一行：名称（如“所有车辆：”）和对应的数量，按原样保存。
 */
public class ListManagerModel {

	private String itemKey;		//名称
	private String itemValue;	//数量

	public ListManagerModel(String itemKey, String itemValue) {
		this.itemKey = itemKey;
		this.itemValue = itemValue;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getItemValue() {
		return itemValue;
	}
}
