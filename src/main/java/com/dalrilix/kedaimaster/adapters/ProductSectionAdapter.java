/*
 * Shows a flat list that mixes category headers and products in one RecyclerView, and picks each
 * row's layout from the SectionItem's isHeader flag. getItemViewType chooses the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either sets the header
 * text or hands the product to ProductViewHolder.bind. A product row shows a rupiah price, a
 * Glide-loaded image and the quantity reported by the CartManager singleton, which all rows share.
 * Tapping the order card or the quantity text calls addToCart or decreaseFromCart and then shows
 * the count CartManager reports. The adapter keeps the caller's list itself, so any change to that
 * list must be followed by a notify call.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.models.SectionItem;
import com.dalrilix.kedaimaster.utils.CartManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ProductSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These two view-type codes link getItemViewType to onCreateViewHolder. Any value other than
     * TYPE_HEADER gets the product layout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PRODUCT = 1;
    private final Context context;
    private final List<SectionItem> sectionList;
    /**
     * Built once in the constructor and shared by every ProductViewHolder through formatRupiah.
     */
    private final DecimalFormat rupiahFormat;


    public ProductSectionAdapter(Context context, List<SectionItem> sectionList) {
        this.context = context;
        this.sectionList = sectionList;
        // Starts from the Indonesian locale's symbols and then sets "Rp" as the currency sign, '.'
        // for thousands and ',' for decimals.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("in", "ID"));
        symbols.setCurrencySymbol("Rp");
        symbols.setGroupingSeparator('.');
        symbols.setMonetaryDecimalSeparator(',');

        // The currency instance keeps the locale's pattern but takes the symbols set above. With
        // zero fraction digits, 15000.0 is shown with '.' grouping and no decimal part, and
        // 12500.5 rounds to 12500 under DecimalFormat's default half-even rounding.
        rupiahFormat = (DecimalFormat) DecimalFormat.getCurrencyInstance(new Locale("in", "ID"));
        rupiahFormat.setDecimalFormatSymbols(symbols);
        rupiahFormat.setMaximumFractionDigits(0);


    }


    @Override
    public int getItemViewType(int position) {
        // A position indexes sectionList directly, so headers and products share one index range.
        return sectionList.get(position).isHeader() ? TYPE_HEADER : TYPE_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_category_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_product, parent, false);
            return new ProductViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SectionItem item = sectionList.get(position);
        // Dispatch uses the holder's class rather than viewType. The two agree because
        // onCreateViewHolder maps each type to exactly one holder class.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).txtHeader.setText(item.getHeaderTitle());
        } else if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind(item.getProduct());
        }
    }

    @Override
    public int getItemCount() {
        return sectionList.size();
    }

    /**
     * Static, since a header row needs nothing from the adapter.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txtHeader;
        HeaderViewHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.tvHeader);
        }
    }

    /**
     * An inner class, because bind uses the adapter's context and rupiahFormat.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView nameProduct, priceTV, categoryTV, tvQty;
        CardView order;


        ProductViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imageUrl);
            nameProduct = itemView.findViewById(R.id.nameProduct);
            categoryTV = itemView.findViewById(R.id.categoryTV);
            priceTV = itemView.findViewById(R.id.priceTV);
            tvQty = itemView.findViewById(R.id.tvQty);
            order = itemView.findViewById(R.id.order);


        }

        void bind(ProductItem product) {


            nameProduct.setText(product.getName());
            // A null category empties categoryTV, so a recycled holder drops the text from the
            // last product it showed.
            if (product.getCategory() != null) {
                categoryTV.setText(product.getCategory().getName());
            } else {
                categoryTV.setText("");
            }


            if (product.getPrice() != null && product.getPrice().getUnitPrice() != null) {
                // The unit price is a string parsed with parseDouble, e.g. "15000" becomes
                // 15000.0. Text that is not a number, a null price or unit price shows "N/A".
                try {
                    String formattedPrice = formatRupiah(Double.parseDouble(product.getPrice().getUnitPrice()));
                    priceTV.setText(formattedPrice);
                } catch (NumberFormatException e) {
                    priceTV.setText("N/A");
                }
            } else {
                priceTV.setText("N/A");
            }

            // Glide first shows a quarter-size thumbnail, with the logo as placeholder while
            // loading. It caches both the source and the transformed image on disk and crops to
            // fill imgIcon. Loading into the same ImageView replaces the request left from the
            // holder's earlier product.
            Glide.with(context)
                    .load(product.getImageUrl())
                    .thumbnail(0.25f)
                    .placeholder(R.drawable.kedaimaster_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(imgIcon);

            // Set initial quantity display
            int qtyInCart = CartManager.getInstance().getQuantity(product);
            // The display is set from the cart on every bind, so a recycled holder shows this
            // product's count and not the previous one's.
            updateQuantityDisplay(qtyInCart);

            // Button + to add quantity
            order.setOnClickListener(v -> {
                // The listener captures the product from this bind. The next bind replaces it, so
                // a tap always acts on the product on screen.
                CartManager.getInstance().addToCart(product);
                updateQuantityDisplay(CartManager.getInstance().getQuantity(product));
            });
            // Button - to decrease quantity
            tvQty.setOnClickListener(v -> {
                CartManager.getInstance().decreaseFromCart(product);
                updateQuantityDisplay(CartManager.getInstance().getQuantity(product));
            });


        }

        /**
         * When qty is above zero, the order card is hidden and tvQty shows, e.g., 3 as "3x". When
         * qty is zero or less, only the order card shows. Its old text stays but is hidden.
         */
        private void updateQuantityDisplay(int qty) {
            if (qty > 0) {
                order.setVisibility(View.GONE);
                tvQty.setVisibility(View.VISIBLE);
                tvQty.setText(qty + "x");
            } else {
                order.setVisibility(View.VISIBLE);
                tvQty.setVisibility(View.GONE);

            }
        }

        private String formatRupiah(Double harga) {
            return rupiahFormat.format(harga);
        }
    }
}
