/*
 * Shows one bundled HTML fact page in a WebView, picked by the "position" int extra that
 * F2SInfoActivity sends. urlList must fill the URL fields before checkPosition runs, because each
 * branch passes one of those fields to loadUrl.
 */
package com.renvivan.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.renvivan.R;

public class F2SInfoDetailsActivity extends AppCompatActivity {
    String bloodNeedUrl;
    String bloodSupplyUrl;
    String donationProcessUrl;
    String FactsComponentUrl;
    String aboutDonorsUrl;
    String egBloodUseUrl;
    String bloodTypeUrl;
    String canUrl;
    String canNotUrl;

    int position;
    WebView webView;
    Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_list_items);

        webView=findViewById(R.id.webView1);
        // Runs before the extras are read, so every URL field is set when checkPosition picks one.
        urlList();
        extras = getIntent().getExtras();
        // With no extras nothing is loaded; if a bundle is present but has no "position" key,
        // getInt returns 0 and the first page is shown.
        if(extras!=null) {
            position = extras.getInt("position");
            checkPosition(position);
        }



    }

    //checking the position of list view items on fact screen
    public void checkPosition(int position) {
        // Indices 0 to 8 follow the order of the fact_array rows; any other value matches no
        // branch and leaves the WebView empty.
        if (position==0)
        {
            loadUrl(bloodNeedUrl);
        }
        else if(position==1){
            loadUrl(bloodSupplyUrl);
        }
        else if(position==2){
            loadUrl(donationProcessUrl);
        }
        else if(position== 3){
            loadUrl(FactsComponentUrl);
        }
        else if(position==4){
            loadUrl(aboutDonorsUrl);
        }
        else if(position==5){
            loadUrl(egBloodUseUrl);
        }
        else if(position==6){
            loadUrl(bloodTypeUrl);
        }
        else if(position==7){
            loadUrl(canUrl);
        }
        else if(position==8){
            loadUrl(canNotUrl);
        }
    }

    //load the html files using URL
    public void loadUrl(String url){
        // Built-in zoom is switched on each time a page is loaded, so the user can pinch-zoom the
        // asset page.
        webView.loadUrl(url);
        webView.getSettings().setBuiltInZoomControls(true);


    }
    public void urlList(){
         bloodNeedUrl= "file:///android_asset/Facts_about_blood_needs.html";
         bloodSupplyUrl= "file:///android_asset/Facts_about_the_blood_supply.html";
         donationProcessUrl= "file:///android_asset/Facts_about_the_blood_donation_process.html";
         FactsComponentUrl= "file:///android_asset/Facts_about_blood_and_its_components.html";
         aboutDonorsUrl= "file:///android_asset/Facts_about_donors.html";
         egBloodUseUrl= "file:///android_asset/Eg_of_blood_use.html";
         bloodTypeUrl= "file:///android_asset/frequency_of_blood_types.html";
         canUrl= "file:///android_asset/can.html";
         canNotUrl =   "file:///android_asset/cant.html";

    }


}
