/*
 * Feeds an ExpandableListView with train schedules. Each group row is one KA_ScheduleInfo from the
 * list given to the constructor, and its children are that schedule's Availability entries.
 * getGroupCount and getChildrenCount size the view from these two levels. getGroupView and
 * getChildView fill recycled row views through holder objects kept in each view's tag. The list is
 * held by reference, not copied.
 */
package com.jalnelin.mylibrary.ticket.ka;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.ticket.ka.data.KA_ScheduleInfo;
import com.jalnelin.mylibrary.ticket.ka.data.KA_ScheduleAvailability;

import java.util.List;

public class AdapterKA extends BaseExpandableListAdapter {
	/**
	 * Group positions index straight into this list, so a null list, or a schedule with a null
	 * Availability, throws on the first count call.
	 */
	private List<KA_ScheduleInfo> _data;
	Context _c;
	
	public AdapterKA(List<KA_ScheduleInfo> data, Context c) {
		_data = data;
		_c = c;
	}

	@Override
	public int getGroupCount() {
		return _data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return _data.get(groupPosition).Availability.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return _data.get(groupPosition).Availability.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids; because hasStableIds returns false, the list view does not rely
		// on them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within one group: the first child of every group gets id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
         final KA_ScheduleInfo schedule = (KA_ScheduleInfo) getGroup(groupPosition);
	        ViewHolder viewHolder;
	        
	        // A null convertView means no recycled row is available, so one is inflated and its
	        // TextViews are cached in a ViewHolder on the tag; later reuses then skip
	        // findViewById.
	        if (convertView == null) {
	        	viewHolder = new ViewHolder();
	            LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // Inflated without a parent, which the InflateParams suppression covers; the XML
	            // root's layout attributes therefore get no parent to apply them.
	            convertView = inflater.inflate(R.layout.group_ka, null);
	            
	            viewHolder.txtTrain = convertView.findViewById(R.id.train);
	            viewHolder.txtFrom = convertView.findViewById(R.id.from);
	            viewHolder.txtTo = convertView.findViewById(R.id.to);
	            viewHolder.txtETD = convertView.findViewById(R.id.etd);
	            viewHolder.txtETA = convertView.findViewById(R.id.eta);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
	        // Every field is rewritten on each call because a recycled view still shows its
	        // previous schedule. Example: train_no 12 and train_name X give "12.X".
	        viewHolder.txtTrain.setText(schedule.train_no + "." + schedule.train_name); 
	        viewHolder.txtFrom.setText(schedule.from_st_name + " - " + schedule.from);
	        viewHolder.txtETD.setText(schedule.ETD + " " + schedule.DD);
	        viewHolder.txtTo.setText(schedule.to_st_name + " - " + schedule.to);
	        viewHolder.txtETA.setText(schedule.ETA + " " + schedule.AD);
		
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
	    boolean isLastChild, View convertView, ViewGroup parent) {
		
	    final KA_ScheduleAvailability availability = (KA_ScheduleAvailability) getChild(groupPosition, childPosition);
	        ChildHolder childHolder;
	        
	        if (convertView == null) {
	        	childHolder = new ChildHolder();
	            LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.group_ka_detail, null);
	            
	            childHolder.txtKelas = convertView.findViewById(R.id.Kelas);
	            childHolder.txtAdult = convertView.findViewById(R.id.Adult); 
	            childHolder.txtChild = convertView.findViewById(R.id.Child);
	            childHolder.txtBayi = convertView.findViewById(R.id.Infant);
	            convertView.setTag(childHolder);
	        } else {
	        	childHolder = (ChildHolder) convertView.getTag();
	        }
	        childHolder.txtKelas.setText(availability.jenis_kereta + "/" + availability.sub_class);
	        // Concatenating with an empty string makes the price a CharSequence, so setText never
	        // takes its int overload, which would look the number up as a string resource.
	        childHolder.txtAdult.setText("" + availability.adult_price);
	        childHolder.txtChild.setText("" + availability.child_price);
	        childHolder.txtBayi.setText("" + availability.infant_price);
	        
		return convertView;
	}

	
	static class ViewHolder {
	    TextView txtTrain,txtFrom,txtTo,txtETD,txtETA,txtDD,txtAD;
	}
	
	static class ChildHolder {
	    TextView txtKelas, txtAdult, txtChild, txtBayi;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	    // Returning true lets child rows be clicked, which the schedule screens' child-click
	    // listeners depend on.
	    return true;
	}
}
