/*
 * Plain holder of ward, zone and area IDs and names, plus an id, as public strings.
 */
package com.bellevik.ccrs.process.bean;

public class AreaBean {
    public String ward_ID;

    public String zone_ID;
    public String ward_Name;
    public String zone_Name;
    public String area_Id;
    public String area_Name;
    public String id;

}
