/*
 * Shows the donor's home menu and sends each tapped row to editing the profile, changing the
 * password, recording the last donation, logging out or deleting the profile. onCreate wires the
 * rows, onClick handles the three navigation rows, and separate listeners handle logout and
 * delete. Deleting asks for confirmation first. AsyncCallDeleteWS then sends a DeleteProfile SOAP
 * request with the stored user ID on a background thread, and in onPostExecute it reports the
 * outcome, clears the "state" preference and returns to F2SDonorsMainActivity. The task passes its
 * outcome through the static isDelete flag and the status and feedbackMessage fields.
 */
package com.renvivan.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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

public class F2SDonorHome extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static, so the value written by doInBackground on the worker thread is read by
     * onPostExecute. It is shared by every instance of this activity.
     */
    private static boolean isDelete;
    private  static Boolean ischk=true;
    WebserviceConstant constant;
    private String TAG="Response";

    private TextView editProfileTv=null, changePassTv=null, lastDonatedTv=null, unsubscribeTv=null, logoutTv=null;
    private Context context = this;
    private ProgressDialog progress = null;
    private SharedPreferences prefrence=null;
    private String userIdPref = null;
    /**
     * feedbackMessage keeps its default until a reply's message or a connection error overwrites
     * it. status holds the raw "success" text of the last reply read and is not reset between
     * requests.
     */
    private String feedbackMessage = "Session Time Out", status = "";

    private RelativeLayout relLogout=null, relDeleteProfile=null, relDonateBlood=null, relPassword=null, relEdit=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2s_donor_home);

        constant = new WebserviceConstant();
        editProfileTv = findViewById(R.id.edit_profile);
        changePassTv = findViewById(R.id.change_password);
        lastDonatedTv = findViewById(R.id.last_donated_blood);
        unsubscribeTv = findViewById(R.id.unsubscribe);
        logoutTv = findViewById(R.id.logout);

        progress = new ProgressDialog(this);
        prefrence = getSharedPreferences("oldPassword", Context.MODE_PRIVATE);

        SharedPrefrenecUtility prefrenecUtility = SharedPrefrenecUtility.getInstance(F2SDonorHome.this);
        // Read once here, and the delete request sends this value, so a user ID saved after
        // onCreate is not seen by this screen.
        userIdPref = prefrenecUtility.getString("userID");

        relLogout = findViewById(R.id.relLogout);
        relEdit = findViewById(R.id.relEdit);
        relDeleteProfile = findViewById(R.id.relDeleteProfile);
        relDonateBlood = findViewById(R.id.relDonateBlood);
        relPassword = findViewById(R.id.relPassword);

        // The activity is registered for all five rows, but relDeleteProfile and relLogout get
        // their own listeners below. Those replace it, because a view keeps only one click
        // listener, so onClick ends up handling only edit, password and donate.
        relLogout.setOnClickListener(this);
        relEdit.setOnClickListener(this);
        relDeleteProfile.setOnClickListener(this);
        relDonateBlood.setOnClickListener(this);
        relPassword.setOnClickListener(this);

        relDeleteProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(F2SDonorHome.this);
                builder.setTitle("Important:");
                builder.setMessage("Your profile including previous blood donation records will be deleted. Click Ok to confirm.");

                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Connectivity is checked when OK is pressed, not when the dialog
                                // opens, so the request starts only if the device is online at
                                // that moment.
                                if (UiHelper.isConnectedToInternet(context)) {
                                    try {
                                        new AsyncCallDeleteWS().execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                                    View view = toast.getView();
                                    if (view != null) {
                                        view.setBackgroundResource(R.drawable.customtoast);
                                    }
                                    toast.show();
                                }
                            }
                        });
                // Cancel does nothing beyond the dialog's default dismissal, so no request is
                // sent.
                builder.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });

        relLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPrefrenecUtility prefrenecUtility = SharedPrefrenecUtility.getInstance(F2SDonorHome.this);
                // Clearing the "state" flag is the only logout step here; the stored userID is
                // left in preferences.
                prefrenecUtility.putBoolean("state", false);

                try {
                    Intent i = new Intent(getApplicationContext(), F2SDonorsMainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                    // F2SDonorsMainActivity in the task instead of stacking another copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Rows are matched by identity against the views found in onCreate. Edit and donate
        // require a connection before starting, while password change starts without a check.
        if (v == relEdit){
            try {
                Intent i = new Intent(this, F2SEditProfile.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == relPassword){
            try {
                Intent i = new Intent(this, F2SChangePassword.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == relDonateBlood){
            try {
                Intent i = new Intent(this, F2SLastDonatedBlood.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs the delete request off the main thread; the progress dialog is shown in onPreExecute
     * and dismissed in onPostExecute, both on the main thread.
     */
    class AsyncCallDeleteWS extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            // Back dismisses the dialog but a touch outside does not; dismissing it only hides the
            // spinner and does not stop the task.
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i(TAG, "doInBackground");
            try {

                // Any exception from the network call lands in the catch below, which forces a
                // failed result and the connection error message.
                isDelete=deleteProfile();

            } catch (Exception e) {
                e.printStackTrace();
                isDelete=false;
                feedbackMessage = "Error In Connection";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");

            // isDelete is true only when the server's success field parsed as true.
            if (isDelete) {

                Toast toast = Toast.makeText(getApplicationContext(), "Your profile has been deleted successfully", Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "" + feedbackMessage, Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
            }

            super.onPostExecute(result);
            progress.dismiss();

            // Runs whether or not the deletion succeeded: in both cases the login state is cleared
            // and the user is sent back to F2SDonorsMainActivity.
            try {
                SharedPrefrenecUtility prefrenecUtility = SharedPrefrenecUtility.getInstance(F2SDonorHome.this);
                prefrenecUtility.putBoolean("state", false);

                Intent i = new Intent(F2SDonorHome.this, F2SDonorsMainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Builds a SOAP 1.1 request with a single userID property and posts it to BASE_URL. It
         * then reads the reply along the path body, first property, response_data, and from there
         * the success and message values.
         */
        public boolean deleteProfile() throws IOException, XmlPullParserException {

            String NAMESPACE=constant.NAMESPACE;
            String METHOD_NAME="DeleteProfile";
            String SOAP_ACTION="http://donorservice.example/DeleteProfile";
            String URL=constant.BASE_URL;
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

            Request.addProperty("userID",userIdPref);
            Log.d("userID", "" + userIdPref);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request in the style .NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;

            SoapObject objMain, objResponse;

            // Parsing errors here, including a null body or a missing response_data, are caught
            // rather than thrown. The method then returns whatever status already holds: the empty
            // string on a first call, or the previous reply's value.
            try {
                objMain = (SoapObject) response.getProperty(0);
                objResponse = (SoapObject) objMain.getProperty("response_data");
                status = objResponse.getPropertyAsString("success");
                feedbackMessage = objResponse.getPropertyAsString("message");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Boolean.parseBoolean is true only for "true" in any letter case; "True" gives true,
            // while "1", "yes" or "" give false.
            return Boolean.parseBoolean(status);
        }
    }

}
