/*
 * When Firebase issues a new registration token, this service saves it as "Retoken" in shared
 * preferences and in the static refreshToken. It then starts a background SOAP call,
 * UpdateDeviceToken, which sends the saved userID, the token and the device type "Android" to
 * WebserviceConstant.BASE_URL. The background task reads the token from the static field, so the
 * field must be set before the task starts. The reply's success string becomes the task's Boolean
 * result, which onPostExecute only logs.
 */
package com.renvivan.ui.fcm;

import android.os.AsyncTask;
import android.util.Log;

import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.WebserviceConstant;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class F2SFirbaseInstanceIdService extends FirebaseInstanceIdService {
    public static final String TAG="MyFirbaseInstanceIdService";
    WebserviceConstant constant;
    /**
     * Public and static, so other classes can read the latest token. It is written on each refresh
     * before the upload task starts.
     */
    public static String refreshToken="";

    @Override
    public void onTokenRefresh() {
        constant = new WebserviceConstant();

        refreshToken= FirebaseInstanceId.getInstance().getToken();
        SharedPrefrenecUtility.getInstance(F2SFirbaseInstanceIdService.this).putString("Retoken",refreshToken);

        System.out.println("Refresh Token=====:"+refreshToken);

        Log.d(TAG,"RefreshToken"+refreshToken);

        // This comes after refreshToken is assigned because doInBackground reads that field rather
        // than taking the token as a parameter.
        new AsyncCallWS().execute();


    }

    private class AsyncCallWS extends AsyncTask<Object, Object, Boolean> {
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            super.onPreExecute();
        }
        /**
         * Stays "" unless the reply is parsed, and Boolean.parseBoolean("") gives false, so any
         * failure yields a false result.
         */
        String flag = "";
        @Override
        protected Boolean doInBackground(Object... params) {
            Log.i(TAG, "doInBackground");
            String userId = SharedPrefrenecUtility.getInstance(F2SFirbaseInstanceIdService.this).getString("userID");
            SoapObject request = new SoapObject("http://donorservice.example/", "UpdateDeviceToken");
            request.addProperty("userID", userId);
            Log.d("userID",""+userId);
            request.addProperty("devicetoken", refreshToken);
            Log.d("devicetoken",""+refreshToken);
            request.addProperty("devicetype", "Android");
            Log.d("devicetype","Android");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // With dotNet set, ksoap2 formats the request in the style a .NET web service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(WebserviceConstant.BASE_URL);
            // Network and XML errors are printed and swallowed, so the code goes on to read
            // whatever envelope.bodyIn holds.
            try {
                httpTransport.call("http://donorservice.example/UpdateDeviceToken", envelope);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapObject bodySoap = (SoapObject) envelope.bodyIn;
            // The reply is expected as the body's first property, with a child "response_data"
            // that has a "success" string. Any error in reading this shape is caught and leaves
            // flag at "".
            try {
                SoapObject response = (SoapObject) bodySoap.getProperty(0);
                SoapObject response_data = (SoapObject) response.getProperty("response_data");
                flag = response_data.getPropertyAsString("success");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // parseBoolean ignores case, so "true" or "True" gives true and every other value
            // gives false.
            return Boolean.parseBoolean(flag);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.i(TAG, "onPostExecute");

        }
    }
}
