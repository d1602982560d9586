/*
 * Serializable line number and name, so a line can be put in an Intent or stored inside
 * NoticeInfo.
 */
package com.jiutia.bean;

import java.io.Serializable;

public class BusLineBase implements Serializable {
	private static final long serialVersionUID = 1L;
	public String line_no;
	public String line_name;
}
