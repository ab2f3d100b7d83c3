/*
 * Renders transaction history rows and handles the two actions each row offers. getView binds each
 * MutasiData to a recycled row and shows the print and complaint buttons only for rows whose print
 * flag is "1". The print button calls doProses, which asks the server for the row's receipt data
 * and, by the reply's "type", hands it to one of several receipt printers, with PrintData here
 * handling type 2. The complaint button calls doKomplen, which opens WalletComplain with a
 * prefilled message. Both handlers find their row through the button's tag, which getView resets
 * on every bind.
 */
package com.jalnelin.mylibrary.cp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.ppob.PpobResult;
import com.jalnelin.mylibrary.ppob.bpjs.BpjsResult;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;
import com.jalnelin.mylibrary.printer.FontDefine;
import com.jalnelin.mylibrary.printer.Printer;
import com.jalnelin.mylibrary.printer.Util;
import com.jalnelin.mylibrary.ticket.ka.TicketKA4_Activity;
import com.jalnelin.mylibrary.ticket.ka.data.KA_Payment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MutasiAdapter extends BaseAdapter
{
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so later binds and clicks see whatever the list holds at that
     * moment.
     */
    private List<MutasiData> _data;
    /**
     * Used for PrintData's error dialog and to start the complaint activity.
     */
    Context _c;

    /**
     * Keeps a row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated, not on each rebind.
     */
    static class ViewHolder
    {
        TextView trx_id;
        TextView trx_ts;
        TextView produk;
        TextView dest;
        TextView debit;
        TextView credit;
        TextView trx_status;
        TextView sn;
        Button printed;
        Button komplen;
        LinearLayout layoutButton;
    }

    public MutasiAdapter(List<MutasiData> data, Context c)
    {
        _data = data;
        _c = c;
        mInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount()
    {
        return _data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so the id of a given item changes if items before it are
        // added or removed.
        return position;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied; the InflateParams suppression covers this call.
            convertView = mInflater.inflate(R.layout.list_item_mutasi, null);
            holder = new ViewHolder();
            holder.trx_id = convertView.findViewById(R.id.trx_id);
            holder.trx_ts = convertView.findViewById(R.id.trx_ts);
            holder.dest = convertView.findViewById(R.id.dest);
            holder.produk = convertView.findViewById(R.id.produk);
            holder.debit = convertView.findViewById(R.id.debet);
            holder.credit = convertView.findViewById(R.id.kredit);
            holder.trx_status = convertView.findViewById(R.id.trx_status);
            holder.sn = convertView.findViewById(R.id.trx_sn);
            holder.printed = convertView.findViewById(R.id.button3);
            holder.layoutButton = convertView.findViewById(R.id.UntukTombol);
            // position is the row this view was first built for. doProses looks up the row through
            // the button's tag instead, which is refreshed on every bind.
            holder.printed.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    doProses(v, position);
                }
            });
            holder.komplen = convertView.findViewById(R.id.button4);
            holder.komplen.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    doKomplen(v);
                }
            });
            // Stored so that a recycled row can get its holder back in the else branch below.
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Setting the tags again on every bind keeps clicks on recycled rows pointed at the row
        // now on screen.
        holder.printed.setTag(position);
        holder.komplen.setTag(position);

        // change the row color based on position
        if (position % 2 == 0)
        {
            // The background is set on every bind because a recycled row keeps its previous one.
            // For example, position 4 gives 4 % 2 = 0 and Azure, and position 3 gives Beige.
            convertView.setBackgroundResource(R.color.Azure);
        }
        else
        {
            convertView.setBackgroundResource(R.color.Beige);
        }
        // An empty debit or credit stays blank instead of showing a bare "Rp. ". For example,
        // debit "5000" displays as "Rp. 5000". Both texts are set on every bind, so a recycled row
        // never keeps the previous row's amounts.
        String debet = "";
        String kredit = "";
        if (!_data.get(position).debit.isEmpty())
        {
            debet = "Rp. " + _data.get(position).debit;
        }
        if (!_data.get(position).credit.isEmpty())
        {
            kredit = "Rp. " + _data.get(position).credit;
        }
        holder.trx_id.setText("ID:" + _data.get(position).trx_id);
        holder.trx_ts.setText(_data.get(position).trx_ts);
        holder.dest.setText(_data.get(position).dest);
        holder.produk.setText(_data.get(position).produk);
        holder.sn.setText("SN:" + _data.get(position).sn);
        holder.debit.setText(debet);
        holder.credit.setText(kredit);
        holder.trx_status.setText(_data.get(position).trx_status);
        // Only the exact string "1" shows the buttons. Any other value, including "0", sets both
        // buttons and their container to GONE, so they take no space in the row.
        if (_data.get(position).print.equals("1"))
        {
            holder.printed.setVisibility(View.VISIBLE);
            holder.komplen.setVisibility(View.VISIBLE);
            holder.layoutButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.printed.setVisibility(View.GONE);
            holder.komplen.setVisibility(View.GONE);
            holder.layoutButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sends the clicked row's trx_id to the server through AsynHttpClient with request code 19,
     * finding the row through the view's tag. The reply is handled by the listener registered
     * before execute.
     */
    private void doProses(View v, int pos)
    {
        final String trxId = _data.get((Integer) v.getTag()).trx_id;
        AsynHttpClient http = new AsynHttpClient(v.getContext(), 19);
        http.AddParam("trx_id", trxId);
        http.setDataListener(new AsynHttpClient.DataListener() {
            @Override
            public void onSuccess(JSONObject result)
            {
                Intent intent= new Intent();
                try
                {
                    // Only status "000" leads to printing; any other status shows the server's
                    // message instead. A type outside 1 to 5 matches no branch, so nothing is
                    // printed or shown.
                    if (result.getString("status").equals("000"))
                    {
                        // type arrives as a string, for example "2", and is parsed to an int to
                        // choose the branch.
                        int type=Integer.parseInt(result.getString("type"));

                        // Each branch copies the reply fields its printer reads into the intent's
                        // extras. getString on any missing key throws, which leads to the error
                        // dialog instead of printing.
                        if (type == 1)
                        {
                            intent.putExtra("outlet", result.getString("outlet"));
                            intent.putExtra("no_reff", result.getString("no_reff"));
                            intent.putExtra("bill_period", result.getString("bill_period"));
                            intent.putExtra("rp_tag", result.getString("rp_tag"));
                            intent.putExtra("nama_pel", result.getString("nama_pel"));
                            intent.putExtra("bill_status", result.getString("bill_status"));
                            intent.putExtra("saldo", result.getString("saldo"));
                            intent.putExtra("message", result.getString("message"));
                            intent.putExtra("total_tag", result.getString("total_tag"));
                            intent.putExtra("admin", result.getString("admin"));
                            intent.putExtra("idpel", result.getString("idpel"));
                            intent.putExtra("date_time", result.getString("date_time"));
                            intent.putExtra("title", result.getString("title"));
                            intent.putExtra("std_meter", result.getString("std_meter"));

                            PpobResult.PrintData(intent.getExtras(),"CU");
                        }
                        else if (type == 2)
                        {
                            intent.putExtra("title",result.getString("title"));
                            intent.putExtra("outlet",result.getString("outlet"));
                            intent.putExtra("tanggal",result.getString("tanggal"));
                            intent.putExtra("group",result.getString("group"));
                            intent.putExtra("nominal",result.getString("nominal"));
                            intent.putExtra("tujuan",result.getString("tujuan"));
                            intent.putExtra("no_trx",result.getString("trx_id"));
                            intent.putExtra("serial",result.getString("sn"));
                            // Stored as an int so that PrintData's getIntExtra finds it. Under a
                            // string extra, getIntExtra would return its default of 0 and the
                            // total line would be dropped.
                            intent.putExtra("hrg_jual",result.getInt("hrg_jual"));

                            // These fields are optional: an absent or null key leaves the extra
                            // unset, and PrintData's null checks then drop that receipt line.
                            // golongan joins the two values, so tarif "X" and daya "Y" give "X/Y".
                            // daya is read only when tarif is present.
                            if (!result.isNull("tarif")) intent.putExtra("golongan",result.getString("tarif") + "/" + result.getString("daya"));
                            if (!result.isNull("admin")) intent.putExtra("admin",result.getString("admin"));
                            if (!result.isNull("kwh")) intent.putExtra("kwh",result.getString("kwh"));
                            if (!result.isNull("ppj")) intent.putExtra("ppj",result.getString("ppj"));
                            if (!result.isNull("ppn")) intent.putExtra("ppn",result.getString("ppn"));
                            if (!result.isNull("namapel")) intent.putExtra("namapel",result.getString("namapel"));

                            PrintData(type, "CU", intent);
                        }
                        else if (type == 3)
                        {
                            // The raw payment string is parsed by KA_Payment and printed through
                            // TicketKA4_Activity, without going through intent extras.
                            KA_Payment pay = new KA_Payment(result.getString("payment"));
                            TicketKA4_Activity.cetak(pay);
                        }
                        else if (type == 4)
                        {
                            intent.putExtra("kode_cabang",result.getString("kode_cabang"));
                            intent.putExtra("biaya_admin",result.getString("biaya_admin"));
                            intent.putExtra("nama_cabang",result.getString("nama_cabang"));
                            intent.putExtra("total",result.getString("total"));
                            intent.putExtra("biaya_premi",result.getString("biaya_premi"));
                            intent.putExtra("no_va",result.getString("no_va"));
                            intent.putExtra("nama",result.getString("nama"));
                            intent.putExtra("jumlah_bulan",result.getString("jumlah_bulan"));
                            intent.putExtra("no_ref", result.getString("no_ref"));
                            intent.putExtra("saldo", result.getString("saldo"));
                            intent.putExtra("outlet", result.getString("outlet"));
                            intent.putExtra("outlet", result.getString("outlet"));
                            intent.putExtra("tanggal_pembayaran", result.getString("tanggal_pembayaran"));
                            intent.putExtra("stan", result.getString("stan"));
                            intent.putExtra("mem_code", result.getString("mem_code"));

                            BpjsResult.doPrint(intent.getExtras());
                        }
                        else if (type == 5)
                        {
                            intent.putExtra("dest_balance", result.getString("dest_balance"));
                            intent.putExtra("mem_name", result.getString("mem_name"));
                            intent.putExtra("nominal", result.getString("nominal"));
                            intent.putExtra("dest_name", result.getString("dest_name"));
                            intent.putExtra("date_time", result.getString("date_time"));
                            // title is a fixed label here, not a field from the reply.
                            intent.putExtra("title", "Transfer Deposit");
                            WalletTransfer3.PrintData(intent.getExtras(),"");
                        }
                    }
                    else
                    {
                        GlobalVar.Dialog(v.getContext(),"Error", result.getString("message"));
                    }
                }
                catch (JSONException e)
                {
                    // The parse error text is followed by the transaction id, so the dialog
                    // identifies the failing row.
                    GlobalVar.Dialog(v.getContext(), "Error", e.getMessage() + ", " + trxId);
                }

        }
        @Override
            public void onFailed(String result)
            {
                GlobalVar.Dialog(v.getContext(),"Error",result);
            }
        });
        // The parameter and the listener are both set before execute starts the request.
        http.execute();
    }

    /**
     * Formats the receipt from the extras that doProses filled and sends it to the Bluetooth
     * printer as one framed buffer. The date and jenis are passed together to
     * Util.nameLeftValueRightJustify at Printer.RECEIPT_WIDTH to form the first line.
     */
    private void PrintData(int type, String jenis, Intent intent)
    {
        try
        {
            String stanggal = Util.nameLeftValueRightJustify(intent.getStringExtra("tanggal"), jenis, Printer.RECEIPT_WIDTH) + "\n";
            String headServer = intent.getStringExtra("title") + "\n";
            // A missing hrg_jual gives 0, which leaves out the Total Bayar line below.
            int hrgJual = intent.getIntExtra("hrg_jual",0);

            StringBuffer receiptHeadBuffer0 = new StringBuffer();
            receiptHeadBuffer0.append("Outlet     : " + intent.getStringExtra("outlet") + "\n");
            receiptHeadBuffer0.append("Group      : " + intent.getStringExtra("group") + "\n");
            receiptHeadBuffer0.append("Nominal    : " + intent.getStringExtra("nominal") + "\n");
            receiptHeadBuffer0.append("Tujuan     : " + intent.getStringExtra("tujuan") + "\n");
            receiptHeadBuffer0.append("Trx id     : " + intent.getStringExtra("no_trx") + "\n");
            // Optional lines rely on getStringExtra returning null for keys doProses never set.
            // For example, a reply without kwh prints no KWH line.
            if (intent.getStringExtra("namapel") != null)
                receiptHeadBuffer0.append("Nama       : " + intent.getStringExtra("namapel") + "\n");
            receiptHeadBuffer0.append("Tanggal    : " + intent.getStringExtra("tanggal") + "\n");
            if (intent.getStringExtra("kwh") != null)
                receiptHeadBuffer0.append("KWH        : " + intent.getStringExtra("kwh") + "\n");
            if (intent.getStringExtra("golongan") != null)
                receiptHeadBuffer0.append("Tarif/Daya : " + intent.getStringExtra("golongan") + "\n");
            if (intent.getStringExtra("ppj") != null)
                receiptHeadBuffer0.append("PPJ        : " + intent.getStringExtra("ppj") + "\n");
            if (intent.getStringExtra("ppn") != null)
                receiptHeadBuffer0.append("PPN        : " + intent.getStringExtra("ppn") + "\n");
            if (intent.getStringExtra("admin") != null)
                receiptHeadBuffer0.append("Admin      : " + intent.getStringExtra("admin") + "\n");
            // The serial goes on its own indented line under the label, followed by a blank line.
            receiptHeadBuffer0.append("SN/Token   : \n");
            receiptHeadBuffer0.append("      " + intent.getStringExtra("serial") + "\n\n");
            if (hrgJual > 0)
                receiptHeadBuffer0.append("Total Bayar      : " + hrgJual + "\n\n");

            // The three parts are rendered separately because each has its own font and alignment:
            // the date and body are left-aligned in FONT_24PX, and the title is centered in
            // FONT_24PX_HEIGHT.
            byte[] header1 = Printer.printfont(stanggal, FontDefine.FONT_24PX, Printer.Align_LEFT);
            byte[] header3 = Printer.printfont(headServer, FontDefine.FONT_24PX_HEIGHT, Printer.Align_CENTER);
            byte[] body1 = Printer.printfont(receiptHeadBuffer0.toString(), FontDefine.FONT_24PX, Printer.Align_LEFT);

            int length;
            // Sized to the exact sum of the three parts. length is the running offset and ends
            // equal to totaldata.length.
            byte[] totaldata = new byte[header1.length + header3.length + body1.length];

            length = 0;
            System.arraycopy(header1, 0, totaldata, length, header1.length);
            length += header1.length;
            System.arraycopy(header3, 0, totaldata, length, header3.length);
            length += header3.length;
            System.arraycopy(body1, 0, totaldata, length, body1.length);
            length += body1.length;

            // The joined bytes are framed by Util.FramePack and sent as one packet, so the date,
            // title and body print in that order.
            byte[] senddata = Util.FramePack((byte) 68, totaldata, 0, totaldata.length);
            BluetoothPrinter.send(senddata);
        }
        catch (Exception e)
        {
            // Any exception while formatting or sending ends in an error dialog on the adapter's
            // context.
            GlobalVar.Dialog(_c, "Error", e.getMessage());
        }
    }

    /**
     * Opens WalletComplain titled "Kirim Komplain" with a message naming the row. For example,
     * trx_id "123", trx_ts "t" and dest "d" give "Mohon cek TrxId:123, t, d".
     */
    private void doKomplen(View v)
    {
        final MutasiData data = _data.get((Integer) v.getTag());
        Intent intent = new Intent(v.getContext(), WalletComplain.class);
        String msg = "Mohon cek TrxId:" + data.trx_id + ", " + data.trx_ts + ", " + data.dest;
        intent.putExtra("msg", msg);
        intent.putExtra("Title", "Kirim Komplain");
        // Started from the context given to the constructor, which Mutasi1 passes as itself.
        _c.startActivity(intent);
    }

}
