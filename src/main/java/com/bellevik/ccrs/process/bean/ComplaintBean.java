/*
 * Plain holder of one complaint's department, category, status, end date, address, detail and
 * token.
 */
package com.bellevik.ccrs.process.bean;

public class ComplaintBean {

	public String department;
	public String catName;
	public String status;
	public String endDate;
	public String locationAddr;
	public String detail;
	public String token_No;

}
