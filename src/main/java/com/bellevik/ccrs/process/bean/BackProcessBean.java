/*
 * Plain holder of department, problem category and problem fields as public strings, with two
 * description fields and an id.
 */
package com.bellevik.ccrs.process.bean;

public class BackProcessBean {
    public String dept_Id;
    public String dept_Name;
    public String prob_Catg_Id;
    public String prob_Catg_Name;
    public String prob_id;
    public String prob_desc;
    public String prob_desc_guj;
    public String id;
}
