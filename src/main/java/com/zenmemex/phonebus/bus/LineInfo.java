/*
 * Plain holder whose one public field carries a line name; it has no behavior.
 */
package com.zenmemex.phonebus.bus;

public class LineInfo {
	public String line_name;
}
