package com.jalnelin.mylibrary.pulsa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;

import java.util.List;

/**
 * This adapter keeps the list reference it is given, so it shows the same list the activity
 * built.
 */
public class PulsaAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<? extends PulsaGroup> _listDataHeader;
    /**
     * The service id that a denomination button sends to Pulsa: 3 for phone credit and data,
     * game.GameAdapter sets Command.CMD_Game.
     */
    protected int svcId = Command.CMD_ReloadElektrik;

    public PulsaAdapter(Context context, List<? extends PulsaGroup> listDataHeader) {
        this._context = context;
        this._listDataHeader = listDataHeader;
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataHeader.get(groupPosition).getChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this._listDataHeader.get(groupPosition).getChild().get(childPosition);
    }

    /**
     * Ids are plain positions and not stable, which matches hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PulsaGroup group = (PulsaGroup) getGroup(groupPosition);
        // Recycled row views are reused as they are, so every field is set again on each bind
        // to avoid showing the previous row's values.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_pulsa, null);
        }

        LinearLayout lay = convertView.findViewById(R.id.layoutGroup);
        ImageView img = convertView.findViewById(R.id.image);

        TextView lblListHeader = convertView
                .findViewById(R.id.tarifAdult);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(group.getNama());
        lay.setBackgroundColor(group.getColor());
        img.setImageResource(group.getImage());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final PulsaChild child = (PulsaChild) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_pulsa_detail, null);
        }

        Button btn = convertView.findViewById(R.id.button1);
        // A new listener is set on every bind and replaces the recycled view's old one, so a
        // click always uses this row's child and group.
        btn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PulsaGroup grp = (PulsaGroup) getGroup(groupPosition) ;
                Context context = v.getContext();
                // Opens Pulsa for the tapped denomination, with the group name sent as "oper".
                Intent i = new Intent(context, Pulsa.class);
                i.putExtra("judul","PULSA");
                i.putExtra("svc_id",svcId);
                i.putExtra("kode",child.getKode());
                i.putExtra("oper",grp.getNama());
                i.putExtra("nominal",child.getNominal());
                i.putExtra("type",child.getType());
                i.putExtra("title","Masukan Nomor Id Pelanggan");
                context.startActivity(i);
            }
        });
        TextView txtListChild = convertView
                .findViewById(R.id.textView2);
        TextView txtKodeChild = convertView
                .findViewById(R.id.textView4);

        txtListChild.setText(child.getNominal());
        txtKodeChild.setText(child.getKode());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
