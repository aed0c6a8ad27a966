/*
 * Lets the user pick one previously saved image from the app's image folder and hand it to
 * NewComplaint. getFromSdcard lists the folder into imagePaths and a parallel thumbnailsselection
 * array, which the grid adapter reads to draw thumbnails and tick boxes. Checkbox clicks keep
 * thumbnailsselection and imageCount in step, and a long press can delete a file and rebuild the
 * grid. The Done item calls getSelected, which accepts exactly one tick and appends that image's
 * decoded bitmap and file name to NewComplaint's static lists before closing.
 */
package com.bellevik.ccrs.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.util.ArrayList;

public class CustomGallary extends SherlockActivity {

	private GridView imagegrid;
	private ImageAdapter imageAdapter;
	private ActionBar actionBar;
	/**
	 * Absolute paths of every entry in the image folder, index-aligned with thumbnailsselection
	 * and listFile; stays null when the folder does not exist.
	 */
	ArrayList<String> imagePaths = null;
	private boolean[] thumbnailsselection;
	File[] listFile;
	/**
	 * Number of currently ticked thumbnails; raised and lowered by the checkbox listener and reset
	 * to 0 after a delete, because the rescan clears every tick.
	 */
	public int imageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.custom_gallary);
			((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
			
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);
			actionBar = getSupportActionBar();

			// Must run before the adapter is created so getCount and getView see the file list.
			getFromSdcard();
			imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
			imageAdapter = new ImageAdapter();
			imagegrid.setAdapter(imageAdapter);
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
		super.onStart();
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		actionBar = Utils.setActionBar(getBaseContext(), actionBar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBarTitle();
		actionBar.setTitle(getTitle());
		actionBar.show();
		
		// Builds a custom toast near the top of the screen with the gallery hint, inflated fresh
		// on every resume.
		View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_toast, null);
		TextView txtToastMessage = (TextView) root.findViewById(R.id.txtToastMessage);
		txtToastMessage.setTypeface(MyApp.font);
		txtToastMessage.setText(getString(R.string.cape_gallry));
		final Toast toast = new Toast(getApplicationContext());
		toast.setView(root);
		int y = (int) getResources().getDimension(R.dimen.toast_positon);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
		toast.show();		
		
		// Cancels that toast after 60 * 1000 = 60000 ms, one minute, on the main thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				toast.cancel();				
			}
		}, 60*1000);
	}

	public void actionBarTitle() {
		int actionBarTitleId;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", "android");
		} else {
			actionBarTitleId = R.id.abs__action_bar_title;
		}

		if (actionBarTitleId > 0) {
			TextView title = (TextView) findViewById(actionBarTitleId);
			title.setTypeface(Utils.getFont(getBaseContext(), MyApp.lang_code));
			title.setTextColor(Color.WHITE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.action_done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_refresh:
			// With no folder (null array) or an empty one there is nothing to pick, so Done just
			// closes the screen.
			if (thumbnailsselection != null && thumbnailsselection.length > 0)
				getSelected();
			else
				finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getSelected() {
		// Use the code segment to retrieve the images from the gridview. Be
		// sure to check the boolean array for true/false
		int len = thumbnailsselection.length;

		// Creates NewComplaint's shared lists on first use; getSelected appends to them and never
		// clears them.
		if (NewComplaint.arrBit == null)
			NewComplaint.arrBit = new ArrayList<Bitmap>();

		if (NewComplaint.arrBitLatLong == null)
			NewComplaint.arrBitLatLong = new ArrayList<String>();

		// Exactly one tick is accepted: 0 shows err_custgal_no_select, and 2 or more show
		// err_custgal_no_more_select and keep the screen open.
		if (imageCount != 0) {
			if (imageCount > 1) {
				Utils.showCustomToast(getApplicationContext(),getString(R.string.err_custgal_no_more_select),Toast.LENGTH_SHORT);
			} else {
				for (int i = 0; i < len; i++) {
					if (thumbnailsselection[i]) {
						Log.d("", "------------" + imagePaths.get(i));

						File file = new File(imagePaths.get(i));
						Log.d("", "------------" + file.getName());

						if (NewComplaint.arrBitLatLong != null) {
							// Keeps the file name without ".png" as the entry in arrBitLatLong,
							// for example "a.png" becomes "a"; every occurrence of ".png" in the
							// name is removed.
							String fName = file.getName().replace(".png", "");
							NewComplaint.arrBitLatLong.add(fName);
						}

						// Decodes the chosen file at full size, unlike the sampled thumbnails, and
						// adds it to arrBit at the same index as its name.
						Bitmap myBitmap = BitmapFactory.decodeFile(imagePaths.get(i));
						NewComplaint.arrBit.add(myBitmap);
						// finish only takes effect after this handler returns, so the loop still
						// checks the remaining entries.
						finish();
					}
				}
			}
		} else {
			Utils.showCustomToast(getApplicationContext(),getString(R.string.err_custgal_no_select),Toast.LENGTH_SHORT);
		}
	}	
	
	/**
	 * Rebuilds imagePaths and a fresh all-false selection array from the folder each time it is
	 * called; if the path is not a directory, both keep their previous values.
	 */
	public void getFromSdcard() {
		File file = new File(Const.Images_DIR);
		if (file.isDirectory()) {
			listFile = file.listFiles();
			thumbnailsselection = new boolean[listFile.length];
			this.imagePaths = new ArrayList<>();
			for (int i = 0; i < listFile.length; i++) {
				this.imagePaths.add(listFile[i].getAbsolutePath());
				thumbnailsselection[i] = false;
			}
		}
	}

	/**
	 * Grid adapter whose rows are the entries of imagePaths; positions double as item ids and
	 * checkbox ids.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) CustomGallary.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// no image directory yet means an empty gallery
			return imagePaths == null ? 0 : imagePaths.size();
		}

		/**
		 * Returns the position itself, since the row is identified only by its index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			try {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.custome_gallery_item, null);
					holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
					holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 decodes every eighth pixel in each direction, so a 4000x3000
				// photo becomes a 500x375 thumbnail, 64 times fewer pixels.
				options.inSampleSize = 8;
				Bitmap myBitmap = BitmapFactory.decodeFile(imagePaths.get(position), options);
				holder.imageview.setImageBitmap(myBitmap);
				// The id carries the position so the click listener can index thumbnailsselection.
				// Recycled views get it, and the tick kept in thumbnailsselection, reassigned on every bind.
				holder.checkbox.setId(position);
				holder.checkbox.setChecked(thumbnailsselection[position]);
				holder.checkbox.setOnClickListener(new View.OnClickListener() {                                                       
					
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						int id = cb.getId();						
						if (thumbnailsselection[id]) {
							cb.setChecked(false);
							thumbnailsselection[id] = false;
							imageCount--;
						} else {
							cb.setChecked(true);
							thumbnailsselection[id] = true;
							imageCount++;
						}						
					}
				});
				// The position is stored as a string tag so the long-click listener can parse it
				// back into an index.
				holder.imageview.setTag(position + "");
				holder.imageview.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						final int pos = Integer.parseInt(v.getTag().toString());
						new AlertDialog.Builder(CustomGallary.this)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setTitle(R.string.dialog_title_imgRmv_ttl)
								.setMessage(getString(R.string.dialog_title_imgRmv_msg))
								.setPositiveButton(R.string.dialog_Yes,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												Log.d("","---------Removedddd Image");																				
												
												
												// Deleting a file that still exists resets the
												// count, drops its path, rescans the folder and
												// installs a new adapter so grid positions match the
												// new list.
												if(imagePaths!=null && imagePaths.size()>0){
													File file = new File(imagePaths.get(pos));

													if (file.exists()) {
														file.delete();
														imageCount = 0;
														imagePaths.remove(pos);
														getFromSdcard();
														imageAdapter = new ImageAdapter();
														imagegrid.setAdapter(imageAdapter);
													}
												}

											}
										}).setNegativeButton(R.string.dialog_No, null).show();

						// Returning false leaves the long press unconsumed, so other long-click
						// handling can still run.
						return false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(this.getClass().getSimpleName(), e.getMessage());
			}
			return convertView;
		}
	}

	/**
	 * Caches the thumbnail and checkbox of a row so recycled views skip findViewById.
	 */
	class ViewHolder {
		ImageView imageview;
		CheckBox checkbox;
		int id;
	}
}
