/*
 * Lists products showing name, description, category, current stock and cash and credit prices,
 * and relays row clicks to an optional listener. Stock comes from an AuxiliarStockValue lookup by
 * product id. If that lookup throws, the product's own stockCurrent is used instead, with negative
 * values shown as 0.
 */
package com.lorvavex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.AuxiliarStockValue;
import com.lorvavex.persistence.models.Product;

import java.util.List;

public class ProductsAdapter extends
        RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> implements View.OnClickListener {

    private List<Product> products;
    private View.OnClickListener listener;
    private List<AuxiliarStockValue> auxStockValue;
    private Context applicationContext;

    public ProductsAdapter(List<Product> products, Context applicationContext) {
        this.products = products;
        this.applicationContext = applicationContext;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_products, parent, false);
        // Every row reports to this adapter, which forwards the click to the listener set through
        // setOnClickListener, if there is one.
        view.setOnClickListener(this);

        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.txtNameProductAdapter.setText(products.get(position).nameProduct);
        holder.txtDescriptionProductAdapter.setText(products.get(position).descriptionProduct);
        holder.txtCategoryProductAdapter.setText(products.get(position).category);

        //Agregamos el stock mediante la formula aux_stock
        try {
            // Any exception from the lookup or from reading amountValue, including a null result,
            // sends the row to the fallback below. The auxiliary amount itself is shown as it is,
            // with no lower bound.
            AuxiliarStockValue auxStock = new AuxiliarStockValue().getAuxiliarStock(products.get(position).idProduct);
            int amount = auxStock.amountValue;
            holder.txtStockCurrentAdapter.setText(String.valueOf(amount));
        } catch (Exception e) {
            // The fallback clamps negative values: a stockCurrent of -3 shows "0", while 12 shows
            // "12".
            if(products.get(position).stockCurrent < 0){
                holder.txtStockCurrentAdapter.setText("0");
            }else{
                holder.txtStockCurrentAdapter.setText(String.valueOf(products.get(position).stockCurrent));
            }
        }

        // Prices are written with String.valueOf rather than through a decimal formatter, so they
        // appear in their default text form.
        holder.txtPriceCountedProductAdapter.setText(String.valueOf(products.get(position).suggestedUnitPriceCash));
        holder.txtPriceCreditProductAdapter.setText(String.valueOf(products.get(position).suggestedUnitPriceCredit));

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if(listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * Views are found once per inflated row; each field matches the id of the same name in
     * adapter_products.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder{

        TextView txtNameProductAdapter;
        TextView txtDescriptionProductAdapter;
        TextView txtCategoryProductAdapter;
        TextView txtStockCurrentAdapter;
        TextView txtPriceCountedProductAdapter;
        TextView txtPriceCreditProductAdapter;

        ProductViewHolder(View itemView){
            super(itemView);
            txtNameProductAdapter = itemView.findViewById(R.id.txtNameProductAdapter);
            txtDescriptionProductAdapter = itemView.findViewById(R.id.txtDescriptionProductAdapter);
            txtCategoryProductAdapter = itemView.findViewById(R.id.txtCategoryProductAdapter);
            txtStockCurrentAdapter = itemView.findViewById(R.id.txtStockCurrentAdapter);
            txtPriceCountedProductAdapter = itemView.findViewById(R.id.txtPriceCountedProductAdapter);
            txtPriceCreditProductAdapter = itemView.findViewById(R.id.txtPriceCreditProductAdapter);
        }
    }
}
