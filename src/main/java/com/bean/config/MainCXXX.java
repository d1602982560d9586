/*
 * Place-search reply holding the list of CXXX places, exposed only through a getter.
 */
package com.bean.config;

import java.util.List;

/**
 * 地点检索的应答
 */
public class MainCXXX {
	private List<CXXX> results;

	public List<CXXX> getResults() {
		return results;
	}
}
