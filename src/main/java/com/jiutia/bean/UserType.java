/*
 * One user identity from the server list that AppConfig.getUserType fills.
 */
package com.jiutia.bean;

public class UserType {
	public String id;
	public String typeName;
}
