/*
 * Supplies one row per ComplaintBean to a list view, showing the complaint's token number, its
 * status with a coloured marker, the end date and the detail. Rows are inflated once and then
 * reused through convertView, so getView rewrites every text, marker and visibility on each call.
 * The font is looked up once in the constructor and reapplied to all four text views on every
 * bind. Any exception while filling a row is logged, and the view is still returned as it stands,
 * which can be null if inflation itself failed.
 */
package com.bellevik.ccrs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.bean.ComplaintBean;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;

import java.util.ArrayList;

/**
 * 
 * The MyComplaintAdapter class is adapter class for view creation for the list of complaints with their status.
 *
 */
public class MyComplaintAdapter extends BaseAdapter{
	
	private String TAG = this.getClass().getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	/** font which used in app  */
	private Typeface font; 
	/**
	 * The caller's list is kept by reference, not copied, so getCount and getItem always read the
	 * caller's current contents.
	 */
	private ArrayList<ComplaintBean> arrData;
	
	public MyComplaintAdapter(Context context,ArrayList<ComplaintBean> arrComplaints) {
		this.context = context;
		font = Utils.getFont(context, MyApp.lang_code);
		this.arrData = arrComplaints;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		  
		return arrData.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		 
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;
		try{
			if(convertView == null){
				v= inflater.inflate(R.layout.complaint_status_row, null, false);
			}else{
				v =convertView;
			}

			TextView txtCmpNum = (TextView)v.findViewById(R.id.txtCmpNum);
			TextView txtStatus = (TextView)v.findViewById(R.id.txtStatus);
			TextView txtDate = (TextView)v.findViewById(R.id.txtDate);
			TextView txtDetail = (TextView)v.findViewById(R.id.txtDetail);
			

			txtCmpNum.setTypeface(font);
			txtStatus.setTypeface(font);
			txtDate.setTypeface(font);
			txtDetail.setTypeface(font);
			

			ComplaintBean objData =  arrData.get(position);
			// Each label comes from a resource format pattern, and appending "" turns the value
			// into text before it is substituted.
			txtCmpNum.setText(String.format(context.getString(R.string.cmp_num),objData.token_No +""));
				// The text and marker are chosen by a lower-cased match, tested in this order:
				// exactly "open" gets green, anything containing "close" gets red, and anything
				// containing "on hold" gets yellow. Any other value shows the literal WIP with
				// yellow. For example, "Reopened" is not exactly "open" and contains neither
				// "close" nor "on hold", so it shows WIP.
				if(objData.status.toLowerCase().equals("open")){
					txtStatus.setText(String.format(context.getString(R.string.cmp_status),objData.status +""));
					txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_green,0);
				}else if(objData.status.toLowerCase().contains("close")){
					txtStatus.setText(String.format(context.getString(R.string.cmp_status),objData.status +""));
					txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_red, 0);
				}else if(objData.status.toLowerCase().contains("on hold")){
					txtStatus.setText(String.format(context.getString(R.string.cmp_status),objData.status +""));
					txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_yellow, 0);
				}else{
					txtStatus.setText("WIP");
					txtStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_yellow, 0);
				}
	 		// An empty end date hides the date line instead of showing a label with no value.
	 		if(objData.endDate.equals("")){
	 			txtDate.setVisibility(View.GONE);
	 		}else{
	 			// a recycled row may have hidden the date
	 			txtDate.setVisibility(View.VISIBLE);
	 			txtDate.setText(String.format(context.getString(R.string.cmp_date),objData.endDate +""));
	 		}
 			txtDetail.setText(String.format(context.getString(R.string.cmp_detail),objData.detail +""));
			
		}catch(Exception e){
			Log.error(TAG, e);
			 
		}
		return v  ;
	}

}
