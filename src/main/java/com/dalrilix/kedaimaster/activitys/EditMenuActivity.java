/*
 * Turns the add-category screen into an edit screen by overriding its hooks: the title, PUT
 * instead of POST, a URL ending in the category id, and a body that also carries the existing
 * image URL. The id, name and image come from the launching intent and are read after
 * super.onCreate, since the binding exists only then.
 */
package com.dalrilix.kedaimaster.activitys;

import android.os.Bundle;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.utils.MainConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a category on AddMenuActivity's screen. DashboardFragment passes category_id,
 * category_name and category_image.
 */
public class EditMenuActivity extends AddMenuActivity {

    private String categoryId;
    private String categoryImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getIntent().getStringExtra("category_id");
        categoryImage = getIntent().getStringExtra("category_image");
        binding.menuNameET.setText(getIntent().getStringExtra("category_name"));

        // The same logo stands in while the image loads and when it fails to load.
        Glide.with(this)
                .load(categoryImage)
                .placeholder(R.drawable.kedaimaster_logo)
                .error(R.drawable.kedaimaster_logo)
                .into(binding.iconCategory);
    }

    @Override
    protected String getScreenTitle() {
        return "Edit Kategori";
    }

    @Override
    protected int getSaveMethod() {
        return Request.Method.PUT;
    }

    @Override
    protected String getSaveUrl() {
        return MainConfig.URL_PUT_CATEGORY + categoryId;
    }

    @Override
    protected JSONObject buildBody(String name) throws JSONException {
        return super.buildBody(name).put("imgUrl", categoryImage);
    }
}
