/*
 * Backs a station picker with a filterable ArrayAdapter whose visible rows come from its own list
 * field rather than the superclass's array. The constructor sets up that list and an unfiltered
 * copy of it. getCount, getItem and getView read only the current list, and ArrayFilter swaps in a
 * fresh filtered list built from the copy. Each row shows just the station name, in the layout
 * resource passed in.
 */
package com.jalnelin.mylibrary.ticket.ka;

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

public class StationAdapter extends ArrayAdapter<Station>  implements Filterable  {
	/**
	 * The stations currently shown; publishResults replaces it whole, and nothing here edits it in
	 * place.
	 */
	private ArrayList<Station> list;
		
	    /**
	     * Unfiltered copy of the stations; the filter always works from this list.
	     */
	    private ArrayList<Station> mOriginalValues;

	    private int resource;
	    
	    private ArrayFilter mFilter;

		public StationAdapter(Context context, int resource, List<Station> objects) {
		    super(context, resource, objects);
		    // The passed list must actually be an ArrayList, or this cast throws
		    // ClassCastException.
		    list = (ArrayList<Station>)objects;
		    mOriginalValues = new ArrayList<Station>(list);
		    this.resource = resource;
		}

		@Override
		public int getCount() {
		    // Overridden, like getItem, so the adapter reports the filtered list and not the array
		    // given to super.
		    return list.size();
		}

		@Override
		public Station getItem(int position) {
		    return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View v = convertView;
		    if (v == null) {
		        LayoutInflater vi;
		        vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        // Inflated without a parent; no holder is cached, so the name TextView is looked
		        // up on every call.
		        v = vi.inflate(this.resource, null);
		    }        
		    Station station = list.get(position);
		    
		    if(station != null) {
		        TextView nama = v.findViewById(R.id.station_name);
		        // A layout without a station_name view is tolerated and simply shows nothing.
		        if(nama != null) {
		            nama.setText(station.getStationName());
		       }
		    }           
		    return v;
		}
		
		/**
	     * Keeps the stations whose name contains the typed text, ignoring case.
	     */
	    private class ArrayFilter extends Filter {
	        private final Object lock = new Object();

	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            FilterResults results = new FilterResults();

	            // Rebuilds the copy from the visible list if it is null; the constructor normally
	            // sets it already.
	            if (mOriginalValues == null) {
	                synchronized (lock) {
	                    mOriginalValues = new ArrayList<Station>(list);
	                }
	            }

	            // Null or empty text restores the full list as a new ArrayList, so the unfiltered
	            // copy itself is never handed out.
	            if (prefix == null || prefix.length() == 0) {
	                synchronized (lock) {
	                    ArrayList<Station> list = new ArrayList<Station>(mOriginalValues);
	                    results.values = list;
	                    results.count = list.size();
	                }
	            } else {
	                // Both sides are lowercased with Locale.US, so matching does not depend on the
	                // device locale. Example: typing "BAN" keeps a station named "Bandung", since
	                // "bandung" contains "ban".
	                String prefixString = prefix.toString().toLowerCase(Locale.US);

	                ArrayList<Station> values = mOriginalValues;
	                int count = values.size();

	                ArrayList<Station> newValues = new ArrayList<Station>(count);

	                for (int i = 0; i < count; i++) {
	                	Station item = values.get(i);
	                    String titleText = item.getStationName().toLowerCase(Locale.US);

	                    if (titleText.contains(prefixString)) {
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
	            if (results.values != null) {
	                list = (ArrayList<Station>) results.values;
	            } else {
	                list = new ArrayList<Station>();
	            }

	            // A result with no matches invalidates the data set instead of only announcing a
	            // change.
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }
	    }

		@Override
		public Filter getFilter() {
	        // Created lazily once, so repeated calls share one filter.
	        if (mFilter == null) {
	            mFilter = new ArrayFilter();
	        }
	        
	        return mFilter;
		}
}
