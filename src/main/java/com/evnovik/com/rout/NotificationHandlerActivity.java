/*
 * Loads every notice from NotificationDB once in onCreate and turns each into a title, detail and
 * link row, in reverse stored order. The rows are shown in a two-line list with an empty-state
 * view. Tapping a row reads the link from the same rows list by position and opens it with
 * ACTION_VIEW. The up button closes the screen.
 */
package com.evnovik.com.rout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evnovik.com.rout.BO.NotificationBO;
import com.evnovik.com.rout.Db.NotificationDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of stored push notices (NotificationDB): title, message and time; a notice with a
 * link opens it.
 */
public class NotificationHandlerActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_handler);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Notifications");
        }

        // Starts empty, so a failed database read still yields an empty list and the empty view
        // appears.
        ArrayList<NotificationBO> notices = new ArrayList<>();
        try {
            NotificationDB db = new NotificationDB(this);
            db.open();
            notices = db.getAllRecords();
            db.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        final List<Map<String, String>> rows = new ArrayList<>();
        // Newest first
        for (int i = notices.size() - 1; i >= 0; i--) {
            NotificationBO bo = notices.get(i);
            Map<String, String> row = new HashMap<>();
            row.put("title", bo.getTitle());
            // The second line joins message and time with a newline, for example "Road closed"
            // followed by "10:30" on the next line.
            row.put("detail", bo.getMessage() + "\n" + bo.getDateTime());
            // The link is not displayed; it is kept in the row only for the click handler.
            row.put("link", bo.getLink());
            rows.add(row);
        }

        ListView lvNotifications = (ListView) findViewById(R.id.lvNotifications);
        TextView tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        // tvEmpty is shown in place of the list when rows has no entries.
        lvNotifications.setEmptyView(tvEmpty);
        lvNotifications.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lvNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes rows directly because the adapter shows rows in the same order.
                String link = rows.get(position).get("link");
                // A null, empty or blank link makes the tap do nothing; surrounding spaces are
                // trimmed before parsing.
                if (link != null && !link.trim().isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim())));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
