/*
 * Lets a signed-in donor edit a saved profile and send the changes back over SOAP. On start it
 * fetches the profile for the user id kept in shared preferences. It fills the text fields and the
 * fixed spinners from string-array resources, then loads countries. Picking a country loads its
 * states, a state loads its districts and a district loads its cities, each through its own
 * AsyncTask that rebuilds the matching name list and spinner adapter. While isCallApi is true,
 * each level pre-selects the saved name from the profile. The save button reads the form, checks
 * it, copies the chosen ids into the update fields and posts them through CommonWebservice, then
 * opens F2SDonorHome when the reply starts with "true".
 */
package com.renvivan.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.CommonUtility;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.CommonWebservice;
import com.renvivan.ws.WebService;
import com.renvivan.ws.WebserviceConstant;
import com.renvivan.ws.bean.City;
import com.renvivan.ws.bean.Country;
import com.renvivan.ws.bean.District;
import com.renvivan.ws.bean.State;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class F2SEditProfile extends AppCompatActivity {

    /**
     * Log tag passed to every CommonUtility.logMsg call in this activity.
     */
    public static String TAG = "F2SRegistration";
    /**
     * View references, all found by id in uiInitialization; each stays null until that method has
     * run.
     */
    private EditText fullNameEt = null;
    private EditText mobileNoEt = null;
    private EditText emailEt = null;
    private Spinner bloodGroupSpinner = null;
    private Spinner mobileOperatorSpinner = null;
    private Spinner countrySpinner = null;
    private Spinner stateSpinner = null;
    private Spinner districtSpinner = null;
    private Spinner citySpinner = null;
    private Spinner responseTimeSpinner = null;
    private Spinner statusSpinner = null;
    private Spinner covidSpinner = null;
    private TextView dobEt = null;
    private TextView lastDonatedDateEt = null;
    private CheckBox emergencyCheckBox = null;
    private CheckBox contactCheckBox = null;
    private ProgressBar progressBar = null;
    private Button updateBtn = null;

    /**
     * Set to this activity first thing in onCreate; the listeners and tasks use it for resources,
     * connectivity checks and toasts.
     */
    Context context = null;

    /**
     * Form values that assignValue reads from the views and the save click passes to the update
     * call. fullName is also written by the profile fetch before the form is shown.
     */
    private String fullName = null;
    private String mobileNo = null;
    /**
     * Read from shared preferences under the key "userID", once by the profile fetch and again on
     * each save.
     */
    private String userIdPref = null;
    private String gender = null;
    private String bloodGroup = null;
    private String country = null;
    private String state = null;
    private String district = null;
    private String city = null;
    private String status = null;
    private String dob = null;
    private String email = null;
    private String mailId = null;

    /**
     * Current picks reported by the spinner listeners. The location ids come from the fetched
     * rows, the blood group is the array entry text, and the status is turned into "A" or "U" by
     * its listener.
     */
    private String selectedBloodIdStr = null;
    private String selectedCountryId = null;
    private String selectedStateId = null;
    private String selectedDistrictId = null;
    private String selectedCityId = null;
    private String selectedGenderIdStr = null;
    private String selectedStatusIdStr = null;

    /**
     * Starts as an empty string, so the equalsIgnoreCase call in the profile task's onPostExecute
     * has a non-null receiver even when no reply could be parsed.
     */
    private String success = "";
    private String message = null;
    /**
     * Prefix that assignValue puts before the chosen year to form the date that is sent. validate
     * compares dob against this exact prefix to spot that no year was chosen.
     */
    private String addDate = "01/01/";
    /**
     * Text of the chosen covid_status entry, sent as the last argument of the update; null until
     * the covid listener fires.
     */
    private String selectedCovidStatus = null;

    private String genderUpdate = null;

    /**
     * Saved profile values read from GetProfile. They are used only to fill the form and to
     * pre-select spinner rows by case-insensitive name match; the update sends the fields above
     * instead.
     */
    private String bloodGroupUpdate = null;
    private String dobUpdate = null;
    private String mobileNoUpdate = null;
    private String emailUpdate = null;
    private String countryUpdate = null;
    private String stateUpdate = null;
    private String districtUpdate = null;
    private String cityUpdate = null;
    private String isAvailUpdate = null;
    /**
     * Holds the adapter most recently built by the List overload of setListAdapter.
     */
    ArrayAdapter<String> stringArrayAdapter;
    /**
     * Each xList holds fetched rows and each xName holds their names in the same order, so one
     * spinner position indexes both. Background tasks replace these fields, and a failed fetch
     * leaves a row list null, which is why several readers test for null.
     */
    List<District> districtList = new ArrayList<>();
    List<Country> countryList = new ArrayList<>();
    List<String> bloodList = new ArrayList<>();
    List<String> statusList = new ArrayList<>();
    List<String> covidList = new ArrayList<>();
    List<String> countryName = new ArrayList<>();
    List<State> stateList = new ArrayList<State>();
    List<City> cityList = new ArrayList<City>();
    List<String> stateName = new ArrayList<String>();
    List<String> districtName = new ArrayList<String>();
    List<String> cityName = new ArrayList<String>();
    /**
     * Built in onCreate with a WebService attached; the update task reaches it through
     * getCommonWebService.
     */
    CommonWebservice commonWebService;
    /**
     * Static, so the raw reply of the last update call outlives this activity instance.
     */
    static String reg;
    /**
     * Instance whose NAMESPACE and BASE_URL the profile fetch reads.
     */
    WebserviceConstant constant;
    /**
     * True until the first city load that returns rows; while true, each location task tries to
     * restore the saved name instead of leaving the first row.
     */
    private boolean isCallApi = true;
    /**
     * Progress dialog for the profile fetch; created in its onPreExecute and dismissed at the end
     * of its onPostExecute.
     */
    private ProgressDialog apiDialog = null;
    /**
     * Handles to the most recent fetch task at each level; the load methods cancel the previous
     * state, district or city task before starting a new one.
     */
    getCountryFromCommonService getCountry;
    getStateListFromCommonService getState;
    getDistrictListFromCommonService getDistrictService;
    getCityListFromCommonService getCityService;
    /**
     * Saved answer from the profile, mapped to a covid spinner row in the profile task's
     * onPostExecute.
     */
    private String covidPlasmaDonor;

    /**
     * Sets the layout and web service, starts the profile fetch when online, and only then finds
     * the views. That order holds because the fetch's onPostExecute, which touches the views, runs
     * on the main thread after onCreate has returned; its onPreExecute only builds a dialog.
     * Offline, a styled toast is shown and the form stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.f2s_edit_profile);
        constant = new WebserviceConstant();
        f2SRegistration = this;
        try {
            // getSupportActionBar returns null when the theme has no action bar; the catch keeps
            // that from ending onCreate.
            getSupportActionBar().setTitle("Edit Profile");
        } catch (Exception e) {
            e.printStackTrace();
        }
        commonWebService = new CommonWebservice();
        // Every save goes through this CommonWebservice, so its WebService has to be set before
        // the update task can run.
        commonWebService.setWebService(new WebService());

        if (UiHelper.isConnectedToInternet(context)) {
            loadupdateData();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
            View toastView = toast.getView();
            // toast.getView can return null, so the custom background is applied only when a view
            // exists; the toast shows either way.
            if (toastView != null) {
                toastView.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();
        }
        uiInitialization();
    }

    /**
     * Years offered in the year popup; cleared and refilled each time the popup opens.
     */
    private List<Integer> years;
    private int mYear, mDay, mMonth;

    /**
     * Finds every view and attaches the listeners. No data is loaded here: the tasks fill the
     * spinners, and the location listeners drive the country, state, district and city cascade.
     */
    public void uiInitialization() {
        fullNameEt = findViewById(R.id.fullNameEt);
        mobileNoEt = findViewById(R.id.mobileNoEt);
        emailEt = findViewById(R.id.emailEt);
        bloodGroupSpinner = findViewById(R.id.bloodGroupSpinner);
        mobileOperatorSpinner = findViewById(R.id.mobileOperatorSpinner);
        lastDonatedDateEt = findViewById(R.id.lastDonatedEt);
        countrySpinner = findViewById(R.id.countrySpinner);
        stateSpinner = findViewById(R.id.stateSpinner);
        districtSpinner = findViewById(R.id.districtSpinner);
        citySpinner = findViewById(R.id.citySpinner);
        responseTimeSpinner = findViewById(R.id.responseTimeSpinner);
        statusSpinner = findViewById(R.id.statusSpinner);
        covidSpinner = findViewById(R.id.covidSpinner);
        emergencyCheckBox = findViewById(R.id.emergencyCheckBox);
        contactCheckBox = findViewById(R.id.contactCheckBox);
        updateBtn = findViewById(R.id.save_changes);
        progressBar = findViewById(R.id.progressBar);
        years = new ArrayList<>();
        dobEt = findViewById(R.id.dobEt);

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // assignValue has to run before validate, which reads the strings it sets. A
                // refused form only shows a toast; the per-field errors come from validate.
                assignValue();
                if (validate() == false) {
                    Toast.makeText(F2SEditProfile.this, "Data not update", Toast.LENGTH_SHORT).show();
                } else {
                    // The stored id is re-read on every save, so the update is sent for the user
                    // id currently held in shared preferences.
                    userIdPref = SharedPrefrenecUtility.getInstance(F2SEditProfile.this).getString("userID");
                    // Copies the listener picks into the fields that AsyncCallUpdateWS sends, so a
                    // later spinner change does not alter a request already under way.
                    bloodGroup = selectedBloodIdStr;
                    country = selectedCountryId;
                    state = selectedStateId;
                    district = selectedDistrictId;
                    city = selectedCityId;
                    gender = "M";
                    status = selectedStatusIdStr;
                    if (UiHelper.isConnectedToInternet(context)) {
                        AsyncCallUpdateWS asyncCallUpdateWS = new AsyncCallUpdateWS();
                        asyncCallUpdateWS.execute();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                        View toastView = toast.getView();
                        if (toastView != null) {
                            toastView.setBackgroundResource(R.drawable.customtoast);
                        }
                        toast.show();
                    }

                }
            }
        });

        covidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The array is reread on every pick so that position maps to the entry shown; this
                // holds because getCovidList fills the spinner from the same array.
                String[] response = context.getResources().getStringArray(R.array.covid_status);
                covidList = new ArrayList<String>(Arrays.asList(response));
                if (covidList.size() > 0) {
                    selectedCovidStatus = covidList.get(position);
                    Log.d("selectedCovidStatus", selectedCovidStatus);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Logs the gender id only; the status pick is handled below.
                CommonUtility.logMsg(TAG, "selectedGenderIdStr is : " + selectedGenderIdStr);
                String[] response = context.getResources().getStringArray(R.array.available_status);
                statusList = new ArrayList<String>(Arrays.asList(response));
                if (statusList.size() > 0) {
                    selectedStatusIdStr = statusList.get(position);
                    // Only an entry exactly equal to "Available" becomes "A"; every other entry
                    // becomes "U".
                    if (selectedStatusIdStr.equals("Available")) {
                        selectedStatusIdStr = "A";
                    } else {
                        selectedStatusIdStr = "U";
                    }
                    CommonUtility.logMsg(TAG, "Selected Available is : " + selectedStatusIdStr);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a year in the popup is the only way dobEt gets its text apart from the
                // profile fetch.
                showYearPopup();
            }
        });

        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entry text itself, not an id, is what the update sends as the blood group.
                String[] response = context.getResources().getStringArray(R.array.bloodgroup_array);
                bloodList = new ArrayList<String>(Arrays.asList(response));
                if (bloodList.size() > 0) {
                    selectedBloodIdStr = bloodList.get(position);
                    CommonUtility.logMsg(TAG, "Selected Blood Id is : " + selectedBloodIdStr);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes countryList because countryName was built from it in the same
                // order. An id that checkIfNull flags is only logged and loads nothing.
                if (countryList.size() > 0) {
                    String countryid = countryList.get(position).getCountryId();
                    if (!(CommonUtility.checkIfNull(countryid))) {
                        selectedCountryId = countryid;
                        CommonUtility.logMsg(TAG, "Country Id in UI : " + countryList.get(position).getCountryId());
                        if (UiHelper.isConnectedToInternet(context)) {
                            // Runs for every pick, including ones made by setSelection during
                            // restore; loadState cancels any state fetch still running.
                            loadState(selectedCountryId);
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                            View toastView = toast.getView();
                            if (toastView != null) {
                                toastView.setBackgroundResource(R.drawable.customtoast);
                            }
                            toast.show();
                        }
                    } else {
                        CommonUtility.logMsg(TAG, "Country Id is null");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each state change reloads districts for that state. position indexes stateList in the
        // order stateName was built; stateList is null after a failed fetch.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (stateList != null && stateList.size() > 0) {
                    String stateid = stateList.get(position).getStateId();
                    if (!(CommonUtility.checkIfNull(stateid))) {
                        selectedStateId = stateid;
                        CommonUtility.logMsg(TAG, "State Id in UI : " + stateList.get(position).getStateId());
                        if (UiHelper.isConnectedToInternet(context)) {
                            loadDistrict(selectedStateId);
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                            View toastView = toast.getView();
                            if (toastView != null) {
                                toastView.setBackgroundResource(R.drawable.customtoast);
                            }
                            toast.show();
                        }
                    } else {
                        CommonUtility.logMsg(TAG, "State Id is null");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same steps as the state listener, one level down. A null districtList throws inside the
        // try and is only logged.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (districtList.size() > 0) {
                        String districtid = districtList.get(position).getDistrictId();
                        if (!(CommonUtility.checkIfNull(districtid))) {
                            selectedDistrictId = districtid;
                            CommonUtility.logMsg(TAG, "District Id in UI : " + districtList.get(position).getDistrictId());
                            if (UiHelper.isConnectedToInternet(context)) {
                                // Each district pick reloads the city list; loadCity cancels any
                                // city fetch still running.
                                loadCity(selectedDistrictId);
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                                View toastView = toast.getView();
                                if (toastView != null) {
                                    toastView.setBackgroundResource(R.drawable.customtoast);
                                }
                                toast.show();
                            }
                        } else {
                            CommonUtility.logMsg(TAG, "District Id is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Last level of the cascade: it only records the city id and starts no fetch. A null
        // cityList throws inside the try and is only logged.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {try{
                if (cityList.size() > 0) {
                    String cityid = cityList.get(position).getCityId();
                    if (!(CommonUtility.checkIfNull(cityid))) {
                        selectedCityId = cityid;
                        CommonUtility.logMsg(TAG, "City Id in UI : " + cityList.get(position).getCityId());
                    } else {
                        CommonUtility.logMsg(TAG, "City Id is null");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows a dialog listing every year from 1900 to the current one. A pick either fills dobEt
     * with that year or clears it and shows why, and the dialog then closes.
     */
    private void showYearPopup() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_year_dialog);
        list = dialog.findViewById(R.id.yearList);
        Calendar cal = Calendar.getInstance();

        System.out.println("Current time => "+cal.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(cal.getTime());

        // The pattern "dd-MMM-yyyy" puts the year last, so the third part after splitting on "-"
        // is the current year.
        String splitdate[]=formattedDate.split("-");
        final int currentYear = Integer.parseInt(splitdate[2]);

        years.clear();
        for (int i = 1900; i <= currentYear; i++ ){
            years.add(i);
        }
        // Adapter positions equal the indices in years, which the click handler below relies on.
        list.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, years));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()  {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int finalyear= years.get(position);
                // Age is judged by year alone: with current year Y, picking Y-17 gives 17 and is
                // refused, while Y-18 gives 18 and is accepted. Clearing dobEt makes validate
                // reject the next save until a year is chosen.
                if ((currentYear-finalyear)<18){
                    Toast toast = Toast.makeText(getApplicationContext(),"Donor Should Be 18 years old", Toast.LENGTH_LONG);
                    View toastView = toast.getView();
                    if (toastView != null) {
                        toastView.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();
                    dobEt.setText("");
                }else if(finalyear<1913){
                    Toast toast = Toast.makeText(getApplicationContext(),"Donor Should Be Alive", Toast.LENGTH_LONG);
                    View toastView = toast.getView();
                    if (toastView != null) {
                        toastView.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();
                    dobEt.setText("");
                }else
                dobEt.setText(String.valueOf(finalyear));
                // Runs after every pick, accepted or refused, so each pick closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * List view inside the year dialog, reassigned each time the popup opens.
     */
    ListView list;

    /**
     * Fills the response time spinner from its resource array; no saved value is selected.
     */
    public void getResponseTimeList() {
        String response[] = getResources().getStringArray(R.array.response_time);
        setListAdapter(response, responseTimeSpinner);
    }

    /**
     * Fills the status spinner and selects the row whose text matches the saved availability,
     * ignoring case; with no match the first row stays. The row text stored here is replaced by
     * "A" or "U" once the status listener fires.
     */
    public void getAvailableList() {
        String response[] = getResources().getStringArray(R.array.available_status);
        setListAdapter(response, statusSpinner);
        for (int i = 0; i < response.length; i++) {
            if (response[i].equalsIgnoreCase(isAvailUpdate)) {
                statusSpinner.setSelection(i);
                selectedStatusIdStr = response[i];
                break;
            }
        }
    }

    /**
     * Fills the covid spinner; the profile task picks its row right after this call.
     */
    public void getCovidList() {
        String response[] = getResources().getStringArray(R.array.covid_status);
        setListAdapter(response, covidSpinner);
    }

    /**
     * Same pattern as getAvailableList for blood groups: the row matching the saved value,
     * ignoring case, is selected and its text kept. It then fills the status spinner, so one call
     * prepares both.
     */
    public void getBloodGroupList() {
        String response[] = getResources().getStringArray(R.array.bloodgroup_array);
        setListAdapter(response, bloodGroupSpinner);
        for (int i = 0; i < response.length; i++) {
            if (response[i].equalsIgnoreCase(bloodGroupUpdate)) {
                bloodGroupSpinner.setSelection(i);
                selectedBloodIdStr = response[i];
                break;
            }
        }
        getAvailableList();
    }

    /**
     * Fills the mobile operator spinner from its resource array with no pre-selection.
     */
    public void getMobileOperatorList() {
        String response[] = getResources().getStringArray(R.array.mobile_operator_array);
        setListAdapter(response, mobileOperatorSpinner);
    }

    /**
     * Starts the location cascade; unlike the other levels it keeps no older task to cancel.
     */
    public void loadCountry() {
        getCountry = new getCountryFromCommonService();
        getCountry.execute();
    }

    /**
     * A cancelled AsyncTask does not run onPostExecute, so cancelling the running fetch means only
     * the newest state load replaces the adapters.
     */
    public void loadState(String cId) {
        if (getState != null) {
            getState.cancel(true);
        }
        getState = new getStateListFromCommonService();
        getState.execute(cId);
    }

    /**
     * Same cancel-then-start rule as loadState, for the district level.
     */
    public void loadDistrict(String sId) {
        if (getDistrictService != null) {
            getDistrictService.cancel(true);
        }
        getDistrictService = new getDistrictListFromCommonService();
        getDistrictService.execute(sId);
    }

    /**
     * Same cancel-then-start rule as loadState, for the city level.
     */
    public void loadCity(String dId) {
        if (getCityService != null) {
            getCityService.cancel(true);
        }
        getCityService = new getCityListFromCommonService();
        getCityService.execute(dId);
    }

    /**
     * mailId and email both take the trimmed email text; mailId is the one validated and sent.
     */
    public void assignValue() {
        fullName = fullNameEt.getText().toString().trim();
        mobileNo = mobileNoEt.getText().toString().trim();
        mailId = emailEt.getText().toString().trim();
        dob = dobEt.getText().toString().trim();
        // The picker stores only a year, so the saved date is built as day 1, month 1 of that
        // year. Picking 1990 gives "01/01/1990". With no year picked the value is "01/01/" alone,
        // which validate refuses.
        dob = addDate + dob;
        email = emailEt.getText().toString().trim();
    }

    /**
     * Tests every rule and marks each failing field rather than stopping at the first one, so all
     * problems show at once. Only emptiness is checked, and the year test depends on assignValue
     * having just built dob.
     */
    public boolean validate() {
        boolean valid = true;
        if (fullName.isEmpty()) {
            fullNameEt.setError("Please enter name");
            valid = false;
        }
        if (mailId.isEmpty()) {
            emailEt.setError("Please enter a valid name");
            valid = false;
        }
        if (mobileNo.isEmpty()) {
            mobileNoEt.setError("Please enter a valid mobile number");
            valid = false;
        }
        if (dob.equals(addDate)) {
            dobEt.setError("Please select year of birth");
            valid = false;
        }
        return valid;
    }

    /**
     * getView styles only the closed spinner row in black at 13sp (one-argument setTextSize uses
     * sp); getDropDownView is not overridden, so the open list keeps the default look.
     */
    public void setListAdapter(final String[] getList, Spinner nameOfSpinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, getList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setTextSize(13);
                return tv;
            }
        };
        nameOfSpinner.setAdapter(adapter);
    }

    /**
     * An ArrayAdapter built from a List works on that same list, so later changes to it show in
     * the spinner; that is why the tasks hand over new name lists. The adapter is also kept in
     * stringArrayAdapter.
     */
    private void setListAdapter(final List<String> getList, Spinner nameOfSpinner) {
        stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, getList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setTextSize(13);
                return tv;
            }
        };
        nameOfSpinner.setAdapter(stringArrayAdapter);
    }

    /**
     * Returns the service built in onCreate, used by the update task.
     */
    public CommonWebservice getCommonWebService() {
        return commonWebService;
    }

    /**
     * Starts the profile fetch; its onPostExecute fills the form and begins the location cascade.
     */
    public void loadupdateData() {
        new AsyncCallUpdateDataWS().execute();
    }
    /**
     * Calls the GetCountries SOAP operation and turns each returned row into a Country. The body's
     * first property holds a "NewDataSet" element whose children are rows with "countryId" and
     * "countryName". The field countryList is refilled in place and returned; any failure logs the
     * exception and sets the field to null. It is called from the background thread of
     * getCountryFromCommonService.
     */
    public List<Country> getCountryList() {
        String NAMESPACE = "http://donor-service.example/";
        String METHOD_NAME = "GetCountries";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject responseBody;

        SoapObject request = new SoapObject(NAMESPACE,
                METHOD_NAME);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // ksoap2's dotNet flag makes the request encode its namespace the way .NET services
        // expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(WebserviceConstant.BASE_URL);

        // With debug on, ksoap2 keeps the raw request and response text on the transport.
        ht.debug = true;

        try {
            // Lifts the thread policy on the calling thread so StrictMode does not block the
            // network call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ht.call(SOAP_ACTION, envelope);
            responseBody = (SoapObject) envelope.bodyIn;

            SoapObject NewDataSet = (SoapObject) responseBody.getProperty(0);
            SoapObject table = (SoapObject) NewDataSet.getProperty("NewDataSet");

            // Cleared before the rows are added, so a refetch does not append to rows left from an
            // earlier call.
            countryList.clear();

            for (int i = 0; i < table.getPropertyCount(); i++) {
                String result;
                SoapObject contact = (SoapObject) table.getProperty(i);
                Country country = new Country();

                result = contact.getPropertyAsString("countryId");
                country.setCountryId(result);

                result = contact.getPropertyAsString("countryName");
                country.setCountryName(result);

                countryList.add(country);
            }
        } catch (SoapFault f) {
            f.printStackTrace();
            countryList = null;
        } catch (IOException e1) {
            e1.printStackTrace();
            countryList = null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            countryList = null;
        } catch (Exception e) {
            e.printStackTrace();
            countryList = null;
        }
        CommonUtility.logMsg(TAG, "get Country list" + (countryList == null ? 0 : countryList.size()));
        return countryList;
    }

    /**
     * Same request and response shape as getCountryList. The parameter "countryNameId" and the row
     * fields "stateId" and "state" must match the service's names exactly. The field stateList is
     * filled as a new list and becomes null on failure.
     */
    public List<State> getStateList(String cId) {
        String NAMESPACE = "http://donor-service.example/";
        String METHOD_NAME = "GetStates";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject responseBody;

        SoapObject request = new SoapObject(NAMESPACE,
                METHOD_NAME);
        request.addProperty("countryNameId", cId);
        Log.d("cId", "" + cId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(WebserviceConstant.BASE_URL);

        ht.debug = true;

        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ht.call(SOAP_ACTION, envelope);
            responseBody = (SoapObject) envelope.bodyIn;

            SoapObject NewDataSet = (SoapObject) responseBody.getProperty(0);
            SoapObject table = (SoapObject) NewDataSet.getProperty("NewDataSet");

            stateList = new ArrayList<State>();

            for (int i = 0; i < table.getPropertyCount(); i++) {
                String result;
                SoapObject contact = (SoapObject) table.getProperty(i);
                State state = new State();

                result = contact.getPropertyAsString("stateId");
                state.setStateId(result);

                result = contact.getPropertyAsString("state");
                state.setStateName(result);

                stateList.add(state);
            }
        } catch (SoapFault f) {
            f.printStackTrace();
            stateList = null;
        } catch (IOException e1) {
            e1.printStackTrace();
            stateList = null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            stateList = null;
        } catch (Exception e) {
            e.printStackTrace();
            stateList = null;
        }
        return stateList;
    }

    /**
     * Calls GetDisricts with parameter "stateNameId"; the operation name and the row fields
     * "districtId" and "districtName" must match the service's names exactly. The field
     * districtList becomes a new list on success and null on any failure.
     */
    public List<District> getDistrictList(String sId) {
        String NAMESPACE = "http://donor-service.example/";
        String METHOD_NAME = "GetDisricts";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject responseBody;

        SoapObject request = new SoapObject(NAMESPACE,
                METHOD_NAME);
        request.addProperty("stateNameId", sId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(WebserviceConstant.BASE_URL);

        ht.debug = true;

        try {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            ht.call(SOAP_ACTION, envelope);
            responseBody = (SoapObject) envelope.bodyIn;

            SoapObject NewDataSet = (SoapObject) responseBody.getProperty(0);
            SoapObject table = (SoapObject) NewDataSet.getProperty("NewDataSet");

            districtList = new ArrayList<District>();

            for (int i = 0; i < table.getPropertyCount(); i++) {
                String result;
                SoapObject contact = (SoapObject) table.getProperty(i);
                District district = new District();

                result = contact.getPropertyAsString("districtId");
                district.setDistrictId(result);

                result = contact.getPropertyAsString("districtName");
                district.setDistrictName(result);

                System.out.println("District Name is : " + contact.getPropertyAsString("districtName"));
                districtList.add(district);
            }
        } catch (SoapFault f) {
            f.printStackTrace();
            districtList = null;
        } catch (IOException e1) {
            e1.printStackTrace();
            districtList = null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            districtList = null;
        } catch (Exception e) {
            e.printStackTrace();
            districtList = null;
        }
        return districtList;
    }

    /**
     * Calls GetCities with parameter "districtid" and reads the row fields "cityId" and
     * "cityName". The field cityList becomes a new list on success and null on any failure.
     */
    public List<City> getCityList(String dId) {
        String NAMESPACE = "http://donor-service.example/";
        String METHOD_NAME = "GetCities";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        SoapObject responseBody;

        SoapObject request = new SoapObject(NAMESPACE,
                METHOD_NAME);
        request.addProperty("districtid", dId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(WebserviceConstant.BASE_URL);

        ht.debug = true;

        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ht.call(SOAP_ACTION, envelope);
            responseBody = (SoapObject) envelope.bodyIn;

            SoapObject NewDataSet = (SoapObject) responseBody.getProperty(0);
            SoapObject table = (SoapObject) NewDataSet.getProperty("NewDataSet");

            cityList = new ArrayList<City>();

            for (int i = 0; i < table.getPropertyCount(); i++) {
                String result;
                SoapObject contact = (SoapObject) table.getProperty(i);
                City city = new City();

                result = contact.getPropertyAsString("cityId");
                city.setCityId(result);

                result = contact.getPropertyAsString("cityName");
                city.setCityName(result);

                System.out.println("City Name is : " + contact.getPropertyAsString("cityName"));
                cityList.add(city);
            }
        } catch (SoapFault f) {
            f.printStackTrace();
            cityList = null;
        } catch (IOException e1) {
            e1.printStackTrace();
            cityList = null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            cityList = null;
        } catch (Exception e) {
            e.printStackTrace();
            cityList = null;
        }
        return cityList;
    }

    /**
     * Fetches countries off the main thread and fills the country spinner. The progress bar is
     * shown in onPreExecute and hidden in onPostExecute, both of which run on the main thread.
     */
    public class getCountryFromCommonService extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // When countries were loaded before, the dependent lists are emptied too, since
                // they belong to the earlier selection; any exception here is caught below and
                // only logged.
                if (countryList.size() > 0) {
                    countryList.clear();
                    stateList.clear();
                    districtList.clear();
                    cityList.clear();
                }
                // getCountryList returns null on failure; the check then leaves countryName as it
                // was.
                countryList = getCountryList();
                if (countryList != null && countryList.size() > 0) {
                    countryName.clear();
                    CommonUtility.logMsg(TAG, "getCountry in UI" + countryList.size());
                    for (Country country : countryList) {
                        countryName.add(country.getCountryName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // The spinner is replaced only when names exist, so a failed fetch keeps the previous
            // adapter.
            if (countryName.size() > 0) {
                setListAdapter(countryName, countrySpinner);

                // Pre-select the saved profile values on the first load
                if (isCallApi) {

                    // Index i of countryName matches countryList, so the id at i belongs to the
                    // matched name: a saved country that is the third name selects row 2 and keeps
                    // that row's id. The selection goes on to load states through the country
                    // listener.
                    for (int i = 0; i < countryName.size(); i++) {
                        if (countryName.get(i).equalsIgnoreCase(countryUpdate)) {
                            countrySpinner.setSelection(i);
                            selectedCountryId = countryList.get(i).getCountryId();
                            break;
                        }
                    }

                    // Uses whatever stateName holds when countries finish; restoring the state is
                    // done again once the state task finishes.
                    for (int i = 0; i < stateName.size(); i++) {
                        if (stateName.get(i).equalsIgnoreCase(stateUpdate)) {
                            stateSpinner.setSelection(i);
                            selectedStateId = stateList.get(i).getStateId();
                            break;
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Fetches states for the id passed to execute and rebuilds the state, district and city
     * spinners.
     */
    public class getStateListFromCommonService extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // A null id skips the fetch but still rebuilds stateName from whatever stateList
                // holds. District and city lists are emptied because they belong to the previous
                // state; new lists, as a failed fetch leaves a list null.
                if (!(CommonUtility.checkIfNull(params[0]))) {
                    districtList = new ArrayList<District>();
                    cityList = new ArrayList<City>();
                    stateList = getStateList(params[0]);
                }
                // New name lists, so the adapters on show keep theirs until onPostExecute. They
                // stay empty when stateList is empty or null after a failed fetch, and the
                // previous state's districts and cities go.
                stateName = new ArrayList<String>();
                districtName = new ArrayList<String>();
                cityName = new ArrayList<String>();
                if (stateList != null && stateList.size() > 0) {
                    CommonUtility.logMsg(TAG, "getState in UI : " + stateList.size());
                    for (State state : stateList) {
                        stateName.add(state.getStateName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // Until the listeners report a new pick, no state, district or city is chosen.
            selectedStateId = selectedDistrictId = selectedCityId = null;
            setListAdapter(stateName, stateSpinner);
            setListAdapter(districtName, districtSpinner);
            setListAdapter(cityName, citySpinner);
            if (stateName.size() > 0) {
                if (isCallApi) {

                    // Restores the saved state by name as the country task does; the selection
                    // goes on to load districts through the state listener.
                    for (int i = 0; i < stateName.size(); i++) {
                        if (stateName.get(i).equalsIgnoreCase(stateUpdate)) {
                            stateSpinner.setSelection(i);
                            selectedStateId = stateList.get(i).getStateId();

                            break;
                        }
                    }

                    // Matches against the district names built in doInBackground above.
                    for (int i = 0; i < districtName.size(); i++) {
                        if (districtName.get(i).equalsIgnoreCase(districtUpdate)) {
                            districtSpinner.setSelection(i);
                            selectedDistrictId = districtList.get(i).getDistrictId();
                            break;
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Fetches districts for one state id; with a null id it only rebuilds names from the current
     * districtList. City names are reset, since they belong to the previous district.
     */
    public class getDistrictListFromCommonService extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                if (!(CommonUtility.checkIfNull(params[0]))) {
                    // A new empty city list replaces the old district's cities before the district
                    // fetch starts.
                    cityList = new ArrayList<City>();
                    districtList = getDistrictList(params[0]);
                }
                districtName = new ArrayList<String>();
                cityName = new ArrayList<String>();
                if (districtList != null && districtList.size() > 0) {
                    CommonUtility.logMsg(TAG, "getDistrict in UI" + districtList.size());
                    for (District district : districtList) {
                        districtName.add(district.getDistrictName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // Picks that depended on the old lists are cleared until the listeners report new
            // ones.
            selectedDistrictId = selectedCityId = null;
            setListAdapter(districtName, districtSpinner);
            setListAdapter(cityName, citySpinner);
            if (districtName.size() > 0) {
                if (isCallApi) {

                    // Restores the saved district by name; the selection then loads cities through
                    // the district listener.
                    for (int i = 0; i < districtName.size(); i++) {
                        if (districtName.get(i).equalsIgnoreCase(districtUpdate)) {
                            districtSpinner.setSelection(i);
                            selectedDistrictId = districtList.get(i).getDistrictId();
                            break;
                        }
                    }

                    // set city according to this.
                    for (int i = 0; i < cityName.size(); i++) {
                        if (cityName.get(i).equalsIgnoreCase(cityUpdate)) {
                            citySpinner.setSelection(i);
                            selectedCityId = cityList.get(i).getCityId();
                            break;
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Fetches cities for one district id and refills the city spinner; with a null id it only
     * rebuilds names from the current cityList.
     */
    public class getCityListFromCommonService extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                if (!(CommonUtility.checkIfNull(params[0]))) {
                    CommonUtility.logMsg(TAG, "getCity in doin Background : "+ (cityList == null ? 0 : cityList.size()));
                    cityList = getCityList(params[0]);
                }
                cityName = new ArrayList<String>();
                if (cityList != null && cityList.size() > 0) {
                    CommonUtility.logMsg(TAG, "getCity in UI : " + cityList.size());
                    for (City city : cityList) {
                        cityName.add(city.getCityName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progressBar.setVisibility(View.GONE);
                // Cleared so that a city id from the previous list is never sent with the new
                // district.
                selectedCityId = null;
                setListAdapter(cityName, citySpinner);
                if (cityName.size() > 0) {
                    if (isCallApi) {

                        // Restores the saved city by name and keeps the id at the same index in
                        // cityList.
                        for (int i = 0; i < cityName.size(); i++) {
                            if (cityName.get(i).equalsIgnoreCase(cityUpdate)) {
                                citySpinner.setSelection(i);
                                selectedCityId = cityList.get(i).getCityId();
                                break;
                            }
                        }
                        // The saved location is fully restored; later selections come from the user
                        isCallApi = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Loads the saved profile for the stored user id from GetProfile, then fills the form and
     * starts the location cascade. doInBackground only sets fields, and onPostExecute moves them
     * into the views on the main thread.
     */
    public class AsyncCallUpdateDataWS extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            try {
                apiDialog = new ProgressDialog(F2SEditProfile.this);
                apiDialog.setMessage("Please wait...");
                apiDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            userIdPref = SharedPrefrenecUtility.getInstance(F2SEditProfile.this).getString("userID");
            String NAMESPACE = constant.NAMESPACE;
            String METHOD_NAME = "GetProfile";
            String SOAP_ACTION = "http://donor-service.example/GetProfile";
            SoapObject responseBody;

            SoapObject request = new SoapObject(NAMESPACE,
                    METHOD_NAME);
            request.addProperty("userID", userIdPref);
            Log.d("userID", "" + userIdPref);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(constant.BASE_URL);
            // A failed call is only logged; bodyIn then holds no usable reply, the parse below
            // fails inside its own try, and success keeps its earlier value.
            try {
                ht.call(SOAP_ACTION, envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            responseBody = (SoapObject) envelope.bodyIn;

            try {
                // The reply nests as body, first property, then "response_data_array", which holds
                // "success", "message" and a "result" object with the profile fields.
                SoapObject objdata = (SoapObject) responseBody.getProperty(0);
                SoapObject data = (SoapObject) objdata.getProperty("response_data_array");
                success = data.getPropertyAsString("success");
                message = data.getPropertyAsString("message");
                SoapObject result = (SoapObject) data.getProperty("result");
                fullName = result.getPropertyAsString("fullName");
                bloodGroupUpdate = result.getPropertyAsString("bloodGroup");
                genderUpdate = result.getPropertyAsString("gender");
                dobUpdate = result.getPropertyAsString("DOB");
                mobileNoUpdate = result.getPropertyAsString("mobileNumber");
                countryUpdate = result.getPropertyAsString("presentCountry");
                stateUpdate = result.getPropertyAsString("presentState");
                districtUpdate = result.getPropertyAsString("presentDistrict");
                cityUpdate = result.getPropertyAsString("presentCity");
                emailUpdate = result.getPropertyAsString("emailId");
                isAvailUpdate = result.getPropertyAsString("availableUnAvailable");
                covidPlasmaDonor = result.getPropertyAsString("covidPlasmaDonor");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return success;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                super.onPostExecute(result);

                // Only a success value of "true", in any case, fills the form; anything else goes
                // to the else branch.
                if (success.equalsIgnoreCase("true")) {
                    getCovidList();
                    getMobileOperatorList();
                    getResponseTimeList();
                    // Maps the saved answer to a row of covid_status: "Yes" to row 1, "No" to row
                    // 0, and anything else to row 2.
                    if (covidPlasmaDonor.equalsIgnoreCase("Yes")) {
                        covidSpinner.setSelection(1);
                    } else if (covidPlasmaDonor.equalsIgnoreCase("No")) {
                        covidSpinner.setSelection(0);
                    } else {
                        covidSpinner.setSelection(2);
                    }
                    fullNameEt.setText(fullName);
                    // DOB is split on "/" and its third part shown, so "01/01/1990" shows "1990",
                    // the same form assignValue rebuilds on save.
                    String splits[] = dobUpdate.split("/");
                    dobEt.setText(splits[2]);
                    mobileNoEt.setText(mobileNoUpdate);
                    emailEt.setText(emailUpdate);
                    // Blood group and status spinners come next; loadCountry is last because it
                    // starts the chain that restores country, state, district and city.
                    getBloodGroupList();
                    loadCountry();
                } else  {
                    // The toast appears only when at least one saved location value is missing.
                    if(countryUpdate==null ||stateUpdate==null || districtUpdate==null || cityUpdate==null){
                        Toast toast = Toast.makeText(getApplicationContext(), "Due to Internet Issue Data not found", Toast.LENGTH_LONG);
                        View toastView = toast.getView();
                        if (toastView != null) {
                            toastView.setBackgroundResource(R.drawable.customtoast);
                        }
                        toast.show();

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs after both branches, so the dialog is dismissed whether or not the profile
            // loaded.
            apiDialog.setCancelable(false);
            apiDialog.dismiss();
        }
    }


    /**
     * Sends the edited profile and reports the reply with a toast; on success it opens the donor
     * home screen.
     */
    public class AsyncCallUpdateWS extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The arguments come from the fields set by assignValue and the save click; the empty
            // strings and "N" are fixed values passed in their positions.
            String update = getCommonWebService().donorEditProfileFromWs(bloodGroup, country, state, district, city, dob, mobileNo, "", fullName, userIdPref, "", "N", mailId, status,selectedCovidStatus);
            return update;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The reply is read as a flag in its first four characters followed by text. If it
                // starts with "true", in any case, characters 4 to 32 are shown and the home
                // screen opens; otherwise characters 4 to 39 are shown. A reply shorter than the
                // end index throws, and the catch below only logs it.
                if (result.substring(0, 4).equalsIgnoreCase("true")) {

                    Toast toast = Toast.makeText(getApplicationContext(), "" + result.substring(4, 33), Toast.LENGTH_LONG);
                    View toastView = toast.getView();
                    if (toastView != null) {
                        toastView.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();
                    try {
                        Intent intProfile = new Intent(F2SEditProfile.this, F2SDonorHome.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above F2SDonorHome, this
                        // one included, when it is already in the task.
                        intProfile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intProfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "" + result.substring(4, 40), Toast.LENGTH_LONG);
                    View toastView = toast.getView();
                    if (toastView != null) {
                        toastView.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();
                }
                // The raw reply is kept in the static field after the toast.
                reg = result;
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Set to this activity in onCreate.
     */
    F2SEditProfile f2SRegistration = null;

}
