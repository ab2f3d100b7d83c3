/*
 * Lists the messages stored in MyContentProvider, newest first by waktu, in a ListView through
 * ArrayAdapterItem. A tap shows the full message and lets the user delete that row. A long press
 * offers a clipboard copy, and SelectionMode blocks taps until that dialog closes. The menu
 * reloads the list or, once confirmed, deletes every row. The adapter and this activity share one
 * ArrayList, so every change edits it through getData and then calls notifyDataSetChanged.
 */
package com.jalnelin.mylibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelin.mylibrary.data.DataMessage;
import com.jalnelin.mylibrary.lib.BaseActivity;
import com.jalnelin.mylibrary.lib.MyContentProvider;

import java.util.ArrayList;

public class MainMessage extends BaseActivity {

	/**
	 * Holds the same list object that readData returned, so changes made through getData appear
	 * after notifyDataSetChanged.
	 */
	ArrayAdapterItem adapter;
	private boolean SelectionMode = false;
	/**
	 * The index picked in the long-press dialog. -1 means nothing was picked.
	 */
	private int choice;

    AdapterView.OnItemClickListener onMessageClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {

            if (!SelectionMode) {
                // Copied to a final local so the delete button's listener can use it later.
                final int pos = position;

                final DataMessage msg = adapter.getData().get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainMessage.this);
                builder.setTitle("Peringatan");
                // "|" separators in the stored text become line breaks for display.
                builder.setMessage(msg.getMessage().replace("|", "\n"));

                builder.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are matched on waktu alone. Every row with that value is deleted
                        // from the provider, while only the tapped entry leaves the list until the
                        // next refresh.
                        getContentResolver().delete(MyContentProvider.CONTENT_URI, "waktu=?", new String[]{msg.getWaktu()});

                        adapter.getData().remove(pos);
                        adapter.notifyDataSetChanged();
                    }
                });

                builder.show();
            }
        }
    };

    AdapterView.OnItemLongClickListener onMessageLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> av, View v, final int position, long id) {

            // Taps are off while the copy dialog is up; its dismissal turns them on again.
            SelectionMode = true;

            // Reset on each long press, so pressing Proses without a pick falls through to the
            // default case and only closes the dialog.
            choice = -1;
            final Context context = v.getContext();


            // Holds a single entry, so index 0 is the clipboard copy.
            final CharSequence[] items = new CharSequence[] {
                    "Salin ke Clipboard"
            };

            final DataMessage msg = adapter.getData().get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle("Title");
                    // Starts with nothing selected. Each pick only records its index, and the
                    // dialog stays open until Proses is pressed.
                    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            choice=which;
                        }
                    });

                    builder.setPositiveButton("Proses", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            switch (choice) {
                                case 0:
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(
                                            Context.CLIPBOARD_SERVICE);


                                    // Copies the raw stored text, with its "|" separators kept,
                                    // under the clip label "Report".
                                    ClipData clip = ClipData.newPlainText("Report", msg.getMessage());

                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(context, "Data sudah di salin ke Clipboard", Toast.LENGTH_LONG).show();

                                    break;

								case 1:
                                    if ( !SharingToSocialMedia("com.facebook.katana", msg.getMessage() ) ) {
										Toast.makeText(getApplicationContext(), "Facebook", Toast.LENGTH_LONG ).show();
									}
									break;
								case 2:
									if ( !SharingToSocialMedia("com.twitter.android", msg.getMessage() ) ) {
										Toast.makeText(getApplicationContext(), "Twitter", Toast.LENGTH_LONG ).show();
									}
									break;
								case 3:
									if ( !SharingToSocialMedia("com.whatsapp", msg.getMessage() ) ) {
										Toast.makeText(getApplicationContext(), "Whatsapp", Toast.LENGTH_LONG ).show();
									}
									break;

                                default:
                                    break;
                            }

                            // Dismissing here fires the dismiss listener below, which clears
                            // SelectionMode.
                            dialog.dismiss();
                        }
                    });

                    AlertDialog ad = builder.create();
                    // The listener runs however the dialog closes, including back or an outside
                    // tap, so taps always come back on.
                    ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            SelectionMode = false;
                        }
                    });
                    ad.show();


            // Consumed, so the press does not also count as a tap.
            return true;
        }

    };
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An absent or empty Title falls back to the fixed heading below.
		String title = getIntent().getExtras().getString("Title");
		if ( (title == null) || (title.isEmpty()) ) {
			title = "Riwayat Transaksi";
		}

		SetTitle(title);

		ArrayList<DataMessage> msg = readData();


        ListView lv = findViewById(R.id.listView1);
		adapter = new ArrayAdapterItem(this, R.layout.item_list, msg);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onMessageClick);
        lv.setOnItemLongClickListener(onMessageLongClick);
	}
	
	/**
	 * Queries every provider row sorted by waktu descending and maps the dari, message and waktu
	 * columns onto one DataMessage per row. A null cursor or no rows gives an empty list, and the
	 * cursor is closed in both cases.
	 */
	private ArrayList<DataMessage> readData() {
		ArrayList<DataMessage> list = new ArrayList<DataMessage>();
		final String SORT_ORDER = "waktu desc";
		Cursor c = getContentResolver()
				.query(MyContentProvider.CONTENT_URI,
						null, null, null, SORT_ORDER);

		if ( c != null && c.moveToFirst() ) {
			do {
			DataMessage msg = new DataMessage();
			msg.setFrom(c.getString(c.getColumnIndex("dari")));
			msg.setMessage(c.getString(c.getColumnIndex("message")));
			msg.setWaktu(c.getString(c.getColumnIndex("waktu")));
			
			list.add(msg);
			
			} while ( c.moveToNext());
		}

		if ( c != null ) {
			c.close();
		}
		
		return list;
	}
	
	/**
	 * Refills the list in place instead of replacing it, so the adapter keeps the same list
	 * object.
	 */
	private void refreshAll() {
		
		ArrayList<DataMessage> msg = readData();
		adapter.getData().clear();
		adapter.getData().addAll(msg);
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Deletes every row in the provider once confirmed, then empties the visible list.
	 */
	private void deleteAll() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Peringatan");
		builder.setMessage("Data akan di hapus seluruhnya");
		builder.setCancelable(false);
		
		builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A null selection matches every row, so the whole table is cleared before the
				// list reloads.
				getContentResolver().delete(MyContentProvider.CONTENT_URI, null, null);
				refreshAll();
			}
		});
		
		builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.show();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.menu_message, menu1);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		// Refresh returns true. Delete only opens the confirmation dialog and then falls through
		// to the superclass result.
		if ( id == R.id.action_refresh ) {
			refreshAll();
			return true;
		} else if ( id == R.id.action_delete ) {
			deleteAll();
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns true when getPackageInfo finds the package and false when it throws
	 * NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String uri) {
		  PackageManager pm = getPackageManager();
		  boolean app_installed = false;
		  try {
		    pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
		    app_installed = true;
		  }
		  catch (PackageManager.NameNotFoundException e) {
		    app_installed = false;
		  }
		  return app_installed ;
		}
	
	/**
	 * The return value reports only whether the package is installed. If startActivity throws, a
	 * toast shows the exception message and the method still returns true.
	 */
	private boolean SharingToSocialMedia(String application, String message) {
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		boolean installed=appInstalledOrNot(application);

		if ( installed ) {
			intent.setPackage(application);

			try {
				startActivity(intent);
			} catch (Exception w) {
				Toast.makeText(
						getApplicationContext(),
						w.getMessage(), Toast.LENGTH_LONG
				).show();
			}

		}

		return installed;
	}


	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_message;
	}
	
	/**
	 * Binds each DataMessage to a row of the given layout, reading from the data list it was built
	 * with.
	 */
	class ArrayAdapterItem extends ArrayAdapter<DataMessage>{
        Context mContext;
        int layoutResourceId;
        ArrayList<DataMessage> data = null;

        public ArrayAdapterItem(Context mContext, int layoutResourceId, ArrayList<DataMessage> data) {
            super(mContext, layoutResourceId, data);

            this.layoutResourceId = layoutResourceId;
            this.mContext = mContext;
            this.data = data;
        }

		public ArrayList<DataMessage> getData() {
			return data;
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View listItem=convertView;
            // Reuses a recycled row when one is given and inflates a new one only when convertView
            // is null.
            if(listItem==null){
                // The cast requires mContext to be an Activity, which holds here because
                // MainMessage passes itself.
                LayoutInflater mInflater=((Activity) mContext).getLayoutInflater();
                listItem=mInflater.inflate(layoutResourceId,parent,false);
            }
            DataMessage objectItem= data.get(position);
            TextView text1 = listItem.findViewById(R.id.textView1);
            TextView text2 = listItem.findViewById(R.id.textView2);
            TextView text3 = listItem.findViewById(R.id.textView3);

            // textView1 shows the sender, textView2 the waktu value and textView3 the message
            // text.
            text1.setText(objectItem.getFrom());
            text2.setText(objectItem.getWaktu());
            text3.setText(objectItem.getMessage());



            return listItem;
        }
    }

}
