/*
 * Shows the first product category of the global server configuration as an expandable list.
 * onCreateView sets indexPos, fills listDataHeader through prepareListData, and then hands that
 * list to a DataAdapter, so the order of these steps matters. The tree is flattened: every
 * SubProduk2 under every SubProduk1 becomes one PulsaGroup with an icon, and its DetailProduk
 * entries become PulsaChild rows. All four listeners do nothing and return false, so the list
 * keeps its default expand and collapse behaviour.
 */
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
import com.jalnelin.mylibrary.pulsa.DataAdapter;
import com.jalnelin.mylibrary.pulsa.PulsaChild;
import com.jalnelin.mylibrary.pulsa.PulsaGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentData extends Fragment {
    private List<PulsaGroup> listDataHeader;
    /**
     * Index into GlobalVar.Config.prod that picks the category shown; it must be set before
     * prepareListData runs.
     */
    private int indexPos;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.horaire_data, container, false);

        // get the listview
        ExpandableListView expListView = rootView.findViewById(R.id.expView);
        // preparing list data
        indexPos=0;

        prepareListData();

        ExpandableListAdapter listAdapter = new DataAdapter(rootView.getContext(), listDataHeader);
        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                return false;
            }
        });

        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                return false;
            }
        });
        return rootView;

    }

    @SuppressLint("NewApi")
    private void prepareListData() {
        listDataHeader = new ArrayList<PulsaGroup>();
        // Reads the shared configuration directly, so that configuration must already hold at
        // least indexPos+1 prod entries, with their Value lists, when the view is created.
        List<ServerConfig.SubProduk1> sprod=GlobalVar.Config.prod.get(indexPos).Value;
        String nam="";
        for(int i=0; i<sprod.size();i++) {
            List<ServerConfig.SubProduk2> prod=sprod.get(i).Value;
            for(int j=0; j<prod.size();j++) {
                nam = prod.get(j).icon;
                if(nam.isEmpty()){
                    nam="logo_default_pulsa";
                }
                // Turns an icon name such as "Logo Voice" into the resource path
                // "drawable/logo_voice"; lowercasing with Locale.US keeps the result the same
                // under any device locale.
                nam="drawable/"+nam.toLowerCase(Locale.US).replace(" ","_");
                int imageResource = 0;
                try {
                    // With a null type argument, getIdentifier takes the resource type from the
                    // "drawable/" prefix and returns 0 when no resource has that name; an
                    // exception is printed and also leaves 0.
                    imageResource = getResources().getIdentifier(nam,null,getActivity().getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Zero means no match, so the group falls back to the default icon instead of
                // passing an id that does not exist to the adapter.
                if(imageResource==0){
                    nam="drawable/logo_default_pulsa";
                    imageResource = getResources().getIdentifier(nam,null,getActivity().getPackageName());
                }
                PulsaGroup grp = new PulsaGroup();
                grp.setNama(prod.get(j).Nama);
                grp.setImage(imageResource);
                List<ServerConfig.DetailProduk> detail=prod.get(j).Value;
                List<PulsaChild> achild = new ArrayList<PulsaChild>();
                // Child order follows the server's DetailProduk order; an empty Value array gives
                // a group with no children.
                for(int k=0; k<detail.size();k++){
                    PulsaChild child = new PulsaChild();
                    child.setKode(detail.get(k).Kode);
                    child.setNama(detail.get(k).Nama);
                    child.setNominal(detail.get(k).Nilai);
                    child.setType(detail.get(k).Type);
                    achild.add(child);
                }
                grp.setChild(achild);
                listDataHeader.add(grp);

            }
        }
    }
}
