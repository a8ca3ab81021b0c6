/*
 * Displays every stored POI record in a list. Rows from testDb's GetAllRecords cursor are copied
 * into MapPOIListBO objects and given to POIListAdapter. The list then scrolls to the row whose
 * description equals the "Description" intent extra. A bottom sheet is set up with zero peek
 * height so that it stays hidden while collapsed.
 */
package com.evnovik.com.rout;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.evnovik.com.rout.BO.MapPOIListBO;
import com.evnovik.com.rout.Db.testDb;
import com.evnovik.com.rout.adapter.POIListAdapter;

import java.util.ArrayList;

public class TripHistory
  extends ActionBarActivity {
   /**
    * Index of the last row whose description matches the extra; it stays 0 when nothing matches,
    * so the list opens at the top.
    */
   public int listPosition;
    private BottomSheetBehavior mBottomSheetBehavior;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.triphistory);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setTitle("View all POIs");
    }

    ListView listContent=(ListView)findViewById(R.id.contentlist);
    testDb db=new testDb(this);
    String description=getIntent().getStringExtra("Description");

    View bottomSheet = findViewById(R.id.bottom_sheet);
    mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
    // A peek height of 0 together with the collapsed state leaves no part of the sheet visible.
    mBottomSheetBehavior.setPeekHeight(0);
    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
    mBottomSheetBehavior.setPeekHeight(0);
    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);


    mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED: {
                    // The peek height is set back to 0 on every collapse, so the sheet hides fully
                    // again each time.
                    mBottomSheetBehavior.setPeekHeight(0);
                    break;
                }
            }


        }

        @Override
        public void onSlide(@NonNull View view, float v) {

        }
    });





    try {
      db.open();
      Cursor cursor=db.GetAllRecords();
      if (cursor.getCount() > 0)
      {
        // Ties the cursor's lifecycle to this activity while its rows feed the list.
        startManagingCursor(cursor);
        ArrayList<MapPOIListBO> poiList=new ArrayList<>();
        if (cursor.moveToFirst()) {
          do {
            MapPOIListBO mapPOIItemBO = new MapPOIListBO();
            // Columns are read by position, so the mapping depends on the table's column order: 1
            // index, 3 name, 5 distance, 4 description, 6 deleted flag.
            mapPOIItemBO.setIndex(cursor.getString(1));
            mapPOIItemBO.setName(cursor.getString(3));
            mapPOIItemBO.setDistance(cursor.getString(5));
            mapPOIItemBO.setDescription(cursor.getString(4));
            mapPOIItemBO.setIsDeleted(cursor.getString(6));
            poiList.add(mapPOIItemBO);
          }
          while (cursor.moveToNext());

        }
        if(poiList.size()>0) {
          listContent.setAdapter(
              new POIListAdapter(getApplicationContext(), R.layout.map_poi_layout_style, poiList, getSupportFragmentManager()));
          // The loop never breaks, so later matches overwrite earlier ones; with matches at rows 2
          // and 5, listPosition ends as 5.
          for (int i = 0; i < poiList.size(); i++) {
            MapPOIListBO poi = poiList.get(i);
            if(!description.equals("")) {
              if (poi.getDescription().equals(description)) {
                listPosition = i;
              }
            }
          }


          // Posting queues the selection behind the work already pending on the list, after the
          // adapter has been attached.
          listContent.post(new Runnable() {
            public void run() {
              listContent.setSelection(listPosition);
            }
          });
        }
        else
        {
          Toast.makeText(this,"No records found.", Toast.LENGTH_LONG).show();
        }
      }
        else
      {
        cursor.close();
        Toast.makeText(this,"No records found.", Toast.LENGTH_LONG).show();
      }


    }
    catch (Exception e){
      // Any failure while opening or reading the database is swallowed, so the list stays empty
      // and no message is shown.
      e.fillInStackTrace();
    }

  }

  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The home item is the Up arrow enabled in onCreate, and it is handled the same way as Back.
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
