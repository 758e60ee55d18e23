/*
 * Wraps one private SharedPreferences file per name, cached in a static map so that getInstance
 * returns the same wrapper for the same name. Keys of type T are stored under their toString form.
 * Getters fall back to defaults: true for booleans, 0 for numbers and "" for strings. Each write
 * opens an editor and commits synchronously. destory empties the cache for all names, so the next
 * getInstance builds a new wrapper.
 */
package com.ixtanex.star.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 *是SharedPreference的工具类
 */
public class SharedPreferenceUtils<T> {

	/**
	 * Holds whichever wrapper getInstance returned most recently, regardless of its name.
	 */
	public static SharedPreferenceUtils sharedPreferencesUtils;
	/**
	 * Cache keyed by preference file name.
	 */
	private static Map<String, SharedPreferenceUtils> datas = new HashMap<String, SharedPreferenceUtils>();
	private SharedPreferences mSharedPreference;

	private SharedPreferenceUtils(Context context, String preferenceName) {
		mSharedPreference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}

	/**
	 * The context is only used the first time a name is requested; later calls return the cached
	 * wrapper unchanged.
	 */
	public static SharedPreferenceUtils getInstance(Context context, String preferenceName) {
		if (datas.containsKey(preferenceName)) {
			sharedPreferencesUtils = datas.get(preferenceName);
		} else {
			sharedPreferencesUtils = new SharedPreferenceUtils(context, preferenceName);
			datas.put(preferenceName, sharedPreferencesUtils);
		}
		return sharedPreferencesUtils;
	}

	public Boolean getBoolean(T key) {
		// The default is true, so a key that was never written reads as true.
		return getBoolean(key, true);
	}

	public Boolean getBoolean(T key, Boolean defaultValue) {
		// The key's toString is the stored name, so an enum key uses its constant name unless it
		// overrides toString, and a null key throws.
		return mSharedPreference.getBoolean(key.toString(), defaultValue);
	}

	public float getFloat(T key) {
		return getFloat(key, 0.0f);

	}

	public float getFloat(T key, float defaultValue) {
		return mSharedPreference.getFloat(key.toString(), defaultValue);

	}

	public int getInt(T key) {
		return getInt(key, 0);

	}

	public int getInt(T key, int defaultValue) {
		return mSharedPreference.getInt(key.toString(), defaultValue);

	}

	public long getLong(T key) {
		return getLong(key, 0L);

	}

	public long getLong(T key, long defaultValue) {
		return mSharedPreference.getLong(key.toString(), defaultValue);

	}

	public String getString(T key) {
		return getString(key, "");
	}

	public String getString(T key, String defaultValue) {
		return mSharedPreference.getString(key.toString(), defaultValue);
	}

	public void putBoolean(T key, Boolean value) {
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putBoolean(key.toString(), value);
		// commit writes to disk on the calling thread before returning; its success flag is not
		// checked.
		editor.commit();
	}

	public void putFloat(T key, Float value) {
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putFloat(key.toString(), value);
		editor.commit();
	}

	public void putInt(T key, int value) {
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putInt(key.toString(), value);
		editor.commit();
	}

	public void putLong(T key, long value) {
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putLong(key.toString(), value);
		editor.commit();
	}

	public void putString(T key, String value) {
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putString(key.toString(), value);
		editor.commit();
	}

	public void registerOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mSharedPreference.registerOnSharedPreferenceChangeListener(listener);
	}

	public void remove(T key) {
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.remove(key.toString());
		editor.commit();
		
	}

	/**
	 * 清除SharedPreference
	 */
	public void clear() {
		// Removes every key in this one preference file, leaving other names untouched.
		mSharedPreference.edit().clear().commit();
	}

	public Map<String, ?> getAll() {
		return mSharedPreference.getAll();
	}

	public boolean contains(T key) {
		return mSharedPreference.contains(key.toString());
	}

	public void unregisterOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mSharedPreference.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * 销毁  SharedPreferenceUtils 单例
	 */
	public void destory() {
		// Although this is called on an instance, it clears the shared cache for every name;
		// existing wrappers keep working, and sharedPreferencesUtils keeps its last value.
		if (datas.size() != 0) {
			datas.clear();
		}
	}

}
