/*
 * Binds a list of complaint records to rows of list_item_komplain for a ListView. Each row shows
 * the timestamp, the incoming message and the outgoing message, and its background colour comes
 * from the record's status. A newly inflated row stores a holder of its three TextViews in its
 * tag, so a recycled row is filled without looking its views up again.
 */
package com.jalnelin.mylibrary.cp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;

import java.util.List;

public class KomplainAdapter extends BaseAdapter {

    Context _c;
    private LayoutInflater mInflater;
    private List<KomplainData> _data;


    public KomplainAdapter(List<KomplainData> complain, Context c) {
        _data = complain;
        _c = c;
        mInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderKomplain holder;

        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_komplain, null);

            holder = new ViewHolderKomplain();
            holder.trx_ts = convertView.findViewById(R.id.trx_ts);
            holder.in_msg = convertView.findViewById(R.id.in_msg);
            holder.out_msg = convertView.findViewById(R.id.out_msg);

            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate a new view
            holder = (ViewHolderKomplain) convertView.getTag();
        }

        // Status "1" gives sea green and any other value gives sky blue. A null status would throw
        // here.
        if (_data.get(position).status.equals("1"))
            convertView.setBackgroundResource(R.color.LightSeaGreen);
        else
            convertView.setBackgroundResource(R.color.LightSkyBlue);
        holder.trx_ts.setText(_data.get(position).local_ts);
        holder.in_msg.setText(_data.get(position).in_msg);
        holder.out_msg.setText(_data.get(position).out_msg);

        return convertView;
    }

    /**
     * Its fields match the top-level keys of the complaint report response: status, message and
     * the complain array.
     */
    public class KomplainList {
        public String status;
        public String message;
        public List<KomplainData> complain;
    }

    /**
     * Holds one row's TextViews so a recycled row skips the findViewById calls.
     */
    static class ViewHolderKomplain {
        TextView trx_ts;
        TextView in_msg;
        TextView out_msg;
    }
}
