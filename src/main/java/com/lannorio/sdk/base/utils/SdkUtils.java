/*
 * Helpers built on SdkGlobals.applicationContext: resource lookup by name, toasts, logging, screen
 * density, a camera check, and a private preferences file named "oasis_sdk" for values kept across
 * starts. Methods that take no context read the shared one, so they fail until it is set.
 */
package com.lannorio.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

public class SdkUtils
{
    private static final String PREFERENCES = "oasis_sdk";

    /** The id of the application's resource of that type and name; 0 when there is none. */
    public static int getResId(String type, String name)
    {
        Context context = SdkGlobals.applicationContext;
        // getIdentifier searches this app's own package; a missing resource gives 0, and
        // showToastByName then fails because getString cannot resolve id 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastByName(Context context, String stringName)
    {
        showToast(context, context.getString(getResId("string", stringName)));
    }

    public static void printLog(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message)
    {
        Log.e(tag, message);
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity()
    {
        return getDisplayMetrics(SdkGlobals.applicationContext).density;
    }

    /** A PC charge is paid by scanning its code, so it needs a camera. */
    public static boolean isPcChargeSupported(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Keeps an Integer, Boolean or String value across starts. */
    public static void saveValue(String key, Object value)
    {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Integer)
        {
            editor.putInt(key, (Integer) value);
        }
        else if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean) value);
        }
        else
        {
            // Any other type, including null, is stored as its String.valueOf text, so a Long 5
            // reads back as "5" and null as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, while the in-memory preferences show the value
        // right away.
        editor.apply();
    }

    public static Object getValue(String key, Object defaultValue)
    {
        // Reads the map of all entries so each stored type comes back as written; a key with no
        // entry gives the default.
        Object value = preferences().getAll().get(key);
        return value == null ? defaultValue : value;
    }

    private static SharedPreferences preferences()
    {
        return SdkGlobals.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
