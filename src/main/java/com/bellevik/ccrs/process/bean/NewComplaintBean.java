/*
 * Plain holder of a new complaint's fields: complainant details, area and ward IDs, coordinates as
 * strings, problem ID, location, remarks and user ID.
 */
package com.bellevik.ccrs.process.bean;

public class NewComplaintBean {

	public String compMobile;
	public String complName;
	public String complContact;
	public String complEmailID;
	public String complAddress;
	public String areaID;
	public String latitude;
	public String longitude;
	public String problemID;
	public String locationAddr;
	public String remarks;
	public String wardID;
	public String userId;

}
