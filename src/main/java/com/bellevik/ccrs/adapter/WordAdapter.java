/*
 * Shows each AreaBean's ward name in the platform's one-line list row, whose single text view has
 * the id android.R.id.text1. Rows are reused through convertView, and every call sets the text,
 * then the app style, then the app font. The font comes last so the style cannot replace it.
 * Failures are logged and the view is returned as it stands.
 */
package com.bellevik.ccrs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.utils.Log;

import java.util.ArrayList;

public class WordAdapter extends BaseAdapter{
	
	private String TAG = this.getClass().getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AreaBean> arrData;
	
	public WordAdapter(Context context,ArrayList<AreaBean> arrArea) {
		this.context = context;
		this.arrData = arrArea;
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
		 
		// Every row has id 0, so rows are identified only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;
		try{
			if(convertView == null){
				v= inflater.inflate(android.R.layout.simple_list_item_1, null, false);
			}else{
				v =convertView;
			}

			TextView txtMenuName = (TextView)v.findViewById(android.R.id.text1);
			AreaBean objData =  arrData.get(position);
			txtMenuName.setText(objData.ward_Name);
			txtMenuName.setTextAppearance(context, R.style.BlackTextN);
			txtMenuName.setTypeface(MyApp.font);
			
		
		}catch(Exception e){
			Log.error(TAG, e);
		}
		return v;
	}


	
}
