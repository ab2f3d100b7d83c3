package com.jalnelin.mylibrary.ppob;

import android.content.Context;

import com.jalnelin.mylibrary.pulsa.PulsaAdapter;

import java.util.List;

/**
 * Lists the groups of FragmentPayment and FragmentTicket as rows with icon and name; PpobGroup
 * has no children, so no group expands.
 */
public class PpobAdapter extends PulsaAdapter {

    public PpobAdapter(Context context, List<PpobGroup> listDataHeader) {
        super(context, listDataHeader);
    }
}
