package com.bellevik.ccrs.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.bellevik.ccrs.R;

/**
 * Shows the help text (side menu entry 9) on AboutCCRS's screen.
 */
public class Help extends AboutCCRS {

	public static Intent newInstance(Activity act, int pos) {
		Intent intent = new Intent(act, Help.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	@Override
	protected int aboutText() {
		return R.string.help_text;
	}
}
