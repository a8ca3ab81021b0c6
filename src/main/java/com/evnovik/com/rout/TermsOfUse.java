/*
 * Shows the terms of use as styled text in the guide layout, inside the drawer screen from
 * BaseActivity, reading them from the bundled asset html/terms_of_use.html.
 */
package com.evnovik.com.rout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.InputStream;

public class TermsOfUse extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the guide layout; only its tvContent view is filled here.
        setContentView(R.layout.activity_guide);

        setupToolbar();

        TextView tvContent = (TextView) findViewById(R.id.tvContent);

        try {
            InputStream inputStream = getAssets().open("html/terms_of_use.html");

            // The buffer is sized from available() and filled by a single read. The bytes are
            // decoded with the platform default charset before Html.fromHtml renders the markup.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            String strText = new String(buffer);

            tvContent.setText(Html.fromHtml(strText));
        } catch (Exception ex) {
            // If the asset cannot be read, the error is swallowed and tvContent keeps the layout's
            // text.
            ex.fillInStackTrace();
        }
    }

    private void setupToolbar() {
        ActionBar ab = getActionBarToolbar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle("Terms Of Use");
    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first; otherwise it goes to HomeActivity and finishes.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                openDrawer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected int getSelfNavDrawerItem() {
        return R.id.nav_terms_of_use;
    }
    @Override
    public boolean providesActivityToolbar() { return true; }
}
