/*
 * Binds blood donors into an expandable list. Each group row shows a donor's name, number and a
 * blood-group icon, and each donor's single child row offers call, SMS, share and report buttons.
 * Group counts and child lookups come from donorListHeader and donorListChild, while both row
 * views read the donor from donorList at the same position, so the lists have to line up index for
 * index. Reporting runs in three steps that share adapter fields: the child's clipboard button
 * fills phoneNo, name, userID and item and opens a dialog; the dialog's report button starts
 * AsyncCallReport; that task sends a SOAP request and then closes both dialogs.
 */
package com.renvivan.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.ui.activity.F2SSmsActivity;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.CommonUtility;
import com.renvivan.ws.WebserviceConstant;
import com.renvivan.ws.bean.Blood;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class F2SDonorAdapter extends BaseExpandableListAdapter {

    Context context;
    String TAG = "F2SDonorAdapter";
    /**
     * phoneNo, name, avail and userID are overwritten from whichever donor's report button was
     * clicked last, and sumitReport sends phoneNo, name and userID. bloodGroup is set once in the
     * constructor and used for every row's icon, SMS extra and shared text.
     */
    String phoneNo, name, status, avail, userID, bloodGroup;
    LayoutInflater layoutInflater;
    Button reportBtn, closeBtn;
    Spinner spin;
    Dialog dialog;
    /**
     * Holds the reason text that is sent as "details". It is reset to the placeholder each time a
     * report dialog opens and is replaced by the spinner listener.
     */
    String item;
    /**
     * Written by the background task and read in onPostExecute; the task sets them to false and
     * "Error In Connection" before the request, which is what they keep if it throws.
     */
    boolean feedback = false;
    /**
     * Replaced by the server's "message" property once a reply is parsed far enough; otherwise it
     * keeps the connection error text set in doInBackground.
     */
    String feedbackMessage ="";
    String fullname;

    /**
     * Built once in the constructor and reused by every AsyncCallReport run, so its settings are
     * reapplied in each onPreExecute.
     */
    private ProgressDialog progress = null;

    private Spinner spDonationType = null;
    String selphone;

    List<Blood> contentList;
    List<Blood> subList2 = new ArrayList<Blood>();
    List<Blood> donorList = new ArrayList<Blood>();
    List<Blood> donorListHeader = new ArrayList<Blood>();
    HashMap<Blood, Blood> donorListChild = new HashMap<Blood, Blood>();
    WebserviceConstant constant;

    /**
     * The spinner position indexes into this array to pick the value sent to the server. Entry 0
     * is a placeholder that the report button rejects.
     */
    String[] SecurityReason = {"--Select--","Wrong Number", "Using someone else", "Donors location changed", "Donated Recently", "Can't donate anymore", "Denied to donate"};
    private Activity activity;

    /**
     * The lists are kept by reference, not copied. donorList must have at least as many entries as
     * donorListHeader, because group and child views index donorList with positions that are
     * counted from donorListHeader.
     */
    public F2SDonorAdapter(Activity activity, List<Blood> donorList, HashMap<Blood, Blood> donorListChild, List<Blood> donorListHeader, Context context, String bloodGroup) {
        this.activity = activity;
        this.context = context;
        this.bloodGroup = bloodGroup;
        this.donorList = donorList;
        this.donorListChild = donorListChild;
        this.donorListHeader = donorListHeader;

        progress = new ProgressDialog(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group has at most one child, so childPosition is ignored and the child is the Blood
        // mapped to the group's header. An unmapped header yields null.
        return donorListChild.get(donorListHeader.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position doubles as the id. This is acceptable because hasStableIds reports
        // false.
        return childPosition;
    }

    /**
     * Reuses convertView through the ChildHolder stored in its tag, so inflation and findViewById
     * happen only for new views. The click listeners are rebound on every call, so a recycled view
     * always acts on the donor for its current position.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        ChildHolder holder;
        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.f2s_child_layout, null);
            holder = new ChildHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        // The donor is read from donorList by group position, not from donorListChild. The child
        // row therefore acts on the same donor its group row displays.
        final Blood bloodDonor = donorList.get(groupPosition);
        holder.lastDonatedDateText.setText(bloodDonor.getLastDonatedDate());
        phoneCall(holder, bloodDonor);
        sendSms(holder, bloodDonor);
        shareDonorDetails(holder, bloodDonor);

        // reportDetail binds clipboardButton, which is the only button it uses.
        reportDetail(holder, bloodDonor);

        return view;
    }

    /**
     * On click, copies the donor's details into adapter fields and opens a report dialog. The
     * dialog's spinner chooses the reason, and its report button validates the choice and starts
     * the upload.
     */
    private void reportDetail(ChildHolder holder, final Blood bloodDonor) {
        holder.clipboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clearing the reason on every open keeps an earlier dialog's choice from being
                // submitted unless the user picks again.
                item=SecurityReason[0];
                phoneNo=bloodDonor.getMobileNumber();
                name=bloodDonor.getFullName();
                avail=bloodDonor.getAvailableunavailable();
                userID=bloodDonor.getUserID();
                // A new WebserviceConstant is created per click. sumitReport reads its values
                // through static fields.
                constant = new WebserviceConstant();
                // A fresh dialog is built per click and stored in the field so AsyncCallReport can
                // dismiss it later. A second open replaces the reference.
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog);
                Button closeButton = dialog.findViewById(R.id.close_window);
                reportBtn = dialog.findViewById(R.id.report);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                Spinner spinner = dialog.findViewById(R.id.spinnerMobile);
                TextView name1 = dialog.findViewById(R.id.userName);

                name1.setText(name);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, SecurityReason);

                ArrayList<String> reasons = new ArrayList<String>();
                reasons.add("--Select--");
                reasons.add("Wrong Number");
                reasons.add("Using someone else");
                reasons.add("Donor location changed");
                reasons.add("Donated Recently");
                reasons.add("Can't donate anymore");
                reasons.add("Denied to donate");
                F2SReportSpinnerAdapter reportAdapter = new F2SReportSpinnerAdapter(context, reasons);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The spinner displays the local reasons list, but the selection listener maps the
                // chosen position back into SecurityReason. Both have seven entries in the same
                // order, so position 3 sends "Donors location changed" while the list shows "Donor
                // location changed".
                spinner.setAdapter(reportAdapter);

                spinner.setOnItemSelectedListener(new
                        AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int position, long id) {
                                // The listener also fires for the initial position 0, which just
                                // sets the placeholder again.
                                item = SecurityReason[position];
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                reportBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The placeholder comparison ignores case. With no selection beyond
                        // position 0, the report is refused and a toast asks for a reason.
                        if(item.equalsIgnoreCase("--Select--")) {
                            Toast toast = Toast.makeText(context, "Please Select Reason", Toast.LENGTH_LONG);
                            // Toast.getView can return null on newer Android versions, so the
                            // custom background is applied only when a view exists.
                            View view = toast.getView();
                            if (view != null)
                                view.setBackgroundResource(R.drawable.customtoast);
                            toast.show();
                        }
                        else if(UiHelper.isConnectedToInternet(context)) {
                            try {
                                // Executed from a click handler, which satisfies AsyncTask's
                                // requirement to start on the UI thread. Starting the same task
                                // instance twice throws, so a fresh instance is created per click.
                                new AsyncCallReport().execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast toast = Toast.makeText(context, "" + context.getString(R.string.noInternetMsg), Toast.LENGTH_LONG);
                            View view = toast.getView();
                            if (view != null)
                                view.setBackgroundResource(R.drawable.customtoast);
                            toast.show();
                        }
                    }
                });
            }

        });
    }


    /**
     * Opens the system chooser with a plain-text summary of the donor. trim() throws if the
     * donor's mobile number or full name is null.
     */
    public void shareDonorDetails(ChildHolder holder, final Blood bloodDonor) {
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mobile = bloodDonor.getMobileNumber().trim();
                String fullname = bloodDonor.getFullName().trim();

                System.out.println(" sendSms Blood group is : " + bloodGroup);
                System.out.println("Name is in share : " + fullname);

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // For example, name "Ravi", phone "98450" and group "O+" produce four lines:
                // "Name:Ravi", "Phone:98450", "Blood Group:O+" and "Shared by:" followed by the
                // by_f2s string.
                String shareBody = "Name:" + fullname + "\n" + "Phone:" + mobile + "\n" + "Blood Group:" + bloodGroup + "" + "\n" + "Shared by:" + activity.getString(R.string.by_f2s);

                // Html.fromHtml parses the subject as HTML, and toString() turns the result back
                // into a plain string.
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml("Donor Details").toString());
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
    }


    /**
     * Hands the donor's name, number, availability code and the adapter's blood group to
     * F2SSmsActivity as intent extras under the keys used below.
     */
    public void sendSms(ChildHolder holder, final Blood f2sDonorBean) {
        holder.smsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println(" sendSms Blood group is : " + bloodGroup);
                String mobile = f2sDonorBean.getMobileNumber();
                String userName = f2sDonorBean.getFullName();
                String availableStatus = f2sDonorBean.getAvailableunavailable();

                Intent sendSmsIntent = new Intent(context, F2SSmsActivity.class);
                sendSmsIntent.putExtra("name", userName);
                sendSmsIntent.putExtra("phone", mobile);
                sendSmsIntent.putExtra("bloodGroup", bloodGroup);
                sendSmsIntent.putExtra("available", availableStatus);
                CommonUtility.logMsg(TAG, "Name is in adapter class : " +
                        userName);
                context.startActivity(sendSmsIntent);
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. When
     * CommonUtility.checkIfNull reports the number, the click does nothing.
     */
    public void phoneCall(ChildHolder holder, final Blood f2sDonorBean) {
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mobile = f2sDonorBean.getMobileNumber();

                if (CommonUtility.checkIfNull(mobile))
                    return;
                else {
                    String phoneNumber = mobile;
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    context.startActivity(callIntent);
                }
            }
        });
    }

    /**
     * Code to call
     */
    public void makeCall(String phoneNo)
    {
        // ACTION_CALL places the call directly without a dialer step, and it requires the
        // CALL_PHONE permission. The number is trimmed before it goes into the tel: URI.
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo.trim()));
        context.startActivity(i);
    }

    /**
     * This method also sets clipboardButton's listener. setOnClickListener replaces any earlier
     * listener, so whichever of this method and reportDetail runs last for a holder decides what
     * the button does.
     */
    public void clipboard(ChildHolder holder, final Blood f2sDonorBean) {
        holder.clipboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mobile = f2sDonorBean.getMobileNumber();
                String userName = f2sDonorBean.getFullName();
                String availableStatus = f2sDonorBean.getAvailableunavailable();

                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // "A" maps to "Available" and every other code maps to "Not Available". equals
                // throws if the code is null.
                if (availableStatus.equals("A")) {
                    availableStatus = "Available";
                } else {
                    availableStatus = "Not Available";
                }

                clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text through the deprecated android.text.ClipboardManager. For group
                // "B+", name "Anu" and mobile "123", the lines read "Blood Group : B+,", "Name :
                // Anu," and "Mobile : 123", followed by the by_f2s string.
                clipboard.setText("Blood Group : " + bloodGroup +","
                        + "\nName : " + userName + "," + "\nMobile : " + mobile + "" + "\n" + activity.getString(R.string.by_f2s));

                CommonUtility.showToast(context, "Details Copied to Clipboard", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group shows one child when its mapped Blood has a full name and none otherwise. The
        // header must have an entry in donorListChild, or the call on the null result throws.
        if (donorListChild.get(donorListHeader.get(groupPosition)).getFullName() != null
                ) {
            return 1;

        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return donorListHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from donorListHeader, which bounds every groupPosition passed to
        // the other callbacks.
        return donorListHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Reuses the ViewHolder stored in convertView's tag. Only the name, number and icon are
     * filled, so the holder's other views keep whatever the layout or an earlier binding left in
     * them.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.f2s_donor_main_list_item, null);

            holder.donorNameTV = view.findViewById(R.id.donorNameTV);
            holder.mobileNoTV = view.findViewById(R.id.mobileNoTV);
            holder.statusTV = view.findViewById(R.id.statusTV);
            holder.bloodGroupIcon = view.findViewById(R.id.bloodGroupIcon);
            holder.bloodGroup = view.findViewById(R.id.bloodGroup);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Blood bloodDonor = donorList.get(groupPosition);

        holder.donorNameTV.setText(bloodDonor.getFullName());
        holder.mobileNoTV.setText(bloodDonor.getMobileNumber());
        //Setting Icons
        holder.bloodGroupIcon.setImageDrawable(addIcons(bloodGroup));

        return view;
    }

    /**
     * Maps a blood-group label to its drawable by exact, case-sensitive match. For example, "AB+"
     * gives R.drawable.abp, while "ab+" or any unlisted label returns null, which clears the image
     * view. A null label throws, because switch on a String calls hashCode.
     */
    public Drawable addIcons(String bloodGroup) {
        Drawable draw = null;
        switch (bloodGroup) {
            case "A+":
                draw = context.getResources().getDrawable(R.drawable.ap);
                break;
            case "B+":
                draw = context.getResources().getDrawable(R.drawable.bp);
                break;
            case "O+":
                draw = context.getResources().getDrawable(R.drawable.op);
                break;
            case "A-":
                draw = context.getResources().getDrawable(R.drawable.an);
                break;
            case "B-":
                draw = context.getResources().getDrawable(R.drawable.bn);
                break;
            case "O-":
                draw = context.getResources().getDrawable(R.drawable.on);
                break;
            case "AB+":
                draw = context.getResources().getDrawable(R.drawable.abp);
                break;
            case "AB-":
                draw = context.getResources().getDrawable(R.drawable.abn);
                break;
            case "A1+":
                draw = context.getResources().getDrawable(R.drawable.aop);
                break;
            case "A1B+":
                draw = context.getResources().getDrawable(R.drawable.a1bp);
                break;
            case "A2+":
                draw = context.getResources().getDrawable(R.drawable.a2p);
                break;
            case "A2B+":
                draw = context.getResources().getDrawable(R.drawable.a2bp);
                break;
            case "A1-":
                draw = context.getResources().getDrawable(R.drawable.a1p);
                break;
            case "A1B-":
                draw = context.getResources().getDrawable(R.drawable.a1bn);
                break;
            case "A2-":
                draw = context.getResources().getDrawable(R.drawable.a2n);
                break;
            case "A2B-":
                draw = context.getResources().getDrawable(R.drawable.a2bn);
                break;
            case "Bombay Blood Group":
                draw = context.getResources().getDrawable(R.drawable.bbg);
                break;
        }
        CommonUtility.logMsg(TAG, "Blood Image" + bloodGroup);

        return draw;
    }


    @Override
    public boolean hasStableIds() {
        // Returning false lets the list rebuild its state from positions when the data changes,
        // rather than trusting the position-based ids.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the child row's views so findViewById runs only once per inflated view. The
     * constructor also clears each button's background.
     */
    public static class ChildHolder {
        public TextView lastDonatedDateText;
        public ImageButton callButton;
        public ImageButton smsButton, clipboardButton, shareButton;

        public ChildHolder(View view) {
            lastDonatedDateText = view.findViewById(R.id.lastDonatedDateText);
            callButton = view.findViewById(R.id.callButton);
            smsButton = view.findViewById(R.id.smsButton);
            clipboardButton = view.findViewById(R.id.clipboardButton);
            shareButton = view.findViewById(R.id.shareButton);

            // green with zero alpha
            callButton.setBackgroundColor(0x00FF00);
            // invalidate() requests a redraw so the new background shows without waiting for
            // another layout pass.
            callButton.invalidate();
            smsButton.setBackgroundColor(0x00FF00);
            smsButton.invalidate();
            clipboardButton.setBackgroundColor(0x00FF00);
            clipboardButton.invalidate();
            shareButton.setBackgroundColor(0x00FF00);
            shareButton.invalidate();
        }
    }

    /**
     * Caches the group row's views. Only the name, number and icon fields are looked up and used
     * by getGroupView.
     */
    public static class ViewHolder {
        public TextView donorNameTV;
        public TextView mobileNoTV;
        public TextView statusTV;
        public ImageView bloodGroupIcon;
        public TextView bloodGroup;
        public TextView lastDonatedDateText;
    }




    /**
     * An inner, non-static class, so it reads and writes the adapter's fields directly: the
     * request data set by reportDetail, the feedback fields, progress and dialog. dialog must
     * therefore have been created before the task runs.
     */
    public class AsyncCallReport extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            progress.setMessage("Loading...");

            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            // Cancelable but not on an outside touch, so the back key can close the spinner, while
            // a stray tap on the list cannot.
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {

            Log.i(TAG, "doInBackground");
            try {
                // Both values are reset before the request so a failure in any step leaves the
                // error state. The assignment from sumitReport happens only if it returns
                // normally.
                feedback = false;
                feedbackMessage = "Error In Connection";
                feedback = sumitReport();
            } catch (IOException e) {
                // Exceptions are printed and swallowed, so onPostExecute always runs and shows
                // whatever message the fields hold.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {

            Log.i(TAG, "onPostExecute");

            // Both outcomes show feedbackMessage, the server's message or the connection error;
            // only success differs in that the toast is inside a try.
            if (feedback) {

                try {
                    Toast toast = Toast.makeText(context, ""+feedbackMessage, Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view != null)
                        view.setBackgroundResource(R.drawable.customtoast);
                    toast.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                Toast toast = Toast.makeText(context, ""+feedbackMessage, Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null)
                    view.setBackgroundResource(R.drawable.customtoast);
                toast.show();
            }

            // Both dialogs are dismissed after the toast is shown, so the report dialog closes
            // whatever the outcome.
            super.onPostExecute(result);
            progress.dismiss();
            dialog.dismiss();
          }

        /**
         * Sends a SOAP 1.1 SendReport call with userId, mobileno, fullname and details taken from
         * the adapter fields. It then walks the reply from the first body property to its
         * "response_data" child, reads "success" and "message", stores the message and returns the
         * success flag.
         */
        public boolean sumitReport() throws IOException, XmlPullParserException {

            SoapObject request = new SoapObject(WebserviceConstant.NAMESPACE, "SendReport");
            request.addProperty("userId",userID);
            Log.d("userId",""+userID);
            request.addProperty("mobileno",phoneNo);
            Log.d("mobileno",""+phoneNo);
            request.addProperty("fullname",name);
            Log.d("fullname",""+name);
            request.addProperty("details",item);
            Log.d("details",""+item);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet mode makes ksoap2 serialize the request the way .NET services expect, for
            // example by qualifying parameters with the namespace.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WebserviceConstant.BASE_URL);
            // Blocks until the HTTP exchange finishes, which is why the call runs inside
            // doInBackground. Network and parse failures surface as the declared exceptions.
            androidHttpTransport.call("http://donors.example/SendReport", envelope);
            // If the body is a SOAP fault rather than a SoapObject, this cast throws. The
            // exception is caught in doInBackground, leaving the connection error message in
            // place.
            SoapObject result = (SoapObject) envelope.bodyIn;

            SoapObject objResponse = (SoapObject) result.getProperty(0);

            // A missing "response_data" or "success" property makes ksoap2 throw. The message is
            // then never read, and the feedback fields keep their error values.
            SoapObject objResponseData = (SoapObject) objResponse.getProperty("response_data");
            String success = objResponseData.getPropertyAsString("success");

            feedbackMessage = objResponseData.getPropertyAsString("message");

            // parseBoolean ignores case, so "True" and "true" both count as success, while "1",
            // "yes" or null give false. The message is already stored by this point, so a false
            // result still shows the server's message.
            return Boolean.parseBoolean(success);
        }
    }


}
