/*
 * Activity that loads one day's transactions and shows them in a list or in an empty state.
 * getDateRange computes start and end timestamps in Asia/Jakarta time; getOrders puts them in the
 * request path, sends the stored bearer token, and parses the JSON array with Gson. getDateRange
 * also supports week, month and year, but getOrders always asks for "day". Each successful
 * response replaces orderList and builds a new adapter.
 */
package com.dalrilix.kedaimaster.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrilix.kedaimaster.adapters.HistoryTransactionAdapter;
import com.dalrilix.kedaimaster.databinding.ActivityHistoryTransactionBinding;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.utils.CommonsUtil;
import com.dalrilix.kedaimaster.utils.Logcat;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.MainConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class HistoryTransactionActivity extends AppCompatActivity {

    ActivityHistoryTransactionBinding binding;

    ActionBar actionBar;

    Preferences preferences;

    /**
     * Replaced as a whole by the Gson result in the response callback; the initial empty list is
     * never shown.
     */
    private ArrayList<HistoryTransaction> orderList = new ArrayList<>();
    private HistoryTransactionAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityHistoryTransactionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        actionBar = getSupportActionBar();
        // The theme must supply an action bar, since getSupportActionBar() is used without a null
        // check.
        actionBar.setTitle("Riwayat Pesanan");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        preferences = new Preferences(this);

        getOrders();
    }

    private void getOrders() {
        String[] range = getDateRange("day"); // Bisa diganti ke "day", "week", "month", "year" sesuai filter
        String start = range[0];
        String end = range[1];
        Logcat.d("START: " + start);
        Logcat.d("END: " + end);
        // URL dengan parameter tanggal
        RequestQueue queue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        // The formatted timestamps are encoded into the path, so the space and colons arrive intact.
        String URL = MainConfig.URL_GET_TRANSACTION_BY_DATE + "/" + Uri.encode(start) + "/" + Uri.encode(end);
        // Both path segments follow "yyyy-MM-dd HH:mm:ss"; for "day" the start ends in 00:00:00
        // and the end in 23:59:59 of the same date.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                URL,
                null,
                response -> {
                    Log.d("TAG", "Response: " + response.toString());

                    // Deserialize langsung JSONArray
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<HistoryTransaction>>(){}.getType();
                    // An empty JSON array yields an empty list, which takes the empty-state branch
                    // below.
                    orderList = gson.fromJson(response.toString(), listType);

                    // Set data ke RecyclerView
                    if (orderList.isEmpty()) {
                        binding.rvHistoryTransaction.setVisibility(View.GONE);
                        binding.imgEmpty.setVisibility(View.VISIBLE);
                        binding.textEmpty.setVisibility(View.VISIBLE);
                    } else {
                        binding.rvHistoryTransaction.setVisibility(View.VISIBLE);
                        binding.imgEmpty.setVisibility(View.GONE);
                        binding.textEmpty.setVisibility(View.GONE);
                        // The layout manager and adapter are created anew on every successful load
                        // rather than updated.
                        binding.rvHistoryTransaction.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                        // Tapping a row only shows a toast with its reference number.
                        adapter = new HistoryTransactionAdapter(this, orderList, transaction -> {
                            Toast.makeText(this, "Klik transaksi: " + transaction.getRefNo(), Toast.LENGTH_SHORT).show();
                        });
                        binding.rvHistoryTransaction.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                },
                error -> {
                    // The views stay as in the layout; a toast tells the user the load failed.
                    Log.e("TAG", "Error: " + error.getMessage());
                    Toast.makeText(this, "Gagal memuat transaksi", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // Read from preferences each time headers are built, so the current stored token
                // is sent.
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                return headers;
            }
        };

        queue.add(jsonArrayRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Dispatches the back action, then returns the superclass result.
        getOnBackPressedDispatcher().onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Unknown modes fall back to the "day" range. With Joda's ISO weeks, "week" runs Monday to
     * Sunday, "month" from day 1 to the month's last day, and "year" from day 1 to its last day.
     */
    private String[] getDateRange(String mode) {
    DateTimeZone zoneWIB = DateTimeZone.forID("Asia/Jakarta");
    DateTime now = DateTime.now(zoneWIB);

    LocalDate startDate, endDate;

    switch (mode) {
        case "day":
            startDate = now.toLocalDate();
            endDate = now.toLocalDate();
            break;
        case "week":
            startDate = now.dayOfWeek().withMinimumValue().toLocalDate();
            endDate = now.dayOfWeek().withMaximumValue().toLocalDate();
            break;
        case "month":
            startDate = now.dayOfMonth().withMinimumValue().toLocalDate();
            endDate = now.dayOfMonth().withMaximumValue().toLocalDate();
            break;
        case "year":
            startDate = now.dayOfYear().withMinimumValue().toLocalDate();
            endDate = now.dayOfYear().withMaximumValue().toLocalDate();
            break;
        default:
            startDate = now.toLocalDate();
            endDate = now.toLocalDate();
            break;
    }

    DateTime start = startDate.toDateTimeAtStartOfDay(zoneWIB);
    // The end is start of day plus 23 h 59 min 59 s, so 00:00:00 becomes 23:59:59 of the same
    // date.
    DateTime end = endDate.toDateTimeAtStartOfDay(zoneWIB).plusHours(23).plusMinutes(59).plusSeconds(59);

    // start.toDate() is an instant, so the time zone used when printing is decided inside
    // CommonsUtil.printDate.
    String startStr = CommonsUtil.printDate(start.toDate(), "yyyy-MM-dd HH:mm:ss");
    String endStr = CommonsUtil.printDate(end.toDate(), "yyyy-MM-dd HH:mm:ss");

    Logcat.d("START (WIB): " + startStr);
    Logcat.d("END (WIB): " + endStr);
    // Index 0 holds the start and index 1 the end, which getOrders reads as range[0] and range[1].
    return new String[]{startStr, endStr};
}


}
