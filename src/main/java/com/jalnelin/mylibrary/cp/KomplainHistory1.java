/*
 * Turns the complaint report JSON passed in the "complain" extra into KomplainData records and
 * lists them with KomplainAdapter. If no record could be read, it shows a non-cancelable dialog
 * whose only button closes the screen.
 */
package com.jalnelin.mylibrary.cp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KomplainHistory1 extends BaseActivity {
	List<KomplainData> komplen = new ArrayList<KomplainData>();
	ListView msgList ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SetTitle ("History Complain");
		msgList = findViewById(R.id.listView1);
		try{
			String response = getIntent().getExtras().getString("complain");
			// Any missing key or bad JSON jumps to the toast and stops the loop. Records read
			// before the failure stay in the list.
			JSONArray json = new JSONObject (response).getJSONArray("complain");
			komplen.clear();
			for(int i = 0 ; i < json.length() ; i++){
				JSONObject o = json.getJSONObject(i);
				KomplainData data = new KomplainData();
				data.in_msg = o.getString("in_msg");
				data.out_msg = o.getString("out_msg");
				data.local_ts = o.getString("local_ts");
				data.status = o.getString("status");
				komplen.add( data );
			}
		}catch(Exception e){
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		// Both an empty array and a failure on the first element end here, with a dialog that the
		// back key cannot dismiss.
		if (komplen.size() == 0 ){
			new AlertDialog.Builder(this)
			.setTitle("Pemberitahuan")
			.setMessage("Data tidak tersedia")
			.setCancelable(false)
			.setPositiveButton("Tutup",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			}).show();
		}else{
			msgList.setAdapter( new KomplainAdapter(komplen, this) );
		}	
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.mutasi1;
	}

}
