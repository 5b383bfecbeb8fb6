/*
 * Signs a donor in. validateLogin copies the trimmed user id and the raw password into fields and
 * validate checks them; when the device is online, AsyncCallWS sends them with the stored device
 * token to the LoginDonorforAndroid SOAP operation off the main thread. The background step stores
 * the outcome in isLogin and the server message in loginFailMessage. onPostExecute then either
 * saves the session and opens F2SDonorHome or shows that message. The same hidden option menu as
 * the fact screen, plus a forgot-password link, routes to other screens.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.fcm.F2SFirbaseInstanceIdService;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.CommonUtility;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.WebserviceConstant;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Only the five menu rows use this onClick; the login button and the forgot-password link have
 * their own listeners.
 */
public class F2SLogin extends AppCompatActivity implements View.OnClickListener {

    ImageView menu;
    String TAG = "Response";
    WebserviceConstant constant;
    private EditText userIdEt = null;
    private EditText passwordEt = null;
    private Button loginBtn = null;
    private TextView forgotPassTv = null;
    /**
     * Written by validateLogin and read by validate, the background login call and onPostExecute,
     * so both must be set before AsyncCallWS runs.
     */
    private String userNameStr = null;
    private String userPasswordStr = null;
    private Context context = F2SLogin.this;
    private ProgressDialog progress = null;
    /**
     * Default text for a failed login; login() replaces it with the server's message or with
     * "Error In Connection".
     */
    private String loginFailMessage = "Login Session Time Out";
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute, which runs after the background step has finished.
     */
    private boolean isLogin = false;
    private LinearLayout optionMenu;
    private LinearLayout loginOptionLl = null;
    private LinearLayout registrationOptionLl = null;
    private LinearLayout factOptionLl = null;
    private LinearLayout aboutOptionLl = null;
    private LinearLayout referOptionLl = null;
    F2SFirbaseInstanceIdService firbase;
    private TextView loginoption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f2s_login);


        userIdEt = findViewById(R.id.user_id);
        passwordEt = findViewById(R.id.password);
        loginBtn = findViewById(R.id.btn_login);
        forgotPassTv = findViewById(R.id.forgot_pass);

        // One dialog is created for the activity and reused by every login attempt.
        progress = new ProgressDialog(this);
        constant = new WebserviceConstant();
        firbase=new F2SFirbaseInstanceIdService();
        menu = findViewById(R.id.option);
        optionMenu = findViewById(R.id.menu_options);
        // Starts hidden; the menu listener below tests only for INVISIBLE when deciding whether to
        // show it.
        optionMenu.setVisibility(View.INVISIBLE);

        loginoption=findViewById(R.id.loginOption);

        loginOptionLl = findViewById(R.id.blood_donar_login_optin);
        registrationOptionLl = findViewById(R.id.layout2);
        factOptionLl = findViewById(R.id.layout3);
        aboutOptionLl = findViewById(R.id.layout4);
        referOptionLl = findViewById(R.id.layout5);

        try {
            getSupportActionBar().setTitle("DonorLink.example");
        }catch (Exception e){
            e.printStackTrace();
        }


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionMenu.getVisibility() == View.INVISIBLE) {
                    optionMenu.setVisibility(View.VISIBLE);

                    // The row label is set each time the menu opens, so it reflects the current
                    // "state" flag.
                    if (SharedPrefrenecUtility.getInstance(F2SLogin.this)
                            .getBoolean("state")) {
                        loginoption.setText(R.string.my_profile);
                    } else {
                        loginoption.setText(R.string.login_form);
                    }


                } else {
                    optionMenu.setVisibility(View.INVISIBLE);
                }

            }
        });


        forgotPassTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is hidden first, so it closes whether or not the forgot-password screen
                // opens.
                optionMenu.setVisibility(View.INVISIBLE);
                try {
                    if (UiHelper.isConnectedToInternet(context)) {
                        Intent intent = new Intent(F2SLogin.this, F2SForgotPassword.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast tost = Toast.makeText(getApplicationContext(), ""
                                + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                        View view1 = tost.getView();
                        if (view1 != null) {
                            view1.setBackgroundResource(R.drawable.customtoast);
                        }
                        tost.show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                optionMenu.setVisibility(View.INVISIBLE);
                try {
                    // Exceptions from validation or from starting the task are printed and the tap
                    // is otherwise ignored.
                    validateLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        loginOptionLl.setOnClickListener(this);
        registrationOptionLl.setOnClickListener(this);
        factOptionLl.setOnClickListener(this);
        aboutOptionLl.setOnClickListener(this);
        referOptionLl.setOnClickListener(this);
    }

    /**
     * The user id is trimmed but the password is not, so surrounding spaces in the password reach
     * validate and are rejected there. Invalid input shows a generic failure toast and stops;
     * valid input starts a login only when UiHelper reports a connection, and otherwise shows the
     * no-internet toast.
     */
    public void validateLogin()
    {
        userNameStr = userIdEt.getText().toString().trim();
        userPasswordStr = passwordEt.getText().toString();

        if (!validate())
        {
            Toast tost=Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG);
            View view1 = tost.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            tost.show();
            return;
        }

        if (UiHelper.isConnectedToInternet(context))
        {
            try
            {
                // An AsyncTask instance can run only once, so a new one is created for each
                // attempt.
                new AsyncCallWS().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            Toast tost = Toast.makeText(getApplicationContext(), ""
                    + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
            View view1 = tost.getView();
            if (view1 != null) {
                view1.setBackgroundResource(R.drawable.customtoast);
            }
            tost.show();
        }
    }

    /**
     * Checks both fields separately, so each empty field gets its own inline error. A non-empty
     * password containing a space, such as "ab cd", is rejected with its own toast, and
     * validateLogin then adds the "Login failed" toast. Returns true only when the id is non-empty
     * and the password is non-empty with no space.
     */
    public boolean validate()
    {
        boolean valid = true;

        if (userNameStr.isEmpty())
        {
            userIdEt.setError("Please enter a valid userId");
            valid = false;
        }
        if (userPasswordStr.isEmpty())
        {
            passwordEt.setError("Please enter a valid password");
            valid = false;
        }
        else
        {
            if (userPasswordStr.length() > 0 && userPasswordStr.contains(" "))
            {
                valid = false;
                Toast tost = Toast.makeText(getApplicationContext(), " Sorry, you are not allowed to enter any spaces", Toast.LENGTH_LONG);
                View view1 = tost.getView();
                if (view1 != null) {
                    view1.setBackgroundResource(R.drawable.customtoast);
                }
                tost.show();
            }
        }
        return valid;
    }

    @Override
    public void onClick(View view) {

        int id=view.getId();
        // Unlike the fact screen, the donor-home intent here gets no CLEAR_TOP flag. Choosing
        // login while logged out uses CLEAR_TOP on this same class, which finishes this screen and
        // creates a new one.
        if(id==R.id.blood_donar_login_optin){
            boolean isLogin = SharedPrefrenecUtility.getInstance(this)
                    .getBoolean("state");
            Intent intent;
            if (isLogin) {
                intent = new Intent(this, F2SDonorHome.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    startActivity(intent);
                } else {
                    Toast tost = Toast.makeText(getApplicationContext(), ""
                            + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = tost.getView();
                    if (view1 != null) {
                        view1.setBackgroundResource(R.drawable.customtoast);
                    }
                    tost.show();
                }

            } else {
                intent = new Intent(this, F2SLogin.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast tost = Toast.makeText(getApplicationContext(), ""
                            + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = tost.getView();
                    if (view1 != null) {
                        view1.setBackgroundResource(R.drawable.customtoast);
                    }
                    tost.show();
                }
            }

            optionMenu.setVisibility(View.INVISIBLE);
        }
        // Registration needs a connection; offline, only the toast is shown and the menu still
        // closes.
        if(id==R.id.layout2){
            Intent intent;
            intent = new Intent(this, F2SOTPRegistration.class);
            if (UiHelper.isConnectedToInternet(context)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Toast tost = Toast.makeText(getApplicationContext(), ""
                        + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                View view1 = tost.getView();
                if (view1 != null) {
                    view1.setBackgroundResource(R.drawable.customtoast);
                }
                tost.show();
            }

            optionMenu.setVisibility(View.INVISIBLE);

        }


        // Opens the fact list with CLEAR_TOP and no connection check.
        if(id==R.id.layout3){
            Intent intent;
            intent = new Intent(this, F2SInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            optionMenu.setVisibility(View.INVISIBLE);
        }


        // Opens the about screen with CLEAR_TOP; no connection is required.
        if(id==R.id.layout4){
            Intent intent;
            intent = new Intent(this, F2SAboutUs.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            optionMenu.setVisibility(View.INVISIBLE);

        }

        // Opens the refer screen with CLEAR_TOP; no connection is required.
        if(id==R.id.layout5){
            Intent intent;
            intent = new Intent(this, F2SReferApp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            optionMenu.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Runs login() on a background thread and shows a spinner dialog while it runs; onPreExecute
     * and onPostExecute run on the main thread, so the dialog, preferences and toasts are touched
     * only there.
     */
    private class AsyncCallWS extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute()
        {
            Log.i(TAG, "onPreExecute");
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            // Back can dismiss the dialog, but that does not cancel the task, so onPostExecute
            // still runs and acts on the result.
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Log.i(TAG, "doInBackground");
            try {
                // Any exception from the call leaves isLogin unassigned and sets the failure
                // message instead.
                isLogin = login();
            } catch (IOException e) {
                e.printStackTrace();
                loginFailMessage = "Error In Connection";
            } catch (Exception e) {
                e.printStackTrace();
                loginFailMessage = "Error In Connection";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            Log.i(TAG, "onPostExecute");

            // The raw password is not stored: CommonUtility.hashPassword combines it with the user
            // id. Setting "state" to true makes the menus on these screens label the login row
            // with my_profile and route it to the donor home.
            if (isLogin)
            {
                SharedPrefrenecUtility.getInstance(F2SLogin.this)
                        .putString("userID", userNameStr);
                SharedPrefrenecUtility.getInstance(F2SLogin.this)
                        .putString("oldpassword", CommonUtility.hashPassword(userPasswordStr, userNameStr));
                SharedPrefrenecUtility.getInstance(F2SLogin.this).putBoolean(
                "state", true);
                try {
                    Intent intent = new Intent(F2SLogin.this, F2SDonorHome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish removes the login screen, so going back from the donor home does not
                // return here.
                finish();
            }
            else
            {
                // Shows whichever message login() or doInBackground last stored, for example the
                // server's reason for a rejected login.
                Toast tost = Toast.makeText(getApplicationContext(), "" + loginFailMessage, Toast.LENGTH_LONG);
                View view = tost.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                tost.show();
            }
            super.onPostExecute(result);

            // The dialog is dismissed on both paths, after the navigation or the toast.
            progress.dismiss();
        }

        /**
         * Builds a SOAP 1.1 request with userID, password, devicetoken and devicetype properties,
         * posts it to WebserviceConstant.BASE_URL, and reads success and message from the first
         * property's response_data child. Transport and XML errors propagate to doInBackground; a
         * reply of the wrong shape is caught here and yields false.
         */
        public boolean login() throws IOException, XmlPullParserException
        {
            boolean flag = false;
            String success = "";
            // The token saved under "Retoken" is printed and then sent unchanged as the
            // devicetoken property.
            String sRetrievedasUserToken = SharedPrefrenecUtility.getInstance(F2SLogin.this)
                    .getString("Retoken");
            System.out.println(sRetrievedasUserToken);
            SoapObject request = new SoapObject(WebserviceConstant.NAMESPACE,"LoginDonorforAndroid");

            request.addProperty("userID", userNameStr);
            Log.d("userID",""+userNameStr);

            request.addProperty("password", userPasswordStr);

            request.addProperty("devicetoken",sRetrievedasUserToken);
            Log.d("devicetoken",""+sRetrievedasUserToken);
            request.addProperty("devicetype","Android");
            Log.d("devicetype","Android");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Sets ksoap2 to serialize the request in the form .NET web services expect, without a
            // type attribute on each property.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebserviceConstant.BASE_URL);
            // The SOAP action passed here must match the one the service declares for
            // LoginDonorforAndroid, or the server will not route the call to that operation.
            androidHttpTransport.call("http://donorlink.example/LoginDonorforAndroid", envelope);

            //Output received
            SoapObject objectData = (SoapObject) envelope.bodyIn;
            try
            {
                // Expected reply shape: body, then its first property, then response_data holding
                // success and message; a missing level throws, and the catch below replaces the
                // message.
                SoapObject response = (SoapObject) objectData.getProperty(0);
                SoapObject result = (SoapObject) response.getProperty("response_data");
                success = result.getPropertyAsString("success");
                loginFailMessage = result.getPropertyAsString("message");
            } catch (Exception e) {
                e.printStackTrace();
                loginFailMessage = "Error In Connection";
            }
            // Boolean.parseBoolean returns true only for "true" in any letter case, so "True" logs
            // in while "1", "yes" or the empty default left after a parse failure do not.
            flag = Boolean.parseBoolean(success);
            return flag;

        }
    }

}
