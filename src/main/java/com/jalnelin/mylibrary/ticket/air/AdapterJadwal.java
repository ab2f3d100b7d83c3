/*
 * Binds Jadwal items to rows of the list_item_jadwal layout, showing each item's id and code in
 * two text views and reusing inflated rows through a ViewHolder stored in the view tag.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;

import java.util.ArrayList;

public class AdapterJadwal extends ArrayAdapter<Jadwal> {
	private ArrayList<Jadwal> _data;
	private LayoutInflater mInflater;

	/**
	 * _data is the passed list itself, the one ArrayAdapter counts, so later changes to it or
	 * through ArrayAdapter's add or remove reach getView too.
	 */
	public AdapterJadwal(Context context, int textViewResourceId, ArrayList<Jadwal> object) {
		super(context, textViewResourceId, object);
		this._data = object;
		mInflater = LayoutInflater.from(context);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups run only for a newly inflated row; recycled rows take the holder from their tag,
		// so every bind must set both texts.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_jadwal, null);
			holder = new ViewHolder();

			holder.txtName = convertView.findViewById(R.id.Denomination);
			holder.txtNomor = convertView.findViewById(R.id.Nomor);
			holder.lay = convertView.findViewById(R.id.layoutJadwal);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The Nomor view gets the id and the Denomination view gets the code.
		holder.txtNomor.setText(_data.get(position).getId());
		holder.txtName.setText(_data.get(position).getKode());
		return convertView;
	}
	
	class ViewHolder {
		TextView txtName, txtNomor;
		LinearLayout lay;
	}
}
