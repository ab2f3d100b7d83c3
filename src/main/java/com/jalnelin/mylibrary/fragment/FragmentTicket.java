package com.jalnelin.mylibrary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ppob.PpobAdapter;
import com.jalnelin.mylibrary.ppob.PpobGroup;
import com.jalnelin.mylibrary.ticket.air.Pesawat;
import com.jalnelin.mylibrary.ticket.ka.TicketKA_Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists each SubProduk1 of Config.prod entry 4 as a group; group 0 opens the train screen, group 1
 * the flight search.
 */
public class FragmentTicket extends Fragment {

    private ExpandableListAdapter listAdapter; 
    private ExpandableListView expListView; 
    private List<PpobGroup> listDataHeader;
    private int indexPos;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.horaire_data, container, false);
        this.expListView = rootView.findViewById(R.id.expView);
        // Fixed to 4 to match the position where RgbPagerAdapter creates this fragment.
        this.indexPos = 4;
        prepareListData();
        this.listAdapter = new PpobAdapter(rootView.getContext(), this.listDataHeader);
        expListView.setAdapter(listAdapter);

        // lstview click listener
        // __onGroupClickListener is fired when the user clicks on the group.
        //    Returns true if the event is consumed by the callback, false otherwise.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
        	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        		
        		// __opening a new activity
        		Intent intent = null;	
        		// Group 0 maps to the KA ticket screen and group 1 to the flight search. Other groups
        		// leave intent null, so nothing starts.
        		if(groupPosition == 0){ //KA
        			intent = new Intent(v.getContext(), TicketKA_Activity.class);
        			intent.putExtra("title", "Tiket KA");
        			intent.putExtra("svc_id", 7);
        		}
        		if(groupPosition == 1) intent = new Intent(v.getContext(), Pesawat.class); //Pesawat
        		if(intent != null){
        			// index is always 1 here; subindex carries the clicked group position.
        			intent.putExtra("index", 1); intent.putExtra("subindex", groupPosition);
        			// A command "A;B" gives command1 "A" and command2 "B"; text after a second ';'
        			// is dropped. Without ';' the whole command goes to command1 and command2 is
        			// empty.
        			if(listDataHeader.get(groupPosition).getCommand().indexOf(";") != -1){
        				String[] w = listDataHeader.get(groupPosition).getCommand().split(";", -1);
        				intent.putExtra("command1", w[0]); intent.putExtra("command2", w[1]);
        			}else{
        				intent.putExtra("command1", listDataHeader.get(groupPosition).getCommand()); intent.putExtra("command2", "");
        			}
        			startActivity(intent);
        		}
        		// Returning false lets the group still expand or collapse after the activity
        		// starts.
        		return false;
        	}
        });
        // __onGroupExpandListener is fired when the given group is expanded.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
        	public void onGroupExpand(int groupPosition) {}
        });
        // __onGroupCollapseListener is fired when the given group is collapsed.
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
        	public void onGroupCollapse(int groupPosition) {}
        });
        // __onChildClickListener is fired when a child is clicked.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        		return false;
        	}
        });
        return rootView;
    }

    private void prepareListData() {
        listDataHeader = new ArrayList<PpobGroup>();
        List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(this.indexPos).Value; //DAFTAR LIST MENU
        /*********************** Looping sub produk 1 *********************/
        for(int i=0; i < sprod.size(); i++)
        {
        	/*********************** set icon ***********************/
        	String img = sprod.get(i).icon;
        	// Only null gets the default; an empty name is used as is. The name is not lowercased,
        	// so it must already match a drawable name, or the image is 0.
        	if(img == null){
        		img = "logo_default_payment";
        	}
        	String ico = "drawable/" + img;
        	int imageResource = getResources().getIdentifier(ico, null, getActivity().getPackageName());

        	PpobGroup ppob = new PpobGroup();
        	ppob.setNama(sprod.get(i).Nama);
        	ppob.setCommand(sprod.get(i).cmd);
        	ppob.setImage(imageResource);
        	//simpen menu utama ke dalem List Array penampung menu utama
        	this.listDataHeader.add(ppob);
        }
	}

}
