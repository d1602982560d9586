/*
 * Callback that receives a result string; AppConfig's user requests report through it.
 */
package com.bean.config;

public interface IBack {
	public void back(String result);
}
