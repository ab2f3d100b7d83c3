package com.jalnelin.mylibrary.fragment;

import android.annotation.SuppressLint;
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
import com.jalnelin.mylibrary.pulsa.PulsaAdapter;
import com.jalnelin.mylibrary.pulsa.PulsaChild;
import com.jalnelin.mylibrary.pulsa.PulsaGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows Config.prod entry 1 as an expandable list: one group per SubProduk2, with its DetailProduk
 * items as children.
 */
public class FragmentReload extends Fragment {

    private ExpandableListAdapter listAdapter; 
    private ExpandableListView expListView; 
    private List<PulsaGroup> listDataHeader;
    private int indexPos;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.horaire_data,container,false);
		
        this.expListView = rootView.findViewById(R.id.expView);
        // Fixed to 1 to match the position where RgbPagerAdapter creates this fragment; the
        // current_page argument is not read.
        this.indexPos = 1;
        prepareListData();
        this.listAdapter = new PulsaAdapter(rootView.getContext(), this.listDataHeader);
        expListView.setAdapter(listAdapter);

        // lstview click listener
        // __onGroupClickListener is fired when the user clicks on the group.
        //    Returns true if the event is consumed by the callback, false otherwise.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
        	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        		// Returning false lets the list do its default expand and collapse.
        		return false;
        	}
        });
        // __onGroupExpandListener is fired when the given group is expanded.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
        	public void onGroupExpand(int groupPosition) {
        	}
        });
        // __onGroupCollapseListener is fired when the given group is collapsed.
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
        	public void onGroupCollapse(int groupPosition) {
        	}
        });
        // __onChildClickListener is fired when a child is clicked.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        		return false;
        	}
        });
        return rootView;
    }

    /**
     * Flattens two levels: every SubProduk2 under every SubProduk1 becomes one group, in order;
     * SubProduk1 itself adds no header row.
     */
    @SuppressLint("NewApi") private void prepareListData() {
        listDataHeader = new ArrayList<PulsaGroup>();
        List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(this.indexPos).Value; //DAFTAR LIST MENU
        /*********************** Looping sub produk 1 *********************/
        for(int i=0; i < sprod.size(); i++)
        {
        	/*********************** Looping produk 2 ************************/
        	List<ServerConfig.SubProduk2> prod = sprod.get(i).Value;
        	for(int j=0; j < prod.size(); j++)
        	{
        		String ico = prod.get(j).icon;
        		// An empty icon name falls back to the default drawable name.
        		if(ico.isEmpty()){
        			ico = "logo_default_pulsa";
        		}
        		// resource names are lowercase
        		String uri = "drawable/" + ico.toLowerCase(Locale.US).replace(" ", "_");
        		int imageResource = 0;
        		// Any exception is ignored, which leaves 0 so the default lookup below applies.
        		try {
        			imageResource = getResources().getIdentifier(uri, null, getActivity().getPackageName());
        		} catch (Exception ex) {}
        		/*********************** set icon default ***********************/
        		if(imageResource == 0)
        		{
        			uri = "drawable/logo_default_pulsa";
        			imageResource = getResources().getIdentifier(uri, null, getActivity().getPackageName());
        		}
        	
        		PulsaGroup grp = new PulsaGroup();
        		grp.setNama(prod.get(j).Nama);
        		grp.setImage(imageResource);
        		//diriin dl ArrayList dari item2 yg ada dalam group tsb
        		List<ServerConfig.DetailProduk> detail = prod.get(j).Value;
        		List<PulsaChild> achild = new ArrayList<PulsaChild>();
        		for(int k=0; k < detail.size(); k++)
            	{
        			PulsaChild child = new PulsaChild();
        					child.setKode(detail.get(k).Kode);
        					child.setNominal(detail.get(k).Nilai);
        					child.setType(detail.get(k).Type);
        			achild.add(child);
            	}
        		//simpen ArrayList ke dlm menu utama
        		grp.setChild(achild);
        		//simpen menu utama ke dalem List Array penampung menu utama
        		this.listDataHeader.add(grp);
        	}
        }
	}

}
