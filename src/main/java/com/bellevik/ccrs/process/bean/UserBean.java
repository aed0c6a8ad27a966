/*
 * Plain holder of a user's name, mobile, address, ward, area and zone IDs, contact, email and user
 * ID.
 */
package com.bellevik.ccrs.process.bean;

public class UserBean {

	public String userName;
	public String mobileNo;

	public String address;
	public String wardID;
	public String areaID;
	public String zoneID;
	public String contactPersonal;
	public String emailID;
	public String userId;
}
