/*
 * Request envelope bean with nine private fields, each with a plain getter and setter and no
 * checks. Besides the business number and JSON content it carries the platform, version, type,
 * city id, user id, device id and a verify value; userid is a long and plat an int, and both
 * default to 0.
 */
package com.zenmemex.net;

/**
 * 请求报文：bussno 为业务号，content 为业务参数的 JSON 文本。
 */
public class MessageReqBean {
	private String bussno;
	private int plat;
	private String content;
	private String version;
	private String type;
	private String cityid;
	private long userid;
	private String deviceId;
	private String verify;

	public String getBussno() {
		return bussno;
	}

	public void setBussno(String bussno) {
		this.bussno = bussno;
	}

	public int getPlat() {
		return plat;
	}

	public void setPlat(int plat) {
		this.plat = plat;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}
}
