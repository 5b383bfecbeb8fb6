/*
 * Lets a donor record past blood or platelet donations and manage them through a SOAP web service,
 * using ksoap2 over HTTP. onCreate wires the form, the donation-type spinner, the date picker and
 * three action buttons. It also starts AsyncCallLastDonatedWS, which fetches the user's donations
 * into the shared lists field and shows them through an F2SLastDonated adapter. Submitting
 * reformats the picked date, validates the fields and runs the insert-or-update task, keyed by
 * editDonationId. Edit, delete and status change act on a record whose id and details are read
 * from shared preferences, together with the chk1, chk2 and chk3 flags. Every write task shares
 * the one progress dialog and reloads the list when it finishes.
 */
package com.renvivan.ui.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.adapter.F2SLastDonated;
import com.renvivan.ui.adapter.F2SLastDonatedSpinnerAdapter;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.ExpandableHeightListView;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.WebserviceConstant;
import com.renvivan.ws.bean.LastDonatedList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class F2SLastDonatedBlood extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Log tag for every task; the list task appends "Donate" to it.
     */
    String TAG = "Response";
    /**
     * Supplies NAMESPACE and BASE_URL, which each of the four SOAP requests uses.
     */
    WebserviceConstant constant;

    private EditText 	 donateDateEt = null;
    private EditText 	 nameEt 	  = null;
    private EditText 	 locationEt   = null;
    private EditText 	 hospitalNameEt = null;

    /**
     * Holds the date text checked by validate. onDateSet first writes a slash form here, but
     * submitData replaces it with the trimmed field text before validating.
     */
    private String 	 	 date	  = null;
    private String 	     name	  = null;
    private String 	 	 location = null;
    private String 	 	 hospital = null;
    private Button       submitBtn= null;
    private Button       editBtn  = null;
    private Button       deleteBtn = null;
    private Button       changeStatusBtn = null;

    /**
     * The activity itself, used for toasts, the date picker, the spinner adapter and the
     * connectivity checks.
     */
    private Context        context = this;
    private Spinner 	  spDonationType = null  ;
    private String        userIdPref     = null  ;
    private SharedPreferences prefrence   ;
    private int mYear;
    private int mMonth;
    private int mDay;

    private static boolean isUpdate = false;

    /**
     * Abbreviation of the last picked month, set by the switch in onDateSet and used only to build
     * the text shown in the date field.
     */
    private static String month  = "" ;

    /**
     * Donation type code sent as typeOfdonation: "0" for the placeholder row, "1" for Blood, "2"
     * for the other entry.
     */
    private String flagSp = null ;

    /**
     * Set to the stored date when a record is loaded for editing; only the update branch's log
     * reads it.
     */
    private String dob = null;

    /**
     * One dialog shared by all four tasks. Each shows it in onPreExecute, and the list load, which
     * every write task starts when it ends, shows it again until rows are in.
     */
    private ProgressDialog progress = null;

    /**
     * Message taken from the insert/update reply, or the connection-error text when no reply could
     * be read; returned to onPostExecute for the toast.
     */
    private String feedbackMessage = null ;
    private String status = "";

    /**
     * The row most recently built by the list loop; each parsed donation replaces it before being
     * added to lists.
     */
    private LastDonatedList dataProvider = null;

    /**
     * Recreated on every list load in doInBackground and filled in onPostExecute, so each load
     * binds a fresh adapter to the list view.
     */
    private F2SLastDonated adapter = null;

    private ExpandableHeightListView listView = null;

    /**
     * "0" means the next submit adds a new record. editLastDonated sets it to the stored id so the
     * submit updates that record, and the insert task's onPostExecute resets it to "0".
     */
    private  String editDonationId = "0";
    private  String editHospital    = null;
    private  String editPatient     = null;
    private  String editPlace       = null;
    private  String editDate        = null;
    private  String editTypeofDonation = null;
    /**
     * Copies of the preference flags chk1 (delete), chk2 (status change) and chk3 (edit), each
     * read just before its action runs.
     */
    private Boolean check1 = false;
    private Boolean check2 = false;
    private Boolean check3 = false;


    /**
     * Shared result of the list load. It is cleared on the UI thread in onPreExecute, filled on
     * the background thread and handed to onPostExecute; the delete task also returns it.
     */
    private List<LastDonatedList> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2s_last_donated_blood);
        constant = new WebserviceConstant();


        donateDateEt  = findViewById(R.id.donate_date);
        nameEt        = findViewById(R.id.patient_name);
        locationEt    = findViewById(R.id.location);
        hospitalNameEt     = findViewById(R.id.hospital_name);
        submitBtn     = findViewById(R.id.submit);
        listView      = findViewById(R.id.listView);
              listView.setExpanded(true);

        spDonationType   = findViewById(R.id.spinnerCustom);

        progress =  new ProgressDialog(F2SLastDonatedBlood.this);

        editBtn    = findViewById(R.id.editBtn);
        deleteBtn  = findViewById(R.id.deleteBtn);
        changeStatusBtn = findViewById(R.id.changeStatusBtn);

        editBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        changeStatusBtn.setOnClickListener(this);
        // Read once here and sent as userID by the list and insert requests.
        userIdPref = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("userID");

        // Enables the home arrow that onOptionsItemSelected handles with android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // The first load runs only when connected; otherwise a toast appears and the list stays
        // empty until a write task triggers a reload.
        if(UiHelper.isConnectedToInternet(context)){
            try{
                new AsyncCallLastDonatedWS().execute();
            }catch (Exception e){e.printStackTrace();}
        }else {
            Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null)
            {view1.setBackgroundResource(R.drawable.customtoast);}
            toast.show();
        }

        // Index 0 is a placeholder so that validate can refuse a submit made before a real type is
        // chosen.
        ArrayList<String> list = new ArrayList<String>();
        list.add("Select..");
        list.add("Blood");
        list.add("Platelets");

        F2SLastDonatedSpinnerAdapter dataAdapter = new F2SLastDonatedSpinnerAdapter(context,list);
        spDonationType.setAdapter(dataAdapter);

        spDonationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?>parent, View view, int position, long id)
            {
                // Maps the selection to flagSp: the placeholder gives "0", "Blood" (any case)
                // gives "1" and any other entry gives "2".
                if(spDonationType.getSelectedItem() == "Select..")
                {
                    flagSp = "0";
                }
                else if(parent.getItemAtPosition(position).toString().equalsIgnoreCase("Blood"))
                {
                    flagSp = "1";			}
                else
                {
                    flagSp = "2";		    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });


        donateDateEt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens at today's date; Calendar.MONTH is zero-based, as
                // DatePickerDialog expects.
                mYear  = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay   = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener()
                        {

                            @Override
                            public void onDateSet(DatePicker view, int year,           int monthOfYear, int dayOfMonth)
                            {

                                // The picker's month is zero-based, so one is added. Both parts
                                // are padded to two digits: month index 2 with day 5 becomes "03"
                                // and "05", which the switch below turns into "Mar".
                                String validMonth = String.valueOf(monthOfYear+1);
                                if(validMonth.length() == 1)
                                    validMonth = "0" + validMonth;
                                String validDay = String.valueOf(dayOfMonth);
                                if(validDay.length() == 1)
                                    validDay = "0" + validDay;


                                switch (validMonth) {
                                    case "01":
                                        month = "Jan";
                                        break;
                                    case "02":
                                        month = "Feb";
                                        break;
                                    case "03":
                                        month = "Mar";
                                        break;
                                    case "04":
                                        month = "Apr";
                                        break;
                                    case "05":
                                        month = "May";
                                        break;
                                    case "06":
                                        month = "Jun";
                                        break;
                                    case "07":
                                        month = "Jul";
                                        break;
                                    case "08":
                                        month = "Aug";
                                        break;
                                    case "09":
                                        month = "Sep";
                                        break;
                                    case "10":
                                        month = "Oct";
                                        break;
                                    case "11":
                                        month = "Nov";
                                        break;
                                    case "12":
                                        month = "Dec";
                                        break;
                                }

                                // Shows "year Mon dd", for example year + " Mar 05". submitData
                                // splits this text on spaces, so the order and single spaces here
                                // must match what it expects.
                                donateDateEt.setText(year + " " + month + " " + validDay );

                                date = year + "/" + validMonth + "/"+  validDay;

                            }
                        }, mYear, mMonth, mDay);
                // Caps the picker at the current moment, so no future donation date can be chosen.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

                dpd.show();

            }
        });


        submitBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                try{
                    // Any exception from building or starting the request is printed, and the
                    // screen stays as it is.
                    submitData();
                }catch (Exception e){e.printStackTrace();}

            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try{
                    // With CLEAR_TOP, if the donor home screen is already in the task, the
                    // activities above it are closed instead of a new copy being stacked.
                    Intent intent = new Intent(this, F2SDonorHome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);}catch (Exception e){e.printStackTrace();}
                break;
        }
        // Every item, including home, still passes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /*=============================================
    Submit the data entered by the user of the screen
    * =============================================*/
    String old_formate ="";
    /**
     * Reads all form fields, converts the displayed date into old_formate and either shows a toast
     * or starts the insert-or-update task. The date form is read back from the field text rather
     * than taken from the picker.
     */
    public void submitData()
    {

        if(UiHelper.isConnectedToInternet(context))
        {

            // Replaces the slash form set by onDateSet with the displayed text, so validate sees
            // exactly what is in the field, including an edited record's date.
            date = donateDateEt.getText().toString().trim();

            // Expects "year Mon day". An empty field splits into a single element: it matches no
            // month below, and validate() then refuses the empty date.
            String [] sMonth = date.split(" ");

            // The middle token picks the month number. For "Y Mar 05", sMonth is {Y, Mar, 05} and
            // old_formate becomes "05/03/Y", the day/month/year string sent as donateddate.
            switch (sMonth.length > 2 ? sMonth[1] : "")
            {
                case "Jan":
                    old_formate = sMonth[2] + "/01/" + sMonth[0];
                    break;
                case "Feb":
                    old_formate = sMonth[2] + "/02/"+ sMonth[0];
                    break;
                case "Mar":
                    old_formate = sMonth[2] + "/03/"+ sMonth[0];
                    break;
                case "Apr":
                    old_formate = sMonth[2] + "/04/"+ sMonth[0];
                    break;
                case "May":
                    old_formate = sMonth[2] + "/05/"+ sMonth[0];
                    break;
                case "Jun":
                    old_formate = sMonth[2] + "/06/"+ sMonth[0];
                    break;
                case "Jul":
                    old_formate = sMonth[2] + "/07/"+ sMonth[0];
                    break;
                case "Aug":
                    old_formate = sMonth[2] + "/08/"+ sMonth[0];
                    break;
                case "Sep":
                    old_formate = sMonth[2] + "/09/"+ sMonth[0];
                    break;
                case "Oct":
                    old_formate = sMonth[2] + "/10/"+ sMonth[0];
                    break;
                case "Nov":
                    old_formate = sMonth[2] + "/11/"+ sMonth[0];
                    break;
                case "Dec":
                    old_formate = sMonth[2] + "/12/"+ sMonth[0];
                    break;
            }
            // Trimmed, so text made only of spaces counts as empty in validate.
            name = nameEt.getText().toString().trim();
            location = locationEt.getText().toString().trim();
            hospital = hospitalNameEt.getText().toString().trim();

            if(!validate())
            {
                Toast toast = Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_LONG);
                View view1 = toast.getView();
                if (view1 != null)
                {view1.setBackgroundResource(R.drawable.customtoast);}
                toast.show();
            }

            else
            {
                try{
                    // Runs asynchronously. The request reads the name, location, hospital,
                    // old_formate and flagSp fields captured above, not the views, so clearing the
                    // views below does not change what is sent.
                    new AsyncCallLastDonationInsertWS().execute();
                }catch (Exception e){e.printStackTrace();}

                // The form is emptied after a valid submit; the spinner is left on its current
                // type.
                donateDateEt.setText("");
                nameEt.setText("");
                locationEt.setText("");
                hospitalNameEt.setText("");
            }

        }

        else
        {
            Toast toast = Toast.makeText(getApplicationContext(), ""+context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null)
            {view1.setBackgroundResource(R.drawable.customtoast);}
            toast.show();
        }
    }



    @Override
    public void onClick(View v)
    {
        // Each of the three record buttons checks connectivity first and shows the no-internet
        // toast instead of acting when offline.
        switch (v.getId())
        {



            // Edit only fills the form; the change is sent when the user presses submit.
            case R.id.editBtn:
                if(UiHelper.isConnectedToInternet(context))
                {
                    try{
                        editLastDonated();}catch (Exception e){e.printStackTrace();}
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), ""+context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = toast.getView();
                    if (view1 != null)
                    {view1.setBackgroundResource(R.drawable.customtoast);}
                    toast.show();
                }
                break;

            // Delete sends its request at once for the id stored in preferences.
            case R.id.deleteBtn:
                if(UiHelper.isConnectedToInternet(context))
                {
                    try{
                        deleteLastDonated();}catch (Exception e){e.printStackTrace();}
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), ""+context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = toast.getView();
                    if (view1 != null)
                    {view1.setBackgroundResource(R.drawable.customtoast);}
                    toast.show();
                }
                break;

            // Status change toggles the stored record between active and inactive on the service.
            case R.id.changeStatusBtn:
                if(UiHelper.isConnectedToInternet(context))
                {
                    try{
                        changeStatus();}catch (Exception e){e.printStackTrace();}
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), ""+context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = toast.getView();
                    if (view1 != null)
                    {view1.setBackgroundResource(R.drawable.customtoast);}
                    toast.show();
                }
                break;

        }
    }

    /*=====================================================
    Validate function is used to check whether user has
    entered complete information or not.
    * ====================================================*/
    public boolean validate()
    {
        // Checks date, name, location, hospital and then donation type, in that order, stopping at
        // the first failure. Only the three text fields get an inline error, so an empty date or
        // the placeholder type fails with just the caller's "Please fill all fields" toast.
        // Returns true only when every check passes.
        boolean valid = false;
        if(date.isEmpty())
        {}
        else
        if(name.isEmpty())
        {nameEt.setError("Fields cannot be empty");}
        else
        if(location.isEmpty())
        {locationEt.setError("Fields cannot be empty");}
        else
        if(hospital.isEmpty())
        {hospitalNameEt.setError("Fields cannot be empty");}
        else
        if(flagSp.equalsIgnoreCase("0"))
        {
        }
        else
        {valid = true;}
        return valid;
    }



    /*======================================================
    Edit function loads the selected record's details
    into the form fields so they can be updated.
    * ======================================================*/
    public void editLastDonated()
    {
        // The selected record's date, patient, place, hospital and type are read from shared
        // preferences under fixed keys; the chk3 flag decides whether they are used.
        editDate = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("selDate");
        editPatient = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("selPatientName");
        editPlace = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("selPlace");
        editHospital = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("selHospitalName");
        editTypeofDonation = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("typeofDonation");
        check3=   SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getBoolean("chk3");

        // chk3 is the flag that allows editing; when it is false, a toast says no record was found
        // and the form is left untouched.
        if(check3)
        {
            // Switches the next submit from adding to updating this donation id.
            editDonationId = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("donationId");
            dob = editDate;
            donateDateEt.setText(editDate);
            nameEt.setText(editPatient);
            locationEt.setText(editPlace);
            hospitalNameEt.setText(editHospital);
            // All three flags are cleared whichever action ran, so a record's selection is used by
            // one action.
            SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).putBoolean("chk3",false);
            SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).putBoolean("chk1",false);
            SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).putBoolean("chk2",false);
        }
        else
        {
            Toast toast = Toast.makeText(getApplicationContext(), "No record found", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null)
            {view1.setBackgroundResource(R.drawable.customtoast);}
            toast.show();
        }


    }

    public void deleteLastDonated()
    {
        // chk1 is the flag that allows deleting; the task itself reads the donationId to delete
        // from preferences.
        check1 =   SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getBoolean("chk1");

        if(check1)
        {
            // The flags are cleared right after the task starts. The task reads only donationId,
            // so clearing them here does not change what it deletes.
            try{new AsyncCallLastDonationDeleteWS().execute();}catch (Exception e){e.printStackTrace();}
            SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).putBoolean("chk3",false);
            SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).putBoolean("chk1",false);
            SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).putBoolean("chk2",false);
        }
        else
        {
            Toast toast = Toast.makeText(getApplicationContext(), "No record found", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null)
            {view1.setBackgroundResource(R.drawable.customtoast);}
            toast.show();
        }

    }




    public void changeStatus()
    {
        // chk2 is the flag that allows a status change; the task reads donationId and Status from
        // preferences when it runs.
        check2 =   SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getBoolean("chk2");
        if(check2)
        {
            try{
                new AsyncCallLastDonationChangeStatusWS().execute();}catch (Exception e){e.printStackTrace();}
            SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).putBoolean("chk3",false);
            SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).putBoolean("chk1",false);
            SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).putBoolean("chk2",false);
        }
        else
        {
            Toast toast = Toast.makeText(getApplicationContext(), "No record found", Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null)
            {view1.setBackgroundResource(R.drawable.customtoast);}
            toast.show();

        }
    }


    private class AsyncCallLastDonatedWS extends AsyncTask<Void, Void, List<LastDonatedList>> {

        @Override
        protected void onPreExecute() {
            // Clearing on the UI thread before the background fill makes each reload replace the
            // rows rather than append to them.
            lists.clear();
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
        protected List<LastDonatedList> doInBackground(Void... params) {
            Log.i(TAG+"Donate", "doInBackground");
            // Asks the ListDonatedBlood operation for all donations of the user in userIdPref.
            SoapObject request = new SoapObject(constant.NAMESPACE, "ListDonatedBlood");
            request.addProperty("userID", userIdPref);
            Log.d("userID", ""+userIdPref);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Sets ksoap2 to encode the request in the style .NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(constant.BASE_URL);
            try {
                // A failed call is only printed. The reply is then not readable: the cast or
                // getProperty below throws and is caught, response stays null, and the parsing
                // block ends at once, so an empty list is returned.
                androidHttpTransport.call("http://donorservice.example/ListDonatedBlood", envelope);
            } catch (IOException  e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            SoapObject response = null ;
            try{
                SoapObject	m_WCFObject = (SoapObject)envelope.bodyIn;
                // The first property of the reply body holds the data, under NewDataSet.
                response = (SoapObject)m_WCFObject.getProperty(0);
            }catch (Exception e){e.printStackTrace();}

            adapter = new F2SLastDonated(getApplicationContext(), R.layout.row_item);
            try
            {
                // Each child of NewDataSet is one donation, and rows keep the reply's order.
                SoapObject	newData = (SoapObject)response.getProperty("NewDataSet");
                int count = newData.getPropertyCount();
                for(int i = 0; i < count; ++i){
                    SoapObject donatedData = (SoapObject)newData.getProperty(i);

                    String getdate = donatedData.getPropertyAsString("donationDate");
                    // Keeps the first ten characters and splits them on "/" into p0, p1 and p2. p1
                    // picks the month, and the row shows "p2 Mon p0": for "A/03/B", the row date
                    // is "B Mar A".
                    getdate = getdate.substring(0, 10);
                    String[] sMonth = getdate.split("/");
                    String dMonth = "";
                    // A middle part outside "01" to "12" leaves dMonth empty, and the row is still
                    // added.
                    switch (sMonth[1])
                    {
                        case "01":
                            dMonth = sMonth[2] + " Jan " + sMonth[0];
                            break;
                        case "02":
                            dMonth = sMonth[2] + " Feb " + sMonth[0];
                            break;
                        case "03":
                            dMonth = sMonth[2] + " Mar " + sMonth[0];
                            break;
                        case "04":
                            dMonth = sMonth[2] + " Apr " + sMonth[0];
                            break;
                        case "05":
                            dMonth = sMonth[2] + " May " + sMonth[0];
                            break;
                        case "06":
                            dMonth = sMonth[2] + " Jun " + sMonth[0];
                            break;
                        case "07":
                            dMonth = sMonth[2] + " Jul " + sMonth[0];
                            break;
                        case "08":
                            dMonth = sMonth[2] + " Aug " + sMonth[0];
                            break;
                        case "09":
                            dMonth = sMonth[2] + " Sep " + sMonth[0];
                            break;
                        case "10":
                            dMonth = sMonth[2] + " Oct " + sMonth[0];
                            break;
                        case "11":
                            dMonth = sMonth[2] + " Nov " + sMonth[0];
                            break;
                        case "12":
                            dMonth = sMonth[2] + " Dec " + sMonth[0];
                            break;
                    }
                    String patint	 = donatedData.getPropertyAsString("patientName");
                    String place	 = donatedData.getPropertyAsString("place");
                    String hospital    = donatedData.getPropertyAsString("hospitalName");
                    String status    = donatedData.getPropertyAsString("Status");
                    String donationId= donatedData.getPropertyAsString("donationId");
                    String typeofDonation = donatedData.getPropertyAsString("typeofDonation");

                    dataProvider = new LastDonatedList(dMonth, patint, place, hospital,status,donationId,typeofDonation);
                    lists.add(dataProvider);

                    Log.d(TAG+"Donate", ""+lists.size());
                }

            }catch(Exception e)
            {e.printStackTrace();}

            // Returns the shared list, which the framework passes to onPostExecute on the UI
            // thread.
            return lists;

        }
        @Override
        protected void onPostExecute(List<LastDonatedList> s)
        {
            Log.i(TAG+"Donate", "onPostExecute");
            super.onPostExecute(s);

            try{
                // The adapter is cleared and filled from the returned list, then bound to the list
                // view again, so the view shows only this load's rows.
                adapter.clear();
                for(int item = 0 ; item < s.size();item++)
                {
                    adapter.add(s.get(item));
                }

                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The progress dialog is closed once the rows are in, which ends the loading
                // started by onPreExecute.
                progress.setCancelable(false);
                progress.dismiss();}catch (Exception e){e.printStackTrace();}
        }

    }



    /*===========================================
    Web service to insert new last donated data
    * ==========================================*/

    private class AsyncCallLastDonationInsertWS extends AsyncTask<Void, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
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
        protected String doInBackground(Void... params)
        {
            Log.i(TAG, "doInBackground");
            // One operation, LastDonatedBloodInsertUpdate, serves both adding and updating.
            // donationID carries editDonationId: "0" while adding, or the id loaded by
            // editLastDonated.
            SoapObject request = new SoapObject(constant.NAMESPACE, "LastDonatedBloodInsertUpdate");
            request.addProperty("userID", userIdPref);
            Log.d("userID", ""+userIdPref);

            try{
                // Both branches send the same six values, taken from the form and spinner; only
                // editDonationId differs.
                if(editDonationId.equalsIgnoreCase("0"))
                {
                    request.addProperty("donationID", editDonationId);
                    Log.d("donationID","0");

                    // old_formate is in day/month/year form, built by submitData from the
                    // displayed date.
                    request.addProperty("donateddate", old_formate);
                    Log.d("donateddate", old_formate);

                    request.addProperty("patientname", name);
                    Log.d("patientname", name);

                    request.addProperty("place", location);
                    Log.d("place", location);

                    request.addProperty("hospitalname", hospital);
                    Log.d("hospitalname", hospital);

                    // flagSp is "1" or "2" here, because validate refuses "0".
                    request.addProperty("typeOfdonation", flagSp);
                    Log.d("typeOfdonation", flagSp);
                }
                else
                {
                    request.addProperty("donationID", editDonationId);
                    Log.d("donationID",""+editDonationId);

                    request.addProperty("donateddate", old_formate);
                    Log.d("donateddate", ""+dob);

                    request.addProperty("patientname", name);
                    Log.d("patientname", ""+editPatient);

                    request.addProperty("place", location);
                    Log.d("place", ""+editPlace);

                    request.addProperty("hospitalname", hospital);
                    Log.d("hospitalname", ""+editHospital);

                    request.addProperty("typeOfdonation", flagSp);
                    Log.d("typeOfdonation", ""+editTypeofDonation);
                }
            }catch (Exception e){e.printStackTrace();}





            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            // Each task builds its own transport to BASE_URL and blocks on this background thread
            // until the call returns or fails.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(constant.BASE_URL);
            try
            {
                androidHttpTransport.call("http://donorservice.example/LastDonatedBloodInsertUpdate", envelope);
            }
            catch (IOException  e){e.printStackTrace();}
            catch (XmlPullParserException e){e.printStackTrace();}

            SoapObject response = null ;
            // The reply is read as bodyIn, then its first property, then its response_data child.
            // The "message" string there is what the toast in onPostExecute shows. A failed call
            // leaves no such reply, and the toast says so instead.
            try{
            SoapObject	m_WCFObject = (SoapObject)envelope.bodyIn;
            SoapObject response_data =(SoapObject)m_WCFObject.getProperty(0);
            response = (SoapObject)response_data.getProperty("response_data");

            feedbackMessage 	= response.getPropertyAsString("message");
            }catch (Exception e){feedbackMessage = "Error In Connection"; e.printStackTrace();}

            // Returned to onPostExecute, which shows it as a toast.
            return feedbackMessage;

        }
        @Override
        protected void onPostExecute(String s)
        {
            Log.i(TAG, "onPostExecute");
            super.onPostExecute(s);
            // Dismissed before the reload, which shows the same dialog until its list is in.
            progress.dismiss();

            try{
                if(UiHelper.isConnectedToInternet(context))
                {
                    try{
                        // Reloads the list so the added or changed record appears; the reload
                        // shows the shared progress dialog again.
                        new AsyncCallLastDonatedWS().execute();}catch (Exception e){e.printStackTrace();}
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), ""+context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = toast.getView();
                    if (view1 != null)
                    {view1.setBackgroundResource(R.drawable.customtoast);}
                    toast.show();
                }
            }catch (Exception e){e.printStackTrace();}

            // Resets to adding mode, so the next submit creates a new record unless edit is
            // pressed again.
            editDonationId = "0";
            // Shows the service's message, or the connection-error text when no reply was read.
            Toast toast = Toast.makeText(getApplicationContext(),""+s, Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null)
            {view1.setBackgroundResource(R.drawable.customtoast);}
            toast.show();
        }

    }




    /*=======================================
    Web service to delete a last donated data
    * ======================================*/

    private class AsyncCallLastDonationDeleteWS extends AsyncTask<Void, Void, List<LastDonatedList>>
    {

        @Override
        protected void onPreExecute()
        {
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
        protected List<LastDonatedList> doInBackground(Void... params)
        {
            Log.i(TAG, "doInBackground");

            SoapObject request = new SoapObject(constant.NAMESPACE, "DeleteLastDonatedBlood");

            // The id is read on the background thread at run time from the same key that
            // editLastDonated uses.
            String editdonationId = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("donationId");

            // This operation names the parameter donationId, with a lowercase d, unlike the insert
            // request.
            request.addProperty("donationId", editdonationId);
            Log.d("donationId", ""+editdonationId);




            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE(constant.BASE_URL);
            try
            {
                androidHttpTransport.call("http://donorservice.example/DeleteLastDonatedBlood", envelope);
            }
            catch (IOException  e){e.printStackTrace();}
            catch (XmlPullParserException e){e.printStackTrace();}

            SoapObject response = null ;
            try{
            SoapObject	m_WCFObject = (SoapObject)envelope.bodyIn;
            SoapObject response_data =(SoapObject)m_WCFObject.getProperty(0);
            response = (SoapObject)response_data.getProperty("response_data");
            }catch (Exception e){e.printStackTrace();}
            // Returns the shared list unchanged; onPostExecute does not read it and instead starts
            // a full reload.
            return lists;

        }
        @Override
        protected void onPostExecute(List<LastDonatedList> s)
        {
            Log.i(TAG, "onPostExecute");
            super.onPostExecute(s);
            // Dismissed before the reload, which shows the same dialog again until the new rows
            // are bound.
            progress.dismiss();

            try{

                if(UiHelper.isConnectedToInternet(context))
                {
                    // When connected, the list is fetched again so the deleted record is gone from
                    // the view.
                    new AsyncCallLastDonatedWS().execute();
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), ""+context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = toast.getView();
                    if (view1 != null)
                    {view1.setBackgroundResource(R.drawable.customtoast);}
                    toast.show();
                }
            }catch (Exception e){e.printStackTrace();}
        }

    }




    /*=================================================
    Web service to change status of a last donated data
    * ================================================*/

    private class AsyncCallLastDonationChangeStatusWS extends AsyncTask<Void, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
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
        protected String doInBackground(Void... params) {
            Log.i(TAG, "doInBackground");

            SoapObject request = new SoapObject(constant.NAMESPACE, "UpdateLastDonatedStatus");

            String editdonationId = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("donationId");
            // The selected record's current status, stored with its other details in preferences.
            String status    = SharedPrefrenecUtility.getInstance(F2SLastDonatedBlood.this).getString("Status");
            Log.d("statusNew", status);


            request.addProperty("donationId", editdonationId);
            Log.d("donationId", ""+editdonationId);
            // Toggles the record: a status of "Active", in any case, sends 0, and any other value
            // sends 1.
            if(status.equalsIgnoreCase("Active"))
            {
                request.addProperty("status", 0); Log.d("Status", ""+status);
            }
            else
            {
                request.addProperty("status", 1); Log.d("Status", ""+status);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE androidHttpTransport = new HttpTransportSE(constant.BASE_URL);
            try
            {
                androidHttpTransport.call("http://donorservice.example/UpdateLastDonatedStatus", envelope);
            }
            catch (IOException  e){e.printStackTrace();}
            catch (XmlPullParserException e){e.printStackTrace();}

            SoapObject response = null ;
            // A failed call leaves no reply to read, and this message is shown instead.
            String message = "Error In Connection";
            try{
            SoapObject	m_WCFObject = (SoapObject)envelope.bodyIn;
            SoapObject response_data =(SoapObject)m_WCFObject.getProperty(0);
            response = (SoapObject)response_data.getProperty("response_data");
            String success = response.getPropertyAsString("success");
            // The reply's message replaces the error text only when the whole reply path can be
            // read.
            message = response.getPropertyAsString("message");
            }catch (Exception e){e.printStackTrace();}



            return message;

        }
        @Override
        protected void onPostExecute(String s)
        {
            Log.i(TAG, "onPostExecute");
            super.onPostExecute(s);
            progress.dismiss();

            try{
                if(UiHelper.isConnectedToInternet(context))
                {
                    try{
                        // Reloads the list so the row shows its new status.
                        new AsyncCallLastDonatedWS().execute();}catch (Exception e){e.printStackTrace();}
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), ""+context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View view1 = toast.getView();
                    if (view1 != null)
                    {view1.setBackgroundResource(R.drawable.customtoast);}
                    toast.show();
                }
            }catch (Exception e){e.printStackTrace();}

            // Shown after the reload starts, with the service's message or the connection-error
            // text.
            Toast toast = Toast.makeText(getApplicationContext(),""+s, Toast.LENGTH_LONG);
            View view1 = toast.getView();
            if (view1 != null)
            {view1.setBackgroundResource(R.drawable.customtoast);}
            toast.show();
        }

    }
}
