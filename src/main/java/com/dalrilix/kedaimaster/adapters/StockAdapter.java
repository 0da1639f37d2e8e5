/*
 * Lists stock entries with their name, remarks, amount with unit name and unit image, and deletes
 * an entry on a long press. The long press opens a confirmation dialog. Confirming sends an
 * authorized DELETE through the shared Volley queue, and only a success response removes the entry
 * from the adapter's own list, where it is found by id. Stable ids let RecyclerView animate that
 * removal. The Preferences object used for the access token is created in onCreateViewHolder, so
 * it exists before any row can be pressed.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.bumptech.glide.Glide;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.Stock;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.MainConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each adapter holds its own list and context, so a new adapter leaves the ones already shown
 * alone.
 */
public class StockAdapter extends RecyclerView.Adapter<StockAdapter.ViewHolder>{
    /**
     * The constructor copies the caller's list. Removals here leave the caller's list alone, and
     * later changes to the caller's list do not show here.
     */
    private ArrayList<Stock> stocks;
    Context context;
    /**
     * Set in onCreateViewHolder and read in getHeaders when a delete is sent.
     */
    Preferences preferences;

    public StockAdapter(Context context, ArrayList<Stock> stocks){
        this.context = context;
        this.stocks = new ArrayList<>(stocks);
        setHasStableIds(true); // ID stabil untuk smooth update/delete
    }

    @Override
    public long getItemId(int position) {
        // The item id comes from the stock id's String hashCode, so the same id always maps to the
        // same long.
        return stocks.get(position).getId().hashCode(); // supaya animasi lebih mulus
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stock, parent, false);
        preferences = new Preferences(context);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Stock stock = stocks.get(position);
        if (stock != null) {
            holder.name.setText(stock.getName());
            holder.remarks.setText(stock.getRemarks());
            // A stock of 12 with a unit named "kg" shows as "12 kg".
            holder.uom.setText(stock.getStock() + " " + stock.getUom().getName());

            String url = stock.getUom().getImageUrl();
            Glide.with(context).load(url).placeholder(R.drawable.kedaimaster_logo).into(holder.imageUrl);

            // The click listener is cleared and the long-press listener is replaced on each bind,
            // so a recycled row acts only on its current entry.
            holder.clStock.setOnClickListener(null);
            holder.clStock.setOnLongClickListener(v -> {
                // The position is read at press time, because rows can shift after binding.
                // NO_POSITION means the row is being removed, and returning false leaves the press
                // unhandled.
                int pos = holder.getBindingAdapterPosition(); // ambil posisi saat ini
                if (pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                Stock selectedStock = stocks.get(pos);

                new AlertDialog.Builder(context)
                        .setTitle("Hapus")
                        .setMessage("Yakin ingin menghapus " + selectedStock.getName() + "?")
                        .setPositiveButton("Ya", (dialog, which) -> {
                            // pos is the position at the moment the dialog opened. The row is
                            // looked up again by its id once the server answers.
                            deleteStockFromServer(selectedStock.getId(), pos);
                        })
                        .setNegativeButton("Batal", (dialog, which) -> {
                            // On cancel, the row is redrawn so it returns to its normal look.
                            notifyItemChanged(pos);
                        })
                        .show();
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    private void deleteStockFromServer(String id, int position) {
        // The id is added as a path segment, e.g. base URL + "/" + the stock id.
        String url = MainConfig.URL_DELETE_STOCK + "/" + id;

        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, url,
                response -> {
                    // Hapus dari list lokal. Another delete may have shifted the rows since the
                    // dialog opened, so the row is found by its id. The adapter is notified after
                    // the list change so both agree on the item count.
                    for (int i = 0; i < stocks.size(); i++) {
                        if (stocks.get(i).getId().equals(id)) {
                            stocks.remove(i);
                            notifyItemRemoved(i);
                            break;
                        }
                    }
                    Toast.makeText(context, "Data berhasil dihapus", Toast.LENGTH_SHORT).show();
                },
                error -> {
                    Toast.makeText(context, "Gagal menghapus", Toast.LENGTH_SHORT).show();
                    // On failure, the row at the position captured when the dialog opened is
                    // redrawn. The list is left unchanged.
                    notifyItemChanged(position);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Volley calls getHeaders when it sends the request, so the token is the one
                // stored at that moment.
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                return headers;
            }
        };

        // Every delete goes through the app's one request queue.
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    /**
     * Returns the entry from the adapter's copy, whose indexes match the rows shown.
     */
    public Stock getItem(int position) {
        return stocks.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView name, remarks, uom;
        ImageView imageUrl;
        ConstraintLayout clStock;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            remarks = itemView.findViewById(R.id.remarks);
            uom = itemView.findViewById(R.id.uom);
            imageUrl = itemView.findViewById(R.id.imageUrl);
            clStock = itemView.findViewById(R.id.clStock);
        }
    }
}
