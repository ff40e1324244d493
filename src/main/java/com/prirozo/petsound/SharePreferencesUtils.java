/*
 * Static helpers that read and write single values or whole maps in a private SharedPreferences
 * file chosen by name. Each call looks up the file through getSharePreferences, so a key must be
 * read with the same file name it was written under. Reads fall back to "", 0 or false when a key
 * is absent. Writes go through an Editor finished with commit, which saves synchronously before
 * returning.
 */
package com.prirozo.petsound;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 
 * 类名  SharePreferencesUtils
 *
 */

public class SharePreferencesUtils {

    private static final String TAG = SharePreferencesUtils.class.getName();

    private static final SharedPreferences getSharePreferences(
            Context context, String mFileName) {
        // MODE_PRIVATE limits the file to this app; the framework hands back the same instance for
        // repeated calls with one name.
        return context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    /**
     * 读取String类型参数
     *
     * @param context
     * @param mFileName
     *            文件名
     * @param mKey
     *            键
     * @return 返回值
     */
    public static String getStrValue(
            Context context, String mFileName, String mKey) {
        // A missing key gives an empty string, so a stored "" cannot be told apart from no value.
        return getSharePreferences(context,
                mFileName).getString(mKey, "");
    }

    /**
     * 读取int类型参数
     * @param context
     * @param mFileName
     * @param mKey
     * @return
     */
    public static int getIntValue(
            Context context, String mFileName, String mKey) {
        // A missing key reads as 0, the same as a stored 0.
        return getSharePreferences(context,
                mFileName).getInt(mKey, 0);
    }

    /**
     * 读取boolean类型参数
     * @param context
     * @param mFileName
     * @param mKey
     * @return
     */
    public static boolean getBooleanValue(
            Context context, String mFileName, String mKey) {
        // A missing key reads as false, the same as a stored false.
        return getSharePreferences(context,
                mFileName).getBoolean(mKey, false);
    }

    /**
     * 保存boolean类型参数
     * @param context
     * @param mFileName
     * @param mKey
     * @param value
     */
    public static void putBooleanValue(Context context,
                                       String mFileName, String mKey, boolean value) {
        Editor edit = getSharePreferences(context,
                mFileName).edit();
        edit.putBoolean(mKey, value);
        // commit writes before returning; its boolean success result is not used.
        edit.commit();
        edit.clear();
    }

    /**
     * 保存String类型参数
     * @param context
     * @param mFileName
     * @param mKey
     * @param result
     */
    public static void putStringValue(Context context,
                                      String mFileName, String mKey, String result) {

        Editor edit = getSharePreferences(context,
                mFileName).edit();
        edit.putString(mKey, result);
        edit.commit();
        edit.clear();
    }

    /**
     * 保存int类型参数
     * @param context
     * @param mFileName
     * @param mKey
     * @param result
     */
    public static void putIntValue(Context context,
                                   String mFileName, String mKey, int result) {

        Editor edit = getSharePreferences(context,
                mFileName).edit();
        edit.putInt(mKey, result);
        edit.commit();
        edit.clear();
    }

    /**
     * 保存Map类型的数据
     * @param context
     * @param mFileName
     * @param map
     */
    public static void putMapStringValue(Context context,
                                         String mFileName, Map<String, String> map) {
        Editor edit = getSharePreferences(context,
                mFileName).edit();
        // All entries go into one editor and one commit, so the whole map is saved together.
        Set<Entry<String, String>> entries = map.entrySet();
        Iterator<Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            edit.putString(key, value);
        }
        edit.commit();
        // The caller's map is emptied after saving, so its entries are gone once this returns.
        map.clear();
    }

    /**
     * 保存Map<String, Integer>类型的数据
     * @param context
     * @param mFileName
     * @param map
     */
    public static void putMapIntegerValue(Context context,
                                          String mFileName, Map<String, Integer> map) {

        Editor edit = getSharePreferences(context,
                mFileName).edit();
        Set<Entry<String, Integer>> entries = map.entrySet();
        Iterator<Entry<String, Integer>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Entry<String, Integer> next = iterator.next();
            String key = next.getKey();
            // Unboxing a null value here throws NullPointerException before anything is committed.
            int value = next.getValue();
            edit.putInt(key, value);
        }

        edit.commit();

        // As in the string version, the caller's map is cleared after the commit.
        map.clear();
    }

}
