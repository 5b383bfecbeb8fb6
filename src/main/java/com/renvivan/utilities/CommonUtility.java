package com.renvivan.utilities;

import android.content.Context;
import android.util.Log;

import com.renvivan.ui.helper.UiHelper;

import java.math.BigInteger;
import java.nio.charset.Charset;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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

	/**
	 * A PBKDF2 hash of the password, salted with the user id, in hex: what the app keeps in place
	 * of the password to check the old password locally.
	 */
	public static String hashPassword(String password, String userID) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("F2S:" + userID).getBytes(Charset.forName("UTF-8")), 10000, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return String.format("%064x", new BigInteger(1, hash));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void showToast(Context context, String msg, int duration, int gravity) {
		UiHelper.showToast(context, msg, duration, gravity);
	}

}
