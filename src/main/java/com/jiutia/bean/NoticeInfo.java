/*
 * Serializable arrival reminder. repeatday has eight slots so that index 7, the once-only flag,
 * comes after the seven day-of-week indices.
 */
package com.jiutia.bean;

import java.io.Serializable;

/**
 * 到站提醒：repeatday 0-6 以 Date.getDay() 为下标（0 为周日），7 为仅提醒一次
 */
public class NoticeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public BusLineBase busLineBase;
	public String up_or_down;
	public boolean[] repeatday = new boolean[8];
	public String start_time;
	public String end_time;
	/** 1 为启用 */
	public int state;
	/** 乘客所在站的站序 */
	public int stationItem;
	/** 提前提醒的站数 */
	public int stationDirItem;
	public String stationItemstr;
}
