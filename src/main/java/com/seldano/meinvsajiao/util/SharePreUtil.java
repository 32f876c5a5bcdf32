/*
 * Reads and writes app settings in the SharedPreferences file "meinv", opened with
 * MODE_MULTI_PROCESS on every call. Each setter stores one key and commits synchronously, blocking
 * the caller until the write finishes. Each getter returns a fixed default when the key is absent.
 * Reading a key with a getter of another type throws ClassCastException, so each key must keep one
 * value type.
 */
package com.seldano.meinvsajiao.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil {

    /**
     * Its value equals its name; it is a plain key string that can be passed to setStringValue and
     * getStringValue.
     */
    public static final String MAIN_AVATAR_BLUR_PATH = "MAIN_AVATAR_BLUR_PATH";

    /**
     * Stores under the key "getThemeSelect", not the method's name; no typed getter exists, so
     * read it with getStringValue and that exact key.
     */
    public static void setThemeSelect(String isSupported, Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putString("getThemeSelect", isSupported);
        et.commit();
    }


    /**
     * The key is "setAdsType"; like the theme value, it can be read only through getStringValue.
     */
    public static void setAdsType(String isSupported, Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putString("setAdsType", isSupported);
        et.commit();
    }


    /**
     * The key is "PhoneNumber"; getStringValue returns an empty string for it until this has been
     * called.
     */
    public static void setPhoneNumber(String isSupported, Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putString("PhoneNumber", isSupported);
        et.commit();
    }



    public static void setFirstApp(boolean isSupported, Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("isFirstApp", isSupported);
        et.commit();
    }

    /**
     * Defaults to true, so it reads true until setFirstApp(false) has been committed.
     */
    public static boolean isFirstApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("isFirstApp", true);
    }


    public static void setPhoneSetting(boolean isSupported, Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("PhoneSetting", isSupported);
        et.commit();
    }

    /**
     * Also defaults to true when "PhoneSetting" has never been written.
     */
    public static boolean isPhoneSetting(Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("PhoneSetting", true);
    }


    public static void setHaoping(boolean isSupported, Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("setHaoping", isSupported);
        et.commit();
    }

    /**
     * Defaults to true; its key "setHaoping" carries the setter's name.
     */
    public static boolean isHaoping(Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("setHaoping", true);
    }


    public static void setHaopingTimes(int isSupported, Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("setHaopingTimes", isSupported);
        et.commit();
    }

    /**
     * Returns 0 until setHaopingTimes stores a count; nothing here increments it.
     */
    public static int getHaopingTimes(Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        return sp.getInt("setHaopingTimes", 0);
    }

    public static void setAdsVisible(boolean isSupported, Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("setAdsVisible", isSupported);
        et.commit();
    }

    /**
     * Defaults to false, unlike isFirstApp, isPhoneSetting and isHaoping, so it reads false until
     * setAdsVisible(true).
     */
    public static boolean isAdsVisible(Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("setAdsVisible", false);
    }


    public static void setGuide(boolean isSupported, Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("setGuide", isSupported);
        et.commit();
    }

    /**
     * Also defaults to false when "setGuide" is absent.
     */
    public static boolean isGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("setGuide", false);
    }


    /**
     * Writes any key in the shared file, so reusing a boolean or int key here changes that key's
     * type and makes its typed getter throw.
     */
    public static void setStringValue(Context context,String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor et = sp.edit();
        et.putString(key, value);
        et.commit();
    }

    /**
     * Returns the empty string when the key is absent.
     */
    public static String getStringValue(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences("meinv", Context.MODE_MULTI_PROCESS);
        return sp.getString(key,"");
    }

}
