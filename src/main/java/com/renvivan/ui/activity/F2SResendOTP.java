/*
 * Verifies the OTP typed by the user and can ask for a new one, sending each request through
 * callOtpService on an AsyncTask. A correct OTP opens F2SRegistration. The background work writes
 * the shared fields otp, success and feedbackMessage, and onPostExecute then reads them on the
 * main thread. Resend is gated by the shared preference F2SOTPRegistration.TIMER_STATUS. That gate
 * is checked in onCreate and again after each successful resend. onDestroy cancels any running
 * countdown.
 */
package com.renvivan.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.WebserviceConstant;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Second step of the India registration: the OTP sent by F2SOTPRegistration to the number in the
 * extra "userMobileCC" (country code included) is checked with VerifyOtp, and on success
 * F2SRegistration opens. Resend waits while F2SOTPRegistration.TIMER_STATUS is "1".
 */
public class F2SResendOTP extends AppCompatActivity {

    String TAG = "F2SResendOTP";
    /**
     * How long Resend waits after an OTP was sent.
     */
    private static final long WAIT_MILLIS = 60000;
    private EditText otpEt = null;
    private Button verifyBtn = null, resendBtn = null;
    private TextView timerTv = null;
    private ProgressDialog progress = null;
    /**
     * Kept so onDestroy can cancel the countdown. It stays null when startTimer returns early.
     */
    private CountDownTimer timer = null;
    /**
     * Set at construction to this activity, and used by the click listeners for the connectivity
     * check.
     */
    private Context context = this;
    /**
     * Filled by the background requests and read in onPostExecute.
     */
    private String userMobileCC = "", otp = "", success = "", feedbackMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2s_resend_otp);
        // Read once here and sent as "mobilenumber" in every request. getStringExtra gives null
        // when the extra is absent.
        userMobileCC = getIntent().getStringExtra("userMobileCC");
        otpEt = findViewById(R.id.otpEt);
        verifyBtn = findViewById(R.id.verifyOtpBtn);
        resendBtn = findViewById(R.id.resendOtpBtn);
        timerTv = findViewById(R.id.timerTv);
        progress = new ProgressDialog(this);

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the field because AsyncCallVerifyOTP reads it later in doInBackground.
                otp = UiHelper.getValueFromEditText(otpEt);
                // Only an empty value is refused here. Any other text goes to VerifyOtp in the
                // form the helper returned it.
                if (otp.equals("")) {
                    showToast("Please Enter OTP");
                } else if (UiHelper.isConnectedToInternet(context)) {
                    // A new task is created per click, because an AsyncTask instance can execute
                    // only once.
                    new AsyncCallVerifyOTP().execute();
                } else {
                    showToast(getString(R.string.noInternetMsg));
                }
            }
        });
        resendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UiHelper.isConnectedToInternet(context)) {
                    new AsyncCallResendOTP().execute();
                } else {
                    showToast(getString(R.string.noInternetMsg));
                }
            }
        });
        // The countdown starts from the full 60 seconds every time the screen is created, however
        // long ago the OTP was sent.
        startTimer();
    }

    /**
     * While the timer status is "1" the countdown runs and Resend waits; at its end the status
     * becomes "0" and Resend is enabled.
     */
    private void startTimer() {
        // Any value other than "1" enables Resend at once, including a missing preference, since
        // "1".equals(null) is false.
        if (!"1".equals(SharedPrefrenecUtility.getInstance(this).getString(F2SOTPRegistration.TIMER_STATUS))) {
            resendBtn.setEnabled(true);
            timerTv.setText("");
            return;
        }
        resendBtn.setEnabled(false);
        // Ticks every second for 60000 ms. Integer division truncates, so 59999 ms left shows
        // "Resend OTP in 59 sec".
        timer = new CountDownTimer(WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerTv.setText("Resend OTP in " + (millisUntilFinished / 1000) + " sec");
            }

            @Override
            public void onFinish() {
                // Writing "0" means a later visit to this screen finds Resend enabled without
                // waiting again.
                SharedPrefrenecUtility.getInstance(F2SResendOTP.this).putString(F2SOTPRegistration.TIMER_STATUS, "0");
                timerTv.setText("");
                resendBtn.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from writing the preference and touching the views after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void showToast(String message) {
        // Concatenating with "" turns a null message into the text "null" rather than failing.
        Toast toast = Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG);
        View view = toast.getView();
        // getView can return null, so the custom background is only applied when a view exists.
        if (view != null) {
            view.setBackgroundResource(R.drawable.customtoast);
        }
        toast.show();
    }

    /**
     * Shared by both tasks. The user can cancel the spinner with Back, but the request keeps
     * running and its result is still handled.
     */
    private void showProgress() {
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    //Class to call the SmsOtp web service again.
    public class AsyncCallResendOTP extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            showProgress();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Asks SmsOtp to send again by passing "issend" = "1" alongside the mobile number.
                return callOtpService("SmsOtp", "issend", "1");
            } catch (Exception e) {
                e.printStackTrace();
                feedbackMessage = "Error In Connection";
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSend) {
            // Shown in both outcomes: the service's message, or the connection error text.
            showToast(feedbackMessage);
            if (isSend) {
                // A new OTP was sent, so Resend waits again.
                SharedPrefrenecUtility.getInstance(F2SResendOTP.this).putString(F2SOTPRegistration.TIMER_STATUS, "1");
                // Re-reads the preference just set to "1", so Resend is disabled for another full
                // countdown.
                startTimer();
            }
            super.onPostExecute(isSend);
            progress.dismiss();
        }
    }

    //Class to call the VerifyOtp web service.
    public class AsyncCallVerifyOTP extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            showProgress();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Sends the OTP captured at click time as the "otp" parameter.
                return callOtpService("VerifyOtp", "otp", otp);
            } catch (Exception e) {
                e.printStackTrace();
                feedbackMessage = "Error In Connection";
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isVerified) {
            // On success no toast is shown and this activity stays in the stack. CLEAR_TOP only
            // removes activities above an existing F2SRegistration.
            if (isVerified) {
                Intent registration = new Intent(F2SResendOTP.this, F2SRegistration.class);
                registration.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(registration);
            } else {
                showToast(feedbackMessage);
            }
            super.onPostExecute(isVerified);
            progress.dismiss();
        }
    }

    /**
     * Calls an OTP operation with the mobile number and one more parameter, as
     * F2SOTPRegistration.sendOtp does, and reads response_data's success and message.
     */
    public boolean callOtpService(String methodName, String paramName, String paramValue)
            throws IOException, XmlPullParserException {
        // Cleared first, so a failed call cannot leave the previous response's values behind.
        success = "";
        feedbackMessage = "";
        SoapObject request = new SoapObject(WebserviceConstant.NAMESPACE, methodName);
        request.addProperty("mobilenumber", userMobileCC);
        Log.d("mobilenumber", "" + userMobileCC);
        request.addProperty(paramName, paramValue);
        Log.d(paramName, "" + paramValue);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 serialize the request the way a .NET-style SOAP service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(WebserviceConstant.BASE_URL);
        // The SOAPAction is the namespace followed by the method name, for example NAMESPACE +
        // "VerifyOtp".
        androidHttpTransport.call(WebserviceConstant.NAMESPACE + methodName, envelope);
        SoapObject response = (SoapObject) envelope.bodyIn;
        // Expects the body's first property to hold a "response_data" object. Any other shape
        // throws here, and both tasks catch that as a connection error.
        SoapObject responseData = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty("response_data");
        success = responseData.getPropertyAsString("success");
        feedbackMessage = responseData.getPropertyAsString("message");
        // Only "true", in any letter case, counts as success. "1" or " true" with a space both
        // give false.
        return Boolean.parseBoolean(success);
    }
}
