/*
 * Stores and reads ward records in the local Words table, creating a new DBHelper for each call.
 * insertWord writes one INSERT per bean, and selectWord returns every row as an AreaBean with its
 * ward and zone fields filled. removeAll empties the table and resets its id counter. Errors are
 * caught and logged inside the methods rather than thrown to the caller.
 */
package com.bellevik.ccrs.bll;

import android.content.Context;
import android.database.Cursor;

import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.utils.DBHelper;
import com.bellevik.ccrs.utils.Log;

import java.util.ArrayList;

/**
 * 
 * The WordBll class is Business Logic Layer and used as DataBase operation on the Words table. 
 *
 */
public class WordBll {
	public Context context;
	/**
	 * Constructor of class 
	 * @param context
	 */
	public WordBll(Context context){
		this.context = context;
	}
	/**
	 * Inserts the given wards into the Words table
	 * @param arrWards
	 */
	public void insertWord(ArrayList<AreaBean> arrWards){
			// The try wraps the whole loop, so the first insert that throws ends it and later
			// wards are not written. A null or empty list writes nothing.
			try{
				DBHelper dbHelper = new DBHelper(context);
	            String qry ="INSERT INTO Words(Word_id,Word_Name,Zone_Id,Zone_Name)";
	           
	            if(arrWards!= null && arrWards.size() > 0){
	            	
		           	for (int i = 0; i < arrWards.size(); i++) {
		           		AreaBean objWard = arrWards.get(i);
		                
		           		  // Values are taken from each bean's ward and zone fields, in the same
		           		  // order as the column list in qry.
		           		  String qryValues = "('"+ DBHelper.getDBStr(objWard.ward_ID) +"','" + DBHelper.getDBStr(objWard.ward_Name)+"','" + DBHelper.getDBStr(objWard.zone_ID)+"','" +DBHelper.getDBStr(objWard.zone_Name)+"')";
				Log.print("" , "---- Quary ::"+ qry + " VALUES" + qryValues);
		            	Log.print("" , "---- VALUES::"+ qryValues);
		                	 int rowId  = dbHelper.insert(qry + " VALUES" + qryValues);
		                	Log.print("" ,"----insert() ::  WordID :: " + rowId);
		                	
		           	}
	            }
			}catch(Exception e){
				e.printStackTrace();
				Log.error("" + this.getClass(), e.getMessage());
				
			}
	}

	/**
	 * This function returns the whole list of wards as AreaBean objects
	 * @return
	 */
	public ArrayList<AreaBean> selectWord(){
			ArrayList<AreaBean> arrWords = null;
			Cursor cur = null;
			try{
	            DBHelper dbHelper = new DBHelper(context);
			
	          String  sql = "SELECT wId,Word_id,Word_Name,Zone_Id,Zone_Name from Words"; 
						
			Log.print(this.getClass().getSimpleName(), " :: selectReport :: SQL "+ sql);
	            cur = dbHelper.query(sql);
	            // The list is created only after the query returns, so an exception from the query
	            // leaves it null and the method returns null. With no rows it returns an empty
	            // list, and unlike the problem list it has no placeholder entry.
	            arrWords = new ArrayList<AreaBean>();
	            
	         
			 if (cur != null) {
	            	Log.print("--------------- toatl Reports ::::: "+ cur.getCount());
	            	if(cur.getCount() > 0 ){
	            		
	      				// Rewinds to before the first row so the moveToNext loop starts at row 0
	      				// wherever the cursor was left.
	      				cur.moveToPosition(-1);
	            		  while (cur.moveToNext()) {
	                        	AreaBean objBean = new AreaBean();
	                        	Log.print("", "" + cur.getColumnNames());
	                        	Log.print("", "-------- Count ::" + cur.getCount());
	                        	// The table key is read from the wId column, which is separate
	                        	// from the ward id stored in Word_id.
	                        	objBean.id = cur.getInt(cur.getColumnIndex("wId")) + "";
	                        	
	                        	objBean.ward_ID = cur.getString(cur.getColumnIndex("Word_id"))+"";
	                        	objBean.ward_Name = cur.getString(cur.getColumnIndex("Word_Name"))+"";
	                        	objBean.zone_ID = cur.getString(cur.getColumnIndex("Zone_Id"))+"";
	                        	objBean.zone_Name = cur.getString(cur.getColumnIndex("Zone_Name"))+"";
	                        	
	                    		// No area column is selected here, so area_Id is set to "0" for
	                    		// every ward.
	                    		objBean.area_Id="0";
	                    		
	                        	arrWords.add(objBean);
	                    	}
	            	}else{
	            		Log.print("" , "----------------- no records in table report");
	            	}
	            }
			 
			}catch(Exception e){
				e.printStackTrace();
				Log.error("" + this.getClass(), e.getMessage());
				
			}
			if (cur != null && !cur.isClosed()){
					cur.close();
			}
	        return arrWords;
			
	}
	/**
	 * This function deletes all rows of the Words table and resets its id sequence
	 */
	public void removeAll(){
		// Rows are deleted first and then the SQLITE_SEQUENCE entry for Words, so the next
		// AUTOINCREMENT id starts from 1; if the first delete throws, the reset is skipped.
		try{
			DBHelper dbHelper = new DBHelper(context);
			String qry = "DELETE FROM Words";
			dbHelper.execute(qry);
			qry = "DELETE FROM SQLITE_SEQUENCE WHERE name='Words'";
			dbHelper.execute(qry);
		}catch(Exception e){
			e.printStackTrace();
			Log.error("" + this.getClass(), e.getMessage());
		}
	}
}
