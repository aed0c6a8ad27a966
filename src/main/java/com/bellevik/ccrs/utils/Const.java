/*
 * Holds app-wide static settings: the local database name and path, working folders under external
 * storage, web service endpoint URLs built on one host prefix, tables of drawable IDs, preference
 * key names and a few screen and layout defaults. Everything is read directly as a static field.
 * The fields not marked final can be reassigned by any caller, and the new value then holds for
 * the whole process. The fields marked final, such as the endpoints built from HOST, are fixed.
 */
package com.bellevik.ccrs.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.bellevik.ccrs.R;

/**
 * Silences the Android lint warning about the hard-coded /data/data path used in SOURCE_DB.
 */
@SuppressLint("SdCardPath")
public class Const {
	public static String DB_NAME="CCRS_DB";
	/**
	 * Concatenated once when the class loads, so reassigning DB_NAME later does not change this
	 * path.
	 */
	public static String SOURCE_DB="/data/data/com.bellevik.ccrs/databases/"+DB_NAME;
	
	/**
	 * The external storage path is read once at class load, and the log, image and zip paths below
	 * are all built from that single value.
	 */
	public static String APP_HOME=Environment.getExternalStorageDirectory().getPath()+"/CCRS";
	public static String LOG_DIR=APP_HOME+"/Log";
	public static String Images_DIR=APP_HOME+"/Images";
	public static String Image_NAME="";
	public static String LOG_ZIP=APP_HOME+"/CCRS.zip";
	
	
	/**
	 * The %s slot is meant to be filled with String.format using the place to look up.
	 */
	public static String BASE_FORECAST_URL="http://api.openweathermap.org/data/2.5/forecast/daily?mode=json&q=%s&lang=eng&cnt=2";
	
	private final static String HOST="https://www.citizen-services.example/MobileLive/Webservice/CitizenApp.asmx/";
	/**
	 * Takes the place through %s like the forecast URL; units=metric asks for Celsius values.
	 */
	public final static String WEATHER_URL="http://api.openweathermap.org/data/2.5/weather?q=%s&units=metric";
	/**
	 * Each endpoint appends a method name to HOST, so pointing the app at another server only
	 * needs HOST changed.
	 */
	public final static String Api_GetSync = HOST + "Synchronization";
	public final static String Api_DBWards = HOST + "GetWard";
	public final static String Api_DBProblems = HOST + "GetProblems";
	
	public final static String Api_Registration = HOST + "InsertUserDetail";
	public final static String Api_Verify = HOST + "VerifyUserPIN";
	public final static String Api_UpdateProfile = HOST + "UpdateUserDetail";
	public final static String Api_NewComplaint = HOST + "RegisterComplaint";
	public final static String Api_MyComplaints = HOST + "GetCurrentStatusForMobileApp";
	public final static String Api_CitizensOpinion = HOST + "CitizenOpinion";
	public final static String Api_AreaSearch = HOST + "GetSearchAreaDetail";
	public final static String Api_Feedback = HOST + "InsertFeedback";
	public final static String Api_GetProblems = HOST + "GetDepartmentWiseProblem";
	public final static String Api_UploadImage =HOST + "InsertImageforToken";
	
	/**
	 * Twelve drawable IDs; any code that reads them by position depends on this exact order.
	 */
	public static int[] icons = { 
		R.drawable.ics_complainstatus, 
		R.drawable.ics_knowyourward, 
		R.drawable.ics_updateprofile, 
		R.drawable.ics_citizenopinion, 
		R.drawable.ics_aboutccrs, 
		R.drawable.ics_callcenter, 
		R.drawable.d_prof_tax, 
		R.drawable.d_prop_tax, 
		R.drawable.ic_feed,
		R.drawable.ics_help ,
		R.drawable.ic_share,
		R.drawable.ic_settings
		};
	
	/**
	 * Twenty-one department icons, several of which also appear in the two shorter tables below.
	 */
	public static int[] icons_dept_0 = { 
		R.drawable.d_drainage, 
		R.drawable.ic_water, 
		R.drawable.d_storm_water, 
		R.drawable.d_light, 
		R.drawable.d_health, 
		R.drawable.d_swm, 
		R.drawable.d_road, 
		R.drawable.d_cncd, 
		R.drawable.d_garden,
		R.drawable.d_urb_health ,
		R.drawable.d_ucd, 
		R.drawable.d_encroch, 
		R.drawable.d_slum, 
		R.drawable.d_tree,
		R.drawable.d_estate ,
		R.drawable.d_lake ,
		R.drawable.d_gym ,
		R.drawable.d_library,
		R.drawable.d_swim_pool,
		R.drawable.d_traffic,
		R.drawable.d_other
		};
	/**
	 * Thirteen icons, whose last four entries match icons_dept_2 in the same order.
	 */
	public static int[] icons_dept_1={
		R.drawable.d_swim_pool,
		R.drawable.d_ucd, 
		R.drawable.d_lake ,
		R.drawable.d_gym ,
		R.drawable.d_icds ,
		R.drawable.d_bal_bhavan,
		R.drawable.d_zoo,
		R.drawable.d_slum,
		R.drawable.d_mid_day,
		R.drawable.d_eritage, 
		R.drawable.d_school , 
		R.drawable.d_museum ,
		R.drawable.d_urb_health 
	};
	/**
	 * Four icons, identical in order to the tail of icons_dept_1.
	 */
	public static int[] icons_dept_2={
		R.drawable.d_eritage, 
		R.drawable.d_school , 
		R.drawable.d_museum ,
		R.drawable.d_urb_health 
	};
	
	/**
	 * Each field from here to APP_VERSION_CODE holds a key name, not the value it labels.
	 */
	public static String IS_FirstDBSet = "isDBSet";
	public static String IS_Register = "isRegister";
	public static String IS_Verify = "isVerify";
	public static String IS_Login = "isLogin";
	public static String IS_Language = "isLanguageSet";
	public static String USER_ID = "userId";
	public static String USER_NAME = "userName";
	public static String USER_PASS = "password";
	public static String MOBILE = "mobile";
	public static String WARD_ID = "ward_id";
	public static String ZONE_ID = "zone_id";
	public static String AREA_ID = "area_id";
	public static String ADDRESS = "address";
	public static String EMAIL = "email";
	/**
	 * Unlike most neighbouring keys, this one is final and cannot be reassigned at runtime.
	 */
	public static final String LAST_SYNC_TIME = "last_sync_time";
	public static String LOCATION = "location";
	public static String TEMPERATURE = "temarature";
	public static String Lang_CODE = "language_code";
	/**
	 * Holds an actual value, the "en" language code, rather than a key name like the fields around
	 * it.
	 */
	public static String DEFAULT_LANG = "en";
	public static String APP_VERSION_CODE="app_version_code";

	/**
	 * Final name for the preferences file, which fixes it at compile time.
	 */
	public static final String PREF_FILE = "CCRS_PREF";

	/**
	 * Mutable process-wide defaults: width 480 and height 600 stay in effect until some code
	 * assigns new values.
	 */
	public static boolean inCity = true;
	public static int screen_width = 480;
	public static int screen_height = 600;
	public static int NoofPager = 3;
	public static int iconHeight = 72;
	
	
}
