package com.renvivan.utilities;

import android.content.Context;
import android.util.Log;

import com.renvivan.ui.helper.UiHelper;

public class CommonUtility {

	public static void logMsg(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	/**
	 * True for null, blank, or the text "null" in any case (ids are reset to "null").
	 */
	public static boolean checkIfNull(String value) {
		return value == null || value.trim().length() == 0
				|| value.trim().equalsIgnoreCase("null");
	}

	public static void showToast(Context context, String msg, int duration, int gravity) {
		UiHelper.showToast(context, msg, duration, gravity);
	}

}
