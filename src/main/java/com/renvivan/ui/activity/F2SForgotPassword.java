/*
 * Collects an email address, checks its format and, if the device is online, asks the server to
 * handle a forgotten password for it. submitEmail validates the input and launches AsyncCallWS.
 * Its background step sends a forgotpassword SOAP request through isPasswordChange and stores the
 * reply's success flag and message in fields. onPostExecute shows the message and, on success,
 * returns to F2SLogin and finishes. The up button also leads to F2SLogin.
 */
package com.renvivan.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.ws.WebserviceConstant;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class F2SForgotPassword extends AppCompatActivity {
    WebserviceConstant constant;

    String TAG="Response";
    private EditText emailIdEt=null;
    private Button submitBtn=null;
    private String email="";
    private Context context = this;
    private ProgressDialog progress = null;
    String feedbackMessage = "";
    private String isSuccess = "";
    /**
     * isCheck keeps its value from the previous request if the next one throws, since the catch
     * blocks leave it untouched.
     */
    private Boolean isCheck=false;
    private String emailPattern="[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2s_forgot_password);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        constant = new WebserviceConstant();
        emailIdEt=findViewById(R.id.email_et);
        submitBtn=findViewById(R.id.submit_btn);
        progress = new ProgressDialog(this);

        // submitEmail runs on the main thread, and this wrapper only logs any exception it throws.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    submitEmail();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void submitEmail(){
        // Trimmed so leading or trailing spaces do not fail the pattern; the background request
        // later sends this field.
        email=emailIdEt.getText().toString().trim();

        if (! validate()){
            Toast toast = Toast.makeText(getApplicationContext(), "Fill the correct email address", Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }
        else if(UiHelper.isConnectedToInternet(context))
        {
            try {
                new AsyncCallWS().execute();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            Toast toast = Toast.makeText(getApplicationContext(),""+context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }

    }

    public boolean validate(){
       boolean valid = true;

        // matches tests the whole string against the pattern. The error is set on the input field
        // in addition to the toast shown by submitEmail.
        if(email.isEmpty() || !email.matches(emailPattern))
        {
            emailIdEt.setError("Please enter a valid email address");
            valid = false;
        }

        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow opens F2SLogin, clearing the activities above an existing instance, and the
        // item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            try {
                Intent i = new Intent(this,F2SLogin.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private class AsyncCallWS extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i(TAG, "doInBackground");
            try {

                // A null body or a missing response_data makes isPasswordChange throw, which is
                // caught below; feedbackMessage then becomes the connection error text.
                isCheck=isPasswordChange();

            } catch (IOException e) {
                e.printStackTrace();
                feedbackMessage = "Error In Connection";
            }
            catch (Exception e){
                e.printStackTrace();
                feedbackMessage = "Error In Connection";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");

                    // On success the server message is shown, F2SLogin is started and this screen
                    // finishes. On failure the message is shown and the screen stays open, so the
                    // user can try again.
                    if (isCheck) {
                        try {
                            Toast toast = Toast.makeText(getApplicationContext(), "" + feedbackMessage, Toast.LENGTH_LONG);
                            View view = toast.getView();
                            if (view != null) {
                                view.setBackgroundResource(R.drawable.customtoast);
                            }
                            toast.show();
                            Intent i = new Intent(F2SForgotPassword.this,F2SLogin.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        finish();
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(), "" + feedbackMessage, Toast.LENGTH_LONG);
                        View view = toast.getView();
                        if (view != null) {
                            view.setBackgroundResource(R.drawable.customtoast);
                        }
                        toast.show();
                    }

            // The progress dialog is dismissed after the toast and the navigation, even when the
            // activity is finishing.
            super.onPostExecute(result);
            progress.dismiss();
        }

        /**
         * Sends the trimmed email as the single emailid property in a SOAP 1.1 request to
         * BASE_URL. It reads body, first property and response_data to get success and message.
         * Parsing is not guarded here, so any missing element propagates as an exception to
         * doInBackground.
         */
        public boolean isPasswordChange() throws IOException, XmlPullParserException {

            String NAMESPACE=constant.NAMESPACE;
            String METHOD_NAME="forgotpassword";
            String SOAP_ACTION="http://donorservice.example/forgotpassword";
            String URL=constant.BASE_URL;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

            Request.addProperty("emailid",email);
            Log.d("emailid", "" + email);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;
            SoapObject objMain,objResponse;

            objMain = (SoapObject) response.getProperty(0);
            objResponse = (SoapObject) objMain.getProperty("response_data");

            isSuccess = objResponse.getPropertyAsString("success");
            feedbackMessage = objResponse.getPropertyAsString("message");

            // Only "true" in any letter case counts as success; "False", "1" or "" all give false.
            return Boolean.parseBoolean(isSuccess);
        }
    }
}
