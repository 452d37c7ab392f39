/*
 * Static helpers over the app's default SharedPreferences that store strings under fixed keys: the
 * login email, password and barber token, the last seen notice and message, and the booking time.
 * BootReceiver reads the booking time and MyAlarmService clears it. Every named getter returns ""
 * when its key is missing. getReservation returns null instead, which lets a missing value be told
 * apart from an empty one. Writes use apply, which updates memory at once and writes to disk in
 * the background.
 */
package qualevio.belliecapelli;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SaveSharedPreference {

    private static final String PREF_EMAIL = "email";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_BARBER_TOKEN = "barber_token";
    private static final String PREF_AVVISO = "avviso";
    private static final String PREF_MESSAGE = "message";
    /**
     * Holds the booking time as epoch milliseconds in text form. BootReceiver parses it with
     * Long.parseLong, so only digits or "" should be stored here.
     */
    private static final String PREF_RES_TIME = "last_res_time";

    /**
     * Every helper uses the app-wide default file, so the caller-chosen keys of setReservation
     * share one namespace with the fixed keys above.
     */
    private static SharedPreferences getSharedPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * MyAlarmService passes "" here to mark the reminder as done.
     */
    static void setResTime(Context context, String time){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_RES_TIME, time);
        editor.apply();
    }

    public static void setEmail(Context context, String email) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_EMAIL, email);
        editor.apply();
    }

    public static void setPassword(Context context, String password) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_PASSWORD, password);
        editor.apply();
    }

    public static void setBarberToken(Context context, String barber_token) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_BARBER_TOKEN, barber_token);
        editor.apply();
    }

    static void setAvviso(Context context, String avviso) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_AVVISO, avviso);
        editor.apply();
    }

    static void setMessage(Context context, String message) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_MESSAGE, message);
        editor.apply();
    }

    /**
     * The caller chooses the key. Passing one of the fixed names above overwrites that value.
     */
    public static void setReservation(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    static String getResTime(Context context){
        // "" means no reminder is pending, and BootReceiver then schedules nothing.
        return getSharedPreferences(context).getString(PREF_RES_TIME, "");
    }


    public static String getEmail(Context context){
        return getSharedPreferences(context).getString(PREF_EMAIL, "");
    }

    public static String getPassword(Context context){
        return getSharedPreferences(context).getString(PREF_PASSWORD, "");
    }

    public static String getBarberToken(Context context){
        return getSharedPreferences(context).getString(PREF_BARBER_TOKEN, "");
    }

    public static String getAvviso(Context context) {
        return getSharedPreferences(context).getString(PREF_AVVISO, "");
    }

    public static String getMessage(Context context) {
        return getSharedPreferences(context).getString(PREF_MESSAGE, "");
    }

    public static String getReservation(Context context, String key) {
        return getSharedPreferences(context).getString(key, null);
    }


    /**
     * Removes any key, including the fixed ones. After that, the matching getter returns its
     * default.
     */
    public static void delete(Context context, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(key);
        editor.apply();
    }
}
