/*
 * Static helpers for forms and screens: regex checks for email and phone, reading and marking
 * EditText fields, a network check, toasts, hiding the soft keyboard and building spinner
 * adapters. The class holds no state, and each method works only on its arguments.
 */
package com.renvivan.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.utilities.CommonUtility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiHelper {

    public static boolean validateEmail(String email) {
        boolean isValid = false;
        final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
    public static boolean validateEditTxt(EditText editTxt) {
        String val = editTxt.getText().toString().trim();
        // The text is trimmed first, so leading and trailing spaces are ignored. The result is the
        // negation of CommonUtility.checkIfNull.
        boolean isValid = (!CommonUtility.checkIfNull(val)) ? true : false;
        return isValid;
    }

    /**
     * set message to the edittext when the validation fails
     */
    public static void setErrorMsg(EditText edtTxt, String message) {
        edtTxt.setError(Html.fromHtml("<font color='red'>" + message
                + "</font>"));
        // Focus moves to the field so the user sees the error.
        edtTxt.requestFocus();
    }

    public static void setErrorMsgNull(EditText edtTxt){
        edtTxt.setError(null);
    }

    /**
     * get string value from the edittext
     */
    public static String getValueFromEditText(EditText edtTxt) {
        String val = edtTxt.getText().toString().trim();
        return val;
    }
    /**
     * used to validate number
     */
    public static boolean isValidPhoneNumber(CharSequence phone) {
        // TextUtils.isEmpty is true for both null and "", so either returns false before the
        // matcher runs.
        if (!TextUtils.isEmpty(phone)) {
            return Patterns.PHONE.matcher(phone).matches();
        }
        return false;
    }

    /**
     * method to check if there is internet connection
     */
    public static boolean isConnectedToInternet(Context context) {
        boolean isConnected = false;
        boolean isWifiAvailable = false;
        boolean isMobileAvailable = false;
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = conMan.getAllNetworkInfo();
        // Only networks whose type name is WIFI or MOBILE count. A device connected only through
        // some other type, such as Ethernet, returns false.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected())
                    isWifiAvailable = true;
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected())
                    isMobileAvailable = true;
            }
        }
        isConnected = (isWifiAvailable || isMobileAvailable);
        return isConnected;
    }
    /**
     * display toast message at the given gravity
     */
    public static void showToast(Context context, String message, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message,
                duration);
        // Zero x and y offsets place the toast exactly at the given gravity.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
    /**
     * method to hide the keyboard
     **/
    public static void hideSoftKeyboard(Activity acvitity) {
        // getCurrentFocus returns null when no view has focus. The exception that follows is
        // caught and ignored, so the call then does nothing.
        try {
            InputMethodManager inputManager = (InputMethodManager) acvitity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(acvitity.getCurrentFocus()
                    .getWindowToken(), 0);

        } catch (Exception e) {
        }
    }
    /**
     * Builds the adapter straight from the array and uses single-choice rows in the dropdown.
     */
    public static ArrayAdapter<String> setDropDownListAdpater(Context context, String[] arrayList){
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(context,
                R.layout.spinner_background, arrayList);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        return categoryAdapter;
    }
    public static SpinnerAdapter setDropDownListAdpater(Context context, ArrayAdapter<String> arrayList){
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(context,
                R.layout.spinner_background);
        // Copies the items one by one, so later changes to the source adapter do not reach the new
        // one, whose dropdown uses checked rows.
        for (int i = 0; i < arrayList.getCount(); i++) {
            categoryAdapter.add(arrayList.getItem(i));
        }
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        return categoryAdapter;
    }


}
