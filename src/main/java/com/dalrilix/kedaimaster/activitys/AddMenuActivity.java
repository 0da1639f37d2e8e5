/*
 * Shows a one-field form for a category name, rejects a blank name, and sends the name as JSON
 * through FormSaver. The title, HTTP method, URL and body come from four protected hooks. A
 * subclass overrides these to change what is saved and where, while onCreate, validation and the
 * loading state stay shared. The binding is protected so a subclass can fill in fields after
 * super.onCreate has inflated it.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.dalrilix.kedaimaster.databinding.ActivityAddMenuBinding;
import com.dalrilix.kedaimaster.utils.FormSaver;
import com.dalrilix.kedaimaster.utils.MainConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a product category. On success the caller gets RESULT_OK with "refreshMenu" true.
 * EditMenuActivity reuses this screen for an existing category.
 */
public class AddMenuActivity extends AppCompatActivity {

    protected ActivityAddMenuBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getScreenTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);

        binding.btnSaveMenu.setOnClickListener(v -> saveMenu());
    }

    /**
     * Called from super.onCreate, before a subclass's own onCreate code runs, so an override must
     * not depend on fields that subclass sets there.
     */
    protected String getScreenTitle() {
        return "Tambah Kategori";
    }

    protected int getSaveMethod() {
        return Request.Method.POST;
    }

    protected String getSaveUrl() {
        return MainConfig.URL_POST_NEW_MENU;
    }

    /**
     * The body sent to the backend; EditMenuActivity adds the category's image.
     */
    protected JSONObject buildBody(String name) throws JSONException {
        return new JSONObject().put("name", name);
    }

    private void saveMenu() {
        // Trimmed, so a name of only spaces counts as empty, and the trimmed text is what gets
        // sent.
        String name = binding.menuNameET.getText().toString().trim();
        if (name.isEmpty()) {
            binding.menuNameET.setError("Nama kategori tidak boleh kosong");
            binding.menuNameET.requestFocus();
            return;
        }

        try {
            // The hooks are read at click time, so fields a subclass set in onCreate are in place;
            // setLoading is handed over as the loading callback.
            FormSaver.save(this, getSaveMethod(), getSaveUrl(), buildBody(name), "Kategori berhasil disimpan",
                    "Gagal menyimpan kategori", new Intent().putExtra("refreshMenu", true), this::setLoading);
        } catch (JSONException e) {
            // If the body cannot be built, FormSaver.save is never reached, and this puts the
            // button and progress bar back in their idle state.
            setLoading(false);
        }
    }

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
