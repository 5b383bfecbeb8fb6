package com.renvivan.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over the donation types. getItem returns the list's own element, which the
 * screen's listener compares by reference.
 */
public class F2SLastDonatedSpinnerAdapter extends ArrayAdapter<String> {

    public F2SLastDonatedSpinnerAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
