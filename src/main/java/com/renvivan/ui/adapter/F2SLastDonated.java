/*
 * An ArrayAdapter that lists donation records (LastDonatedList) and uses each row's checkbox to
 * pick one record at a time. Rows reach the list only through add, which fills the adapter's own
 * list that getCount and getItem read. getView fills an inflated or recycled row and checks only
 * the box whose index equals selected_position. Checking a box stores that position, copies the
 * record's fields into this object and into SharedPrefrenecUtility under fixed keys, and sets
 * three boolean flags. Unchecking clears the selection, and both cases redraw the list so at most
 * one box stays checked.
 */
package com.renvivan.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.bean.LastDonatedList;

import java.util.ArrayList;
import java.util.List;

public class F2SLastDonated extends ArrayAdapter {
    public F2SLastDonated(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Copies of the selected record's fields, written only when a box becomes checked; unchecking
     * leaves the last values in place.
     */
    String selDate=null;
    String selPatientName=null;
    String selPlace=null;
    String selHospitalName=null;
    String selStatus=null;
    String selDonationId=null;
    String typeofDonation=null;

    /**
     * Index of the checked row, or -1 when none is checked. For example, after row 2 is checked it
     * holds 2 and getView checks only position 2.
     */
    Integer selected_position = -1;
    /**
     * Shared by getView and every click listener, so it holds whichever record was bound or
     * clicked last, not necessarily the selected one.
     */
    LastDonatedList dataProvider = null;
    List list = new ArrayList();
    @Override
    public void add(Object object) {
        // getCount and getItem answer only from list, so rows must arrive through this method to
        // be shown. The row enters list before super.add tells the list view of the change.
        list.add(object);
        super.add(object);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Holds the row's views, stored with setTag on the row, so findViewById runs only when a row
     * is inflated and not when a recycled row is reused.
     */
    static class DataHandler {
        TextView donatedDate, patientName, place, hospitalName, status;
        CheckBox radio;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        DataHandler handler;
        // Every item must be a LastDonatedList, or this cast throws.
        dataProvider = (LastDonatedList) this.getItem(i);
        // A null view means the list view has no recycled row to offer, so a new one is inflated.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_item, viewGroup, false);
            handler = new DataHandler();
            handler.donatedDate = rowView.findViewById(R.id.donatedate);
            handler.patientName = rowView.findViewById(R.id.patientname);
            handler.place = rowView.findViewById(R.id.place);
            handler.status=rowView.findViewById(R.id.status);
            handler.radio=rowView.findViewById(R.id.radio);
            handler.hospitalName=rowView.findViewById(R.id.hospitalname);

            rowView.setTag(handler);

        } else {
            handler = (DataHandler) rowView.getTag();
        }
        handler.radio.setTag(i);
        // The check state is set on every bind because rows are recycled: otherwise a reused view
        // would keep the box state of the row it showed before.
        if(i == selected_position) {
            handler.radio.setChecked(true);
        } else {
            handler.radio.setChecked(false);
        }
        // A new listener is attached on each bind, so a recycled box reports its current position
        // instead of the one it had before.
        handler.radio.setOnClickListener(onStateChangedListener(handler.radio,i));
        handler.donatedDate.setText(dataProvider.getDonatedDate());
        handler.patientName.setText(dataProvider.getPatientName());
        handler.place.setText(dataProvider.getPlace());
        handler.status.setText(dataProvider.getStatus());
        handler.hospitalName.setText(dataProvider.getHositalName());

        return rowView;
    }
    private View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked here gives the new state.
                if (checkBox.isChecked()) {
                    selected_position = position;
                    Log.d("position",""+position);
                    dataProvider = (LastDonatedList) getItem(position);
                    selDate=dataProvider.getDonatedDate();
                    selPatientName=dataProvider.getPatientName();
                    selPlace=dataProvider.getPlace();
                    selHospitalName=dataProvider.getHositalName();
                    selStatus=dataProvider.getStatus();
                    Log.d("status",selStatus+"\n"+selDate);
                    selDonationId=dataProvider.getDonationId();
                    typeofDonation=dataProvider.getTypeofDonation();

                    // All three flags are set true on every selection, and this code never sets
                    // them false.
                    SharedPrefrenecUtility.getInstance(getContext()).putBoolean("chk1", true);
                    SharedPrefrenecUtility.getInstance(getContext()).putBoolean("chk2", true);
                    SharedPrefrenecUtility.getInstance(getContext()).putBoolean("chk3", true);

                    SharedPrefrenecUtility.getInstance(getContext()).putString("selDate",selDate);
                    SharedPrefrenecUtility.getInstance(getContext()).putString("selPatientName",selPatientName);
                    SharedPrefrenecUtility.getInstance(getContext()).putString("selPlace",selPlace);
                    SharedPrefrenecUtility.getInstance(getContext()).putString("selHospitalName",selHospitalName);
                    SharedPrefrenecUtility.getInstance(getContext()).putString("donationId",selDonationId);
                    SharedPrefrenecUtility.getInstance(getContext()).putString("Status",selStatus);
                    SharedPrefrenecUtility.getInstance(getContext()).putString("typeofDonation",typeofDonation);


                } else {
                    selected_position = -1;
                }
                // Redraws every visible row, which unchecks the previously selected row. For
                // example, with row 1 selected, checking row 3 sets selected_position to 3, and
                // the redraw unchecks row 1.
                notifyDataSetChanged();
            }
        };
    }

}
