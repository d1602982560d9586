/*
 * Plain row holder read by PersonTypeListAdapter; check sets the row's activated state.
 */
package com.jiutia.bean;

/**
 * 设置列表的一行：名称、图标、右侧文字、是否选中
 */
public class Info {
	public String name;
	public int img;
	public String value;
	public boolean check;

	public Info(String name, int img, String value, boolean check) {
		this.name = name;
		this.img = img;
		this.value = value;
		this.check = check;
	}
}
