/*
 * Opens share screens that invite a friend to install the app, each pairing a fixed invitation
 * text with the store link held in appUrl. Four image views go through onClick to one method per
 * channel, while the fifth view has its own listener that calls postStatusUpdateTwitter. Each
 * method builds an intent aimed at email, SMS or one messaging package. All but the email method
 * catch ActivityNotFoundException and show a short toast asking the user to install the app.
 */
package com.renvivan.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvivan.R;

/**********************************************************************************************************************
 *F2SReferApp Class  have all methods and event to refer the app: allows the user to share the app url by email, message,
 * whatsapp, messenger and twitter.
 **********************************************************************************************************************/
public class F2SReferApp extends AppCompatActivity implements View.OnClickListener {

    private ImageView emailIv=null,facebookIv=null,whatsappIv=null, smsIv=null,twitterIv=null;
     private String appUrl="https://play.google.com/store/apps/details?id=com.renvivan";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f2s_refer_app);
        try {
            // getSupportActionBar returns null when the theme has no action bar; the catch lets
            // onCreate carry on with the setup below.
            getSupportActionBar().setTitle("DonorLink.example");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // uiInitialize must run before mainMethod and the listener below, because both use the
        // views it finds.
        uiInitialize();
        mainMethod();

        // This view gets its own listener instead of the activity's onClick, which mainMethod
        // attaches only to the other four views.
        twitterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postStatusUpdateTwitter(appUrl);
            }
        });
    }

    //uiInitialize method to find and initialize UI id.
    private void uiInitialize()
    {
        emailIv = findViewById(R.id.email);
        facebookIv = findViewById(R.id.facebook);
        whatsappIv = findViewById(R.id.whats);
        smsIv = findViewById(R.id.sms);
        twitterIv=findViewById(R.id.twit);
    }

    //mainMethod to add setonclickListner to components.
    private void mainMethod()
    {
        emailIv.setOnClickListener(this);
        facebookIv.setOnClickListener(this);
        whatsappIv.setOnClickListener(this);
        smsIv.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        // The ids are distinct, so at most one of the separate if blocks below runs for each
        // click.
        int id=view.getId();

        if(id== R.id.email)
        {
            postStatusUpdateEmail(appUrl);
        }
        if(id== R.id.facebook)
        {
            postStatusUpdateFaceBook(appUrl);
        }
        if(id== R.id.whats)
        {
            postStatusUpdateWhatUp(appUrl);
        }
        if(id== R.id.sms)
        {
            postStatusUpdateMessage(appUrl);
        }
        if(id==R.id.twit)
        {
            postStatusUpdateTwitter(appUrl);
        }
    }

    public void postStatusUpdateEmail(String status) {
        // ACTION_SENDTO with an empty mailto address offers only email apps and leaves the
        // recipient blank. The invitation text goes in the subject and only the link goes in the
        // body.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null));
        email.putExtra(Intent.EXTRA_SUBJECT, "Dear Friend, Please click below link to install world’s largest voluntary blood donors mobile app called donorlink.example. Donate Blood...Save Lives");
        email.putExtra(Intent.EXTRA_TEXT, status);
        startActivity(Intent.createChooser(email, "Send email..."));

    }


    public void postStatusUpdateMessage(String status) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // An sms: URI with no number opens a compose screen. sms_body fills in the invitation,
        // with the link on the next line.
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", "Dear Friend, Please click below link to install world’s largest voluntary blood donors mobile app called donorlink.example. Donate Blood...Save Lives\n" +status);
        try {
            startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this, "Please Install a Messaging App", Toast.LENGTH_SHORT).show();
        }
    }

    /*************
     *  Method to post the  status to twitter account and its variable define in  method argument
     * @param status it is the string of messgae to post on twitter.
     * ******************/
    public void postStatusUpdateTwitter (final String status)
    {
        /*************************
         * Check the Twitter app installation , if installed than open Tweet message screen.
         *********************/

        Intent twitIntent = this.getPackageManager().getLaunchIntentForPackage("com.twitter.android");
        // A null launch intent means the package is not installed, so the toast is shown without
        // trying to send.
        try
        {
            if (twitIntent != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.twitter.android");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Dear Friend, Please click below link to install world’s largest voluntary blood donors mobile app called donorlink.example. Donate Blood...Save Lives\n" +status);
                // Checks that the package accepts a plain-text send; if it does not, nothing is
                // started and no message appears.
                if (intent.resolveActivity(this.getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            else
            {
                Toast.makeText(F2SReferApp.this, "Please Install Twitter App", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        catch (android.content.ActivityNotFoundException ce)
        {


            Toast.makeText(F2SReferApp.this, "Please Install Twitter App", Toast.LENGTH_SHORT)
                    .show();

        }



    }

    public void postStatusUpdateFaceBook(String status) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "Dear Friend, Please click below link to install world’s largest voluntary blood donors mobile app called donorlink.example. Donate Blood...Save Lives\n" + status);
        i.setType("text/plain");
        // Binding the intent to one package means that, if the package is absent, startActivity
        // throws and the toast below is shown.
        i.setPackage("com.facebook.orca");
        try {

            startActivity(i);

        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this, "Please Install Facebook Messenger App",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void postStatusUpdateWhatUp(String status) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, status);
        // This second EXTRA_TEXT replaces the one above, so the shared text is the invitation
        // followed by the link.
        i.putExtra(Intent.EXTRA_TEXT, "Dear Friend, Please click below link to install world’s largest voluntary blood donors mobile app called donorlink.example. Donate Blood...Save Lives\n" + status);

        i.setPackage("com.whatsapp");
        i.setType("text/plain");

        try {

            // The intent is wrapped in a chooser while still bound to a single package.
            startActivity(Intent.createChooser(i, "Send email..."));

        } catch (android.content.ActivityNotFoundException anfe) {

            Toast.makeText(this, "Please Install Whats App", Toast.LENGTH_SHORT).show();
        }
    }
}
