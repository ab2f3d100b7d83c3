/*
 * Shows the third product category of the global server configuration as a list of payment
 * services and opens a service screen when a row is tapped. prepareListData turns each SubProduk1
 * of that category into one PpobGroup with a name, an icon and a cmd; the SubProduk2 and
 * DetailProduk levels are not read. The group click listener maps the tapped position to an
 * activity and passes it the category and group indexes, plus the command split into two parts.
 * Because the mapping goes by position, the server's order of SubProduk1 entries decides which
 * screen each row opens.
 */
package com.jalnelin.mylibrary.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ppob.PpobActivity;
import com.jalnelin.mylibrary.ppob.PpobAdapter;
import com.jalnelin.mylibrary.ppob.PpobGroup;
import com.jalnelin.mylibrary.ppob.bpjs.Bpjs;
import com.jalnelin.mylibrary.ppob.pdam.PdamInquiry;
import com.jalnelin.mylibrary.ppob.pln.pasca.PlnPascaActivity;
import com.jalnelin.mylibrary.ppob.pln.pra.PlnPraActivity;
import com.jalnelin.mylibrary.ppob.telkom.TelkomActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentPayment extends Fragment {
    private List<PpobGroup> listDataHeader;
    /**
     * Set to 2 before prepareListData runs, and also sent as the "index" extra so the opened
     * activity can find the same category.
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
        indexPos=2;
        prepareListData();

        ExpandableListAdapter listAdapter = new PpobAdapter(rootView.getContext(), listDataHeader);
        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                Intent intent=null;
                // Positions 0 to 4 each have their own activity and title; any later position
                // opens PpobActivity without a title extra. For example, with seven services the
                // sixth and seventh rows both go to PpobActivity and are told apart only by
                // "subindex".
                if (groupPosition==0){
                    intent = new Intent(v.getContext(), PlnPraActivity.class);
                    intent.putExtra("title", "PLN TOKEN");
                    // Only this branch passes a named Command constant as svc_id; the other
                    // branches pass 4.
                    intent.putExtra("svc_id", Command.CMD_PlnToken);
                }else if (groupPosition==1){
                    intent = new Intent(v.getContext(), PdamInquiry.class);
                    intent.putExtra("title", "PDAM");
                    intent.putExtra("svc_id", 4);
                }else if (groupPosition==2){
                    intent = new Intent(v.getContext(), Bpjs.class);
                    intent.putExtra("title", "BPJS KESEHATAN");
                    intent.putExtra("svc_id", 4);
                }else if (groupPosition==3){
                    intent = new Intent(v.getContext(), PlnPascaActivity.class);
                    intent.putExtra("title", "PLN PASCABAYAR");
                    intent.putExtra("svc_id", 4);
                }else if (groupPosition==4){
                    intent = new Intent(v.getContext(), TelkomActivity.class);
                    intent.putExtra("title", "TELKOM");
                    intent.putExtra("svc_id", 4);
                }else{
                    intent = new Intent(v.getContext(), PpobActivity.class);
                    intent.putExtra("svc_id", 4);
                }
                if(intent!=null) {
                    intent.putExtra("index",indexPos);
                    intent.putExtra("subindex",groupPosition);
                    // cmd may hold two commands separated by a semicolon. Because contains(";") is
                    // true here, split with limit -1 gives at least two parts and keeps empty
                    // trailing ones: "A;" gives command1 "A" and command2 "", and "A;B;C" gives
                    // "A" and "B", with the rest ignored. Without a semicolon, the whole value
                    // becomes command1 and command2 is empty.
                    if(listDataHeader.get(groupPosition).getCommand().contains(";")){
                        String w[]=listDataHeader.get(groupPosition).getCommand().split(";", -1);
                        intent.putExtra("command1",w[0]);
                        intent.putExtra("command2",w[1]);
                    }else{
                        intent.putExtra("command1",listDataHeader.get(groupPosition).getCommand());
                        intent.putExtra("command2","");
                    }
                    startActivity(intent);
                }
                // Returning false lets the list also apply its default group handling after the
                // activity has been started.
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
        listDataHeader = new ArrayList<PpobGroup>();
        List<ServerConfig.SubProduk1> sprod=GlobalVar.Config.prod.get(indexPos).Value;
        for(int i=0; i<sprod.size();i++) {
            // The icon name is lowercased with Locale.US and its spaces are turned into
            // underscores, so "Water Bill" becomes "water_bill"; an empty icon selects
            // logo_default_payment directly.
            String nam = sprod.get(i).icon.toLowerCase(Locale.US).replace(" ", "_");
            String ico = "drawable/" + ((nam.isEmpty())?"logo_default_payment":nam);
            int imageResource = getResources().getIdentifier(ico, null, getActivity().getPackageName());
            // 0 means no drawable has that name, so the default payment image is used instead.
            if (imageResource == 0) {
                ico = "drawable/logo_default_payment";
                imageResource = getResources().getIdentifier(ico, null, getActivity().getPackageName());
            }
            PpobGroup ppob = new PpobGroup();
            ppob.setNama(sprod.get(i).Nama);
            // Stored so the click listener can split it into command1 and command2.
            ppob.setCommand(sprod.get(i).cmd);
            ppob.setImage(imageResource);
            listDataHeader.add(ppob);
        }
    }
}
