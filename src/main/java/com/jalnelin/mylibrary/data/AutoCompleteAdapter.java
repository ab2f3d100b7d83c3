/*
 * Adapts a list of ModelAll items for display and filters them by id. fullList is the list that
 * getCount, getItem and getView show. mOriginalValues is a copy taken at construction, and
 * filtering always reads from it. ArrayFilter builds a new list in performFiltering, and
 * publishResults swaps that list into fullList and then notifies the views.
 */
package com.jalnelin.mylibrary.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoCompleteAdapter extends ArrayAdapter<ModelAll> implements Filterable {
    /**
     * List shown right now; it starts as the caller's own list and is replaced by each filter
     * result.
     */
    private ArrayList<ModelAll> fullList;
    private ArrayList<ModelAll> mOriginalValues; // Original fullList
    private AutoCompleteAdapter.ArrayFilter mFilter;

    private int resource;

    public AutoCompleteAdapter(Context context, int textViewResourceId, List<ModelAll> objects) {
        super(context, textViewResourceId, objects);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        fullList = (ArrayList<ModelAll>) objects;
        mOriginalValues = new ArrayList<>(fullList);
        resource = textViewResourceId;
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public ModelAll getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; new rows are inflated from the constructor's resource with no
        // parent, so no parent layout params are applied.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resource, null);
        }

        ModelAll customer = fullList.get(position);
        if (customer != null) {
            TextView id_pel = v.findViewById(R.id.trx_id);
            TextView nama = v.findViewById(R.id.trx_name);
            // Either TextView may be missing from the row layout; a missing one is skipped.
            if (id_pel != null) {
                id_pel.setText(customer.getId());
            }
            if (nama != null) {
                nama.setText(customer.getName());
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new AutoCompleteAdapter.ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        /**
         * Guards the copying of mOriginalValues, because performFiltering runs on a worker thread
         * and publishResults runs on the UI thread.
         */
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<>(fullList);
                }
            }

            // A null or empty constraint brings back every original item as a fresh copy.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<ModelAll> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase(Locale.US);

                ArrayList<ModelAll> values = mOriginalValues;
                int count = values.size();

                ArrayList<ModelAll> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    ModelAll item = values.get(i);
                    // Matches anywhere in the id and ignores case, so typing "12" keeps both
                    // "A123" and "12B". Each item needs a non-null id, or toLowerCase throws.
                    if (item.getId().toLowerCase(Locale.US).contains(prefixString)) {
                        newValues.add(item);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            if (results.values != null) {
                fullList = (ArrayList<ModelAll>) results.values;
            } else {
                fullList = new ArrayList<>();
            }
            // When nothing matches, the data set is invalidated instead of being reported as
            // changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
