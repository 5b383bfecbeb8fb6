/*
 * Lets a logged-in user change the password: the three form fields are read, checked locally
 * against the stored hash of the old password, and sent to a SOAP ChangePassword service on a
 * background task. savePass drives the sequence. initialize snapshots the fields, the saved userID
 * and the saved hash, and creates the progress dialog; validate stops at the first failing rule;
 * the task runs only if validation passes and the device is online. doInBackground and
 * onPostExecute talk through the activity fields isPasswordChange, success and
 * passwordFailMessage. On success the new password's hash replaces the stored one and the user
 * goes to the donor home screen.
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
import com.renvivan.utilities.CommonUtility;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.WebserviceConstant;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class F2SChangePassword extends AppCompatActivity {
	private EditText oldPassEt = null;
	private EditText newPassEt = null;
	private EditText confirmPassEt = null;
	/**
	 * Raw text snapshots set by initialize; validate and the SOAP call read these, not the
	 * EditTexts, so edits made after tapping submit do not change what is sent.
	 */
	private String oldPass = null;
	private String newPass = null;
	private String confirmPass = null;
	private Button submitBtn = null;
	private Context context = F2SChangePassword.this;
	/**
	 * Holds the stored hash read from key "oldpassword"; validate compares it with hashPassword of
	 * the typed old password.
	 */
	private String oldPassword = null;
	WebserviceConstant constant;
	String TAG = "Response";
	private String userID = null;
	/**
	 * Text of the service's success property; Boolean.parseBoolean turns any value other than
	 * "true" (ignoring case) into false.
	 */
	private String success = "";
	/**
	 * Shown in both outcomes; replaced by the server's message when one is parsed, or by "Error In
	 * Connection" when the call throws.
	 */
	private String passwordFailMessage = "Session Time Out";
	private boolean isPasswordChange = false;
	private ProgressDialog progress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f2s_change_password);
		// Supplies NAMESPACE and BASE_URL for changePassword.
		constant=new WebserviceConstant();

		oldPassEt = findViewById(R.id.old_pass);
		newPassEt = findViewById(R.id.new_pass);
		confirmPassEt = findViewById(R.id.confirm_pass);
		submitBtn = findViewById(R.id.submit_btn);
		// Enables the up arrow, which onOptionsItemSelected handles.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					savePass();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow opens the donor home screen with CLEAR_TOP instead of just finishing, and
		// still passes the item on to super.
		if (id == android.R.id.home) {
			try {
				Intent intent = new Intent(F2SChangePassword.this, F2SDonorHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public void savePass() {
		// Must run before validate, because oldPass, newPass and confirmPass stay null until
		// initialize reads them.
		this.initialize();
		if (this.validate()) {
			if (UiHelper.isConnectedToInternet(context)) {

				try {
					AsyncCallChangePassword asyncCallChangePassword = new AsyncCallChangePassword();
					asyncCallChangePassword.execute();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),"" +context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
				View sbView = toast.getView();
				if (sbView != null)
					sbView.setBackgroundResource(R.drawable.customtoast);
				toast.show();
			}

		}

	}

	public boolean validate() {

		// Stays false unless every check passes; each failing branch flags one field or shows a
		// toast, and later checks are skipped.
		boolean flag = false;
		if (oldPass.isEmpty()) {
			oldPassEt.setError("Password can not be blank");
		} else if (oldPass.length() > 0 && oldPass.contains(" ")) {
			Toast toast = Toast.makeText(getApplicationContext()," Sorry, you are not allowed to enter any spaces",Toast.LENGTH_LONG);
			View sbView = toast.getView();
			if (sbView != null)
				sbView.setBackgroundResource(R.drawable.customtoast);
			toast.show();
		} else if (!CommonUtility.hashPassword(oldPass, userID).equals(oldPassword)) {
			oldPassEt.setError("Old password does not match");
		} else if (oldPass.length() < 8) {
			oldPassEt.setError("Password must be 8 characters");
		} else if (newPass.isEmpty()) {
			newPassEt.setError("Password can not be blank");
		} else if (newPass.length() > 0 && newPass.contains(" ")) {
			Toast toast = Toast.makeText(getApplicationContext()," Sorry, you are not allowed to enter any spaces",Toast.LENGTH_LONG);
			View sbView = toast.getView();
			if (sbView != null)
				sbView.setBackgroundResource(R.drawable.customtoast);
			toast.show();
		} else if (newPass.length() < 8) {
			newPassEt.setError("Password must be 8 characters");
		} else if (confirmPass.isEmpty()) {
			confirmPassEt.setError("Password can not be blank");
		} else if (!confirmPass.isEmpty() && confirmPass.length() < 8) {
			confirmPassEt.setError("Password must be 8 characters");
		} else if (!confirmPass.equals(newPass)) {
			confirmPassEt.setError("Password does not match");
		}

		else if (confirmPass.length() > 0 && confirmPass.contains(" ")) {
			Toast toast = Toast.makeText(getApplicationContext()," Sorry, you are not allowed to enter any spaces",Toast.LENGTH_LONG);
			View sbView = toast.getView();
			if (sbView != null)
				sbView.setBackgroundResource(R.drawable.customtoast);
			toast.show();
		} else {
			flag = true;
		}

		return flag;
	}

	public void initialize() {
		oldPass = oldPassEt.getText().toString();
		newPass = newPassEt.getText().toString();
		confirmPass = confirmPassEt.getText().toString();
		// A new dialog is created on every submit, and the task shows and dismisses it.
		progress = new ProgressDialog(this);
		oldPassword = SharedPrefrenecUtility.getInstance(this).getString("oldpassword");
		userID = SharedPrefrenecUtility.getInstance(this).getString("userID");

	}

	public class AsyncCallChangePassword extends AsyncTask<Void, Void, Void> {


		@Override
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
				// changePassword blocks here on the background thread; when it throws, only the
				// connection message is set.
				isPasswordChange = changePassword();
			} catch (Exception e) {
				e.printStackTrace();
				passwordFailMessage = "Error In Connection";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.i(TAG, "onPostExecute");
			if (isPasswordChange) {
				// Stores the hash of the new password under "oldpassword", so the next validate
				// compares against it; it is built from the same newPass and userID snapshots that
				// were sent.
				SharedPrefrenecUtility.getInstance(F2SChangePassword.this).putString("oldpassword", CommonUtility.hashPassword(newPass, userID));
				// On success this shows the server's message, parsed into passwordFailMessage.
				Toast toast = Toast.makeText(getApplicationContext(),""+passwordFailMessage, Toast.LENGTH_LONG);
				View sbView = toast.getView();
				if (sbView != null)
					sbView.setBackgroundResource(R.drawable.customtoast);
				toast.show();

				try {
					Intent intent = new Intent(F2SChangePassword.this, F2SDonorHome.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),""+passwordFailMessage, Toast.LENGTH_LONG);
				View sbView = toast.getView();
				if (sbView != null)
					sbView.setBackgroundResource(R.drawable.customtoast);
				toast.show();
			}
			super.onPostExecute(result);
			// Dismissed after the toast and navigation, so it covers the whole result handling.
			progress.dismiss();
		}
		public boolean changePassword() throws IOException,XmlPullParserException {
			String NAMESPACE = constant.NAMESPACE;
			String METHOD_NAME = "ChangePassword";
			// Request carrying userID and both plain passwords, as the properties userID,
			// oldpassword and newpassword.
			SoapObject changePass = new SoapObject(NAMESPACE, METHOD_NAME);


			changePass.addProperty("userID",userID);
			Log.d("userID",""+userID);
			changePass.addProperty("oldpassword",oldPass);
			changePass.addProperty("newpassword",newPass);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 serialize the body in the style .NET SOAP services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(changePass);

			String BASE_URL = constant.BASE_URL;
			HttpTransportSE httpTransport = new HttpTransportSE(BASE_URL);
			httpTransport.call("http://soap.example/ChangePassword", envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;
			// Expects bodyIn, then its first property, then response_data, then success and
			// message. A missing piece or an unexpected type is caught and yields success "false",
			// and passwordFailMessage keeps its earlier text; for example, a reply without
			// response_data returns false.
			try {
				SoapObject response1 = (SoapObject) response.getProperty(0);
				SoapObject data = (SoapObject) response1
						.getProperty("response_data");
				success = data.getPropertyAsString("success").toString();
				passwordFailMessage = data
						.getPropertyAsString("message").toString();

			} catch (Exception e) {
				e.printStackTrace();
				success = "false";

			}
			return Boolean.parseBoolean(success);

		}

	}

}
