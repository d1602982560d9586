/*
 * Plain holder whose one public field carries a company name; it has no behavior.
 */
package com.zenmemex.phonebus.bus;

public class CompanyInfo {
	public String companyname;
}
