/*
 * Collects a country and a mobile number, checks the number's length against a range set for each
 * country, and then takes one of two routes. For India it runs AsyncCallSendOTP. Its background
 * step, sendOtp, posts the number with its dialling code to a SOAP service, and on success its UI
 * step opens F2SResendOTP. For the other listed countries it stores the number and country in
 * shared preferences and opens F2SRegistration directly. The spinner listener sets mCountryName
 * and mCountryCode, which isValidate reads, so the button only shows a message until a country is
 * chosen.
 */
package com.renvivan.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.WebserviceConstant;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class F2SOTPRegistration extends AppCompatActivity {

    static boolean  flag;
    public static final String TIMER_STATUS = "timer_status";
    private EditText phoneEt=null;
    private Button sendBtn=null;
    /**
     * success and feedbackMessage are written by sendOtp on the worker thread and read by
     * onPostExecute on the UI thread. They keep whatever the last call left in them, so a reply
     * that fails to parse can leave an earlier message in feedbackMessage.
     */
    private String userMobile="",success="",feedbackMessage="";
    private ProgressDialog progress=null;
    WebserviceConstant constant=null;
    /**
     * Carries sendOtp's result from doInBackground to onPostExecute; AsyncTask makes the
     * background write visible to the UI thread.
     */
    private boolean isSend=false;
    private Context context=this;
    Spinner mCountrySP;
    /**
     * mCountryName starts as the placeholder text, which isValidate treats as no country chosen.
     * mCountryCode is the dialling code without a plus sign and is put in front of the typed
     * number.
     */
    private String userMobileCC,mCountryName="--Select Country--", mCountryCode="";
    ArrayList<String> countryList=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f2_sotpregistration);
        // uiInitialize has already filled countryList through countryLoad. The spinner's adapter
        // was built from an array copied from that list, so appending here does not change the
        // spinner.
        uiInitialize();
        countryList.add("--Select Country--");
    }

    /**
     * Builds the spinner only when UiHelper reports a connection. Offline, the spinner gets no
     * adapter or listener and a toast is shown instead, so mCountryName stays the placeholder and
     * isValidate keeps asking for a country.
     */
    private void countryLoad(){
        if(UiHelper.isConnectedToInternet(context)) {
            try {
                countryList.add("--Select Country--");
                countryList.add("BANGLADESH");
                countryList.add("INDIA");
                countryList.add("MALAYSIA");
                countryList.add("NEPAL");
                countryList.add("SRI LANKA");
                countryList.add("YEMEN");
                // The adapter gets a fixed array copy of the list, and the listener below indexes
                // that same array by spinner position. Position 0 is the placeholder and positions
                // 1 to 6 are the countries in the order added.
                String[] country = countryList.toArray(new String[countryList.size()]);
                ArrayAdapter<String> adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, country);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mCountrySP.setAdapter(adapter);
                final String[] finalCountry = country;
                mCountrySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Resetting first means that choosing the placeholder clears any earlier
                        // country; the button label is left unchanged in that case.
                        mCountryName = "--Select Country--";
                        mCountryCode = "";
                        // Each branch sets the dialling code and the button label. Only India gets
                        // "Send OTP", matching isValidate, which sends an OTP only for India; the
                        // other countries go straight to registration.
                        if (finalCountry[position].equalsIgnoreCase("BANGLADESH")) {
                            mCountryCode = "880";
                            mCountryName = "BANGLADESH";
                            sendBtn.setText("Register");


                        } else if (finalCountry[position].equalsIgnoreCase("INDIA")) {
                            mCountryCode = "91";
                            mCountryName = "INDIA";
                            sendBtn.setText("Send OTP");


                        } else if (finalCountry[position].equalsIgnoreCase("MALAYSIA")) {
                            mCountryCode = "60";
                            mCountryName = "MALAYSIA";
                            sendBtn.setText("Register");

                        } else if (finalCountry[position].equalsIgnoreCase("NEPAL")) {
                            mCountryCode = "977";
                            mCountryName = "NEPAL";
                            sendBtn.setText("Register");


                        } else if (finalCountry[position].equalsIgnoreCase("SRI LANKA")) {
                            mCountryCode = "94";
                            mCountryName = "SRI LANKA";
                            sendBtn.setText("Register");

                        } else if (finalCountry[position].substring(0, 5).equalsIgnoreCase("YEMEN")) {
                            mCountryCode = "967";
                            mCountryName = "YEMEN";
                            sendBtn.setText("Register");


                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            Toast toast=Toast.makeText(getApplicationContext(), ""+context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
            View view = toast.getView();
            // getView can return null on newer Android versions, so the custom background is
            // applied only when a view exists.
            if (view != null) {
                view.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }

    }

    //UIInitailaize method to find and initalize the UI Identify.
    private void uiInitialize()
    {
        phoneEt=findViewById(R.id.phone_numberEt);
        sendBtn=findViewById(R.id.send_otpBtn);
        // A single dialog is created here and reused by every AsyncCallSendOTP run.
        progress=new ProgressDialog(this);
        constant=new WebserviceConstant();
        mCountrySP = findViewById(R.id.countrySp);
        // Must run after mCountrySP is found, because countryLoad sets the adapter and the
        // listener on it.
        countryLoad();

        /*************************
         * Read the mobile number entered by the user and validate it.
         **********************/
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read when the button is clicked and handed to isValidate through
                // the userMobile field. It is not trimmed, so spaces count toward the length
                // checks.
                userMobile=phoneEt.getText().toString();
                isValidate();

            }
        });
    }



    /*******
     * Validation method to check the selected country and the mobile number. If invalid, shows a message;
     * otherwise sends the OTP (India) or opens the registration screen.
     */
    public void isValidate() {
        // Built before any check runs. For India with 9876543210 it becomes 919876543210. Only the
        // OTP path reads it.
        userMobileCC=mCountryCode+userMobile;
        // The checks run in order, and the first one that fails shows its toast and ends the call:
        // a country is chosen, the number is non-empty, then a length range for each country.
        if (mCountryName.equalsIgnoreCase("--Select Country--")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Select Country", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }
        else if(userMobile.equalsIgnoreCase(""))
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Mobile Number", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }
        else if(mCountryName.equalsIgnoreCase("INDIA") && (userMobile.length() < 10 || userMobile.length() > 10))
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter valid Mobile Number", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }
        else if(mCountryName.equalsIgnoreCase("SRI LANKA") && (userMobile.length() < 10 || userMobile.length() > 10))
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter valid Mobile Number", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }
        else if(mCountryName.equalsIgnoreCase("BANGLADESH") && (userMobile.length() < 10 || userMobile.length() > 10))
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter valid Mobile Number", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }
        else if(mCountryName.equalsIgnoreCase("YEMEN") && (userMobile.length() < 7 || userMobile.length() > 8))
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter valid Mobile Number", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }
        else if(mCountryName.equalsIgnoreCase("NEPAL") && (userMobile.length() < 6 || userMobile.length() > 7))
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter valid Mobile Number", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }
        else if(mCountryName.equalsIgnoreCase("MALAYSIA") && (userMobile.length() < 6 || userMobile.length() > 9))
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter valid Mobile Number", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }

        else {
            // The connection is checked again at submit time, because it may have changed since
            // the spinner was filled.
            if (UiHelper.isConnectedToInternet(this)) {
                if (mCountryName.equalsIgnoreCase("INDIA")) {

                    try {
                        // execute returns at once; sendOtp runs off the UI thread, and the move to
                        // F2SResendOTP happens later in onPostExecute.
                        new AsyncCallSendOTP().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else
                {
                    // Stores the number without its dialling code, together with the country name,
                    // under the same keys that sendOtp writes on the India path.
                    SharedPrefrenecUtility.getInstance(this).putString("mobilenumber", userMobile);
                    SharedPrefrenecUtility.getInstance(this).putString("countryName", mCountryName);
                    Intent registration = new Intent(this, F2SRegistration.class);
                    // CLEAR_TOP reuses an existing F2SRegistration in the task and closes the
                    // activities above it, instead of stacking a second copy.
                    registration.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(registration);
                }
            }

            else
            {
                Toast toast = Toast.makeText(getApplicationContext(), "" + getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
            }
        }



    }

    //Class to Call SendOTP web service.
    public class AsyncCallSendOTP extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            // Display progress dialog
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            // Back closes the dialog, but the task keeps running and onPostExecute still shows the
            // toast and may navigate; touches outside the dialog do not close it.
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on a worker thread, and any exception from the network call lands in the
                // catch below.
                isSend=sendOtp();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request is a failed send, whatever an earlier run gave.
                isSend=false;
                feedbackMessage="Error In Connection";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On failure the toast shows whatever sendOtp or the catch above left in
            // feedbackMessage.
            if (isSend)
            {
                Toast toast=Toast.makeText(getApplicationContext(),""+feedbackMessage, Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
                try
                {

                    // The "1" flag is stored before the next screen starts. The full number, with
                    // its dialling code, travels as the userMobileCC extra.
                    SharedPrefrenecUtility.getInstance(F2SOTPRegistration.this).putString(TIMER_STATUS, "1");
                    Intent mIntent = new Intent(F2SOTPRegistration.this, F2SResendOTP.class);
                    mIntent.putExtra("userMobileCC",userMobileCC);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();

                }
            }
            else
            {
                Toast toast=Toast.makeText(getApplicationContext(),""+feedbackMessage, Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
            }
            // The dialog is dismissed last, after the toast and any startActivity call.
            super.onPostExecute(aVoid);
            //Disimis the progressbar after completing the execution on background
            progress.dismiss();
        }
    }


    /********************
     *  Method to Call the Web services and pass the parameters(mobilenumber) to send OTP to mobile.
     *@throws  IOException whenever datainputstream or outputstream and network connection in not found than throw execption.
     * @throws  XmlPullParserException this execption throw when collecting data from xml data.
     * **************************/
    public boolean sendOtp() throws IOException, XmlPullParserException {
        //Called safe Operation on SharedPreference through SharedPrefrenceUtility Class method write the value for mobilenumber variable
        // with string value mobile Nuber.
        SharedPrefrenecUtility.getInstance(F2SOTPRegistration.this).putString("mobilenumber", userMobile);
        // Both preferences are written before the request, so they stay stored even when sending
        // fails.
        SharedPrefrenecUtility.getInstance(F2SOTPRegistration.this).putString("countryName", mCountryName);

        String METHOD_NAME = "SmsOtp";
        SoapObject Request = new SoapObject(WebserviceConstant.NAMESPACE, METHOD_NAME);
        // The service receives the number with its dialling code, unlike the preference above,
        // which holds it without.
        Request.addProperty("mobilenumber", userMobileCC);
        Log.d("mobilenumber", "" + userMobileCC);
        // issend goes out as the string "1".
        Request.addProperty("issend", "1");
        Log.d("issend", "1");

        //Create envelop soap object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // VER11 is ksoap2's SOAP 1.1 envelope. dotNet switches ksoap2 to the .NET service
        // conventions for element namespaces.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);

        //Created Objet of HttpTransportSE , to send the value to Webservice through URL object.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(WebserviceConstant.BASE_URL);
        // Blocks until the reply arrives or an IOException is thrown; the first argument is used
        // as the SOAPAction value.
        androidHttpTransport.call("http://donorsoap.example/SmsOtp", envelope);
        // A body that is not a SoapObject makes this cast throw outside the inner try, and
        // doInBackground's catch handles it.
        SoapObject _Response = (SoapObject) envelope.bodyIn;
        try
        {
            // Expected shape: the body's first child, then its response_data element, which holds
            // success and message as text. A missing level throws and is caught below.
            SoapObject _RootNode = (SoapObject) _Response.getProperty(0);
            SoapObject mResponseObj=(SoapObject)_RootNode.getProperty("response_data");
            success=mResponseObj.getPropertyAsString("success");

            feedbackMessage=mResponseObj.getPropertyAsString("message");
        }
        catch (Exception ex)
        {

            ex.printStackTrace();
            // Clearing success makes the result false; feedbackMessage keeps whatever value it had
            // before the failure.
            success="";
        }
        // Boolean.parseBoolean returns true only for "true", in any letter case. "1", an empty
        // string or a missing value all count as failure, as does a reply that did not parse.
        return Boolean.parseBoolean(success);

    }

}
