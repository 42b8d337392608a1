/*
 * Keeps the app's shared settings and state in static fields: preference keys and defaults, the
 * shop master being viewed, date formats and notification and currency settings. LoadPreferences
 * binds sharedPreferences to the private "MyPrefs" file and reloads the notification time,
 * currency symbol and currency code from it. Both SavePreferences overloads write through that
 * handle, so they need LoadPreferences to have run first.
 */
package net.brirerel.catatbelanja;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AppVar {
    public static SharedPreferences sharedPreferences;
    public final static String MyPREFERENCES = "MyPrefs" ;
    public static final String KEY_ID = "ID"; 
    public static final String KEY_MSG = "MSG";
    public static final String KEY_TITLE = "TITLE";
    /**
     * DetailActivity reads this object's id and description to choose which purchase details to
     * list, so it must hold the right master before that screen opens.
     */
    public static ShopMaster CURRENT_SHOPMASTER = new ShopMaster();
    public static final String DATE_TIME_FORMAT = "yyyyMMdd HH:mm:ss";
    /**
     * The year-month-day order makes these strings sort by time, which lets getReportData compare
     * create_date with a BETWEEN range.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
    public static SimpleDateFormat rptdateFormatter= new SimpleDateFormat("dd-MMM-yyyy");
    public static ArrayList<SpinnerObjek> SENDNOTIFTIMELIST = new ArrayList<SpinnerObjek>();
    public static String[] ARRSENDNOTIFTIME = null;
    public static String ACTIVETITLE = "HOME";
    public static String TIMENOTIF="08:00:00";
    public static int CURRENCY_KODE = 2;
    public static String CURRENCY_SYMBOL = "RP";
    public static String DAY_SEND_NOTIF = "1";

    public static String KEY_TIMENOTIF="KTN";
    public static String KEY_CURRENCY_KODE="KCC";
    public static String KEY_CURRENCY_SYMBOL="KCS";
    public static String KEY_DAY_SEND_NOTIF="KDSN";



    public static void SavePreferences(String Key, String Value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Key, Value);
        // commit writes synchronously before returning, so a LoadPreferences call made right after
        // sees the new value.
        editor.commit();
    }

    public static void SavePreferences(String Key, int Value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Key, Value);
        editor.commit();
    }

    public static void LoadPreferences(Context c) {
        sharedPreferences = c.getSharedPreferences(AppVar.MyPREFERENCES, Context.MODE_PRIVATE);
//        Make Sure Use this Private Mode
        TIMENOTIF = sharedPreferences.getString(KEY_TIMENOTIF, "08:00:00");
        CURRENCY_SYMBOL = sharedPreferences.getString(KEY_CURRENCY_SYMBOL, "RP");
        CURRENCY_KODE = sharedPreferences.getInt(KEY_CURRENCY_KODE, 2);

    }
}
