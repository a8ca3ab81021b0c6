/*
 * Shows the shop screen: product and event tiles, three of which (Treebo, Meets and Book) are
 * shown or enabled according to a menu fetched from the server. onCreate binds those three tiles,
 * sets up the toolbar, reads the Token from the session and starts GetAndroidShopMenu. That task
 * blocks the screen with a progress dialog while util.GetAndroidShopMenu(Token) runs on a worker
 * thread. It then applies each returned item's visibility and clickability to the matching tile.
 * onClick switches on the tile id and, once it has confirmed a connected network, either opens a
 * web page in an outside viewer or starts an in-app screen and finishes this one. The Meets tile
 * also starts Async_GetRegisterForDriveHitCount, and onDestroy dismisses the menu dialog if it is
 * still showing.
 */
package com.evnovik.com.rout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evnovik.com.rout.BO.ShopBO;

import java.util.ArrayList;
import java.util.HashMap;

public class HVK_Shop extends BaseActivity implements View.OnClickListener {

    /**
     * Counts how many of Treebo and Meets were made visible during the menu pass. It starts at 0,
     * is never reset, and is read when a book item is reached.
     */
    int counter =0;
    LinearLayout Treebo, Meets, Book;
    /**
     * Copied from the session once in onCreate, before the menu task starts; the task's background
     * step reads this field.
     */
    private String Token;
    /**
     * Kept as a field so onDestroy can reach the task's progress dialog.
     */
    private GetAndroidShopMenu shopMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hvk_shop);


        Treebo = (LinearLayout)findViewById(R.id.btnTreebo);
        Meets = (LinearLayout)findViewById(R.id.btnMeets);
        Book = (LinearLayout)findViewById(R.id.btnBook);

        setupToolbar();


        SessionManager session = new SessionManager(HVK_Shop.this);
        HashMap<String, String> user = session.getUserDetails();
        // Token must be set before execute, because doInBackground reads the field from the worker
        // thread.
        Token = user.get("Token");

        shopMenu = new GetAndroidShopMenu();
        // An AsyncTask instance can run only once, so each onCreate builds a fresh one.
        shopMenu.execute();


        // Each of the three tiles gets a touch listener that shows a toast while the tile is not
        // clickable. It returns false, so the event is not consumed and the view's own touch
        // handling still runs. The toast can appear for each touch event delivered, not just once
        // per tap.
        Treebo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!Treebo.isClickable()) {
                    Toast.makeText(HVK_Shop.this, "This Product is not Available", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        });

        Meets.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!Meets.isClickable()) {
                    Toast.makeText(HVK_Shop.this, "This Product is not Available", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        });

        Book.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!Book.isClickable()) {
                    Toast.makeText(HVK_Shop.this, "This Product is not Available", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        });






    }

    @Override
    public void onClick(View view) {
        // Every case first checks for a connected active network. Without one,
        // util.showAlertForInetnet runs and nothing is opened.
        switch (view.getId()) {
            case R.id.btnSticker:
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        // ACTION_VIEW with an http Uri hands the page to an app that handles web
                        // links, and this screen stays open behind it. If no such app exists,
                        // startActivity throws and the catch below absorbs it.
                        String url = "http://www.beta.store.example/product-details/hvk-stickers-pack";
                        Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(playStore);

                    } else {
                        util.showAlertForInetnet();
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;

            case R.id.btnBook:
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        String url = "http://www.beta.store.example/product-details/soul-of-a-wanderer";
                        Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(playStore);

                    } else {
                        util.showAlertForInetnet();
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;

            case R.id.btnTshirt:
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        String url = "http://www.beta.store.example/product-details/t-shirts";
                        Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(playStore);

                    } else {
                        util.showAlertForInetnet();
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;

            // Treebo and Club12 open in-app screens and then finish this one, unlike the web
            // tiles.
            case R.id.btnTreebo:
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        startActivity(new Intent(HVK_Shop.this, HotelBookingActivity.class));
                        finish();

                    } else {
                        util.showAlertForInetnet();
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;

            case R.id.btnClub12:
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        startActivity(new Intent(HVK_Shop.this, Club12Activity.class));
                        finish();

                    } else {
                        util.showAlertForInetnet();
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;
            // The three event tiles open the same event page and differ only in the id query
            // value.
            case R.id.btnLadakh951:
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        String url = "http://www.beta.store.example/event_detail.aspx?id=3";
                        Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(playStore);

                    } else {
                        util.showAlertForInetnet();
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;
            case R.id.btnIndia501:
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        String url = "http://www.beta.store.example/event_detail.aspx?id=4";
                        Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(playStore);

                    } else {
                        util.showAlertForInetnet();
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;
            case R.id.btnNorthEast1251:
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        String url = "http://www.beta.store.example/event_detail.aspx?id=5";
                        Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(playStore);

                    } else {
                        util.showAlertForInetnet();
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;

            case R.id.btnMeets:
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        // The hit-count request starts before the page opens and runs on its own.
                        // Its result has no effect on whether the page is shown.
                        new Async_GetRegisterForDriveHitCount().execute();
                        String url = "http://www.beta.store.example/drive_registration.html";
                        Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(playStore);

                    } else {
                        util.showAlertForInetnet();
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;

            default:
                break;
        }

    }


    /**
     * Sets the toolbar title and the menu icon. A tap on that icon reaches onOptionsItemSelected
     * as android.R.id.home.
     */
    private void setupToolbar() {
        ActionBar ab = getActionBarToolbar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle("HVK Shop");
    }


    @Override
    protected void onDestroy() {
        // A menu request still running outlives the screen: its dialog goes with the screen.
        if (shopMenu.pDialog != null && shopMenu.pDialog.isShowing()) {
            shopMenu.pDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it starts HomeActivity and finishes this
        // screen, in place of the default back behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                openDrawer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected int getSelfNavDrawerItem() {
        return 0;
    }

    @Override
    public boolean providesActivityToolbar() {
        return true;
    }






    /**
     * Fetches the shop menu once, then applies it on the main thread to the Treebo, Meets and Book
     * tiles.
     */
    public class GetAndroidShopMenu extends AsyncTask<Void, String, ArrayList<ShopBO>> {

        /**
         * Created in onPreExecute. onPostExecute cancels it, and the activity's onDestroy
         * dismisses it if it is still showing, so both read this field.
         */
        ProgressDialog pDialog = null;

        @Override
        protected void onPreExecute() {
            try {
                Log.i("HVK_Shop", "onPreExecute");
                pDialog = new ProgressDialog(HVK_Shop.this);
                pDialog.setMessage("Please wait...");
                // Not cancelable, so the screen stays blocked until onPostExecute cancels the
                // dialog (onDestroy dismisses it if the screen goes first).
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        @Override
        protected ArrayList<ShopBO> doInBackground(Void... voids) {
            try {
                // Only the network call runs here on the worker thread; every view change waits
                // for onPostExecute.
                return util.GetAndroidShopMenu(Token);
            } catch (Exception ex) {
                ex.fillInStackTrace();
                // Any failure gives null. The tiles then keep whatever visibility and clickability
                // the layout gives them, and a toast says the data could not be retrieved.
                return null;
            }

        }

        @Override
        protected void onPostExecute(ArrayList<ShopBO> arrResponse) {
            if (pDialog.isShowing()) {
                pDialog.cancel();
            }

            // An empty list passes this check, changes no tile and shows no toast.
            if (arrResponse != null ) {

                for (ShopBO bo : arrResponse ) {
                    // Items are matched by trimmed, lower-cased name, in this order: treebo, then
                    // meets, then book. So a name containing both treebo and book goes to the
                    // Treebo tile. Visibility must equal the exact string True; a value such as
                    // true or TRUE leaves the tile as the layout set it. Clickability goes through
                    // Boolean.parseBoolean, which ignores case, so True or true enables the tile
                    // and any other value, null included, disables it.
                    if(bo.getName().trim().toLowerCase().contains("treebo")) {
                       if(bo.getVisibility().equals("True")){
                           // counter rises only when Treebo or Meets is actually shown, not for
                           // every item whose name matches.
                           counter++;
                           Treebo.setVisibility(View.VISIBLE);
                           Treebo.setClickable(Boolean.parseBoolean(bo.getClickable()));

                       }
                    }else if(bo.getName().trim().toLowerCase().contains("meets")){
                        if(bo.getVisibility().equals("True")){
                            counter++;
                            Meets.setVisibility(View.VISIBLE);
                            Meets.setClickable(Boolean.parseBoolean(bo.getClickable()));
                        }
                    }else if(bo.getName().trim().toLowerCase().contains("book")){
                        // The book item uses counter as it stands when that item is reached, so
                        // its place in the list matters. Values 0, 1 and 2 all lead to the same
                        // show-and-set-clickable steps; a larger value leaves Book unchanged.
                        // Example: Treebo shown, then a book item with True, gives counter 1, and
                        // Book is shown.
                        if(counter==0){
                            if(bo.getVisibility().equals("True")){
                                Book.setVisibility(View.VISIBLE);
                                Book.setClickable(Boolean.parseBoolean(bo.getClickable()));
                            }
                        }else if(counter==1){
                            if(bo.getVisibility().equals("True")){

                                Book.setVisibility(View.VISIBLE);
                            Book.setClickable(Boolean.parseBoolean(bo.getClickable()));    }
                        }
                        else if(counter==2){
                            if(bo.getVisibility().equals("True")){
                                Book.setVisibility(View.VISIBLE);
                                Book.setClickable(Boolean.parseBoolean(bo.getClickable()));    }
                        }
                    }


                }
            } else {
                // Reached whenever doInBackground returned null, including after any exception
                // there.
                Toast.makeText(getApplicationContext(), "Unable to retrieve data.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(arrResponse);
        }


    }




    /**
     * Sends the drive-registration count request from a worker thread, using the Token from the
     * session.
     */
    public class Async_GetRegisterForDriveHitCount extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            try {
                Log.i("routo", "onPreExecute");

                super.onPreExecute();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Reads the Token from a new SessionManager rather than the activity's Token
                // field, so it uses whatever the session holds when the request runs.
                SessionManager session = new SessionManager(HVK_Shop.this);
                HashMap<String, String> user = session.getUserDetails();
                String token = user.get("Token");


                return util.GetRegisterDriveCount(token);

            } catch (Exception ex) {
                ex.fillInStackTrace();
                // Any failure in the request yields null here.
                return null;
            }

        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (response != null && !response.isEmpty()) {


                }
                super.onPostExecute(response);
            } catch (Exception ex) {
                ex.fillInStackTrace();

            }
        }
    }


}
