/*
 * Drives a donor search screen where one shared ListView steps through five levels: blood group,
 * country, state, district and city. Each pick fetches the options of the next level over the
 * network. Blood groups come from a string-array resource. The other levels are loaded by four
 * AsyncTask subclasses that call CommonWebservice in doInBackground, fill the parallel object and
 * name lists, and then show the new level through its *ButtonClick method in onPostExecute.
 * selectedCatPosition records which level is on screen so the single item-click listener can read
 * a tapped row, and the last* ids let a repeated pick skip the refetch. The search button sends
 * the chosen values to F2SDonorsListActivity, and an option menu opens the login, profile,
 * registration, info, about and refer screens.
 */
package com.renvivan.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.CommonUtility;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.CommonWebservice;
import com.renvivan.ws.WebService;
import com.renvivan.ws.bean.Blood;
import com.renvivan.ws.bean.City;
import com.renvivan.ws.bean.Country;
import com.renvivan.ws.bean.District;
import com.renvivan.ws.bean.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for the five option-menu rows; the menu icon, level labels, list rows
 * and search button use their own anonymous listeners.
 */
public class F2SDonorsMainActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "F2SDonorsMainActivity";
    EditText globalSearchET, locationSearchET;
    ProgressDialog progress;
    TextView countryLbl, stateLbl, bloodGroupLbl, districtLbl, cityLbl, bloodRequireLbl, loginoption, registerOption, factOption, aboutOption, referOption;
    Button searchBtn, btnLoadMore;
    /**
     * Set to this in onCreate before uiInitialization runs, which hands it to
     * UiHelper.hideSoftKeyboard.
     */
    F2SDonorsMainActivity f2SDonorsMainActivity;
    ListView commonList;
    ImageView bloodDonorIcon, bloodRequiredIcon, countryIcon, stateIcon, districtIcon, cityIcon, menu;
    LinearLayout optionMenu, loginOptionLl, registrationOptionLl, factOptionLl, aboutOptionLl, referOptionLl;
    RelativeLayout main;
    /**
     * selectedCatPosition is the level shown in commonList: 0 blood group, 1 country, 2 state, 3
     * district, 4 city. It changes only when a level actually shows its list. getId and
     * getDetailsFromWS branch on it to decide what a tapped row means.
     */
    int selectedPosition = 0, selectedCatPosition = 0;
    int position;
    /**
     * The object lists hold what the web service returned, in the same order as the name lists
     * that the adapter shows, so one tapped row position indexes both. The district and city lists
     * carry an extra "All" entry with id "0" at index 0.
     */
    List<Country> countryList = new ArrayList<>();
    List<State> stateList = new ArrayList<>();
    List<District> districtList = new ArrayList<>();
    List<City> cityList = new ArrayList<>();
    List<Blood> donorList = new ArrayList<>();
    List<String> globalList = new ArrayList<>();
    /**
     * Filled from R.array.bloodgroup_array by getBloodGroup. The picked string itself is sent as
     * the blood group, because there is no id for this level.
     */
    List<String> bloodList = new ArrayList<>();
    List<String> lastDonatedDate = new ArrayList<>();
    List<String> availability = new ArrayList<>();
    List<String> name = new ArrayList<>();
    /**
     * The name lists are the lists handed to ArrayAdapter. stateName, districtName and cityName
     * are cleared and refilled in place. countryName is swapped for a new list once a country
     * fetch succeeds.
     */
    List<String> cityName = new ArrayList<>();
    List<String> districtName = new ArrayList<>();
    List<String> stateName = new ArrayList<>();
    List<String> countryName = new ArrayList<>();
    List<String> mobileNo = new ArrayList<>();
    /**
     * The current picks as strings, sent as extras by the search button. District and city may
     * hold "0" for "All", or the literal string "null" after a higher level's list has been shown
     * again.
     */
    String selectedBloodGroup, selectedCountryId, selectedStateId, selectedDistrictId, selectedCityId;
    /**
     * Integer forms of the tapped country, state and district ids, parsed in getDetailsFromWS and
     * compared with the last* fields below.
     */
    int selectStateId, selectDistrictId, selectCountryId, selectCityId;
    CommonWebservice commonWebService;
    WebService webService;
    Context context = this;
    /**
     * lastSelectedCountryId, lastSelectedStateId and lastselectedDistrictId hold the id whose
     * child list was last requested, so a tap on the same id does not fetch again. They start at
     * 0. A change at a higher level resets the lower ones to 0.
     */
    int lastSelectedStateId, lastselectedDistrictId, previousSelectId, lastSelectBloodPosition, lastId, lastSelectedCountryId, lastSelectedCityId;
    /**
     * Lets mainMethod show the blood group list only on its first run.
     */
    boolean firstFlag = true;
    ArrayAdapter<String> adapter;
    /**
     * Handles to the running fetch of each level, kept so the next call can cancel it before
     * starting a replacement.
     */
    getCountryFromCommonService getCountry;
    getStateListFromCommonService getState;
    getDistrictListFromCommonService getDistrictService;
    getCityListFromCommonService getCityService;
    static boolean checked;
    /**
     * Whether a row position has been stored for each level. When true, showing that level checks
     * and scrolls to the stored position held in the matching checked*Ids int. A change at a
     * higher level sets the lower flags back to false.
     */
    boolean bloodchecked, stateChecked, districtChecked, cityChecked, countryChecked;
    String checkedCountryId, checkedStateId, checkedBloodGroup, checkedDistrictId, checkedCityId;
    int checkedCountryIds, checkedStateIds, checkedBloodGroups, checkedDistrictIds, checkedCityIds;
    Dialog dialog;
    Country countryListObj = new Country();

    @SuppressWarnings("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2s_donor_screen);
        f2SDonorsMainActivity = F2SDonorsMainActivity.this;

        // Views are bound first because mainMethod attaches listeners to them and shows the blood
        // group list. injectDependency only has to run before the first fetch, which starts on a
        // list tap.
        uiInitialization();
        injectDependency();
        mainMethod();
    }
    public void injectDependency() {
        // Every fetch task reaches the network through getCommonWebService(), so this instance, or
        // one passed to setCommonWebService, is the one they call.
        commonWebService = new CommonWebservice();
        commonWebService.setWebService(new WebService());
    }
    public void uiInitialization() {
        UiHelper.hideSoftKeyboard(f2SDonorsMainActivity);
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
        menu = findViewById(R.id.option);
        bloodGroupLbl = findViewById(R.id.bloodGroupLbl);
        countryLbl = findViewById(R.id.countryLbl);
        optionMenu = findViewById(R.id.menu_options);
        main = findViewById(R.id.mainLayout);
        // The option menu starts hidden. The menu icon toggles it, and each handled menu row and
        // every list tap hide it again.
        optionMenu.setVisibility(View.INVISIBLE);
        stateLbl = findViewById(R.id.stateLbl);
        districtLbl = findViewById(R.id.districtLbl);
        cityLbl = findViewById(R.id.cityLbl);
        bloodRequireLbl = findViewById(R.id.bloodRequireLbl);
        commonList = findViewById(R.id.commonList);
        commonList.setCacheColorHint(Color.WHITE);
        searchBtn = findViewById(R.id.searchBtn);
        commonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        bloodDonorIcon = findViewById(R.id.bloodDonorIcon);
        countryIcon = findViewById(R.id.countryIcon);
        stateIcon = findViewById(R.id.stateIcon);
        districtIcon = findViewById(R.id.districtIcon);
        cityIcon = findViewById(R.id.cityIcon);
        bloodRequiredIcon = findViewById(R.id.bloodRequiredIcon);
        // One ProgressDialog is shared by all four fetch tasks. Each task shows it in onPreExecute
        // and dismisses it in onPostExecute.
        progress = new ProgressDialog(this);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionMenu.getVisibility() == View.INVISIBLE) {
                    optionMenu.setVisibility(View.VISIBLE);
                    // The label follows the stored "state" flag at the moment the menu opens. This
                    // is the same flag that onClick reads to choose between the profile screen and
                    // the login screen.
                    if(SharedPrefrenecUtility.getInstance(F2SDonorsMainActivity.this).getBoolean("state")) {
                        loginoption.setText(R.string.my_profile);
                    }else{
                        loginoption.setText(R.string.login_form);
                    }
                } else {
                    optionMenu.setVisibility(View.INVISIBLE);
                }
            }
        });
        loginOptionLl.setOnClickListener(this);
        registrationOptionLl.setOnClickListener(this);
        factOptionLl.setOnClickListener(this);
        aboutOptionLl.setOnClickListener(this);
        referOptionLl.setOnClickListener(this);
        // bloodList has to be filled here, before mainMethod calls loadMethod(0). Otherwise
        // getBloodGroupList would find it empty and only show its toast.
        getBloodGroup();
    }
    public void searchButtonClickListerner() {
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(F2SDonorsMainActivity.this, F2SDonorsListActivity.class);
                // The extras are added before the checks below, so the intent is built even when
                // it is never started.
                intent.putExtra("selectedBloodGroup", selectedBloodGroup);
                intent.putExtra("selectedCountryId", selectedCountryId);
                intent.putExtra("selectedStateId", selectedStateId);
                // District and city are set to "0" when they are "0" or when checkIfNull reports
                // them. The field is overwritten as well, not just the extra, so the "0" stays for
                // any later search.
                if ("0".equalsIgnoreCase(selectedDistrictId) || CommonUtility.checkIfNull(selectedDistrictId)) {
                    selectedDistrictId = "0";
                    intent.putExtra("selectedDistrictId", selectedDistrictId);
                } else {
                    intent.putExtra("selectedDistrictId", selectedDistrictId);
                }
                if ("0".equalsIgnoreCase(selectedCityId) || CommonUtility.checkIfNull(selectedCityId)) {
                    selectedCityId = "0";
                    intent.putExtra("selectedCityId", selectedCityId);
                } else {
                    intent.putExtra("selectedCityId", selectedCityId);
                }
                // When offline, the tap shows the no-internet toast and never opens the list
                // screen, even if every pick is set.
                if (UiHelper.isConnectedToInternet(context)) {
                    // All five picks must pass checkIfNull. Otherwise the user is told to select
                    // every category and stays on this screen.
                    if (!CommonUtility.checkIfNull(selectedBloodGroup)
                            && !CommonUtility.checkIfNull(selectedCountryId)
                            && !CommonUtility.checkIfNull(selectedStateId) && !CommonUtility.checkIfNull(selectedDistrictId) && !CommonUtility.checkIfNull(selectedCityId)) {
                        startActivity(intent);

                    } else {
                        CommonUtility.showToast(context,
                                "" + "Select all Categories", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), ""
                            + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    // A toast's getView() can return null, so the custom background is applied
                    // only when a view exists.
                    View view = toast.getView();
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();
                }
            }
        });
    }
    private void getBloodGroup() {
        // The copy is a resizable ArrayList. Arrays.asList alone returns a fixed-size view backed
        // by the resource array.
        String[] blood = context.getResources().getStringArray(
                R.array.bloodgroup_array);
        bloodList = new ArrayList<>(Arrays.asList(blood));
    }
    public void mainMethod() {
        // Each time the screen is created, the "token" preference is stored as an empty string
        // before any listener is attached.
        SharedPrefrenecUtility.getInstance(this).putString("token", "");
        commonListClick();
        // firstFlag keeps a second mainMethod call from resetting the list to blood groups. The
        // label and search listeners are attached again on every call.
        if (firstFlag) {
            loadMethod(0);
            firstFlag = false;
        }
        // Each label reopens its level from the lists already loaded, through loadMethod. The
        // numbers match the values of selectedCatPosition.
        lableClickList(bloodGroupLbl, 0);
        lableClickList(countryLbl, 1);
        lableClickList(stateLbl, 2);
        lableClickList(districtLbl, 3);
        lableClickList(cityLbl, 4);
        searchButtonClickListerner();
    }
    public void lableClickList(TextView lbl, final int lableClick) {
        lbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMethod(lableClick);
            }
        });
    }
    /**
     * Routes a level number to its display method. Any number outside 0 to 4 does nothing.
     */
    public void loadMethod(int lableClick) {
        switch (lableClick) {
            case 0: {
                getBloodGroupList();
                break;
            }
            case 1: {
                countryButtonClick();
                break;
            }
            case 2: {
                stateButtonClick();
                break;
            }
            case 3: {
                districtButtonClick();
                break;
            }
            case 4: {
                cityButtonClick();
                break;
            }
        }
    }
    public void getBloodGroupList() {
        // Only the header icon of the level being shown is made visible; the other five are
        // hidden. Every display method follows this pattern.
        countryIcon.setVisibility(View.GONE);
        bloodDonorIcon.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.GONE);
        districtIcon.setVisibility(View.GONE);
        cityIcon.setVisibility(View.GONE);
        bloodRequiredIcon.setVisibility(View.GONE);
        // If a blood group was picked before, its row is checked and scrolled into view.
        // selectedCatPosition is set only after the list is in place.
        if (bloodList.size() > 0) {
            commonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setListAdapter(bloodList);
            if (bloodchecked) {
                commonList.setItemChecked(checkedBloodGroups, true);
                commonList.setSelection(checkedBloodGroups);
                commonList.setItemsCanFocus(true);
            }
            selectedCatPosition = 0;
        } else {
            CommonUtility.showToast(context,
                    "Blood GroupId Not available", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }
    /**
     * Shows the countries already loaded, without fetching. countryName is filled only by the
     * country fetch, which a blood group pick starts, so before that pick the toast asks for a
     * blood group.
     */
    public void countryButtonClick() {
        countryIcon.setVisibility(View.VISIBLE);
        bloodDonorIcon.setVisibility(View.GONE);
        stateIcon.setVisibility(View.GONE);
        districtIcon.setVisibility(View.GONE);
        cityIcon.setVisibility(View.GONE);
        bloodRequiredIcon.setVisibility(View.GONE);
        // checkedCountryId is refreshed from the current pick on every visit, even when the list
        // cannot be shown.
        checkedCountryId = selectedCountryId;
        if (countryName.size() > 0) {
            commonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setListAdapter(countryName);
            selectedCatPosition = 1;
            if (countryChecked) {
                commonList.setItemChecked(checkedCountryIds, true);
                commonList.setSelection(checkedCountryIds);
                commonList.setItemsCanFocus(true);
            }
        } else {
            CommonUtility.showToast(context,
                    "Select any blood Group", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }
    /**
     * Shows the states already fetched for the chosen country. They arrive only after a country
     * pick, which is why the empty case asks for a country.
     */
    public void stateButtonClick() {
        countryIcon.setVisibility(View.GONE);
        stateIcon.setVisibility(View.VISIBLE);
        districtIcon.setVisibility(View.GONE);
        bloodDonorIcon.setVisibility(View.GONE);
        cityIcon.setVisibility(View.GONE);
        bloodRequiredIcon.setVisibility(View.GONE);
        checkedStateId = selectedStateId;
        if (stateName.size() > 0) {
            commonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Showing the states sets the district pick to the literal string "null". The earlier
            // district id is then no longer sent unless a district row is tapped again.
            selectedDistrictId = "null";
            setListAdapter(stateName);
            if (stateChecked) {
                commonList.setItemChecked(checkedStateIds, true);
                commonList.setSelection(checkedStateIds);
                commonList.setItemsCanFocus(true);
            }
            selectedCatPosition = 2;
        }else{
            CommonUtility.showToast(context,
                    "Select any Country", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }
    /**
     * Shows the districts of the chosen state. districtName stays empty when the district fetch
     * returned nothing, so that case also ends in the "Select any State" toast.
     */
    public void districtButtonClick() {
        countryIcon.setVisibility(View.GONE);
        stateIcon.setVisibility(View.GONE);
        districtIcon.setVisibility(View.VISIBLE);
        bloodDonorIcon.setVisibility(View.GONE);
        cityIcon.setVisibility(View.GONE);
        bloodRequiredIcon.setVisibility(View.GONE);
        // Opening the district level drops the city pick in the same way, to the string "null".
        selectedCityId = "null";
        checkedDistrictId = selectedDistrictId;
        if (districtName.size() > 0) {
            commonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setListAdapter(districtName);
            if (districtChecked) {
                commonList.setItemChecked(checkedDistrictIds, true);
                commonList.setSelection(checkedDistrictIds);
                commonList.setItemsCanFocus(true);
                commonList.setCacheColorHint(Color.WHITE);
            } else {
                // With no stored pick, the "All" row at index 0 is marked. setItemChecked does not
                // fire the item-click listener, so this marks the row only. selectedDistrictId and
                // the city fetch wait for a real tap.
                commonList.setItemChecked(0, true);
                commonList.setSelection(0);
                commonList.setItemsCanFocus(true);
            }
            selectedCatPosition = 3;
        }else{
            CommonUtility.showToast(context,
                    "Select any State", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }
    public void cityButtonClick() {
        countryIcon.setVisibility(View.GONE);
        stateIcon.setVisibility(View.GONE);
        districtIcon.setVisibility(View.GONE);
        bloodDonorIcon.setVisibility(View.GONE);
        cityIcon.setVisibility(View.VISIBLE);
        bloodRequiredIcon.setVisibility(View.GONE);
        checkedCityId = selectedCityId;
        if (cityName.size() > 0) {
            commonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Text filtering is turned on here only, but it is a ListView setting, so it stays on
            // when the list later shows another level.
            commonList.setTextFilterEnabled(true);
            setListAdapter(cityName);
            if (cityChecked) {
                commonList.setItemChecked(checkedCityIds, true);
                commonList.setSelection(checkedCityIds);
                commonList.setItemsCanFocus(true);
            } else {
                commonList.setItemChecked(0, true);
                commonList.setSelection(0);
                commonList.setItemsCanFocus(true);
            }
            selectedCatPosition = 4;
        } else if (districtName.size() > 0) {
            cityList.clear();
            List<String> cityNam = new ArrayList<String>();
            cityNam.add("All");
            setListAdapter(cityNam);
            // lastSelectedCityId is used as a row position here. With a one-row list, only 0
            // refers to a real row.
            commonList.setItemChecked(lastSelectedCityId, true);
            commonList.setSelection(lastSelectedCityId);
            commonList.setItemsCanFocus(true);
            selectedCatPosition = 4;
        } else {
            CommonUtility.showToast(context,
                    "Select any District", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }
    public void commonListClick() {
        commonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // getId reads the tapped row for the level on screen and stores it as the
                    // current pick. A null result means that level's object list was empty, and
                    // nothing is fetched.
                    String selectedID = getId(selectedCatPosition, position,
                            checked);
                    optionMenu.setVisibility(View.INVISIBLE);

                    if (!CommonUtility.checkIfNull(selectedID)) {
                        CommonUtility.logMsg(TAG,
                                "setOnItemClickListener if" + selectedID);
                        // A city tap returns a non-null id and reaches getDetailsFromWS, which has
                        // no case for level 4. Only the pick is stored, although offline the
                        // no-internet toast still appears.
                        if (UiHelper.isConnectedToInternet(context)) {
                            getDetailsFromWS(selectedCatPosition, selectedID,
                                    position);
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), ""
                                    + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                            View view1 = toast.getView();
                            if (view1 != null) {
                                view1.setBackgroundResource(R.drawable.customtoast);
                            }
                            toast.show();
                        }
                    } else {
                        CommonUtility.logMsg(TAG,
                                "setOnItemClickListener else" + selectedID);

                    }
                } catch (Exception e) {
                    // Exceptions from getId or getDetailsFromWS, such as a non-numeric id passed
                    // to Integer.parseInt, are printed and the tap is dropped.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Maps a row position to the value sent for that level and records it as both the current pick
     * and the checked row. Positions index the object list, which relies on that list lining up
     * with the name list being shown. For example, tapping row 0 of the districts returns "0" from
     * the "All" entry and sets districtChecked with checkedDistrictIds 0.
     */
    public String getId(int catPosition, int position, boolean checked) {
        String selectedID = null;
        CommonUtility.logMsg(TAG, "setOnItemClickListener getId" + position + "::" + catPosition);
        switch (catPosition) {
            case 0:
                if (bloodList.size() > 0) {
                    // Blood groups have no id. The fixed string "Blood" only has to be non-null so
                    // the tap goes on to fetch countries, while the group itself is kept in
                    // selectedBloodGroup.
                    selectedID = "Blood";
                    selectedBloodGroup = bloodList.get(position);
                    checkedBloodGroups = position;
                    bloodchecked = true;
                    lastSelectBloodPosition = position;

                }
                break;
            case 1:
                if (countryList.size() > 0) {
                    selectedID = countryList.get(position).getCountryId();
                    selectedCountryId = selectedID;
                    checkedCountryId = selectedCountryId;
                    checkedCountryIds = position;
                    countryChecked = true;
                    lastId = position;
                }
                break;
            case 2:
                if (stateList.size() > 0) {
                    selectedID = stateList.get(position).getStateId();
                    selectedStateId = selectedID;
                    checkedStateId = selectedStateId;
                    checkedStateIds = position;
                    stateChecked = true;
                }
                break;
            case 3:
                if (districtList.size() > 0) {
                    CommonUtility.logMsg(TAG,
                            "districtList Size : " + districtList.size());
                    selectedID = districtList.get(position).getDistrictId();
                    selectedDistrictId = selectedID;
                    checkedDistrictId = selectedDistrictId;
                    checkedDistrictIds = position;
                    districtChecked = true;
                }
                break;
            case 4:
                if (cityList.size() > 0) {
                    selectedID = cityList.get(position).getCityId();
                    selectedID = cityList.get(position).getCityId();
                    selectedCityId = selectedID;
                    checkedCityId = selectedID;
                    checkedCityIds = position;
                    cityChecked = true;
                }
                break;
        }
        CommonUtility.logMsg(TAG, "setOnItemClickListener getId selectedID" + position + "::" + catPosition);

        return selectedID;

    }
    /**
     * Starts the fetch for the level below the one tapped: a blood group loads countries, a
     * country loads states, a state loads districts and a district loads cities. At the country,
     * state and district levels, the fetch runs only when the id differs from the one last
     * requested.
     */
    public void getDetailsFromWS(int catPosition, String selectedID, int position) {
        switch (catPosition) {
            case 0:
                // Any blood group pick reloads the full country list. callCountryWs does not use
                // the id.
                callCountryWs(selectedID);
                break;
            case 1:
                CommonUtility.logMsg(TAG,
                        "lastSelectedCountryId selectedCountryId"
                                + lastSelectedCountryId + selectedCountryId);
                selectCountryId = Integer.parseInt(selectedID);

                // If the tapped country equals the last one requested, nothing is cleared or
                // fetched, and the country list stays on screen.
                if (lastSelectedCountryId != selectCountryId) {


                    // Every lower level is emptied. Until the new states arrive, those labels show
                    // their "Select any ..." toast instead of stale entries. A new state list, as a
                    // failed fetch leaves it null.
                    stateList = new ArrayList<>();
                    stateName.clear();
                    cityList.clear();
                    cityName.clear();
                    districtList.clear();
                    districtName.clear();
                    stateChecked = false;
                    districtChecked = false;
                    cityChecked = false;
                    // The state pick is reset with the literal string "null", and its last id, so
                    // picking a state again fetches its districts.
                    selectedStateId = "null";
                    lastSelectedStateId = 0;
                    // The new country is recorded before the connectivity check, so it counts as
                    // requested even when the toast below is shown instead.
                    lastSelectedCountryId = Integer.parseInt(selectedID);
                    if (UiHelper.isConnectedToInternet(context)) {
                        callStateWs(selectedID);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), ""
                                + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                        View view1 = toast.getView();
                        if (view1 != null) {
                            view1.setBackgroundResource(R.drawable.customtoast);
                        }
                        toast.show();
                    }

                }

                break;
            case 2:// state
                CommonUtility.logMsg(TAG,
                        "lastSelectedStateId selectedStateId" + lastSelectedStateId + selectedStateId);

                selectStateId = Integer.parseInt(selectedID);

                // A new state empties the districts and cities and their stored positions, but
                // leaves the state list and the state pick in place.
                if (lastSelectedStateId != selectStateId) {
                    cityList.clear();
                    cityName.clear();
                    districtList.clear();
                    districtName.clear();
                    districtChecked = false;
                    cityChecked = false;
                    // Picking a district again then fetches its cities.
                    lastselectedDistrictId = 0;
                    lastSelectedStateId = Integer.parseInt(selectedID);
                    if (UiHelper.isConnectedToInternet(context)) {
                        callDistWs(selectedID);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                        View view1 = toast.getView();
                        if (view1 != null) {
                            view1.setBackgroundResource(R.drawable.customtoast);
                        }
                        toast.show();
                    }
                }

                break;
            case 3:// district
                CommonUtility.logMsg(TAG, "lastSelectedDistId selecteddisID" + lastselectedDistrictId + selectedStateId);
                selectDistrictId = Integer.parseInt(selectedID);
                // Worked case: after a state change lastselectedDistrictId is 0. Tapping a
                // district with id 14 differs from 0, so cities for "14" are fetched and 14 is
                // stored. Tapping 14 again fetches nothing.
                if (lastselectedDistrictId != selectDistrictId) {
                    cityList.clear();
                    cityName.clear();
                    cityChecked = false;
                    lastselectedDistrictId = Integer.parseInt(selectedID);
                    if (UiHelper.isConnectedToInternet(context)) {
                        // Tapping "All" after a real district lands here with id 0, and cities for
                        // "0" are requested.
                        if (lastselectedDistrictId == 0) {
                            selectedID = "0";
                            callCityWs(selectedID);
                        } else {
                            callCityWs(selectedID);
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                        View view1 = toast.getView();
                        if (view1 != null) {
                            view1.setBackgroundResource(R.drawable.customtoast);
                        }
                        toast.show();
                    }
                } else if (lastselectedDistrictId == 0 && previousSelectId == 0) {
                    cityList.clear();
                    cityName.clear();
                    selectedID = "0";
                    callCityWs(selectedID);
                }
                break;
        }
    }
    public void callCountryWs(String selectedID) {
        // A fetch still running is cancelled so that its onPostExecute does not run and redraw an
        // older level. A new task is created because an AsyncTask instance can be executed only
        // once.
        if (getCountry != null) {
            getCountry.cancel(true);
        }
        getCountry = new getCountryFromCommonService();
        getCountry.execute();
    }
    public void callStateWs(String selectedID) {
        if (getState != null) {
            getState.cancel(true);
        }
        getState = new getStateListFromCommonService();
        // The same cancel-then-replace pattern applies to states. The country id reaches
        // doInBackground as params[0].
        getState.execute(selectedID);
    }
    public void callDistWs(String selectedID) {
        if (getDistrictService != null) {
            getDistrictService.cancel(true);
        }
        getDistrictService = new getDistrictListFromCommonService();
        // The same pattern applies to districts, keyed by the state id.
        getDistrictService.execute(selectedID);
    }
    public void callCityWs(String selectedID) {
        if (getCityService != null) {
            getCityService.cancel(true);
        }
        getCityService = new getCityListFromCommonService();
        // The same pattern applies to cities, keyed by the district id or "0".
        getCityService.execute(selectedID);
    }
    @Override
    public void onClick(View v) {
        // Rows are matched by view id with separate if statements. Each handled row hides the menu
        // once its screen has been started or the toast shown.
        int id = v.getId();
        if (id == R.id.blood_donar_login_optin) {
            // The stored "state" flag chooses between the donor home screen and the login screen.
            boolean logInState = SharedPrefrenecUtility.getInstance(this).getBoolean("state");
            if (logInState) {
                Intent donorHomeIntent = new Intent(this, F2SDonorHome.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    startActivity(donorHomeIntent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), ""
                            + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = toast.getView();
                    if (view1 != null) {
                        view1.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();
                }
            } else {
                Intent login = new Intent(this, F2SLogin.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of
                    // the target in the task, instead of stacking them.
                    login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(login);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = toast.getView();
                    if (view1 != null) {
                        view1.setBackgroundResource(R.drawable.customtoast);
                    }
                    toast.show();
                }
            }
            optionMenu.setVisibility(View.INVISIBLE);
        }
        if (id == R.id.layout2) {
            Intent registration = new Intent(this, F2SOTPRegistration.class);
            if (UiHelper.isConnectedToInternet(context)) {
                registration.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(registration);
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                View view1 = toast.getView();
                if (view1 != null) {
                    view1.setBackgroundResource(R.drawable.customtoast);
                }
                toast.show();
            }
            optionMenu.setVisibility(View.INVISIBLE);
        }
        if (id == R.id.layout3) {
            // The info, about and refer screens open without a connectivity check, unlike the
            // login, profile and registration screens.
            Intent faq = new Intent(this, F2SInfoActivity.class);
            faq.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(faq);
            optionMenu.setVisibility(View.INVISIBLE);
        }
        if (id == R.id.layout4) {
            Intent aboutUs = new Intent(this, F2SAboutUs.class);
            aboutUs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(aboutUs);
            optionMenu.setVisibility(View.INVISIBLE);
        }
        if (id == R.id.layout5) {
            Intent referApp = new Intent(this, F2SReferApp.class);
            referApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(referApp);
            optionMenu.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Notifies the adapter held in the adapter field. setListAdapter builds a local adapter
     * instead, so this call does nothing while that field is null.
     */
    public void notifyIfDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * The fetch tasks read the service through this getter when doInBackground runs, so a service
     * set with setCommonWebService is used by any fetch that reaches its call afterwards.
     */
    public CommonWebservice getCommonWebService() {
        return commonWebService;
    }
    public void setCommonWebService(CommonWebservice commonWebService) {
        this.commonWebService = commonWebService;
    }
    /**
     * The fetch tasks do not read webService. injectDependency hands its own WebService straight
     * to CommonWebservice.
     */
    public WebService getWebService() {
        return webService;
    }
    public void setWebService(WebService webService) {
        this.webService = webService;
    }
    /**
     * Builds the city list for a district id. It adds an "All" row with id "0" first, then
     * whatever getCityList returns, then appends every name to cityName. Callers clear cityName
     * before starting the task, since the task only adds to it. For example, a district with three
     * cities yields four rows: "All" plus those three.
     */
    public class getCityListFromCommonService extends
            AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(String... params) {
            CommonUtility.logMsg(TAG,
                    "getState in districtId  : " + params[0]);
            try {
                // params[0] also overwrites selectedDistrictId, so the district pick becomes the
                // id whose cities are loaded.
                selectedDistrictId = params[0];
                if (!CommonUtility.checkIfNull(selectedDistrictId)) {
                    cityList.clear();
                    City allCity = new City();
                    allCity.setCityId("0");
                    allCity.setCityName("All");
                    cityList.add(allCity);
                    List<City> curCityList = new ArrayList<>();
                    curCityList = getCommonWebService().getCityList(
                            selectedDistrictId);

                    CommonUtility.logMsg(TAG, "cityList List : "
                            + cityList.size());
                    CommonUtility.logMsg(TAG, "cityList List : "
                            + (curCityList == null ? 0 : curCityList.size()));
                    // A null or empty result still leaves the "All" row, so the city level then
                    // shows a single "All" entry with id "0".
                    if (curCityList != null
                            && curCityList.size() > 0) {
                        cityList.addAll(curCityList);
                        CommonUtility.logMsg(TAG, "getCity in UI : "
                                + cityList.size());

                    }
                    for (int i = 0; i < cityList.size(); i++) {
                        cityName.add(cityList.get(i).getCityName());
                    }
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            }

            return null;

        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Back on the UI thread, the city level is shown from the refilled lists before the
            // spinner is dismissed.
            cityButtonClick();
            progress.dismiss();
            notifyIfDataChanged();
        }
    }
    /**
     * Builds the district list the same way: an "All" entry carrying id "0" and the state id,
     * followed by getDistrict's results. Names are added only when the service returned at least
     * one district. An empty result therefore leaves districtName empty, and districtButtonClick
     * shows its toast instead of a lone "All" row.
     */
    public class getDistrictListFromCommonService extends
            AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            CommonUtility.logMsg(TAG,
                    "getState in doInBackground selectedStateId : " + params[0]);
            try {
                // params[0] also overwrites selectedStateId with the state whose districts are
                // loaded.
                selectedStateId = params[0];
                List<District> currentDistList = new ArrayList<District>();
                if (!CommonUtility.checkIfNull(selectedStateId)) {
                    districtList.clear();
                    District allDistrict = new District();
                    allDistrict.setDistrictId("0");
                    allDistrict.setDistrictName("All");
                    allDistrict.setStateId(selectedStateId);
                    districtList.add(allDistrict);
                    currentDistList = getCommonWebService().getDistrict(
                            selectedStateId);

                    CommonUtility.logMsg(TAG, "districtList List : "
                            + districtList.size());
                    CommonUtility.logMsg(TAG, "districtList List : "
                            + (currentDistList == null ? 0 : currentDistList.size()));
                    if (currentDistList != null
                            && currentDistList.size() > 0) {
                        districtList.addAll(currentDistList);
                        CommonUtility.logMsg(TAG, "getDistrict in UI : "
                                + districtList.size());
                        // The loop walks the whole districtList, so "All" goes into districtName
                        // first and each row lines up with the index getId uses.
                        for (District listObj : districtList) {
                            districtName.add(listObj.getDistrictName());
                        }
                    }
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            }

            return null;

        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            districtButtonClick();
            progress.dismiss();
            notifyIfDataChanged();
        }
    }
    /**
     * Replaces stateList with the service result for the country id. There is no "All" entry at
     * this level, so row positions map straight to stateList.
     */
    public class getStateListFromCommonService extends
            AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            CommonUtility.logMsg(TAG,
                    "getState in doInBackground selectedCountryId : " + params[0]);
            try {
                // params[0] also overwrites selectedCountryId with the country whose states are
                // loaded.
                selectedCountryId = params[0];
                if (!CommonUtility.checkIfNull(selectedCountryId)) {
                    stateList = getCommonWebService().getState(
                            selectedCountryId);
                }

                if (stateList != null
                        && stateList.size() > 0) {
                    // stateName is rebuilt only from a non-empty result. Otherwise it keeps what
                    // the caller left, which after a country change is an empty list, so
                    // stateButtonClick then asks for a country.
                    stateName.clear();

                    for (State listObj : stateList) {
                        CommonUtility.logMsg(TAG,
                                "getState in doInBackground stateListObj.getStateName() : "
                                        + listObj.getStateName());
                        stateName.add(listObj.getStateName());

                    }
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            }

            return null;

        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Shows the state level on the UI thread once the lists are filled, then dismisses the
            // shared spinner.
            stateButtonClick();
            progress.dismiss();
            notifyIfDataChanged();
        }
    }
    /**
     * Fetches every country with no parameter. The names reach the screen only through the names
     * field.
     */
    public class getCountryFromCommonService extends AsyncTask<Void, Void, Void> {
        // Built in the background; onPostExecute hands it to countryName on the UI thread, so the
        // list that a shown adapter holds never changes under it.
        List<String> names;
        @Override
        protected void onPreExecute() {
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
            try {
                // countryList itself is replaced in the background, while countryName waits for
                // onPostExecute.
                countryList = getCommonWebService().getCountry();
                CommonUtility.logMsg(TAG,
                        "getCountry in doInBackground" + countryList.size());
                // countryName is replaced only for a non-empty result. Otherwise it keeps its
                // earlier contents.
                if (countryList != null && countryList.size() > 0) {
                    names = new ArrayList<>();
                    for (Country listObj : countryList) {
                        CommonUtility.logMsg(TAG,
                                "getCountry()" + listObj.getCountryName());

                        names.add(listObj.getCountryName());

                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // names stays null after a failed or empty fetch. countryName is then kept, and
            // countryButtonClick either shows the earlier countries again or asks for a blood
            // group.
            if (names != null) {
                countryName = names;
            }
            countryButtonClick();
            progress.dismiss();
            notifyIfDataChanged();
        }
    }
    /**
     * Builds a new single-choice adapter over the given list on every level switch.
     * ListView.setAdapter clears the checked rows, which is why each caller checks its stored row
     * only after this call.
     */
    public void setListAdapter(List<String> selectedList) {
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, selectedList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the row view from the base adapter
                View view = super.getView(position, convertView, parent);
                TextView tv = view
                        .findViewById(android.R.id.text1);
                // Black text, 16 size for every list item
                if (tv.getText().toString().equals(selectedList)) {
                    tv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.black));
                }
                // setTextSize(float) takes scaled pixels, so 16 follows the user's font-size
                // setting.
                tv.setTextSize(16);
                // Return the view
                return view;
            }
        };

        commonList.setAdapter(listAdapter);


    }
}
