/*
 * Shows a list of fact titles read from the fact_array string resource and opens
 * F2SInfoDetailsActivity with the tapped row's index as the "position" extra. A hidden option
 * menu, toggled by the menu icon, holds five rows that onClick routes to the login or donor home
 * screen, OTP registration, this fact screen, about and refer screens. The login row's label and
 * target both depend on the boolean "state" in SharedPrefrenecUtility, so that flag is read again
 * each time it is needed. Targets that need the network start only when UiHelper reports a
 * connection; otherwise a styled toast shows the no-internet message.
 */
package com.renvivan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.SharedPrefrenecUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the click listener for all five menu rows, so onClick has to tell them apart
 * by view id.
 */
public class F2SInfoActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled by getInfoList; it stays empty, and the list gets no adapter, if getInfoList has not
     * run before the adapter check in onCreate.
     */
    List<String> stringList = new ArrayList<String>();
    F2SInfoActivity f2SInfoActivity;
    /**
     * Assigned again in onCreate; getInfoList and the connectivity checks read resources and
     * strings through it.
     */
    Context context = this;
    ImageView menu;
    private LinearLayout optionMenu;
    private LinearLayout loginOptionLl = null;
    private LinearLayout registrationOptionLl = null;
    private LinearLayout factOptionLl = null;
    private LinearLayout aboutOptionLl = null;
    private LinearLayout referOptionLl = null;
    private TextView loginoption;
    /**
     * Raw resource array; stringList holds a mutable copy of its entries.
     */
    private String[] stringArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, or every lookup below returns null.
        setContentView(R.layout.f2s_info_list);

        f2SInfoActivity=this;

        // getSupportActionBar returns null when the theme has no action bar, and the catch keeps
        // that from ending onCreate.
        try {
            getSupportActionBar().setTitle("DonorLink.example");
        }catch (Exception e){
            e.printStackTrace();
        }

        context=this;

        ListView infoListView;

        infoListView = findViewById(R.id.infoListView);

        menu = findViewById(R.id.option);
        optionMenu = findViewById(R.id.menu_options);
        // The menu starts hidden. The toggle below tests only for INVISIBLE, so hiding the menu
        // another way, for example with GONE, would make the next tap hide it again instead of
        // showing it.
        optionMenu.setVisibility(View.INVISIBLE);

        loginoption=findViewById(R.id.loginOption);

        loginOptionLl = findViewById(R.id.blood_donar_login_optin);
        registrationOptionLl = findViewById(R.id.layout2);
        factOptionLl = findViewById(R.id.layout3);
        aboutOptionLl = findViewById(R.id.layout4);
        referOptionLl = findViewById(R.id.layout5);

        // All five rows share this activity's onClick.
        loginOptionLl.setOnClickListener(this);
        registrationOptionLl.setOnClickListener(this);
        factOptionLl.setOnClickListener(this);
        aboutOptionLl.setOnClickListener(this);
        referOptionLl.setOnClickListener(this);

        // Must run before the stringList.size() check below, since the list is empty until it is
        // loaded.
        getInfoList();

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is set on each opening, so a login or logout done on another screen
                // shows as the my_profile or login_form string the next time the menu appears.
                if (optionMenu.getVisibility() == View.INVISIBLE) {
                    optionMenu.setVisibility(View.VISIBLE);

                    if (SharedPrefrenecUtility.getInstance(F2SInfoActivity.this)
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

        // adaptor to fill the list view

        if (stringList.size()>0)
        {
            // With an empty array no adapter is set and the list stays blank; each row shows one
            // string in the platform's one-line list layout.
            ArrayAdapter<String> infoListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stringList);
            infoListView.setAdapter(infoListAdapter);
        }

        //  list view listener
        infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i;
                // The position is passed unchanged and F2SInfoDetailsActivity maps it to an asset
                // page, so the order of fact_array entries must match the branches of its
                // checkPosition.
                i = new Intent(getApplicationContext(), F2SInfoDetailsActivity.class);
                i.putExtra("position", position);
                // Rows 0 to 9 all hide the menu and open the details screen; a row at index 10 or
                // later falls to default and does nothing.
                switch (position) {
                    case 0:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;
                    case 1:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;
                    case 2:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;
                    case 3:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;
                    case 4:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;
                    case 5:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;
                    case 6:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;
                    case 7:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;
                    case 8:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;
                    case 9:
                        optionMenu.setVisibility(View.INVISIBLE);
                        startActivity(i);
                        break;

                    default:
                        break;
                }

            }
        });


    }

    /**
     * Replaces stringList with a new ArrayList copy of the fact_array resource. Calling it again
     * swaps in a new list object, and an adapter already built on the old list keeps showing the
     * old one.
     */
    public void getInfoList() {

        stringArray = context.getResources().getStringArray(R.array.fact_array);
        stringList = new ArrayList<>(Arrays.asList(stringArray));

    }

    /**
     * Each row id is tested with a separate if, so a view whose id matches none of the five does
     * nothing. Every matching branch hides the menu after deciding where to go, even when nothing
     * starts because the device is offline.
     */
    @Override
    public void onClick(View view) {

        int id=view.getId();
        if(id==R.id.blood_donar_login_optin){
            // The "state" flag chooses between the donor home and the login screen, and both
            // targets need a connection.
            boolean isLogin = SharedPrefrenecUtility.getInstance(this)
                    .getBoolean("state");
            Intent intent;
            if (isLogin) {
                intent = new Intent(this, F2SDonorHome.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    // CLEAR_TOP reuses an instance already in the task and removes the activities
                    // above it instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // The empty-string concatenation only turns the message into a String. The
                    // custom background is applied only when getView returns a view, which can be
                    // null for text toasts on newer platform versions.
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


        // Restarts this same screen; with CLEAR_TOP and the default launch mode, the current
        // instance is finished and a new one is created.
        if(id==R.id.layout3){
            Intent intent;
            intent = new Intent(this, F2SInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            optionMenu.setVisibility(View.INVISIBLE);
        }


        // Opens the about screen and closes the menu; no connection check is made here.
        if(id==R.id.layout4){
            Intent intent;
            intent = new Intent(this, F2SAboutUs.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            optionMenu.setVisibility(View.INVISIBLE);

        }

        // Opens the refer screen the same way as the about row, without a connection check.
        if(id==R.id.layout5){
            Intent intent;
            intent = new Intent(this, F2SReferApp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            optionMenu.setVisibility(View.INVISIBLE);
        }

    }

}
