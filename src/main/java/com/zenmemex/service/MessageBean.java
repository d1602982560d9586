/*
 * Plain holder for one message's title, content and date strings.
 */
package com.zenmemex.service;

/**
 * 推送消息
 */
public class MessageBean {
	public String title;
	public String content;
	public String date;
}
