/*
 * Fetches blood donors matching the blood group and location IDs passed in the launching intent
 * and shows them in an expandable list. onCreate reads the extras and starts
 * getDonorListFromCommonService. That task queries CommonWebservice in the background and builds
 * the header list and the header-to-child map. Back on the main thread it binds them to
 * F2SDonorAdapter. Only one group stays expanded at a time, and an empty result closes the screen
 * with a toast.
 */
package com.renvivan.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.adapter.F2SDonorAdapter;
import com.renvivan.utilities.CommonUtility;
import com.renvivan.ws.CommonWebservice;
import com.renvivan.ws.WebService;
import com.renvivan.ws.bean.Blood;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class F2SDonorsListActivity extends Activity {
    WebService webService;
    CommonWebservice commonWebService;
    ExpandableListView donorLv;
    ProgressDialog progress;
    F2SDonorAdapter f2SDonorAdapter;
    int position;
    Blood bloodObj;
    TextView noDonor;
    String blood_Group, country_Id, state_Id, district_Id, city_Id;
    Context context;
    public F2SDonorsListActivity customList = null;
    String TAG = "F2SDonorsListActivity";
    TextView newsBloodThere;

    List<Blood> donorList = new ArrayList<>();
    List<Blood>donorListHeader=new ArrayList<>();
    HashMap<Blood, Blood>donorListChild=new HashMap<>();
    int selectedPosition = 0;
    List<String> countryName = new ArrayList<>();
    List<String> stateName = new ArrayList<>();
    List<String> districtName = new ArrayList<>();
    List<String> cityName = new ArrayList<>();

    List<String> name = new ArrayList<>();
    List<String> mobileNo = new ArrayList<>();
    List<String> availability = new ArrayList<>();
    List<String>lastDonatedDate=new ArrayList<>();

    private String covid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = F2SDonorsListActivity.this;
        setContentView(R.layout.f2s_donor_list);
        customList = this;
        commonWebService = new CommonWebservice();
        commonWebService.setWebService(new WebService());
        uiInitialization();

        // Added as a list footer but starts hidden (GONE).
        noDonor = new TextView(F2SDonorsListActivity.this);
        noDonor.setText("Donors not available");
        donorLv.addFooterView(noDonor);
        noDonor.setTextSize(15);
        noDonor.setGravity(Gravity.CENTER);
        noDonor.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();

        // Without extras every filter stays null, and the request is still made with those nulls.
        if (bundle != null) {
            blood_Group = (String) bundle.get("selectedBloodGroup");
            country_Id = (String) bundle.get("selectedCountryId");
            state_Id = (String) bundle.get("selectedStateId");
            district_Id = (String) bundle.get("selectedDistrictId");
            city_Id = (String) bundle.get("selectedCityId");
            covid=(String)bundle.get("isCovid");
            CommonUtility.logMsg(TAG, blood_Group);
            CommonUtility.logMsg(TAG, country_Id);
            CommonUtility.logMsg(TAG, state_Id);
            CommonUtility.logMsg(TAG, district_Id);
            CommonUtility.logMsg(TAG, city_Id);
        }
        mainMethod();
        onGroupExpandListener();
    }

    public void mainMethod() {
        callDonorListWs();
    }

    public void uiInitialization() {
        donorLv = findViewById(R.id.donorLv);
        newsBloodThere = findViewById(R.id.newsBloodThere);
        progress = new ProgressDialog(this);
    }

    getDonorListFromCommonService getDonorListService = null;

    public void callDonorListWs() {
        // Cancels any earlier request task before starting a new one; cancel(true) also interrupts
        // its thread if it is running.
        if (getDonorListService != null) {
            getDonorListService.cancel(true);
        }
        getDonorListService = new getDonorListFromCommonService();
        getDonorListService.execute();
    }

    public class getDonorListFromCommonService extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progress.setMessage("Loading Donors List...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the background thread; the returned list replaces donorList.
            donorList = getCommonWebService().getBloodDonorList(blood_Group, country_Id,
                    state_Id, district_Id, city_Id);
            // Each donor is appended to donorListHeader and mapped to itself. i tracks the index,
            // so get(i) returns the bean just added, and three donors leave three map entries,
            // each keyed by and pointing at the same object. Rows are appended to the existing
            // header list, which starts empty.
            int i=0;
            for (Blood bean:donorList){
                donorListHeader.add(bean);
                donorListChild.put(donorListHeader.get(i),bean);
                i++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            // subList(0, size) passes a view covering the whole list.
            f2SDonorAdapter = new F2SDonorAdapter(customList, donorList.subList(0, donorList.size()),
                    donorListChild,donorListHeader, context, blood_Group);
            donorLv.setAdapter(f2SDonorAdapter);
            // An empty result shows a toast and closes the activity after the adapter has already
            // been set.
            if (donorList.size() <= 0) {
                CommonUtility.showToast(context, "No Records Found", Toast.LENGTH_LONG, Gravity.CENTER);
                finish();
            }
        }
    }

    private int lastExpandedPosition = -1;

    public void onGroupExpandListener() {

        donorLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously expanded group when a different one opens, so at most
                // one stays open. Expanding group 2 and then group 5 collapses 2 and records 5,
                // while expanding 5 again collapses nothing. The value -1 means no group has been
                // expanded yet.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    donorLv.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }


    public CommonWebservice getCommonWebService() {
        return commonWebService;
    }


    public void setCommonWebService(CommonWebservice commonWebService) {
        this.commonWebService = commonWebService;
    }


    public WebService getWebService() {
        return webService;
    }


    public void setWebService(WebService webService) {
        this.webService = webService;
    }
}
