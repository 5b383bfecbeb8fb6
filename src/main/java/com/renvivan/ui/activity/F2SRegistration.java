/*
 * Runs a blood-donor sign-up form: fixed spinners are filled from resource arrays, and the
 * country, state, district and city spinners are filled from web service calls in a chain where
 * each pick starts the load of the next level. Pressing register runs the local form checks, then
 * a username check on a worker thread. The form is copied into fields and sent in the registration
 * call only when that check replies "username available". Every background task shares the
 * activity's list and selected-id fields: each load task builds fresh lists in doInBackground and
 * rebinds spinners in onPostExecute. A menu toggled by an image routes to login or profile, OTP
 * registration, info, about and refer screens, and a success dialog closes this screen for login.
 */
package com.renvivan.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renvivan.ws.bean.City;
import com.renvivan.ws.bean.Country;
import com.renvivan.ws.bean.District;
import com.renvivan.ws.bean.State;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class F2SRegistration extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the last replies of the username check and the registration call are shared by
     * every instance of this screen; each task overwrites its own field when its reply arrives.
     */
    static String chkuser, reg;
    public static String TAG = "F2SRegistration";
    ImageView menu;
    /**
     * optionMenu is the panel the menu image toggles; the five LinearLayouts are its rows, routed
     * through onClick by view id.
     */
    LinearLayout optionMenu, loginOptionLl, registrationOptionLl, factOptionLl, aboutOptionLl, referOptionLl;
    TextView loginoption, registerOption, factOption, aboutOption, referOption, dobEt;

    WebService webService;
    CommonWebservice commonWebService;

    /**
     * Handles to the latest username-check and registration tasks. A fresh task is made for each
     * run, since an AsyncTask instance can be executed only once.
     */
    validateUsername validateUsername;
    registrationService registerService;

    EditText userIdEt, passwordEt, retypePasswordEt, fullNameEt, streetNameEt, mobileNoEt, emailEt;
    Spinner countrySpinner, stateSpinner, districtSpinner, citySpinner,
            bloodGroupSpinner, responseTimeSpinner, statusSpinner, mobileOperatorSpinner;

    Button registerBtn;
    CheckBox emergencyCheckBox, contactCheckBox;

    /**
     * Location beans from the web service. A spinner position indexes these lists directly, so
     * each must keep its entries in the same order as the name list bound to the matching spinner;
     * the load tasks build the name lists from them for that reason.
     */
    List<District> districtList = new ArrayList<>();
    List<Country> countryList = new ArrayList<>();
    /**
     * Rebuilt from the resource arrays inside the selection listeners, so they mirror the spinner
     * items by position.
     */
    List<String> bloodList = new ArrayList<>();
    List<String> genderList = new ArrayList<>();
    List<String> statusList = new ArrayList<>();
    List<String> covidList = new ArrayList<>();

    List<String> countryName = new ArrayList<>();
    List<State> stateList = new ArrayList<>();
    List<City> cityList = new ArrayList<>();
    List<String> stateName = new ArrayList<>();
    List<String> districtName = new ArrayList<>();
    List<String> cityName = new ArrayList<>();


    /**
     * Selections kept between listener calls. selectedBloodIdStr holds the blood group text as
     * shown, selectedStatusIdStr holds "A" or "U", and selectedGenderIdStr holds "M", "F" or the
     * raw entry.
     */
    String countryId, stateId, districtId, cityId, selectedBloodIdStr, selectedStatusIdStr;
    /**
     * Snapshot of the form. The username task copies it in on the main thread and the registration
     * task then reads it on its worker thread, so it must be filled before registerService runs.
     */
    String email, userId, password, retypePassword, fullName, mobileNo, mailId, dob,
            responseTime, streetName, bloodGroup, mobileOperator,
            status, country, state, district, city, lastdonatedDate, landLineNo, gender;

    /**
     * countryShared is the saved country name used to preselect the country spinner. addDate is
     * the day and month prefix put before a bare year, so 1990 becomes "01/01/1990".
     */
    String countryShared, addDate = "01/01/", selectedGenderIdStr;
    Context context;
    F2SRegistration activity;
    F2SRegistration f2SRegistration;
    ProgressBar progressBar;
    Spinner genderSpinner;
    /**
     * Ids of the current country, state, district and city picks. The listeners set them, and each
     * load task nulls the level it loads and those below, so a stale id from an earlier parent is
     * not sent.
     */
    String selectedCountryId, selectedStateId, selectedDistrictId, selectedCityId;
    /**
     * Latest load task for each level; loadState, loadDistrict and loadCity cancel the one held
     * here before replacing it.
     */
    getCountryFromCommonService getCountry;
    getStateListFromCommonService getState;
    getDistrictListFromCommonService getDistrictService;
    getCityListFromCommonService getCityService;
    /**
     * Ids passed to showDialog and matched in onCreateDialog to choose which DatePickerDialog to
     * build.
     */
    static final int DATE_PICKER_ID = 1;
    static final int LAST_DONATED_DATE_PICKER_ID = 2;
    TextView lastDonatedDateEt;
    /**
     * Backs the year list dialog; it is cleared and refilled each time the dialog opens.
     */
    private List<Integer> years;
    ListView list;


    /**
     * Order matters here. The layout must be set before uiInitialization looks up views, and
     * commonWebService must exist before mainMethod starts the country load, whose task reads it
     * through getCommonWebService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(R.layout.f2s_registration);
        f2SRegistration = this;


        // getSupportActionBar returns null when the theme has no action bar; the catch keeps that
        // from stopping onCreate.
        try {
            getSupportActionBar().setTitle("Friends2support.org");
        } catch (Exception E) {
            E.printStackTrace();
        }
        commonWebService = new CommonWebservice();
        commonWebService.setWebService(new WebService());


        uiInitialization();
        mainMethod();
    }

    /**
     * Looks up every view this screen uses and wires the menu toggle. The other setup methods
     * assume these fields are set, so this must run first.
     */
    public void uiInitialization() {
        menu = findViewById(R.id.option);
        optionMenu = findViewById(R.id.menu_options);
        loginoption = findViewById(R.id.loginOption);
        registerOption = findViewById(R.id.registerOption);
        factOption = findViewById(R.id.factOption);
        aboutOption = findViewById(R.id.aboutOption);
        referOption = findViewById(R.id.referOption);

        loginOptionLl = findViewById(R.id.blood_donar_login_optin);
        registrationOptionLl = findViewById(R.id.layout2);
        factOptionLl = findViewById(R.id.layout3);
        aboutOptionLl = findViewById(R.id.layout4);
        referOptionLl = findViewById(R.id.layout5);

        userIdEt = findViewById(R.id.userIdEt);
        passwordEt = findViewById(R.id.passwordEt);
        retypePasswordEt = findViewById(R.id.retypePasswordEt);
        fullNameEt = findViewById(R.id.fullNameEt);
        mobileNoEt = findViewById(R.id.mobileNoEt);
        streetNameEt = findViewById(R.id.streetNameEt);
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
        dobEt = findViewById(R.id.dobEt);
        emergencyCheckBox = findViewById(R.id.emergencyCheckBox);
        contactCheckBox = findViewById(R.id.contactCheckBox);
        registerBtn = findViewById(R.id.registerBtn);
        progressBar = findViewById(R.id.progressBar);
        // Hidden at start, so the first tap on the menu image opens it.
        optionMenu.setVisibility(View.INVISIBLE);
        years = new ArrayList<>();

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionMenu.getVisibility() == View.INVISIBLE) {
                    optionMenu.setVisibility(View.VISIBLE);

                    // The saved "state" flag is read on every opening. The first row reads profile
                    // when the flag is true and login otherwise, matching whatever the last login
                    // stored.
                    boolean state = SharedPrefrenecUtility.getInstance(F2SRegistration.this).getBoolean("state");

                    if (state == true) {
                        loginoption.setText(R.string.my_profile);

                    } else {
                        loginoption.setText(R.string.login_form);

                    }

                } else {
                    optionMenu.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Runs the setup once the views exist: fixed spinners first, then the country load, then the
     * listeners and menu rows.
     */
    public void mainMethod() {

        countryShared = SharedPrefrenecUtility.getInstance(this).getString("countryName");

        // The mobile number comes from preferences and the field is disabled, so the user cannot
        // change it here; validateMobile still checks the stored value on submit.
        mobileNoEt.setText(SharedPrefrenecUtility.getInstance(this).getString("mobilenumber"));
        mobileNoEt.setEnabled(false);

        spinnerItemLoad();

        // Without a connection the country list is not requested, so the location spinners stay
        // empty and a toast explains why.
        if (UiHelper.isConnectedToInternet(context)) {
            loadCountry();
        } else {

            Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();

        }
        // Listeners are attached after loadCountry is started. The task's onPostExecute runs later
        // on the main thread, so the country listener is in place before the country adapter is
        // set.
        getMobileOperatorList();
        bloodGroupClickListener();
        statusClickListener();
        countryClickListener();
        stateClickListener();
        districtClickListener();
        cityClickListener();

        loginOptionLl.setOnClickListener(this);
        registrationOptionLl.setOnClickListener(this);
        factOptionLl.setOnClickListener(this);
        aboutOptionLl.setOnClickListener(this);
        referOptionLl.setOnClickListener(this);

    }

    /**
     * Binds the fixed spinners from resource arrays and attaches the year and register button
     * handlers; the country load and location listeners are handled in mainMethod.
     */
    public void spinnerItemLoad() {
        dobOnClickMethod();
        getAvailableList();
        getResponseTimeList();
        getBloodGroupList();
        registrationButtonClick();
    }

    /**
     * Uses genderSpinner, which uiInitialization does not look up, so that field must be assigned
     * before this is called.
     */
    public void getGenderList() {
        String genderArray[] = getResources().getStringArray(R.array.gender_array);
        setListAdapter(genderArray, genderSpinner);
    }

    public void getResponseTimeList() {
        String responseTimeArray[] = getResources().getStringArray(R.array.response_time);
        setListAdapter(responseTimeArray, responseTimeSpinner);
    }

    public void getAvailableList() {
        String availableArray[] = getResources().getStringArray(R.array.available_status);
        setListAdapter(availableArray, statusSpinner);
    }

    public void getBloodGroupList() {
        String bloodArray[] = getResources().getStringArray(R.array.bloodgroup_array);
        setListAdapter(bloodArray, bloodGroupSpinner);
    }

    public void getMobileOperatorList() {
        String mobileOperatorArray[] = getResources().getStringArray(R.array.mobile_operator_array);
        setListAdapter(mobileOperatorArray, mobileOperatorSpinner);
    }


    /**
     * The check runs on a worker thread, and its onPostExecute decides whether registration goes
     * ahead.
     */
    public void validateUserService() {
        validateUsername = new validateUsername();
        validateUsername.execute();
    }

    public void registerService() {
        registerService = new registrationService();
        registerService.execute();
    }

    /**
     * Unlike the lower levels, no earlier country task is cancelled here.
     */
    public void loadCountry() {
        getCountry = new getCountryFromCommonService();
        getCountry.execute();
    }

    /**
     * Cancelling the earlier task stops its onPostExecute from running. A slow reply for a
     * previous country therefore cannot rebind the spinners after a newer pick.
     */
    public void loadState(String countryId) {

        if (getState != null) {
            getState.cancel(true);
        }
        getState = new getStateListFromCommonService();
        getState.execute(countryId);
    }

    public void loadDistrict(String stateId) {

        if (getDistrictService != null) {
            getDistrictService.cancel(true);
        }
        getDistrictService = new getDistrictListFromCommonService();
        getDistrictService.execute(stateId);
    }

    public void loadCity(String districtId) {

        if (getCityService != null) {
            getCityService.cancel(true);
        }
        getCityService = new getCityListFromCommonService();
        getCityService.execute(districtId);
    }


    /**
     * Android reports position 0 once an adapter is laid out, so the first blood group is stored
     * even if the user never taps the spinner.
     */
    public void bloodGroupClickListener() {

        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The array is read again on each pick. Its positions match the spinner because
                // getBloodGroupList bound the same resource array.
                String bloodArray[] = context.getResources().getStringArray(R.array.bloodgroup_array);
                bloodList = new ArrayList<String>(Arrays.asList(bloodArray));
                if (bloodList.size() > 0) {
                    selectedBloodIdStr = bloodList.get(i);
                    CommonUtility.logMsg(TAG, "Selected Blood Id is : " + selectedBloodIdStr);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Maps the picked entry to a one-letter code: "Male" gives "M", "Female" gives "F", and any
     * other entry is kept as its text.
     */
    public void genderClickListener() {

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String genderArray[] = context.getResources().getStringArray(R.array.gender_array);
                genderList = (new ArrayList<String>(Arrays.asList(genderArray)));
                if (genderList.size() > 0) {

                    selectedGenderIdStr = genderList.get(position);
                    System.out.println("Selected Gender Id is : " + selectedGenderIdStr);

                    if (selectedGenderIdStr.equals("Male")) {
                        selectedGenderIdStr = "M";
                        CommonUtility.logMsg(TAG, "selectedGenderIdStr is : " + selectedGenderIdStr);
                    } else if (selectedGenderIdStr.equals("Female")) {
                        selectedGenderIdStr = "F";
                        CommonUtility.logMsg(TAG, "selectedGenderIdStr is : " + selectedGenderIdStr);

                    }
                    CommonUtility.logMsg(TAG, "selectedGenderIdStr is : " + selectedGenderIdStr);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Maps the picked entry: "Available" gives "A", and every other entry, whatever its text,
     * gives "U".
     */
    public void statusClickListener() {

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CommonUtility.logMsg(TAG, "selectedGenderIdStr is : " + selectedGenderIdStr);

                String selectionArray[] = context.getResources().getStringArray(R.array.available_status);
                statusList = (new ArrayList<String>(Arrays.asList(selectionArray)));
                if (statusList.size() > 0) {
                    selectedStatusIdStr = statusList.get(i);
                    if (selectedStatusIdStr.equals("Available")) {
                        selectedStatusIdStr = "A";
                    } else {
                        selectedStatusIdStr = "U";
                    }
                    CommonUtility.logMsg(TAG, "Selected Available is : " + selectedStatusIdStr);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * First link of the location chain. A pick with a non-blank id stores it and, when online,
     * starts the state load, whose reply clears the state, district and city picks.
     */
    public void countryClickListener() {

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes countryList because countryName was built from it in the
                // same order.
                if (countryList.size() > 0) {
                    String country1 = countryList.get(i).getCountryId();
                    if (!CommonUtility.checkIfNull(country1)) {
                        selectedCountryId = country1;
                        CommonUtility.logMsg(TAG, "Country Id in UI : " + countryList.get(i).getCountryId());

                        if (UiHelper.isConnectedToInternet(context)) {
                            loadState(selectedCountryId);
                        } else {

                            Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                            View view1 = toast.getView();
                            if (view1 != null) {
                                view1.setBackgroundResource(R.drawable.customtoast);
                            }
                            toast.show();

                        }
                    } else {
                        CommonUtility.logMsg(TAG, "Country Id is null");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Second link: a state pick starts the district load, which in turn clears the district and
     * city picks.
     */
    public void stateClickListener() {

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same guard as the country listener, and stateList is null after a failed fetch; a
                // valid state id starts the district load.
                if (stateList != null && stateList.size() > 0) {
                    String State = stateList.get(i).getStateId();
                    if (!CommonUtility.checkIfNull(State)) {
                        selectedStateId = State;
                        CommonUtility.logMsg(TAG, "State Id in UI : " + stateList.get(i).getStateId());

                        if (UiHelper.isConnectedToInternet(context)) {
                            loadDistrict(selectedStateId);
                        } else {

                            Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                            View view1 = toast.getView();
                            if (view1 != null) {
                                view1.setBackgroundResource(R.drawable.customtoast);
                            }
                            toast.show();

                        }
                    } else {
                        CommonUtility.logMsg(TAG, "State Id is null");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Third link: a district pick starts the city load, which clears only the city pick.
     */
    public void districtClickListener() {

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (districtList != null && districtList.size() > 0) {
                    String district = districtList.get(i).getDistrictId();
                    if (!CommonUtility.checkIfNull(district)) {
                        selectedDistrictId = district;
                        CommonUtility.logMsg(TAG, "District Id in UI : " + districtList.get(i).getDistrictId());

                        if (UiHelper.isConnectedToInternet(context)) {
                            loadCity(selectedDistrictId);
                        } else {

                            Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                            View view1 = toast.getView();
                            if (view1 != null) {
                                view1.setBackgroundResource(R.drawable.customtoast);
                            }
                            toast.show();

                        }
                    } else {
                        CommonUtility.logMsg(TAG, "District Id is null");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Last link: a city pick only stores its id, and nothing further is loaded.
     */
    public void cityClickListener() {

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (cityList != null && cityList.size() > 0) {
                    String city = cityList.get(i).getCityId();
                    if (!CommonUtility.checkIfNull(city)) {
                        selectedCityId = city;
                        CommonUtility.logMsg(TAG, "City Id in UI : " + cityList.get(i).getCityId());
                    } else {
                        CommonUtility.logMsg(TAG, "City Id is null");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    //On Click
    @Override
    public void onClick(View v) {

        // Routes taps on the five menu rows by view id, and each branch hides the menu afterwards.
        // Login or profile and registration need a connection; info, about and refer open without
        // one. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and
        // finishes the activities above it.
        int id = v.getId();

        if (id == R.id.blood_donar_login_optin) {


            // The same saved flag as the menu label decides the target: true opens the donor home,
            // and false opens login.
            boolean state = SharedPrefrenecUtility.getInstance(F2SRegistration.this).getBoolean("state");

            if (state == true) {
                Intent intent = new Intent(F2SRegistration.this, F2SDonorHome.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {

                    Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();

                }

            } else {
                Intent intent = new Intent(F2SRegistration.this, F2SLogin.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {

                    Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();

                }

            }
            optionMenu.setVisibility(View.INVISIBLE);
        }

        if (id == R.id.layout2) {
            Intent intent = new Intent(F2SRegistration.this, F2SOTPRegistration.class);
            if (UiHelper.isConnectedToInternet(context)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {

                Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();

            }

            optionMenu.setVisibility(View.INVISIBLE);
        }

        if (id == R.id.layout3) {

            Intent intent = new Intent(F2SRegistration.this, F2SInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            optionMenu.setVisibility(View.INVISIBLE);

        }

        if (id == R.id.layout4) {
            Intent intent = new Intent(F2SRegistration.this, F2SAboutUs.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            optionMenu.setVisibility(View.INVISIBLE);
        }

        if (id == R.id.layout5) {

            Intent intent = new Intent(F2SRegistration.this, F2SReferApp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            optionMenu.setVisibility(View.INVISIBLE);

        }

    } //on Click Close


    /**
     * A tap passes three gates in order: the local form checks, a connection check, then the
     * username task. Registration itself starts only from that task's reply.
     */
    public void registrationButtonClick() {
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateRegistrationForm()) {
                    if (UiHelper.isConnectedToInternet(context)) {
                        validateUserService();
                    } else {

                        Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                        View view = toast.getView();
                        if (view != null) {
                            view.setBackgroundResource(R.drawable.customtoast);
                        }
                        toast.show();

                    }
                } else {
                    CommonUtility.logMsg(TAG, "Error in user validation");
                }
            }
        });
    }

    /**
     * First network step of registration: asks the web service whether the entered user id is
     * free.
     */
    public class validateUsername extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            CommonUtility.logMsg(TAG, "user name is : " + fullName);
            userId = userIdEt.getText().toString().trim();

            // The reply text is handed to onPostExecute as s.
            return getCommonWebService().chkUsernameFromWs(userId);
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(s);
            // Only a reply equal to "username available", with case ignored, goes on. Any other
            // reply is shown as "User ID already exists".
            chkuser = s;
            if (chkuser.equalsIgnoreCase("username available")) {
                // The form is copied into fields here, on the main thread, because the
                // registration task reads these fields and not the views.
                bloodGroup = selectedBloodIdStr;
                country = selectedCountryId;
                state = selectedStateId;
                district = selectedDistrictId;
                city = selectedCityId;
                gender = "M";
                status = selectedStatusIdStr;
                userId = userIdEt.getText().toString().trim();
                fullName = fullNameEt.getText().toString().trim();
                streetName = streetNameEt.getText().toString().trim();
                mobileNo = mobileNoEt.getText().toString().trim();
                mailId = emailEt.getText().toString().trim();
                password = passwordEt.getText().toString().trim();
                retypePassword = retypePasswordEt.getText().toString().trim();
                dob = dobEt.getText().toString().trim();
                // With the year dialog filling dobEt, it holds a bare year, so a pick of 1990 is
                // sent as "01/01/1990".
                dob = addDate + dob;
                email = userIdEt.getText().toString().trim();
                CommonUtility.logMsg(TAG, "Selected status is : " + status);

                if (UiHelper.isConnectedToInternet(context)) {
                    registerService();
                } else {

                    Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();

                }
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "User ID already exists", Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
            }

        }
    }

    /**
     * Second network step: sends the snapshot taken after a successful username check and sorts
     * the reply into one of four outcomes.
     */
    public class registrationService extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Arguments are positional, so their order must match donorRegistrationFromWs.
            // landLineNo is sent as whatever the field holds, and gender as the literal "M".
            return getCommonWebService().donorRegistrationFromWs(bloodGroup, country, state, district, city,
                    dob, mobileNo, landLineNo, fullName, userId, password, "M", mailId,
                    streetName, status);
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            reg = s;
            progressBar.setVisibility(View.GONE);
            // Empty text or the text "null" counts as a connection error, and exactly "successful"
            // opens the success dialog. Text containing "Invalid Mobile Number" is shown with a
            // mobile prefix, and anything else is shown as unsuccessful with the reply appended.
            if (reg.equals("") || reg.equals("null")) {
                Toast toast = Toast.makeText(getApplicationContext(), "Error In Connection", Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
            } else if (reg.equals("successful")) {
                registrationSuccess();
            } else if (reg.contains("Invalid Mobile Number")) {
                Toast toast = Toast.makeText(getApplicationContext(), "Invalid Mobile No " + reg, Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "Registration Unsuccessful " + reg, Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
            }
        }
    }

    /**
     * Shows the success message and returns the dialog. The back key is swallowed, so OK is the
     * way out.
     */
    protected AlertDialog registrationSuccess() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Registration Successful");
        builder.setMessage("Thank you for registering as voluntary blood donor. Your\nusername and" + " " + "Password has been sent to your email Address and" + "\n" + "Mobile Number. Kindly Login & Update your profile when you donate blood and" + " " + "change your location/details.");

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        // finish only schedules the close, so the startActivity call below still
                        // runs from this activity; with FLAG_ACTIVITY_CLEAR_TOP an open login
                        // screen is reused.
                        finish();

                        Intent intent = new Intent(F2SRegistration.this, F2SLogin.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                });
        builder.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the back key so the dialog stays open; other keys go on
                // to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        final AlertDialog alert = builder.show();
        return alert;
    }

    /**
     * The birth field opens the year list, not a date picker, so dobEt ends up holding a year.
     */
    public void dobOnClickMethod() {

        dobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPopup();
            }

        });

    }

    /**
     * Lists years from 1960 up to the current year. A pick is kept only if it is at least 18 years
     * before the current year, counting year numbers alone; otherwise a toast shows and the field
     * is cleared.
     */
    public void showYearPopup() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_year_dialog);
        list =  dialog.findViewById(R.id.yearList);


        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // The current year is taken as the third part of a "dd-MMM-yyyy" string split on "-".
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());

        String splitdate[] = formattedDate.split("-");

        final int currentYear = Integer.parseInt(splitdate[2]);

        // Clearing first keeps repeated openings from appending the range again.
        years.clear();
        for (int year = 1960; year <= currentYear; year++) {
            years.add(year);
        }

        list.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, years));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int year = years.get(position);

                // Only years are compared. With current year Y, Y-17 gives 17 and is refused,
                // while Y-18 gives 18 and is accepted whatever the birthday.
                if (currentYear - year < 18) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Donor Should Be 18 years old", Toast.LENGTH_LONG);
                    View view2 = toast.getView();
                    if (view2 != null) {
                        view2.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();

                    dobEt.setText("");
                } else if (year < 1913) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Donor Should Be Alive", Toast.LENGTH_LONG);
                    View view2 = toast.getView();
                    if (view2 != null) {
                        view2.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();

                    dobEt.setText("");
                } else {

                    dobEt.setText(String.valueOf(year) );
                }

                // Dismissed in every branch, so a refused pick closes the list too and the user
                // must reopen it.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Last Donated Date of Donor
    public void lastDonatedDateOnClickMethod() {

        // showDialog calls onCreateDialog the first time this id is used and reuses that dialog
        // afterwards.
        lastDonatedDateEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(LAST_DONATED_DATE_PICKER_ID);
            }

        });

    }

    /**
     * Builds the date picker for either id, both starting at today's date; any other id gives
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();
        int cyear = c.get(Calendar.YEAR);
        int cmonth = c.get(Calendar.MONTH);
        int cday = c.get(Calendar.DAY_OF_MONTH);
        switch (id) {
            case DATE_PICKER_ID: {
                final Date birthDate = new Date();

                DatePickerDialog _date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based and Time.set takes them the same way.
                        // toMillis(true) ignores daylight saving when converting.
                        Time chosenDate = new Time();
                        chosenDate.set(dayOfMonth, monthOfYear, year);
                        long dateInMillis = chosenDate.toMillis(true);
                        CharSequence strDate = DateFormat.format("MM/dd/yyyy", dateInMillis);
                        birthDate.setTime(dateInMillis);
                        // Rejects an age under 18 from getAge, then a year before 1913. Only a
                        // date passing both checks is written to dobEt as MM/dd/yyyy.
                        int age = getAge(birthDate);

                        if (age < 18) {

                            Toast toast = Toast.makeText(getApplicationContext(), "Donor Should Be 18 years old", Toast.LENGTH_LONG);
                            View view2 = toast.getView();
                            if (view2 != null) {
                                view2.setBackgroundResource(R.drawable.customtoast);
                            }
                            toast.show();
                        } else if (year < 1913) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Donor Should Be Alive", Toast.LENGTH_LONG);
                            View view2 = toast.getView();
                            if (view2 != null) {
                                view2.setBackgroundResource(R.drawable.customtoast);
                            }
                            toast.show();
                        } else {
                            dobEt.setText(strDate);
                        }

                    }
                }, cyear, cmonth, cday);
                return _date;
            }
            case LAST_DONATED_DATE_PICKER_ID: {
                final Date lastDonatedDate = new Date();
                DatePickerDialog _lastDonatedDate = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Time chosenDate = new Time();
                        chosenDate.set(dayOfMonth, monthOfYear, year);
                        long dateInMillis = chosenDate.toMillis(true);
                        CharSequence strDate = DateFormat.format("MM/dd/yyyy", dateInMillis);

                        lastDonatedDate.setTime(dateInMillis);
                        // getCurrentAge gives a day-of-year difference. Any negative result is
                        // refused, and the field keeps its previous text.
                        int dateleftSinceLastDonated = getCurrentAge(lastDonatedDate);

                        if (dateleftSinceLastDonated <= -1) {
                            Toast.makeText(getApplicationContext(), "Day Should be grearter than equal", Toast.LENGTH_SHORT).show();
                        } else {
                            lastDonatedDateEt.setText(strDate);
                        }

                    }

                }, cyear, cmonth, cday);
                return _lastDonatedDate;
            }

        }

        return null;
    }

    //Last Donated Date Method
    public int getCurrentAge(Date dateOfBirth) {
        // Returns today's day of year minus the given date's, less one more when the given month
        // is later than the current month. Example: today is day 100 in April and the date is day
        // 90 in March, giving 10. The years of the two dates are not part of the result.
        Calendar today = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();

        birthDate.setTime(dateOfBirth);

        int diff_day = today.get(Calendar.DAY_OF_YEAR) - birthDate.get(Calendar.DAY_OF_YEAR);
        if (birthDate.get(Calendar.MONTH) > today.get(Calendar.MONTH)) {  //Current month is less than birth month
            diff_day--;
        }

        System.out.println("Time is : " + diff_day);

        return diff_day;
    }

    //Donor Age
    public int getAge(Date dateOfBirth) {
        // Starts from the year difference and takes one away when the birth day of year is more
        // than 3 ahead of today's, the birth month is later, or the month matches and the day is
        // later. Example: a birth in year Y-20, in a month after the current one, gives 19.
        Calendar today = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();

        birthDate.setTime(dateOfBirth);
        // A future date only raises a toast; the age is still computed and returned, and comes out
        // zero or negative.
        if (birthDate.after(today)) {
            Toast.makeText(getApplicationContext(), "Can't be born in the future", Toast.LENGTH_LONG).show();
        }

        int diff_year = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        int diff_day = birthDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
        if (diff_day > 3 || birthDate.get(Calendar.MONTH) > today.get(Calendar.MONTH) || birthDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) && birthDate.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)) {  //birth was in a month/day that hasn't yet happened this year
            diff_year--;
        }

        return diff_year;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one error at a
     * time. The order is user id, password, confirm password, match, full name, mobile, email,
     * year of birth, then the contact checkbox.
     */
    boolean validateRegistrationForm() {

        //Validation for User ID Edit Text View
        if (!validateUserName(userIdEt)) {
            return false;
        }
        //Validation for Password Edit Text View
        if (!validatePassword(passwordEt)) {
            return false;
        }
        //Validation for Confirm Password Edit Text View
        if (!validateConfirmPwd(retypePasswordEt)) {
            return false;
        }
        if (!matchPwd(passwordEt, retypePasswordEt)) {
            return false;
        }

        //Validation for full  Name Edit Text View
        if (!validateUserName(fullNameEt)) {
            return false;
        }
        //Validation for Mobile Number Edit Text View
        if (!validateMobile(mobileNoEt)) {
            return false;
        }
        //Validation for Email Edit Text view
        if (!UiHelper.validateEmail(emailEt.getText().toString())) {
            UiHelper.setErrorMsg(emailEt, context.getString(R.string.invalidEmail));
            return false;
        } else {
            UiHelper.setErrorMsgNull(emailEt);
        }

        //Validation for Year of Birth Text View
        if (dobEt.getText().toString().trim().isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(), "Select The Year Of Birth", Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();

            return false;
        }

        //Validation for Check Box
        if (!contactCheckBox.isChecked()) {
            Toast toast = Toast.makeText(getApplicationContext(), "Tick The CheckBox", Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.customtoast);
            }
            toast.show();

            return false;
        }

        return true;
    }

    /**
     * Compares the trimmed texts only when UiHelper.validateEditTxt accepts both fields; otherwise
     * it returns true and leaves the emptiness errors to the earlier checks. "abc " and "abc"
     * count as a match.
     */
    private boolean matchPwd(EditText pwdEt, EditText confirmPwdET) {
        if (UiHelper.validateEditTxt(pwdEt) && UiHelper.validateEditTxt(confirmPwdET)) {
            if (!pwdEt.getText().toString().trim().equals(confirmPwdET.getText().toString().trim())) {
                UiHelper.setErrorMsg(confirmPwdET, context.getString(R.string.pwdMismatch));
                return false;
            } else {
                UiHelper.setErrorMsgNull(confirmPwdET);
            }
        }
        return true;
    }

    /**
     * Two stages: a required check, then UiHelper.isValidPhoneNumber on the field value. The first
     * failure sets its message and stops.
     */
    private boolean validateMobile(EditText mobileEt) {
        if (!UiHelper.validateEditTxt(mobileEt)) {
            UiHelper.setErrorMsg(mobileEt, context.getString(R.string.mobileReq));
            return false;
        } else {
            UiHelper.setErrorMsgNull(mobileEt);
        }
        if (!UiHelper.isValidPhoneNumber(UiHelper.getValueFromEditText(mobileEt))) {
            UiHelper.setErrorMsg(mobileEt, context.getString(R.string.invalidMobile));
            return false;
        } else {
            UiHelper.setErrorMsgNull(mobileEt);
        }
        return true;
    }

    private boolean validateConfirmPwd(EditText confirmPwdET) {
        if (!UiHelper.validateEditTxt(confirmPwdET)) {
            UiHelper.setErrorMsg(confirmPwdET, context.getString(R.string.confPwdReq));
            return false;
        } else {
            UiHelper.setErrorMsgNull(confirmPwdET);
        }
        // Minimum length is 8 characters: 7 is refused with the minimum-length message, and 8
        // passes.
        if (UiHelper.getValueFromEditText(confirmPwdET).length() < 8) {
            UiHelper.setErrorMsg(confirmPwdET, context.getString(R.string.pwdMinLength));
            return false;
        } else {
            UiHelper.setErrorMsgNull(confirmPwdET);
        }
        return true;
    }

    /**
     * Only checks that UiHelper.validateEditTxt accepts the field; the format check in
     * validateRegistrationForm is separate.
     */
    public boolean validateEmail(EditText emailEt) {
        if (!UiHelper.validateEditTxt(emailEt)) {
            UiHelper.setErrorMsg(emailEt, context.getString(R.string.emailReq));
            return false;
        } else {
            UiHelper.setErrorMsgNull(emailEt);
        }
        return true;
    }

    private boolean validateUserName(EditText usernameEt) {
        // Writes the trimmed text into fullName as a side effect. After the full-name check
        // fullName holds the full name, and after the user-id check it holds the user id. A text
        // of only spaces trims to empty and is refused.
        fullName = usernameEt.getText().toString().trim();
        if (fullName.matches("") || fullName == null) {
            UiHelper.setErrorMsg(usernameEt, context.getString(R.string.fullNameReq));
            return false;
        } else {
            UiHelper.setErrorMsgNull(usernameEt);
        }
        return true;
    }

    private boolean validateStreetName(EditText streetNameEt) {
        // The text is not trimmed here, so a value of only spaces passes.
        streetName = streetNameEt.getText().toString();
        if (streetName.matches("") || streetName == null) {
            UiHelper.setErrorMsg(streetNameEt, context.getString(R.string.streetNameReq));
            return false;
        } else {
            UiHelper.setErrorMsgNull(streetNameEt);
        }
        return true;
    }

    //=================Password Validation Method================
    private boolean validatePassword(EditText passwordEt) {
        // Same two-stage rule as the confirm field: required, then at least 8 characters as
        // returned by UiHelper.getValueFromEditText.
        if (!UiHelper.validateEditTxt(passwordEt)) {
            UiHelper.setErrorMsg(passwordEt, context.getString(R.string.pwdReq));
            return false;
        } else {
            UiHelper.setErrorMsgNull(passwordEt);
        }
        if (UiHelper.getValueFromEditText(passwordEt).length() < 8) {
            UiHelper.setErrorMsg(passwordEt, context.getString(R.string.pwdMinLength));
            return false;
        } else {
            UiHelper.setErrorMsgNull(passwordEt);
        }
        return true;
    }

    /**
     * Styles the closed spinner view black at size 13; setTextSize without a unit uses scaled
     * pixels. The drop-down rows come from getDropDownView, which this adapter does not override.
     * The cast holds because the single-choice list item layout's root is a text view.
     */
    public void setListAdapter(String[] getList, Spinner chooseSpinner) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_single_choice, getList) {

            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ((TextView) v).setTextColor(getResources().getColor(R.color.black));


                ((TextView) v).setTextSize(13);
                return v;
            }

        };

        chooseSpinner.setAdapter(adapter);
    }

    /**
     * List version, used by the location tasks. ArrayAdapter keeps the list it is given, so the
     * tasks hand over fresh lists rather than clearing one that a spinner still shows.
     */
    private void setListAdapter(List<String> selectedList, Spinner chooseSpinner) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_single_choice, selectedList) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ((TextView) v).setTextColor(getResources().getColor(R.color.black));
                ((TextView) v).setTextSize(13);

                return v;
            }

        };

        chooseSpinner.setAdapter(adapter);
    }

    /**
     * The tasks fetch the service through this getter when they run, so a service set through
     * setCommonWebService applies to later calls.
     */
    public CommonWebservice getCommonWebService() {

        return commonWebService;
    }

    public void setCommonWebService(CommonWebservice commonWebService) {
        this.commonWebService = commonWebService;
    }

//Covid Question
    public void getCovidList()
    {
    }

    //================GetCountry From Webserver================
    public class getCountryFromCommonService extends AsyncTask<Void, Void, Void> {

        /**
         * Started once from mainMethod with no argument; the progress bar shows until
         * onPostExecute hides it.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When an earlier load filled the country list, all four levels are emptied before the
            // reply, so positions from that load cannot point into stale lists.
            if (countryList.size() > 0) {
                countryList.clear();
                stateList.clear();
                districtList.clear();
                cityList.clear();
            }

            // The reply replaces the list outright. countryName is rebuilt only when the reply
            // holds entries; otherwise the earlier names stay.
            countryList = getCommonWebService().getCountry();
            if (countryList != null && countryList.size() > 0) {
                countryName.clear();


                CommonUtility.logMsg(TAG, "getCountry in UI" + countryList.size());
                for (Country country : countryList) {
                    countryName.add(country.getCountryName());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // The adapter is set only when there are names, so an empty reply leaves the spinner
            // as it was.
            if (countryName.size() > 0) {
                setListAdapter(countryName, countrySpinner);
            }

            // Preselects the saved country by name, ignoring case, and stores its id. The country
            // listener then reports that position and starts the state load; with no match, the
            // first country is reported instead.
            for (int i = 0; i < countryName.size(); i++) {

                if (countryName.get(i).equalsIgnoreCase(countryShared)) {


                    countrySpinner.setSelection(i);

                    String countId = countryList.get(i).getCountryId();

                    selectedCountryId = countId;
                    break;
                }

            }
            super.onPostExecute(aVoid);
        }
    }

    //state
    public class getStateListFromCommonService extends AsyncTask<String, Void, Void> {

        /**
         * Receives the country id as its only argument; loadState has cancelled any earlier
         * instance before this one starts.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // With a null or blank country id, nothing is emptied or fetched. New lists, not
            // clear(): a failed fetch leaves a list null.
            if (!CommonUtility.checkIfNull(strings[0])) {
                districtList = new ArrayList<District>();
                cityList = new ArrayList<City>();
                stateList = getCommonWebService().getState(strings[0]);
            }

            // New name lists, so the adapters on show keep theirs until onPostExecute. They stay
            // empty for an empty or failed reply, and the previous state's districts and cities go.
            stateName = new ArrayList<String>();
            districtName = new ArrayList<String>();
            cityName = new ArrayList<String>();
            if (stateList != null && stateList.size() > 0) {
                CommonUtility.logMsg(TAG, "getState in UI : " + stateList.size());
                for (State state : stateList) {
                    stateName.add(state.getStateName());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // Until the listeners report a new pick, no state, district or city is chosen.
            selectedStateId = selectedDistrictId = selectedCityId = null;
            setListAdapter(stateName, stateSpinner);
            setListAdapter(districtName, districtSpinner);
            setListAdapter(cityName, citySpinner);
            super.onPostExecute(aVoid);
        }
    }

    //District
    public class getDistrictListFromCommonService extends AsyncTask<String, Void, Void> {

        /**
         * Receives the state id as its only argument; loadDistrict has cancelled any earlier
         * instance.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Choosing a state empties the district and city lists before the new districts arrive.
            if (!CommonUtility.checkIfNull(strings[0])) {
                cityList = new ArrayList<City>();
                districtList = getCommonWebService().getDistrict(strings[0]);
            }

            // Fresh name lists for the same reason as in the state task. The city names are
            // emptied because no cities are loaded yet for the new districts.
            districtName = new ArrayList<String>();
            cityName = new ArrayList<String>();
            if (districtList != null && districtList.size() > 0) {
                CommonUtility.logMsg(TAG, "getDistrict in UI" + districtList.size());
                for (District district : districtList) {
                    districtName.add(district.getDistrictName());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // Clears the district and city picks; the district listener sets a new one once the
            // fresh adapter reports a position.
            selectedDistrictId = selectedCityId = null;
            setListAdapter(districtName, districtSpinner);
            setListAdapter(cityName, citySpinner);
            super.onPostExecute(aVoid);
        }
    }

    //city
    public class getCityListFromCommonService extends AsyncTask<String, Void, Void> {

        /**
         * Receives the district id as its only argument; loadCity has cancelled any earlier
         * instance.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Only the city list is emptied here; districts stay, since the city depends only on
            // the chosen district.
            if (!CommonUtility.checkIfNull(strings[0])) {
                // The log reads the size before the fetch and treats a null list as 0.
                CommonUtility.logMsg(TAG, "getCity in doin Background : " + (cityList == null ? 0 : cityList.size()));
                cityList = getCommonWebService().getCityList(strings[0]);
            }

            // A fresh list, so the spinner keeps showing the old cities until onPostExecute binds
            // this one. It stays empty for an empty or failed reply.
            cityName = new ArrayList<String>();
            if (cityList != null && cityList.size() > 0) {
                CommonUtility.logMsg(TAG, "getCity in UI : " + cityList.size());
                for (City city : cityList) {
                    cityName.add(city.getCityName());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // Clears the city pick until the city listener reports one from the new list.
            selectedCityId = null;
            setListAdapter(cityName, citySpinner);
            super.onPostExecute(aVoid);
        }
    }


}
