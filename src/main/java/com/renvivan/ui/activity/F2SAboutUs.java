/*
 * Shows an about screen where three social icons open web pages through browsable VIEW intents and
 * an option icon toggles a drop-down of navigation rows. onCreate inflates the layout, then
 * uiInitialization binds the views, then mainMethod attaches the listeners; that order matters
 * because listener setup dereferences the bound fields. The drop-down rows share this activity's
 * onClick, which dispatches on view id. For the login and registration rows it checks the saved
 * login flag and connectivity, then starts the target screen and hides the menu. Each social-icon
 * tap also hides the menu before leaving.
 */
package com.renvivan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.SharedPrefrenecUtility;

/**
 * Implements View.OnClickListener so the five drop-down rows can share one id-based handler
 * instead of separate anonymous listeners.
 */
public class F2SAboutUs extends AppCompatActivity implements
        View.OnClickListener {
    private ImageView faceBookImageView;
    private ImageView youTubeImageView;
    private ImageView tweetImageView;
    private ImageView linkedinImageView;
    /**
     * Icon that toggles optionMenu open and closed; it holds no menu of its own.
     */
    private ImageView menu;
    /**
     * Set at construction, before onCreate; used for the connectivity checks and the no-internet
     * string lookup.
     */
    Context context = this;
    F2SAboutUs f2SAboutUs;
    private LinearLayout optionMenu;
    private LinearLayout loginOptionLl;
    private LinearLayout registrationOptionLl;
    private LinearLayout factOptionLl;
    private LinearLayout aboutOptionLl;
    private LinearLayout referOptionLl;
    private TextView loginoption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2s_aboutus);
        f2SAboutUs = this;
        // getSupportActionBar returns null when the theme has no action bar, so the catch keeps a
        // missing bar from aborting onCreate before the views are bound.
        try {
            getSupportActionBar().setTitle("SampleOrg.example");
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiInitialization();
        mainMethod();
    }

    public void uiInitialization() {
        faceBookImageView = findViewById(R.id.facebook);
        tweetImageView = findViewById(R.id.twitter);
        menu = findViewById(R.id.option);
        optionMenu = findViewById(R.id.menu_options);
        // The drop-down starts hidden; the toggle in mainMethod treats INVISIBLE as the closed
        // state.
        optionMenu.setVisibility(View.INVISIBLE);
        loginoption = findViewById(R.id.loginOption);
        referOptionLl = findViewById(R.id.layout5);
        loginOptionLl = findViewById(R.id.blood_donar_login_optin);
        registrationOptionLl = findViewById(R.id.layout2);
        factOptionLl = findViewById(R.id.layout3);
        aboutOptionLl = findViewById(R.id.layout4);
        youTubeImageView = findViewById(R.id.youtube);
    }

    public void mainMethod() {
        faceBookButtonClick();
        twitterButtonClick();
        youTubeButtonClick();
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only INVISIBLE counts as closed; any other visibility, including GONE, takes the
                // else branch and hides the menu.
                if (optionMenu.getVisibility() == View.INVISIBLE) {
                    optionMenu.setVisibility(View.VISIBLE);
                    // The label is refreshed from the saved "state" flag each time the menu opens,
                    // so a login or logout elsewhere shows on the next open: true shows the
                    // profile label, false the login label.
                    if (SharedPrefrenecUtility.getInstance(F2SAboutUs.this)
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
        // All five rows route to onClick below, which tells them apart by view id.
        loginOptionLl.setOnClickListener(this);
        registrationOptionLl.setOnClickListener(this);
        factOptionLl.setOnClickListener(this);
        aboutOptionLl.setOnClickListener(this);
        referOptionLl.setOnClickListener(this);
    }

    public void faceBookButtonClick() {
        faceBookImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the drop-down so it is not left open when the user comes back from the
                // browser.
                optionMenu.setVisibility(View.INVISIBLE);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // CATEGORY_BROWSABLE limits the match to activities that accept links opened from
                // a browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://www.facebook.com/sampleorg"));
                startActivity(intent);

            }
        });

    }

    public void twitterButtonClick() {
        tweetImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionMenu.setVisibility(View.INVISIBLE);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://twitter.com/sampleorg"));
                startActivity(intent);

            }
        });

    }

    public void youTubeButtonClick() {
        youTubeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionMenu.setVisibility(View.INVISIBLE);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://www.youtube.com/sampleorg"));
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // An id not listed falls to default and does nothing, which leaves the menu as it was.
        switch (v.getId()) {
            case R.id.blood_donar_login_optin:
                // Reads the same "state" flag as the menu label, so the row's text and its
                // destination agree.
                if (SharedPrefrenecUtility.getInstance(F2SAboutUs.this).getBoolean("state")) {
                    Intent intent = new Intent(F2SAboutUs.this, F2SDonorHome.class);
                    // Both login-row destinations need connectivity; when offline, only a toast is
                    // shown and the screen stays.
                    if (UiHelper.isConnectedToInternet(context)) {
                        startActivity(intent);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                        View sbView = toast.getView();
                        // toast.getView() can return null, so the custom background is applied
                        // only when a view is available.
                        if (sbView != null)
                            sbView.setBackgroundResource(R.drawable.customtoast);
                        toast.show();
                    }

                } else {
                    Intent intent = new Intent(F2SAboutUs.this, F2SLogin.class);
                    if (UiHelper.isConnectedToInternet(context)) {
                        // With CLEAR_TOP, if the login screen is already in the task, the
                        // activities above it are finished instead of a second copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                        View sbView = toast.getView();
                        if (sbView != null)
                            sbView.setBackgroundResource(R.drawable.customtoast);
                        toast.show();
                    }
                }
                // Runs whether or not navigation happened, so the menu closes even after the
                // offline toast.
                optionMenu.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout2:
                Intent intent = new Intent(F2SAboutUs.this, F2SOTPRegistration.class);
                if (UiHelper.isConnectedToInternet(context)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                    View sbView = toast.getView();
                    if (sbView != null)
                        sbView.setBackgroundResource(R.drawable.customtoast);
                    toast.show();
                }
                optionMenu.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout3:
                // The info screen opens without a connectivity check, unlike the login and
                // registration rows.
                Intent intent3 = new Intent(F2SAboutUs.this, F2SInfoActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                optionMenu.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout4:
                // Starts this same class; with CLEAR_TOP and the standard launch mode, the
                // existing instance and anything above it are finished and a fresh one is created.
                Intent intent2 = new Intent(F2SAboutUs.this, F2SAboutUs.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                optionMenu.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout5:
                Intent intent1 = new Intent(F2SAboutUs.this, F2SReferApp.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                optionMenu.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }
}
