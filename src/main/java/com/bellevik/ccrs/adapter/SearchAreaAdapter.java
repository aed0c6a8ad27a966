/*
 * Lists AreaBean entries using the side menu row layout, with its icon hidden and the row text
 * built from the area's fields. Either constructor stores the caller's list and an inflater, and
 * only the three-argument one sets the display mode. Rows are reused through convertView, so each
 * call resets the icon visibility, text, style and font.
 */
package com.bellevik.ccrs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.utils.Log;

import java.util.ArrayList;

/** 
 * The SearchAreaAdapter class is adapter class for view creation for listview of areas.
 * When isFrom is 1 only the area name is shown, otherwise area, ward and zone.
 *
 */
public class SearchAreaAdapter extends BaseAdapter{
	
	private String TAG = this.getClass().getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AreaBean> arrData;
	/**
	 * Stays 0 when the two-argument constructor is used, which gives the three-line form.
	 */
	private int isFrom = 0;
	
	public SearchAreaAdapter(Context context,ArrayList<AreaBean> arrArea) {
		this.context = context;
		this.arrData = arrArea;
		this.inflater = LayoutInflater.from(context);
	}

	public SearchAreaAdapter(Context context,ArrayList<AreaBean> arrArea,int isFrom) {
		this.context = context;
		this.arrData = arrArea;
		this.isFrom = isFrom;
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
		 
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;
		try{
			if(convertView == null){
				v= inflater.inflate(R.layout.side_menu_item, null, false);
			}else{
				v =convertView;
			}

			ImageView imgIcon = (ImageView)v.findViewById(R.id.imgIcon);
			// The side menu layout is shared with the side menu list, which shows this icon, so it
			// is hidden again on every bind.
			imgIcon.setVisibility(View.GONE);
			TextView txtMenuName = (TextView)v.findViewById(R.id.txtMenuName);
			
			AreaBean objData =  arrData.get(position);
			if(isFrom == 1){
				txtMenuName.setText(objData.area_Name);
			}else{
				// For example, area A, ward W and zone Z render as the three lines Area:A, Ward:W
				// and Zone:Z.
				txtMenuName.setText("Area:"+objData.area_Name+"\nWard:"+objData.ward_Name+"\nZone:"+objData.zone_Name);
			}
			// The style is applied before the font because setTextAppearance can set a typeface
			// from the style, which would replace MyApp.font if the order were swapped.
			txtMenuName.setTextAppearance(context, R.style.BlackTextN);
			txtMenuName.setTypeface(MyApp.font);
			
		
		}catch(Exception e){
			Log.error(TAG, e);
		}
		return v;
	}


	
}
