/*
 * Holder for a version reply, with four string fields and no logic.
 */
package com.jiutia.bean;

public class VersionInfo {
	public String version;
	public String path;
	public String size;
	public String content;
}
