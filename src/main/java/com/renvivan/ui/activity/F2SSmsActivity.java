package com.renvivan.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;

/**
 * Shows the donor picked in the donor list (extras "name", "phone", "bloodGroup", "available") with
 * a message asking for that blood group; Send hands the message to the phone's SMS app for the
 * donor's number.
 */
public class F2SSmsActivity extends AppCompatActivity {

    private TextView donorDetailsTv = null;
    private EditText messageEt = null;
    private Button sendBtn = null;
    private String name = "", phone = "", bloodGroup = "", available = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2s_sms);
        donorDetailsTv = findViewById(R.id.donorDetailsTv);
        messageEt = findViewById(R.id.smsMessageEt);
        sendBtn = findViewById(R.id.smsSendBtn);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            phone = bundle.getString("phone");
            bloodGroup = bundle.getString("bloodGroup");
            available = bundle.getString("available");
        }
        // The service marks an available donor with "A", as F2SDonorAdapter.clipboard reads it.
        String status = "A".equals(available) ? "Available" : "Unavailable";
        donorDetailsTv.setText("Name : " + name + "\nMobile : " + phone + "\nBlood Group : "
                + bloodGroup + "\nStatus : " + status);
        messageEt.setText("Dear " + name + ", a patient needs " + bloodGroup
                + " blood. If you are able to donate, please contact me.");

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSms(messageEt.getText().toString());
            }
        });
    }

    public void sendSms(String message) {
        // As F2SReferApp does: "sms:<number>" opens a message to the donor, "sms_body" is the
        // draft text.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:" + phone));
        sendIntent.putExtra("sms_body", message);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "No SMS app found", Toast.LENGTH_SHORT).show();
        }
    }
}
