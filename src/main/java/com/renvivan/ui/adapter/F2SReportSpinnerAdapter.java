package com.renvivan.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over the report reasons of the donor report dialog.
 */
public class F2SReportSpinnerAdapter extends ArrayAdapter<String> {

    public F2SReportSpinnerAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
