/*
 * Fills the side menu list from two parallel arrays, pairing the name at each index with the
 * drawable resource id at the same index of the icons array. The font is resolved once in the
 * constructor. Rows are reused through convertView, and getView sets the text, font and icon on
 * every call so a recycled row shows its own item.
 */
package com.bellevik.ccrs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;

/**
 * 
 * The SideMenuAdapter class is adapter class for view creation for the side menu listview.
 *
 */
public class SideMenuAdapter extends BaseAdapter{
	
	private String TAG = this.getClass().getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	/** icons shown next to the menu items */
	private int[] icons;
	/** menu item names */
	private String[] arrMenu = null;
	/** font which used in app  */
	private Typeface font; 
	
	public SideMenuAdapter(Context context,String[] arrMenuList,int[] iconsSet ) {
		this.context = context;
		this.font = Utils.getFont(context, MyApp.lang_code);
		this.arrMenu = arrMenuList;
		this.inflater = LayoutInflater.from(context);
		this.icons = iconsSet;
	}

	@Override
	public int getCount() {
		  
		// The count follows the names array, so the icons array needs at least as many entries. A
		// shorter one makes icons[position] throw, and the catch in getView only logs it.
		return arrMenu.length;
	}

	@Override
	public Object getItem(int position) {
		 
		return arrMenu[position];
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

			TextView txtMenuName = (TextView)v.findViewById(R.id.txtMenuName);
			txtMenuName.setText(arrMenu[position]);
			txtMenuName.setTypeface(font);
			
			ImageView imgIcon = (ImageView)v.findViewById(R.id.imgIcon);
			// The resource id is turned into a drawable on each bind rather than cached.
			Drawable drawable = context.getResources().getDrawable(icons[position]);
			imgIcon.setImageDrawable(drawable);
		
		}catch(Exception e){
			Log.error(TAG, e);
		}
		return v;
	}


	
}
