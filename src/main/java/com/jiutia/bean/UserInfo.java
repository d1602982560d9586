/*
 * Logged-in user record that LoginActivity and AppConfig.getUserInfo fill by JSON parsing; every
 * field is a string.
 */
package com.jiutia.bean;

/**
 * 登录用户
 */
public class UserInfo {
	/**
	 * Login stores this id under userid, and getUserInfo checks that key to decide whether anyone
	 * is logged in.
	 */
	private String id;
	private String nickname;
	private String mobile;
	private String headpic;
	private String type;
	private String state;
	private String aduitstate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAduitstate() {
		return aduitstate;
	}

	public void setAduitstate(String aduitstate) {
		this.aduitstate = aduitstate;
	}
}
