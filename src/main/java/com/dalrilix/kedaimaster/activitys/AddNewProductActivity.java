/*
 * Collects a product's name, price, category and unit, validates them, and posts them as JSON
 * through FormSaver. SpinnerOptions fills each spinner from the backend, together with a list of
 * ids in the same order, so a spinner's selected position picks the id sent in the body. The
 * category spinner may be preselected by the name from the launching intent; the unit spinner has
 * no preselection.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.dalrilix.kedaimaster.databinding.ActivityAddNewProductBinding;
import com.dalrilix.kedaimaster.utils.FormSaver;
import com.dalrilix.kedaimaster.utils.MainConfig;
import com.dalrilix.kedaimaster.utils.SpinnerOptions;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a product: name, price, category (the "category_name" extra preselects it) and unit. On
 * success the caller gets RESULT_OK with "refreshMenu" true.
 */
public class AddNewProductActivity extends AppCompatActivity {

    private ActivityAddNewProductBinding binding;
    /**
     * Ids of the category spinner's entries, index for index; SpinnerOptions.load fills it and
     * saveProduct reads it.
     */
    private final List<String> categoryIds = new ArrayList<>();
    private final List<String> uomIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddNewProductBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Tambah Produk");
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpinnerOptions.load(this, MainConfig.URL_GET_PRODUCT_CATEGORY_DROPDOWN, binding.categorySpinner,
                categoryIds, getIntent().getStringExtra("category_name"));
        SpinnerOptions.load(this, MainConfig.URL_GET_UOM, binding.leaveTypeSpinner, uomIds, null);

        binding.btnSaveMenu.setOnClickListener(v -> saveProduct());
    }

    private void saveProduct() {
        String name = binding.productNameET.getText().toString().trim();
        // The price is only checked for blankness and is sent as the trimmed text, not parsed as a
        // number.
        String price = binding.priceNameET.getText().toString().trim();

        if (name.isEmpty()) {
            binding.productNameET.setError("Nama produk tidak boleh kosong");
            binding.productNameET.requestFocus();
            return;
        }
        if (price.isEmpty()) {
            binding.priceNameET.setError("Harga tidak boleh kosong");
            binding.priceNameET.requestFocus();
            return;
        }
        int categoryPosition = binding.categorySpinner.getSelectedItemPosition();
        int uomPosition = binding.leaveTypeSpinner.getSelectedItemPosition();
        // Position -1 means nothing is selected, and a position at or past the id list's size has
        // no id to send, e.g. position 0 while categoryIds is still empty; either case stops with
        // a warning toast and sends nothing.
        if (categoryPosition < 0 || categoryPosition >= categoryIds.size()
                || uomPosition < 0 || uomPosition >= uomIds.size()) {
            FancyToast.makeText(this, "Kategori dan satuan harus dipilih",
                    FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return;
        }

        try {
            JSONObject body = new JSONObject();
            body.put("name", name);
            // Same-index lookup: spinner position 2 sends categoryIds.get(2).
            body.put("categoryId", categoryIds.get(categoryPosition));
            body.put("uomId", uomIds.get(uomPosition));
            body.put("unitPrice", price);

            FormSaver.save(this, Request.Method.POST, MainConfig.URL_POST_NEW_PRODUCT, body,
                    "Produk berhasil ditambahkan", "Gagal menambahkan produk",
                    new Intent().putExtra("refreshMenu", true), this::setLoading);
        } catch (JSONException e) {
            // Puts the save button and progress bar back in their idle state when the body cannot
            // be built.
            setLoading(false);
        }
    }

    /**
     * While a save runs, the button is disabled and its label is swapped for the progress bar, so
     * a second tap does not start another request; false restores both.
     */
    private void setLoading(boolean loading) {
        binding.btnSaveMenu.setEnabled(!loading);
        binding.pb.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.textSave.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
