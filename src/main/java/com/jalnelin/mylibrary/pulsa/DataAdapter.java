package com.jalnelin.mylibrary.pulsa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;

import java.util.List;

/**
 * PulsaAdapter for the data packages of FragmentData. A row shows the package name, when the
 * server gives one, in place of the value.
 */
public class DataAdapter extends PulsaAdapter {

    public DataAdapter(Context context, List<PulsaGroup> listDataHeader) {
        super(context, listDataHeader);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View row = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        PulsaChild child = (PulsaChild) getChild(groupPosition, childPosition);
        if (child.getNama() != null && !child.getNama().isEmpty()) {
            ((TextView) row.findViewById(R.id.textView2)).setText(child.getNama());
        }
        return row;
    }
}
