/*
 * Reply envelope read by the network callbacks in the screens here: they test errorcode, show
 * errorinfo on failure and parse content themselves, because the bean does no parsing.
 */
package com.zenmemex.net;

/**
 * 应答报文：errorcode 为 "0000" 时成功，content 为业务数据的 JSON 文本。
 */
public class MessageRespBean {
	private String errorcode;
	private String errorinfo;
	private String content;

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrorinfo() {
		return errorinfo;
	}

	public void setErrorinfo(String errorinfo) {
		this.errorinfo = errorinfo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
