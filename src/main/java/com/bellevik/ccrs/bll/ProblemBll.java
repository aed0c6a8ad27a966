/*
 * Stores and reads problem records in the local Problems table through DBHelper, creating a new
 * helper for each call. insertProblems writes one INSERT per bean, and selectProblem maps the rows
 * for one department onto AreaBean fields behind a "- Select -" first entry. removeAll empties the
 * table and resets its id counter. getProblem turns a department id into a fixed list of problem
 * ids, and that list, not any column of the table, decides which rows selectProblem returns.
 * Errors are caught and logged inside the methods rather than thrown to the caller.
 */
package com.bellevik.ccrs.bll;

import android.content.Context;
import android.database.Cursor;

import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.process.bean.BackProcessBean;
import com.bellevik.ccrs.utils.DBHelper;
import com.bellevik.ccrs.utils.Log;

import java.util.ArrayList;

/**
 * 
 * The ProblemBll class is Business Logic Layer and used as DataBase operation on the Problems table.
 *
 */
public class ProblemBll {
	
	public Context context;
	/**
	 * Constructor of class 
	 * @param context
	 */
	public ProblemBll(Context context){
		this.context = context;
	}
	
	/**
	 * Inserts the given problems into the Problems table
	 * @param arrProb
	 */
	public void insertProblems(ArrayList<BackProcessBean> arrProb){
			// The try wraps the whole loop, so the first row whose insert throws ends the loop and
			// later rows are not attempted.
			try{
				DBHelper dbHelper = new DBHelper(context);
	            // The column list is built once and each row's values are appended to it, so each
	            // bean becomes its own INSERT statement.
	            String qry ="INSERT INTO Problems(Prob_id,Prob_desc,Prob_desc_guj,Prob_Catg_Id,Prob_Catg_Name,Dept_Id,Dept_Name)";
	            // A null or empty list inserts nothing.
	            if(arrProb!= null && arrProb.size() > 0){
		           	for (int i = 0; i < arrProb.size(); i++) {
		           		BackProcessBean objProblem = arrProb.get(i);
		                
		           		// Every value is written as a quoted text literal. A null field is
		           		// stored as the text "null", and single quotes are doubled.
		           		String qryValues = "('"+ DBHelper.getDBStr(objProblem.prob_id) +"','" + DBHelper.getDBStr(objProblem.prob_desc)+"','" + DBHelper.getDBStr(objProblem.prob_desc_guj)+"','" + DBHelper.getDBStr(objProblem.prob_Catg_Id)+"','" + DBHelper.getDBStr(objProblem.prob_Catg_Name)+"'," +
		                        "'" + DBHelper.getDBStr(objProblem.dept_Id) +"','" + DBHelper.getDBStr(objProblem.dept_Name)+"')";
				Log.print("" , "---- Quary ::"+ qry + " VALUES" + qryValues);
		            	Log.print("" , "---- VALUES::"+ qryValues);
		                	int rowId = dbHelper.insert(qry + " VALUES" + qryValues);
		                	Log.print("" ,"----insert() ::  rowId :: " + rowId);
		                	
		           	}
	            }
			}catch(Exception e){
				e.printStackTrace();
				Log.error("" + this.getClass(), e.getMessage());
				
			}
	}
	
	/**
	 * 
	 * This function returns list of AreaBean objects for the problems under a particular department,
	 * preceded by a "- Select -" entry
	 * @param lagCode language code, "gu" selects the Gujarati description
	 * @param deptId
	 * @return
	 */
	public ArrayList<AreaBean> selectProblem(String lagCode,String deptId){
		
			ArrayList<AreaBean> arrProblems = null;
			Cursor cur = null;
			try{
	            DBHelper dbHelper = new DBHelper(context);
	           
	          // The department id must parse as an integer; otherwise parseInt throws, arrProblems
	          // is never created and the method returns null. For example, deptId "3" gives the
	          // clause in(22,23).
	          String  sql = "SELECT Id,Prob_id,Prob_desc,Prob_Catg_Id,Prob_Catg_Name from Problems Where Prob_id in("+getProblem(Integer.parseInt(deptId))+")";
			
			// For the code "gu" the statement is rebuilt to read Prob_desc_guj instead of
			// Prob_desc, and any other code keeps the default statement.
			if(lagCode.equals("gu")){
				 sql = "SELECT Id,Prob_id,Prob_desc_guj,Prob_Catg_Id,Prob_Catg_Name from Problems Where Prob_id in("+getProblem(Integer.parseInt(deptId))+")";
			}
			Log.print(this.getClass().getSimpleName(), " :: selectReport :: SQL "+ sql);
	            cur = dbHelper.query(sql);
	            arrProblems = new ArrayList<AreaBean>();
	            
	            // The placeholder is added before any rows are read, so a successful call always
	            // returns it at index 0, with real problems starting at index 1.
	            AreaBean placeholder = new AreaBean();
				placeholder.id = "0";
				placeholder.area_Id = "- Select -";
				placeholder.area_Name = "- Select -";
				placeholder.ward_ID = "0";
				placeholder.ward_Name = "- Select -";
				
				arrProblems.add(placeholder);
			
	            if (cur != null) {
	            	Log.print("--------------- toatl Reports ::::: "+ cur.getCount());
	            	if(cur.getCount() > 0 ){
	            		
	            		  while (cur.moveToNext()) {
	                        	AreaBean objBean = new AreaBean();
	                        	Log.print("" , ""+ cur.getColumnNames());
	                        	Log.print("" , "-------- Count ::"+ cur.getCount());
	                        	// Problem rows reuse the area bean: the problem id goes into
	                        	// area_Id, the description into area_Name, and the category into
	                        	// the ward fields, which is where callers read them back.
	                        	objBean.id = cur.getInt(cur.getColumnIndex("Id")) +"";
	                        	
	                        	// Appending "" makes a null column come out as the text "null"
	                        	// rather than a null field.
	                        	objBean.area_Id = cur.getString(cur.getColumnIndex("Prob_id"))+"";
	                        	
	                        	if(lagCode.equals("gu")){
	                        		objBean.area_Name = cur.getString(cur.getColumnIndex("Prob_desc_guj"))+"";
	                        	}else{
	                        		objBean.area_Name = cur.getString(cur.getColumnIndex("Prob_desc"))+"";
	                        	}
	                        	objBean.ward_ID = cur.getString(cur.getColumnIndex("Prob_Catg_Id"))+"";
	                        	objBean.ward_Name = cur.getString(cur.getColumnIndex("Prob_Catg_Name"))+"";
	                        	
	                        	arrProblems.add(objBean);
	                    	}
	            	}else{
	            		Log.print("" , "----------------- no records in table report");
	            	}
	            }
			 
			}catch(Exception e){
				e.printStackTrace();
				Log.error("" + this.getClass(), e.getMessage());
				
			}
			// The cursor is closed after the try, so it is released on both the normal path and
			// the error path, as long as the query returned one.
			if (cur != null && !cur.isClosed()){
					cur.close();
			}
	        return arrProblems;
			
	}
	/** Comma separated problem ids of a department, empty for an unknown department */
	private String getProblem(int deptID)
	{
		// An unknown department id, such as 0 or 22, falls to default and returns the empty
		// string, so selectProblem builds the clause in() with no ids.
		String strProb = "";
		switch (deptID) {
		case 1:
			strProb="10,11,12,13,14,27,28,189,190,191,192,205,206,214";
			break;
		case 2:
			strProb="3,4,5,6,7,8,9,207";
			break;
		case 3:
			strProb="22,23";
			break;
		case 4:
			strProb="114,119,120,121,122,123,124,215,216,217,218";
			break;
		case 5:
			strProb="70,71,72,73,74,75,76,77,78,79,80,81,187,188";
			break;
		case 6:
			strProb="152,153,154,156,157,158,159,160,161,162,163,204,209,164";
			break;
		case 7:
			strProb="20,21,15,16,17,18,19";
			break;
		case 8:
			strProb="1,2,155,208,210,211";
			break;
		case 9:
			strProb="43,44,45,46,47,48,49,113";
			break;
		case 10:
			strProb="67,68,69,111,112";
			break;
		case 11:
			strProb="64,65,66";
			break;
		case 12:
			strProb="38,41,42,174,175,212,213";
			break;
		case 13:
			strProb="148,149,150,151";
			break;
		case 14:
			strProb="54,55,56,57";
			break;
		case 15:
			strProb="24,25,26,32,33,34,35,36,37,39,40,115,116,117,118";
			break;
		case 16:
			strProb="85,86,87,88,89,90,91,92,93,94,95,96,97,98,99,100,101,102,103,104,105,193,194,195,196,197,198,201,202";
			break;
		case 17:
			strProb="58,59,60,61,62,63";
			break;
		case 18:
			strProb="106,107,108,109,110";
			break;
		case 19:
			strProb="165,166,167,168,169,170,171,172,173";
			break;
		case 20:
			strProb="50,51,52,53";
			break;
		case 21:
			strProb="82,83,84,125,126,127,128,176,177,178,179,180,181,182,183,184,185,186,199,200";
			break;
		default:
			break;
		}
		return strProb;
	}
	/**
	 * This function deletes all rows of the Problems table and resets its id sequence
	 */
	public void removeAll(){
		// The row delete runs first, and if it throws the sequence reset is skipped. Removing the
		// SQLITE_SEQUENCE entry for Problems makes the next AUTOINCREMENT id start from 1 again.
		try{
			DBHelper dbHelper = new DBHelper(context);
			String qry = "DELETE FROM Problems";
			dbHelper.execute(qry);
			qry = "DELETE FROM SQLITE_SEQUENCE WHERE name='Problems'";
			dbHelper.execute(qry);
		}catch(Exception e){
			e.printStackTrace();
			Log.error("" + this.getClass(), e.getMessage());
		}
	}
}
