package com.bellevik.ccrs.utils;

import java.io.File;

public class Storage {

	/**
	 * Creates Const.Images_DIR (and its parents) when it is missing.
	 */
	public static void verifyImagePath() {
		File dir = new File(Const.Images_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
