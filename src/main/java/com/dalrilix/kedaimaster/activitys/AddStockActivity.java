/*
 * Collects a material's name, an optional note and a unit, and posts them as JSON through
 * FormSaver. SpinnerOptions fills the unit spinner and uomIds together, so the selected position
 * indexes the id that is sent.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.dalrilix.kedaimaster.databinding.ActivityAddStockBinding;
import com.dalrilix.kedaimaster.utils.FormSaver;
import com.dalrilix.kedaimaster.utils.MainConfig;
import com.dalrilix.kedaimaster.utils.SpinnerOptions;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a material: name, note and unit. On success StockFragment gets RESULT_OK with "refresh"
 * true and reloads its list.
 */
public class AddStockActivity extends AppCompatActivity {

    private ActivityAddStockBinding binding;
    /**
     * Unit ids in the unit spinner's order; spinner position i maps to uomIds.get(i).
     */
    private final List<String> uomIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddStockBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Tambah Bahan");
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpinnerOptions.load(this, MainConfig.URL_GET_UOM, binding.leaveTypeSpinner, uomIds, null);

        binding.btnSave.setOnClickListener(v -> saveStock());
    }

    private void saveStock() {
        String name = binding.nameET.getText().toString().trim();
        if (name.isEmpty()) {
            binding.nameET.setError("Nama bahan tidak boleh kosong");
            binding.nameET.requestFocus();
            return;
        }
        int uomPosition = binding.leaveTypeSpinner.getSelectedItemPosition();
        // Rejects no selection (-1) and any position without a matching id, such as every position
        // while uomIds is still empty.
        if (uomPosition < 0 || uomPosition >= uomIds.size()) {
            FancyToast.makeText(this, "Satuan harus dipilih",
                    FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return;
        }

        try {
            JSONObject body = new JSONObject();
            body.put("name", name);
            // The note is not validated; an empty note is sent as an empty string under remarks.
            body.put("remarks", binding.noteET.getText().toString().trim());
            body.put("uomId", uomIds.get(uomPosition));

            // The result intent carries the extra "refresh", not "refreshMenu" as the product and
            // category screens use.
            FormSaver.save(this, Request.Method.POST, MainConfig.URL_POST_STOCK, body,
                    "Bahan berhasil ditambahkan", "Gagal menambahkan bahan",
                    new Intent().putExtra("refresh", true), this::setLoading);
        } catch (JSONException e) {
            setLoading(false);
        }
    }

    /**
     * While a request runs, the save button is disabled and the progress bar replaces the label;
     * false restores both.
     */
    private void setLoading(boolean loading) {
        binding.btnSave.setEnabled(!loading);
        binding.pb.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.text.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
