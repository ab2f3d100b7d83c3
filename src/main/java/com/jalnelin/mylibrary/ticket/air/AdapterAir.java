/*
 * Binds a list of Flight objects to rows of the list_item_air layout. Each row shows carrier,
 * flight number, route, times, subclass and availability, plus a transit section for flights that
 * are not direct. Each row's checkbox writes its checked state straight into the Flight it shows,
 * so the selection lives in the Flight objects and survives row recycling. Row views are reused
 * through a ViewHolder kept in the row's tag.
 */
package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;

import java.util.ArrayList;

public class AdapterAir extends ArrayAdapter<Flight> {
	private LayoutInflater mInflater;
	/**
	 * A private copy of the list passed in, filled once in the constructor; getCount and getView
	 * read only this copy, so later changes to the caller's list do not show here.
	 */
	private ArrayList<Flight> _data;
	Context _c;

	public AdapterAir(Context context, int textViewResourceId, ArrayList<Flight> object) {
		super(context, textViewResourceId, object);
		_c = context;
		_data = new ArrayList<Flight>();
		this._data.addAll(object);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this._data.size();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row gets its view lookups and click listener; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_air, null);
			holder = new ViewHolder();

			holder.txtName = convertView.findViewById(R.id.Nama);
			holder.txtNomor = convertView.findViewById(R.id.Nomor);
			holder.txtTgl = convertView.findViewById(R.id.Tanggal);
			holder.txtBerangkat = convertView.findViewById(R.id.berangkat);
			holder.txtDash = convertView.findViewById(R.id.textView3);
			holder.txtWaktu = convertView.findViewById(R.id.textView2);
			holder.txtTipe = convertView.findViewById(R.id.subcls);
			holder.txtId = convertView.findViewById(R.id.tarifAdult);
			holder.txtAvail = convertView.findViewById(R.id.textView4);
			holder.txtClass = convertView.findViewById(R.id.textView5);
			holder.check = convertView.findViewById(R.id.checkBox1);
			holder.txtTrRoute = convertView.findViewById(R.id.TNama);
			holder.txtTrFlight = convertView.findViewById(R.id.TNomor);
			holder.txtTrDate = convertView.findViewById(R.id.TTanggal);
			holder.lay = convertView.findViewById(R.id.layoutTransit);
			convertView.setTag(holder);
			
			// The listener is attached once per inflated row, so it cannot capture a position; it
			// finds the current Flight through the checkbox tag, which each getView call resets.
			holder.check.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					Flight fl = (Flight) cb.getTag();
					fl.setSelected(cb.isChecked());
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Flight fl = _data.get(position);
		
		holder.txtName.setText(_data.get(position).getMaskapai());
		holder.txtNomor.setText(_data.get(position).getFlightNo());
		holder.txtTgl.setText(_data.get(position).getDepartureDateFormat());
		holder.txtBerangkat.setText(_data.get(position).getOriginationCode()+" - "+_data.get(position).getDepartureTime());
		// Any type other than exactly "Direct" counts as transit and shows the transit block; a
		// null type throws here.
		if(_data.get(position).getTipeFlight().equals("Direct")){
			holder.txtDash.setText(">");
			holder.lay.setVisibility(LinearLayout.GONE);
		}
		else{
			holder.txtDash.setText("<>");
			holder.lay.setVisibility(LinearLayout.VISIBLE);
		}
		holder.txtWaktu.setText(_data.get(position).getDestinationCode()+" - "+_data.get(position).getArriveTime());
		holder.txtTipe.setText(_data.get(position).getTipeFlight());
		holder.txtId.setText("Id "+_data.get(position).getScheduleId());
		holder.txtAvail.setText("Avail "+_data.get(position).getAvailability());
		holder.txtClass.setText("Class "+_data.get(position).getSubclassCode());
		holder.check.setChecked(_data.get(position).isSelected());
		// The tag must be updated on every bind, or a recycled checkbox would toggle the Flight of
		// the row it showed before.
		holder.check.setTag(fl);
		holder.txtTrRoute.setText(_data.get(position).getThroughfare_origination_code()+" > "+_data.get(position).getThroughfare_destination_code());
		holder.txtTrFlight.setText(_data.get(position).getThroughfare_flight());
		holder.txtTrDate.setText(_data.get(position).getThroughfareDateFormat());
		_data.get(position).setSelected(holder.check.isChecked());
		return convertView;
	}
	
	class ViewHolder {
		TextView txtName, txtNomor, txtTgl, txtBerangkat, txtDash, txtWaktu, txtTipe, txtId, txtAvail, txtClass, txtTrRoute, txtTrFlight, txtTrDate;
		CheckBox check;
		LinearLayout lay;
	}
}
