/*
 * Fetches a list with an authenticated GET on the shared queue and returns at once; the spinner
 * and ids change only when the answer arrives. The listener then rebuilds the spinner's adapter
 * from the entries' names and refills the caller's ids list in the same order, so ids.get(spinner
 * position) is the chosen entry's id. An unreadable answer or a failed request only shows a toast.
 */
package com.dalrilix.kedaimaster.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.network.AuthenticatedStringRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a spinner with the {id, name} entries a backend list answers with (categories, units).
 * ids receives the id of each entry in spinner order.
 */
public class SpinnerOptions {

    public static void load(Context context, String url, Spinner spinner, List<String> ids, String selectedName) {
        AuthenticatedStringRequest request = new AuthenticatedStringRequest.Builder(context)
                .setMethod(Request.Method.GET)
                .setUrl(url)
                .setListener(response -> {
                    try {
                        JSONArray array = new JSONArray(response);
                        List<String> names = new ArrayList<>();
                        // ids is cleared only once the answer parses as a JSON array, so an answer
                        // that is not an array keeps the previous ids.
                        ids.clear();
                        // Defaults to the first entry, so position 0 is chosen when no name
                        // matches selectedName or selectedName is null. When two entries share the
                        // name the last one wins: with names [A, B, A] and selectedName A,
                        // position 2 is selected.
                        int selected = 0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            ids.add(item.optString("id"));
                            names.add(item.optString("name"));
                            if (item.optString("name").equals(selectedName)) selected = i;
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.custom_simple_spinner_item, names);
                        adapter.setDropDownViewResource(R.layout.custom_simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        spinner.setSelection(selected);
                    } catch (Exception e) {
                        Toast.makeText(context, "Gagal memproses data", Toast.LENGTH_SHORT).show();
                    }
                })
                .setErrorListener(error ->
                        Toast.makeText(context, "Gagal memuat data", Toast.LENGTH_SHORT).show())
                .build();
        RequestQueueSingleton.getInstance(context).addToRequestQueue(request);
    }
}
