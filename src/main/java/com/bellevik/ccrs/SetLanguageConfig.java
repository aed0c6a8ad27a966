/*
 * Lets the user pick an app language from a list and, when opened from the side menu, re-download
 * the problem and ward tables. A tap stores the chosen code in Pref and MyApp and applies it with
 * MyApp.UpdateConfig. In mode 1 it then routes on by the saved registration flags; otherwise it
 * relaunches Splash with EXIT and ends the process. The update button opens a confirm dialog whose
 * Yes starts two downloads in parallel. Each download's Handler replaces one local table, and the
 * two share the problemStored and wardStored flags so the progress spinner hides only once both
 * have finished.
 */
package com.bellevik.ccrs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.bll.ProblemBll;
import com.bellevik.ccrs.bll.WordBll;
import com.bellevik.ccrs.process.UpdateDBProblems;
import com.bellevik.ccrs.process.UpdateDBWards;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.Registration;
import com.bellevik.ccrs.ui.activity.VerifyCode;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;

import java.util.ArrayList;

public class SetLanguageConfig extends SherlockActivity {

	private ListView listView;
	private ActionBar actionBar;
	private Button btnUpdateConfig;
	/**
	 * Parallel arrays from resources: lang_name[i] is shown in row i and lang_code[i] is the code
	 * stored when row i is tapped, so both must keep the same order.
	 */
	String lang_code[] = null;
	String lang_name[] = null;
	/**
	 * Read from the "Mode" extra; Splash passes 1, while the side menu Intent carries no "Mode",
	 * leaving 0.
	 */
	private int mode = 0;// 1:- First Time, otherwise restart through Splash
	/**
	 * Set by the two download Handlers and reset to false before each download pair starts; the
	 * spinner hides when the second of them becomes true.
	 */
	private boolean problemStored = false, wardStored = false;

	/**
	 * Builds the launch Intent with the side menu position as "pos"; only a nonzero position makes
	 * the update button visible.
	 */
	public static Intent newInstance(Activity act, int position) {
		Intent i = new Intent(act, SetLanguageConfig.class);
		i.putExtra("pos", position);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		// Window features must be requested before setContentView; the indeterminate progress
		// feature is what later calls to setSupportProgressBarIndeterminateVisibility toggle, and
		// it starts hidden.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.set_language);
		setSupportProgressBarIndeterminateVisibility(false);

		actionBar = getSupportActionBar();

		mode = getIntent().getIntExtra("Mode", 0);

		TextView txtLangIn = (TextView) findViewById(R.id.txtLangIn);
		txtLangIn.setTypeface(MyApp.font);

		int position = getIntent().getIntExtra("pos", 0);

		listView = (ListView) findViewById(R.id.listView);
		btnUpdateConfig = (Button) findViewById(R.id.btnUpdateConfig);

		// Position 0 is also the default when no "pos" extra is given, as on the Splash path, so
		// only side menu launches with a nonzero position show the button.
		if (position != 0) {
			btnUpdateConfig.setVisibility(View.VISIBLE);
			btnUpdateConfig.setTypeface(MyApp.font);
		}

		lang_name = getResources().getStringArray(R.array.dialog_lang_name);
		lang_code = getResources().getStringArray(R.array.dialog_lang_code);

		// On Ice Cream Sandwich and older only one row, English, is listed, while lang_code keeps
		// its full length, so that single row maps to lang_code[0].
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			lang_name = new String[1];
			lang_name[0] = "English";
		}
		LanAdapter adapter = new LanAdapter(SetLanguageConfig.this, lang_name);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos indexes lang_code directly, relying on the two arrays sharing order.
				MyApp.lang_code = lang_code[pos];
				Pref.setValue(getApplicationContext(), Const.Lang_CODE,
						lang_code[pos]);
				MyApp.UpdateConfig(getApplicationContext());

				// Mode 1 marks the language as chosen before routing on. Any other mode starts
				// Splash with EXIT set, then ends this process.
				if (mode == 1) {
					Pref.setValue(getApplicationContext(), Const.IS_Language,
							true);
					chooseAction();
				} else {
					overridePendingTransition(R.anim.activity_open_scale,
							R.anim.activity_close_translate);
					// Splash checks EXIT before anything else and finishes at once when it is set.
					Intent in = new Intent(SetLanguageConfig.this, Splash.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("EXIT", true);
					startActivity(in);
					finish();
					// Killing the process drops in-memory state such as the static MyApp fields.
					android.os.Process.killProcess(android.os.Process.myPid());
				}

			}
		});

		btnUpdateConfig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowAlert();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume so the title picks up the font for the current MyApp.lang_code.
		actionBar = Utils.setActionBar(getBaseContext(), actionBar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBarTitle();
		actionBar.setTitle(getTitle());
		actionBar.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home (the up arrow) just finishes this screen; the call still falls through to the
		// superclass.
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Custom Actionbar title
	 */
	public void actionBarTitle() {
		int titleId;
		// Native action bars (Honeycomb and newer) name the title view
		// android:id/action_bar_title, looked up by name; older versions use ActionBarSherlock's
		// own id. getIdentifier returns 0 when the name is missing, which the check below skips.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
		} else {
			titleId = R.id.abs__action_bar_title;
		}
		if (titleId > 0) {
			TextView titleView = (TextView) findViewById(titleId);
			titleView.setTypeface(Utils.getFont(getBaseContext(),
					MyApp.lang_code));
			titleView.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Registered but unverified goes to VerifyCode, otherwise a logged-in user goes to the
	 * dashboard, and anyone else to Registration; this screen finishes in each case.
	 */
	private void chooseAction() {
		boolean isLogin = Pref.getValue(getApplicationContext(),
				Const.IS_Login, false);
		boolean isRegister = Pref.getValue(getApplicationContext(),
				Const.IS_Register, false);
		boolean isVerify = Pref.getValue(getApplicationContext(),
				Const.IS_Verify, false);

		if (isRegister && !isVerify) {
			startActivity(new Intent(getApplicationContext(), VerifyCode.class));
			finish();
		} else if (isLogin) {
			startActivity(new Intent(getApplicationContext(),
					DashFrameUIActivity.class));
			finish();
		} else {
			startActivity(new Intent(getApplicationContext(),
					Registration.class));
			finish();
		}
	}

	/**
	 * Builds a non-cancelable Yes/No dialog with custom title and message views in the app font;
	 * only Yes starts the reload.
	 */
	private void ShowAlert() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

		TextView txt = new TextView(this);
		txt.setText(getString(R.string.dialog_config));
		txt.setCompoundDrawablesWithIntrinsicBounds(
				android.R.drawable.ic_dialog_alert, 0, 0, 0);
		txt.setTextAppearance(getApplicationContext(), R.style.BlackTextB);
		txt.setGravity(Gravity.CENTER_VERTICAL);
		txt.setCompoundDrawablePadding(5);
		txt.setTextSize(15);
		txt.setTypeface(MyApp.font);
		txt.setPadding(7, 7, 7, 7);
		builderSingle.setCustomTitle(txt);

		TextView txtMsg = new TextView(this);
		txtMsg.setTextAppearance(getApplicationContext(), R.style.BlackTextB);
		txtMsg.setGravity(Gravity.LEFT);
		txtMsg.setPadding(10, 10, 10, 10);
		txtMsg.setTextSize(15);
		txtMsg.setTypeface(MyApp.font);
		txtMsg.setText(getString(R.string.dialog_title_config_message));

		builderSingle.setView(txtMsg);
		builderSingle.setCancelable(false);
		builderSingle.setNegativeButton(getString(R.string.dialog_No),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builderSingle.setPositiveButton(getString(R.string.dialog_Yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Flags are cleared before both tasks start, so a finished pair from an
						// earlier run cannot hide the spinner early. The values 1 and 999 passed
						// below match the arg2 each Handler accepts.
						problemStored = wardStored = false;
						setSupportProgressBarIndeterminateVisibility(true);
						new UpdateDBProblems(SetLanguageConfig.this, 1,
								downloadProblemHandler).execute();
						new UpdateDBWards(SetLanguageConfig.this, 999,
								downloadWardHandler).execute();
					}
				});

		final AlertDialog alert = builderSingle.create();

		// The dialog's buttons can only be fetched once it is shown, so their typeface is set in
		// the show listener.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(MyApp.font);
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(MyApp.font);
			}
		});
		alert.show();
	}

	/**
	 * Row i shows arrMenu[i] in the font Utils.getFont returns for lang_code[i], so each language
	 * name is drawn with its own font; getItemId always returns 0.
	 */
	public class LanAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private String[] arrMenu = null;

		public LanAdapter(Context context, String[] arrMenuList) {
			arrMenu = arrMenuList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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

			try {

				v = convertView;
				// Reuses a recycled row when the list offers one; a new simple_list_item_1 row is
				// inflated only when convertView is null.
				if (convertView == null) {
					v = inflater.inflate(android.R.layout.simple_list_item_1,
							null, false);
				}

				TextView txtMenuName = (TextView) v
						.findViewById(android.R.id.text1);
				txtMenuName.setText(arrMenu[position]);
				txtMenuName.setTextAppearance(SetLanguageConfig.this,
						R.style.Caption);
				txtMenuName.setTypeface(Utils.getFont(getApplicationContext(),
						lang_code[position]));

			} catch (Exception e) {
				// Any failure is only printed; the returned row may then be unstyled, or null if
				// inflation failed.
				e.printStackTrace();
			}
			return v;
		}

	}

	/**
	 * Accepts only a message with what 0, arg1 1 and arg2 1, then clears the problem table and
	 * inserts the list from msg.obj. Any other message changes nothing, so problemStored stays
	 * false and the spinner stays visible.
	 */
	private Handler downloadProblemHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.arg1 == 1 && msg.arg2 == 1) {
				new ProblemBll(getApplicationContext()).removeAll();
				new ProblemBll(getApplicationContext())
						.insertProblems((ArrayList) msg.obj);
				problemStored = true;
				if (wardStored == true) {
					setSupportProgressBarIndeterminateVisibility(false);
				}

			}
		}
	};

	/**
	 * Same pattern for the ward table, matching arg2 999 and storing through WordBll; whichever
	 * Handler finishes second hides the spinner.
	 */
	private Handler downloadWardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.arg1 == 1 && msg.arg2 == 999) {
				new WordBll(getApplicationContext()).removeAll();
				new WordBll(getApplicationContext())
						.insertWord((ArrayList) msg.obj);
				wardStored = true;
				if (problemStored == true) {
					setSupportProgressBarIndeterminateVisibility(false);
				}

			}
		}
	};

}
