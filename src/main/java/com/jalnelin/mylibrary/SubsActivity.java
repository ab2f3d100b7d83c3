package com.jalnelin.mylibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ppob.PpobActivity;
import com.jalnelin.mylibrary.ppob.bpjs.Bpjs;
import com.jalnelin.mylibrary.ppob.pln.pra.PlnPraActivity;
import com.jalnelin.mylibrary.pulsa.Pulsa;
import com.jalnelin.mylibrary.ticket.ka.TicketKA_Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the sub-products of one top-level product entry as an expandable list. The entry is picked
 * by the one-based "index" extra, and "title" becomes the screen title.
 */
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The "index" extra is one-based and indexPos is zero-based into GlobalVar.Config.prod, so
        // index 3 gives indexPos 2 (the PPOB layout). This throws if the intent has no extras.
        indexPos = getIntent().getExtras().getInt("index")-1;
        title = getIntent().getExtras().getString("title");
        setTitle(title);
        // Indexes 2 and 4 show one childless row per first-level entry, and a tap opens another
        // screen. Every other index shows second-level products with their denominations as child
        // rows.
        if(indexPos == 2 || indexPos == 4)
            prepareListDataPpob();
        else
            prepareListData();
        expListView = (ExpandableListView) findViewById(R.id.expView);
        listAdapter = new MDAdapter(this, listDataHeader);
        expListView.setAdapter(listAdapter);
        // Only the PPOB layout gets a group click handler. In the other layout a tap just expands
        // the group.
        if(indexPos == 2 || indexPos == 4)
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int g,
                                            long id) {
                    // i stays null for group 0 or 2 when no branch below matches (for example
                    // group 2 under index 4), and then nothing is started.
                    Intent i = null;
                    if(g== 0) {
                        if(indexPos == 2){
                            i = new Intent(v.getContext(), PlnPraActivity.class);
                            i.putExtra("title","PLN TOKEN");
                            i.putExtra("svc_id",7);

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
                        // Every group other than 0 and 2 opens PpobActivity, and no "title" extra
                        // is added for it.
                        i = new Intent(v.getContext(), PpobActivity.class);
                        i.putExtra("svc_id",4);
                    }
                    if(i!=null) {
                        i.putExtra("index", indexPos);
                        i.putExtra("subindex", g);
                        // The group command is split on ";", so "a;b" sends command1 "a" and
                        // command2 "b", and any further parts are dropped. Without a ";" the whole
                        // command goes in command1 and command2 is empty.
                        if(listDataHeader.get(g).getCommand().indexOf(";")!= -1) {
                            String[] w = listDataHeader.get(g).getCommand().split(";");
                            i.putExtra("command1", w[0]);
                            i.putExtra("command2", w[1]);
                        } else {
                            i.putExtra("command1", listDataHeader.get(g).getCommand());
                            i.putExtra("command2", "");
                        }
                        startActivity(i);
                    }

                    // Returning false lets the list go on handling the click after the screen is
                    // started.
                    return false;
                }
            });
    }

    /**
     * Flattens every second-level product under every first-level entry into one group, in order.
     * Each group's children are that product's detail rows.
     */
    void prepareListData(){
        listDataHeader = new ArrayList<SubsActivity.PulsaGroup>();
        List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(indexPos).Value;
        for(int i=0; i < sprod.size(); i++) {
            List<ServerConfig.SubProduk2> prod = sprod.get(i).Value;
            for (int a = 0; a < prod.size(); a++) {
                String name="drawable/";
                // For index 3 the drawable name is built from the product name with an "ic_"
                // prefix. Otherwise it comes from the icon field, or the default pulsa logo when
                // that field is empty.
                if(indexPos == 3){
                    name+= "ic_" + prod.get(a).Nama;
                } else {
                    name += prod.get(a).icon;
                    if(prod.get(a).icon.isEmpty()) name += "logo_default_pulsa";
                }
                // Drawable names must be lower case with underscores, so "Foo Bar" becomes
                // "foo_bar". Locale.US keeps the lower-casing the same whatever the device locale
                // is.
                name = name.toLowerCase(Locale.US).replace(" ", "_");
                int icon = 0;
                // getIdentifier returns 0 when no drawable matches. The catch also leaves 0 on any
                // failure, so either way the default logo below is used.
                try {
                    icon = getResources().getIdentifier(name, null, getPackageName());
                }catch (Exception e){}
                if(icon==0) {
                    name = "drawable/logo_default_pulsa";
                    icon = getResources().getIdentifier(name, null, getPackageName());
                }

                PulsaGroup grp = new PulsaGroup();
                grp.setNama(prod.get(a).Nama);
                grp.setImage(icon);
                List<ServerConfig.DetailProduk> detail = prod.get(a).Value;
                List<PulsaChild> achild = new ArrayList<SubsActivity.PulsaChild>();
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
     * Builds one childless group per first-level entry and keeps its cmd for the click handler. A
     * group's position is therefore the same as its index in sprod.
     */
    private void prepareListDataPpob() {
        listDataHeader = new ArrayList<SubsActivity.PulsaGroup>();

        List<ServerConfig.SubProduk1> sprod = GlobalVar.Config.prod.get(indexPos).Value;
        for (int i = 0; i < sprod.size(); i++) {
            String name = sprod.get(i).icon.toLowerCase(Locale.US).replace(" ", "_");
            // An empty icon name goes straight to the default payment logo. A name with no
            // matching drawable falls back to the same logo below.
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
            // Every group needs a non-null child list, because getChildrenCount calls size() on
            // it.
            ppob.setChild(new ArrayList<PulsaChild>());
            listDataHeader.add(ppob);
        }
    }

    /**
     * Holds the data for one group row. color stays 0 unless setColor is called, and 0 gives the
     * row a fully transparent background in getGroupView.
     */
    public class PulsaGroup {
        private int image;
        private int color;
        private String nama;
        private String command;
        private List<PulsaChild> child;

        public int getImage() {
            return image;
        }

        public void setImage(int image) {
            this.image = image;
        }

        public String getNama() {
            return nama;
        }

        public void setNama(String nama) {
            this.nama = nama;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public List<PulsaChild> getChild() {
            return child;
        }

        public void setChild(List<PulsaChild> child) {
            this.child = child;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }
    }

    public class PulsaChild {
        private String nominal;
        private String kode;
        private String type;

        public String getNominal() {
            return nominal;
        }

        public void setNominal(String nominal) {
            this.nominal = nominal;
        }

        public String getKode() {
            return kode;
        }

        public void setKode(String kode) {
            this.kode = kode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * This adapter keeps the list reference it is given, so it shows the same list the activity
     * built.
     */
    public class MDAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<PulsaGroup> _listDataHeader;

        public MDAdapter(Context context, List<PulsaGroup> listDataHeader) {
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
            PulsaGroup headerTitle = (PulsaGroup) getGroup(groupPosition);
            // Recycled row views are reused as they are, so every field is set again on each bind
            // to avoid showing the previous row's values.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.group_pulsa, null);
            }

            LinearLayout lay = (LinearLayout)convertView.findViewById(R.id.layoutGroup);
            ImageView img = (ImageView) convertView.findViewById(R.id.image);

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.tarifAdult);
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setText(headerTitle.getNama());
            lay.setBackgroundColor(headerTitle.getColor());
            img.setImageResource(headerTitle.getImage());

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final PulsaChild childText = (PulsaChild) getChild(groupPosition, childPosition);
            final int gp = groupPosition;
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.group_pulsa_detail, null);
            }

            Button btn = (Button) convertView.findViewById(R.id.button1);
            // A new listener is set on every bind and replaces the recycled view's old one, so a
            // click always uses this row's child and group.
            btn.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PulsaGroup grp = (PulsaGroup) getGroup(gp) ;
                    Context context = v.getContext();
                    // Opens Pulsa for the tapped denomination, with the group name sent as "oper".
                    Intent i = new Intent(context, Pulsa.class);
                    i.putExtra("judul","PULSA");
                    i.putExtra("svc_id",3);
                    i.putExtra("kode",childText.getKode());
                    i.putExtra("oper",grp.getNama());
                    i.putExtra("nominal",childText.getNominal());
                    i.putExtra("type",childText.getType());
                    i.putExtra("title","Masukan Nomor Id Pelanggan");
                    context.startActivity(i);
                }
            });
            TextView txtListChild = (TextView) convertView
                    .findViewById(R.id.textView2);
            TextView txtKodeChild = (TextView) convertView
                    .findViewById(R.id.textView4);

            txtListChild.setText(childText.getNominal());
            txtKodeChild.setText(childText.getKode());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
