/*
 * Shows one product category from the global server config as an expandable list, picked by the
 * "index" and "title" extras. For zero-based categories 2 and 4, prepareListDataPpob makes one
 * childless group per sub-product and stores its command string; a group click then starts a
 * payment or ticket screen with that command. Every other category goes through prepareListData,
 * which makes one group per second-level product with its denominations as children. A prepare
 * method must run before the adapter is built, because that is where listDataHeader is filled.
 */
package com.jalnelin.mylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ppob.PpobActivity;
import com.jalnelin.mylibrary.ppob.bpjs.Bpjs;
import com.jalnelin.mylibrary.ppob.pln.pra.PlnPraActivity;
import com.jalnelin.mylibrary.pulsa.PulsaAdapter;
import com.jalnelin.mylibrary.pulsa.PulsaChild;
import com.jalnelin.mylibrary.pulsa.PulsaGroup;
import com.jalnelin.mylibrary.ticket.ka.TicketKA_Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubsActivity extends AppCompatActivity {
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private List<PulsaGroup> listDataHeader;
    private int indexPos;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The extra counts from 1, and subtracting one makes it a zero-based index into
        // GlobalVar.Config.prod, so index 3 gives indexPos 2. A missing "index" reads as 0 and
        // becomes -1.
        indexPos = getIntent().getExtras().getInt("index")-1;
        title = getIntent().getExtras().getString("title");
        setTitle(title);
        // This test must match the one at the click listener. Only the ppob builder sets the
        // command that the click handler splits.
        if(indexPos == 2 || indexPos == 4)
            prepareListDataPpob();
        else
            prepareListData();
        expListView = findViewById(R.id.expView);
        listAdapter = new PulsaAdapter(this, listDataHeader);
        expListView.setAdapter(listAdapter);
        // Only the two ppob categories get a group click handler; other categories keep the
        // default expand and collapse.
        if(indexPos == 2 || indexPos == 4)
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int g,
                                            long id) {
                    Intent i = null;
                    // Group 0 opens PLN token for category 2 or the train ticket screen for
                    // category 4. Group 2 opens BPJS for category 2 only. Any other group opens
                    // the generic PpobActivity. In category 4, group 2 leaves i null, so nothing
                    // starts.
                    if(g== 0) {
                        if(indexPos == 2){
                            i = new Intent(v.getContext(), PlnPraActivity.class);
                            i.putExtra("title","PLN TOKEN");
                            i.putExtra("svc_id",Command.CMD_PlnToken);

                        } else if(indexPos == 4){
                            i = new Intent(v.getContext(), TicketKA_Activity.class);
                            i.putExtra("title","Tiket KA");
                            i.putExtra("svc_id",7);

                        }
                    } else if (g== 2 ) {
                        if(indexPos == 1){
                        }
                        if(indexPos == 2){
                            i = new Intent(v.getContext(), Bpjs.class);
                            i.putExtra("title","BPJS KESEHATAN");
                            i.putExtra("svc_id",4);
                        }
                    }else {
                        i = new Intent(v.getContext(), PpobActivity.class);
                        i.putExtra("svc_id",4);
                    }
                    if(i!=null) {
                        i.putExtra("index", indexPos);
                        i.putExtra("subindex", g);
                        // A command like "a;b" becomes command1 "a" and command2 "b". The limit -1
                        // keeps trailing empties, so "a;" gives command2 "". Pieces after the
                        // second are dropped.
                        if(listDataHeader.get(g).getCommand().indexOf(";")!= -1) {
                            String[] w = listDataHeader.get(g).getCommand().split(";", -1);
                            i.putExtra("command1", w[0]);
                            i.putExtra("command2", w[1]);
                        } else {
                            i.putExtra("command1", listDataHeader.get(g).getCommand());
                            i.putExtra("command2", "");
                        }
                        startActivity(i);
                    }

                    // Returning false lets the list still run its own click handling after the
                    // screen is started.
                    return false;
                }
            });
    }

    /**
     * Walks two config levels and turns each second-level product into one group. The product's
     * detail entries become the group's children, carrying code, value and type.
     */
    void prepareListData(){
        listDataHeader = new ArrayList<PulsaGroup>();
        List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(indexPos).Value;
        for(int i=0; i < sprod.size(); i++) {
            List<ServerConfig.SubProduk2> prod = sprod.get(i).Value;
            for (int a = 0; a < prod.size(); a++) {
                String name="drawable/";
                // Category 3 builds the icon name from the product name; other categories use the
                // icon field, or the default logo when it is empty. For example, the name "Tri
                // Data" becomes "drawable/ic_tri_data" after lower-casing and replacing spaces.
                if(indexPos == 3){
                    name+= "ic_" + prod.get(a).Nama;
                } else {
                    name += prod.get(a).icon;
                    if(prod.get(a).icon.isEmpty()) name += "logo_default_pulsa";
                }
                name = name.toLowerCase(Locale.US).replace(" ", "_");
                int icon = 0;
                try {
                    icon = getResources().getIdentifier(name, null, getPackageName());
                }catch (Exception e){}
                // getIdentifier returns 0 when no drawable has that name, so the default logo is
                // looked up instead.
                if(icon==0) {
                    name = "drawable/logo_default_pulsa";
                    icon = getResources().getIdentifier(name, null, getPackageName());
                }

                PulsaGroup grp = new PulsaGroup();
                grp.setNama(prod.get(a).Nama);
                grp.setImage(icon);
                List<ServerConfig.DetailProduk> detail = prod.get(a).Value;
                List<PulsaChild> achild = new ArrayList<PulsaChild>();
                for (int y = 0; y < detail.size(); y++) {
                    PulsaChild child = new PulsaChild();
                    child.setKode(detail.get(y).Kode);
                    child.setNominal(detail.get(y).Nilai);
                    child.setType(detail.get(y).Type);
                    achild.add(child);
                }
                grp.setChild(achild);
                listDataHeader.add(grp);
            }
        }
    }

    /**
     * Builds one group per first-level sub-product, with its cmd as the command and an empty child
     * list, so groups act as plain buttons.
     */
    private void prepareListDataPpob() {
        listDataHeader = new ArrayList<PulsaGroup>();

        List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(indexPos).Value;
        for (int i = 0; i < sprod.size(); i++) {
            String name = sprod.get(i).icon.toLowerCase(Locale.US).replace(" ", "_");
            // An empty icon field goes straight to the default payment logo. An unknown name
            // returns 0 and is caught by the fallback below.
            name = "drawable/" + (name.isEmpty() ? "logo_default_payment" : name);
            int icon = getResources().getIdentifier(name, null, getPackageName());
            if (icon == 0) {
                name = "drawable/logo_default_payment";
                icon = getResources().getIdentifier(name, null, getPackageName());
            }
            PulsaGroup ppob = new PulsaGroup();
            ppob.setNama(sprod.get(i).Nama);
            ppob.setCommand(sprod.get(i).cmd);
            ppob.setImage(icon);
            ppob.setChild(new ArrayList<PulsaChild>());
            listDataHeader.add(ppob);
        }
    }
}
