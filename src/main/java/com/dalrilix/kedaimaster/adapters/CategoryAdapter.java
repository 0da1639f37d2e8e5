/*
 * Shows categories as rows with a name and an image, and switches between two modes. In normal
 * mode, tapping a row reports a category click; in edit mode, rows show edit and delete buttons
 * instead. setEditMode flips a shared flag and notifies every row with a payload, so the partial
 * bind only updates menu visibility and listeners. The full bind also loads the name and the image
 * through Glide. Both paths end in updateClickListeners, which decides per row from the flag and
 * the category id, and the category with id "0" never enters edit mode.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CategoryItem> categories;
    /**
     * Shared by all rows and read at bind time, so a change shows only once rows are rebound,
     * which setEditMode triggers.
     */
    private boolean isEditMode = false;


    public interface OnEditCategoryListener {
        void onEditCategory(CategoryItem category, int position);
    }

    private OnDeleteCategoryListener deleteListener;

    public interface OnDeleteCategoryListener {
        void onDeleteCategory(CategoryItem item, int position);
    }

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Rebinds every current row with the edit-mode payload rather than as a full change, so names
     * and images are not reloaded when toggling.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        notifyItemRangeChanged(0, getItemCount(), "editModePayload");
    }

    public void setOnDeleteCategoryListener(OnDeleteCategoryListener listener) {
        this.deleteListener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(CategoryItem category, int position);
    }

    private OnEditCategoryListener editListener;
    private OnCategoryClickListener categoryClickListener;

    public void setOnEditCategoryListener(OnEditCategoryListener listener) {
        this.editListener = listener;
    }



    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is checked; any other payload, or an empty list, leads to a full
        // bind.
        if (!payloads.isEmpty() && payloads.get(0).equals("editModePayload")) {
            CategoryItem category = categories.get(position);
            // Id "0" marks the one category that keeps normal behaviour in edit mode; getId must
            // return non-null here.
            boolean isNotSemua = !category.getId().equals("0");

            holder.categoryMenuContainer.setVisibility(isEditMode && isNotSemua ? View.VISIBLE : View.GONE);

            // NOTE: Panggil method helper
            updateClickListeners(holder, category, isNotSemua);

            return;
        }
        // NOTE: Binding penuh jika bukan payload edit mode
        onBindViewHolder(holder, position);
    }

    // NOTE: Logika click listener dalam satu method
    private void updateClickListeners(ViewHolder holder, CategoryItem category, boolean isNotSemua) {
        // NOTE: Hapus semua listener lama sebelum menetapkan yang baru
        holder.itemView.setOnClickListener(null);
        // Holders are recycled, so a row last bound in the other mode would otherwise keep its old
        // button or row listener.
        holder.btnEditCategory.setOnClickListener(null);
        holder.btnDeleteCategory.setOnClickListener(null);
        holder.cardCategory.setOnClickListener(null);

        if (isEditMode && isNotSemua) {
            // NOTE: Mode EDIT
            // 1. Matikan klik pada parent container
            holder.itemView.setClickable(false);
            // Disabling the row and the card keeps taps on them from firing the category click
            // while the menu is shown.
            holder.itemView.setEnabled(false);
            holder.cardCategory.setClickable(false);
            holder.cardCategory.setEnabled(false);

            // 2. Hidupkan semua komponen menu di dalamnya
            holder.categoryMenuContainer.setClickable(true);
            holder.categoryMenuContainer.setEnabled(true);
            holder.btnEditCategory.setClickable(true);
            holder.btnEditCategory.setEnabled(true);
            holder.btnDeleteCategory.setClickable(true);
            holder.btnDeleteCategory.setEnabled(true);

            // 3. Pasang listener untuk tombol
            holder.btnEditCategory.setOnClickListener(v -> {
                // The position is read when the button is tapped, not at bind time, so it stays
                // current after items move; it is RecyclerView.NO_POSITION if the holder has left
                // the adapter.
                if (editListener != null) editListener.onEditCategory(category, holder.getBindingAdapterPosition());
            });
            holder.btnDeleteCategory.setOnClickListener(v -> {
                if (deleteListener != null) deleteListener.onDeleteCategory(category, holder.getBindingAdapterPosition());
            });

        } else {
            // NOTE: Mode NORMAL
            // 1. Pastikan semua komponen bisa diklik
            holder.itemView.setClickable(true);
            // Re-enabled explicitly because a recycled holder may have been disabled by an earlier
            // edit-mode bind.
            holder.itemView.setEnabled(true);
            holder.cardCategory.setClickable(true);
            holder.cardCategory.setEnabled(true);

            // 2. Pasang listener untuk item utama
            // The card covers the row and takes the taps on it, so it gets the same listener.
            View.OnClickListener onCategoryClick = v -> {
                if (categoryClickListener != null) categoryClickListener.onCategoryClick(category, holder.getBindingAdapterPosition());
            };
            holder.itemView.setOnClickListener(onCategoryClick);
            holder.cardCategory.setOnClickListener(onCategoryClick);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Full bind: sets the text and the image, then runs the same visibility and listener logic
        // as the payload path.
        CategoryItem category = categories.get(position);

        holder.nameCategory.setText(category.getName());

        // Glide shows the app logo while the image loads and when the URL fails to load.
        Glide.with(context)
                .load(category.getImgUrl())
                .placeholder(R.drawable.kedaimaster_logo)
                .error(R.drawable.kedaimaster_logo)
                .centerCrop()
                .into(holder.icon);

        boolean isNotSemua = !category.getId().equals("0");

        holder.categoryMenuContainer.setVisibility(isEditMode && isNotSemua ? View.VISIBLE : View.GONE);

        // NOTE: Panggil method helper
        updateClickListeners(holder, category, isNotSemua);
    }

    @Override
    public int getItemCount() {
        // Size of the list given to the constructor; the adapter keeps that list object, so
        // changes made to it outside appear only after a notify call.
        return categories.size();
    }

    /**
     * Views from item_category; the menu container holds the edit and delete buttons, and its
     * visibility follows edit mode.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameCategory;
        ImageView icon;
        CardView cardCategory;
        CardView categoryMenuContainer;
        ImageView btnEditCategory;
        ImageView btnDeleteCategory;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nameCategory = itemView.findViewById(R.id.nameCategory);
            icon = itemView.findViewById(R.id.icon);
            cardCategory = itemView.findViewById(R.id.cardCategory);
            categoryMenuContainer = itemView.findViewById(R.id.categoryMenuContainer);
            btnEditCategory = itemView.findViewById(R.id.btnEditCategory);
            btnDeleteCategory = itemView.findViewById(R.id.btnDeleteCategory);
        }
    }
}
