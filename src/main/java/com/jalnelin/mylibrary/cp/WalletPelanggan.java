/*
 * Customer list screen backed by five DAOs. The options menu chooses which store fills listData
 * and the ListView adapter, and theChoice records that choice so the edit dialog writes back to
 * the same store. Tapping a row opens a dialog for its ID and name, saves through the matching
 * create method and updates the row in place. When the window gains focus, createIndex groups
 * listData by the first letter of each name and a side column of letters is built. Touches and
 * scrolls on that column call displayListItem, which maps the Y position to a letter group and
 * then to a row within it.
 */
package com.jalnelin.mylibrary.cp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.data.AutoCompleteAdapter;
import com.jalnelin.mylibrary.data.DAO_Game;
import com.jalnelin.mylibrary.data.DAO_Pasca;
import com.jalnelin.mylibrary.data.DAO_Pdam;
import com.jalnelin.mylibrary.data.DAO_Pulsa;
import com.jalnelin.mylibrary.data.DAO_Token;
import com.jalnelin.mylibrary.data.ModelAll;
import com.jalnelin.mylibrary.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WalletPelanggan extends BaseActivity
{
    private ArrayAdapter<ModelAll> listAdapter;
    private List<ModelAll> listData;
    /**
     * Number of letter groups in indexList. displayListItem divides the side column height by this
     * value.
     */
    private int indexListSize;
    /**
     * Each entry is {letter, first row, last row} for a run of consecutive rows whose names start
     * with that letter. It is rebuilt on each focus change.
     */
    private ArrayList<Object[]> indexList = null;
    /**
     * These are static, so all instances share the last touch point. onScroll then moves it by the
     * gesture deltas.
     */
    private static float sideIndexX;
    private static float sideIndexY;
    private int sideIndexHeight;

    /**
     * The store shown: games at opening, then the last menu choice.
     */
    private int theChoice = R.id.cust_game;
    private GestureDetector mGestureDetector;

    private DAO_Game dbGame;
    private DAO_Pasca dbPasca;
    private DAO_Pdam dbPdam;
    private DAO_Pulsa dbPulsa;
    private DAO_Token dbToken;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("Title");
        if(TextUtils.isEmpty(title))
        {
            title = "Informasi Pelanggan";
        }
        SetTitle(title);

        dbGame = new DAO_Game(this);
        dbPasca = new DAO_Pasca(this);
        dbPdam = new DAO_Pdam(this);
        dbPulsa = new DAO_Pulsa(this);
        dbToken = new DAO_Token(this);

        // Games are loaded first, which matches the initial value of theChoice.
        listData = dbGame.getAllGames(null);

        ListView lv1 = findViewById(R.id.ListView01);

        lv1.setClickable(true);
        lv1.setOnItemClickListener(lvListener);

        listAdapter = new AutoCompleteAdapter(this,R.layout.list_item_search, new ArrayList<ModelAll>());
        lv1.setAdapter(listAdapter);

        mGestureDetector = new GestureDetector(this, new SideIndexGestureListener());

        listAdapter.clear();
        listAdapter.addAll(listData);
        listAdapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener lvListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id)
        {
            // The row model is passed together with its position, so the dialog can update the
            // same listData entry.
            ModelAll model = (ModelAll) av.getItemAtPosition(position);
            EditItem(model, position);
        }
    };

    @SuppressLint("InflateParams")
    private void EditItem(final ModelAll model, final int position)
    {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.edit_cust, null);

        final EditText idcust = promptsView.findViewById(R.id.editText1);
        final EditText nacust = promptsView.findViewById(R.id.editText2);

        idcust.setText(model.getId());
        nacust.setText(model.getName());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setMessage("Masukan ID dan Nama Pelanggan");
        alertDialogBuilder.setPositiveButton("Simpan", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String id = idcust.getText().toString();
                String na = nacust.getText().toString();
                // The operator is carried over from the model, because the dialog edits only ID
                // and name.
                String op = model.getOperator();

                // The target store comes from theChoice, the last menu selection, not from the
                // row. The pdam and token saves take no operator.
                if(theChoice == R.id.cust_game)
                {
                    // Argument order differs between stores: game and pulsa take the operator
                    // before the name, while pasca takes the name before the operator.
                    dbGame.createGame(id,op, na);
                }
                else if(theChoice == R.id.cust_pasca)
                {
                    dbPasca.createPasca(id, na, op);
                }
                else if(theChoice == R.id.cust_pdam)
                {
                    dbPdam.createPdam(id, na);
                }
                else if(theChoice == R.id.cust_pulsa)
                {
                    dbPulsa.createPulsa(id, op, na);
                }
                else if(theChoice == R.id.cust_token)
                {
                    dbToken.createToken(id, na);
                }
                
                // position comes from the adapter, which was filled from listData in the same
                // order, so it addresses the same entry.
                listData.get(position).setId(id);
                listData.get(position).setName(na);
                listData.get(position).setOperator(op);
                listAdapter.notifyDataSetChanged();
            }
        });
        alertDialogBuilder.setNegativeButton("Batal", null);
        alertDialogBuilder.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = false;
        try
        {
            // Any exception from the detector is swallowed, and the event is then reported as not
            // handled.
            result = mGestureDetector.onTouchEvent(event);
        }
        catch(Exception e)
        {
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate(R.menu.menu_cust, menu);
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item)
    {
        String title = item.getTitle().toString();
        SetTitle(title);

        int id = item.getItemId();
        if (id == R.id.cust_game)
        {
            listData = dbGame.getAllGames(null);
        }
        else if (id == R.id.cust_pasca)
        {
            listData = dbPasca.getAllPascas(null);
        }
        else if (id == R.id.cust_pdam)
        {
            listData = dbPdam.getAllPdams();
        }
        else if (id == R.id.cust_pulsa)
        {
            listData = dbPulsa.getAllPulsas(null);
        }
        else if (id == R.id.cust_token)
        {
            listData = dbToken.getAllTokens();
        }
        else
        {
            // Items other than the five stores go to the superclass and leave theChoice and the
            // list unchanged.
            return super.onOptionsItemSelected(item);
        }

        // Recording the choice only after a store matched means the edit dialog always targets the
        // list now on screen.
        theChoice = item.getItemId();

        listAdapter.clear();
        listAdapter.addAll(listData);
        listAdapter.notifyDataSetChanged();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.pelanggan;
    }

    private ArrayList<Object[]> createIndex(List<ModelAll> items)
    {
        ArrayList<Object[]> tmpIndexList = new ArrayList<Object[]>();
        Object[] tmpIndexItem;

        int tmpPos = 0;

        String tmpLetter = "";
        String currentLetter;

        ModelAll strItem;

        // The rows are walked once, and each change of first letter closes the previous run as a
        // new entry.
        for (int j = 0; j < items.size(); j++)
        {
            strItem = items.get(j);

            currentLetter = "";
            try
            {
                // A null or empty name throws here and leaves currentLetter empty, so such names
                // are grouped under "".
                currentLetter = strItem.getName().substring(0, 1);
            }
            catch(Exception e)
            {

            }

            // Example with Ana, Andi, Budi: at row 0 the letter A differs from "", adding {"", -1,
            // -1}; at row 2 the letter B adds {A, 0, 1}; after the loop {B, 2, 2} is added.
            if (!currentLetter.equals(tmpLetter))
            {
                tmpIndexItem = new Object[3];
                tmpIndexItem[0] = tmpLetter;
                // tmpPos holds the run's first row plus one, so tmpPos-1 is that first row and j-1
                // is the last row before the letter changed.
                tmpIndexItem[1] = tmpPos-1;
                tmpIndexItem[2] = j-1;

                tmpLetter = currentLetter;
                tmpPos = j + 1;

                tmpIndexList.add(tmpIndexItem);
            }
        }

        tmpIndexItem = new Object[3];
        tmpIndexItem[0] = tmpLetter;
        tmpIndexItem[1] = tmpPos-1;
        tmpIndexItem[2] = items.size()-1;
        tmpIndexList.add(tmpIndexItem);

        // The first entry always carries the letter "", because tmpLetter changes only after an
        // entry is added. Removing it drops rows that lie before the first lettered run, and an
        // empty list gives an empty index.
        if ((tmpIndexList != null) && (tmpIndexList.size() > 0))
        {
            tmpIndexList.remove(0);
        }
        return tmpIndexList;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        LinearLayout sideIndex = findViewById(R.id.sideIndex);
        // The height is read on focus change, after the column has been laid out.
        sideIndexHeight = sideIndex.getHeight();

        sideIndex.removeAllViews();
        indexList = createIndex(listData);

        indexListSize = indexList.size();
        // Each label gets 20 pixels, so a 400 px column allows 20 labels.
        int indexMaxSize = (int) Math.floor(sideIndex.getHeight() / 20);
        int tmpIndexListSize = indexListSize;
        if (tmpIndexListSize == 0)
        {
            return;
        }

        // The label count is halved until it fits. For example, 26 groups with room for 10 gives
        // 26, 13, then 6.
        while (tmpIndexListSize > indexMaxSize)
        {
            tmpIndexListSize = tmpIndexListSize / 2;
        }

        // The integer division happens before widening, so 26/6 = 4. Labels are then taken from
        // groups 1, 5, 9, 13, 17, 21 and 25, giving seven letters.
        double delta = indexListSize / tmpIndexListSize;

        TextView tmpTV;
        for (double i = 1; i <= indexListSize; i = i + delta)
        {
            String tmpLetter = indexList.get((int) i - 1)[0].toString();

            tmpTV = new TextView(this);
            tmpTV.setText(tmpLetter);
            tmpTV.setGravity(Gravity.CENTER);
            tmpTV.setTextSize(20);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f);
            tmpTV.setLayoutParams(params);
            sideIndex.addView(tmpTV);
        }

        sideIndex.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event)
            {
                // The touch point is stored for displayListItem and as the base for later scroll
                // deltas. Returning false leaves the touch unconsumed.
                sideIndexX = event.getX();
                sideIndexY = event.getY();
                displayListItem();

                return false;
            }
        });
    }

    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {

            // Scroll distances are the previous position minus the current one, so subtracting
            // them moves the stored point with the finger.
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            // Negative coordinates, from a finger above or left of the column, skip the jump.
            if (sideIndexX >= 0 && sideIndexY >= 0)
            {
                displayListItem();
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public void displayListItem()
    {
        // Each group gets an equal slice of the whole column, however many labels were drawn. A
        // 600 px column with 12 groups gives 50 px per group.
        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;

        // Example: Y = 130 with 50 px per group gives group 2, whose slice starts at 100 px.
        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);
        int minPosition = (int) (itemPosition * pixelPerIndexItem);

        Object[] indexItem = indexList.get(itemPosition);
        int indexMin = Integer.parseInt(indexItem[1].toString());
        int indexMax = Integer.parseInt(indexItem[2].toString());

        // max(1, …) keeps a single-row group from dividing by zero.
        int indexDelta = Math.max(1, indexMax - indexMin);
        double pixelPerSubitem = pixelPerIndexItem / indexDelta;
        // Continuing the example, rows 10 to 14 give a delta of 4 and 12.5 px per row, so 10 +
        // 30/12.5 = 12.4, which truncates to row 12.
        int subitemPosition = (int) (indexMin + (sideIndexY - minPosition) / pixelPerSubitem);

        ListView listView = findViewById(R.id.ListView01);

        listView.setSelection(subitemPosition);
    }
}
