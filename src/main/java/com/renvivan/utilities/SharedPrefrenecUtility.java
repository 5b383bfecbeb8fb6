/*
 * Lazily builds one shared wrapper over a private preferences file and offers string and boolean
 * reads and writes that print and swallow exceptions; absent keys read as an empty string or
 * false.
 */
package com.renvivan.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefrenecUtility {

	private static SharedPreferences mPref = null;

	private SharedPreferences.Editor mEditor = null;

	private static SharedPrefrenecUtility mRef = null;

	public static SharedPrefrenecUtility getInstance(Context context) {

		if (mRef == null) {
			mRef = new SharedPrefrenecUtility();
			// Only the first call's context matters; taking its application context keeps the
			// static field from holding an activity.
			mPref = context.getApplicationContext().getSharedPreferences(
					"MyPref", Context.MODE_PRIVATE);

		}

		return mRef;

	}

	public void putString(String key, String value) {
		try {
			// commit writes synchronously on the calling thread.
			mEditor = mPref.edit();
			mEditor.putString(key, value);
			mEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getString(String key) {
		try {
			return mPref.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	public void putBoolean(String key, Boolean value) {
		try {
			mEditor = mPref.edit();
			mEditor.putBoolean(key, value);
			mEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Boolean getBoolean(String key) {

		try {
			return mPref.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

}
