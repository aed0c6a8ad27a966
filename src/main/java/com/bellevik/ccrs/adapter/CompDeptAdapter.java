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
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;

import java.util.ArrayList;

/**
 * 
 * The CompDeptAdapter class is adapter class that shows a title with an icon above it for each item.
 *
 */
public class CompDeptAdapter extends BaseAdapter{

	private String TAG = this.getClass().getSimpleName();
	private Context context;
	private ArrayList<Integer> icons; 

	int start,end;
	/** titles shown for the items */
	private ArrayList<String> arrMenu = null;
	/** font which used in app  */
	private Typeface font; 
	
	/**
	 * iconsSet must hold at least as many drawable resource ids as arrMenuList has titles. The two
	 * lists are paired by index.
	 */
	public CompDeptAdapter(Context context,int page,ArrayList<String> arrMenuList,ArrayList<Integer> iconsSet) {
		this.context = context;
		this.font = Utils.getFont(context, MyApp.lang_code);
		this.arrMenu = arrMenuList;
		this.icons = iconsSet;
		    
	}

	@Override
	public int getCount() {
		  
		return arrMenu.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return arrMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		 
		return 0;
	}

	/**
	 * Builds one department cell: its title with its icon above it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try{

			// Rows are recycled. Every field is set again below, so a reused row shows only the
			// current item.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.dash_row, null);
			}

			TextView txtTitle = (TextView)convertView.findViewById(R.id.grid_item_img);
			txtTitle.setText(arrMenu.get(position));
			txtTitle.setTypeface(font);

			// The icon goes in the top slot, so it sits above the title. If icons is shorter than
			// the titles this throws, and the row keeps whatever it showed before.
			txtTitle.setCompoundDrawablesWithIntrinsicBounds (0, icons.get(position), 0, 0);
			txtTitle.setCompoundDrawablePadding (2);

		}catch(Exception e){
			// A failure is only logged. The row is still returned.
			Log.error(TAG, e);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
