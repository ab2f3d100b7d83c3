/*
 * Shows the fourth product category of the global server configuration as an expandable list of
 * games. onCreateView sets indexPos, prepareListData flattens every SubProduk2 under each
 * SubProduk1 into a GameGroup with GameChild rows, and the list it builds is given to a
 * GameAdapter. The icon is derived from the group name, not from the icon field. Children carry
 * Kode, Nilai and Type but not Nama. All listeners return false and do nothing else, which leaves
 * the default expand and collapse behaviour.
 */
package com.jalnelin.mylibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.game.GameAdapter;
import com.jalnelin.mylibrary.game.GameChild;
import com.jalnelin.mylibrary.game.GameGroup;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentGame extends Fragment {
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private List<GameGroup> listDataHeader;
    /**
     * Set to 3 in onCreateView, which selects the fourth prod entry; prepareListData reads it.
     */
    private int indexPos;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.horaire_data, container, false);

        // get the listview
        expListView = rootView.findViewById(R.id.expView);
        // preparing list data
        indexPos=3;
        prepareListData();

        listAdapter = new GameAdapter(rootView.getContext(), listDataHeader);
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

    private void prepareListData() {
        listDataHeader = new ArrayList<GameGroup>();
        List<ServerConfig.SubProduk1> sprod=GlobalVar.Config.prod.get(indexPos).Value;
        for(int i=0; i<sprod.size();i++) {
            List<ServerConfig.SubProduk2> prod=sprod.get(i).Value;
            for(int j=0; j<prod.size();j++) {
                // The icon path comes from the group name, so "Star Quest" becomes
                // "drawable/ic_star_quest"; lowercasing with Locale.US keeps this the same under
                // any device locale.
                String nam="drawable/ic_"+prod.get(j).Nama.toLowerCase(Locale.US).replace(" ","_");
                // Returns 0 when no drawable has that name, and the check below catches that case.
                int imageResource = getResources().getIdentifier(nam,null,getActivity().getPackageName());
                if(imageResource==0){
                    // Games fall back to the voucher default image rather than the pulsa or
                    // payment default.
                    nam="drawable/logo_default_voucher";
                    imageResource = getResources().getIdentifier(nam,null,getActivity().getPackageName());
                }
                GameGroup game = new GameGroup();
                game.setNama(prod.get(j).Nama);
                game.setImage(imageResource);
                List<ServerConfig.DetailProduk> detail=prod.get(j).Value;
                List<GameChild> achild = new ArrayList<GameChild>();
                // The Nama of each DetailProduk is not copied, so a GameChild holds only its code,
                // value and type.
                for(int k=0; k<detail.size();k++){
                    GameChild child = new GameChild();
                    child.setKode(detail.get(k).Kode);
                    child.setNominal(detail.get(k).Nilai);
                    child.setType(detail.get(k).Type);
                    achild.add(child);
                }
                game.setChild(achild);
                listDataHeader.add(game);

            }
        }
        System.out.print(true);
    }
}
