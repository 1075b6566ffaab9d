/*
 * Shows a list of product sale-history records in a RecyclerView, one built-in two-line Android
 * list row per record. onCreateViewHolder inflates the row, and the holder grabs its two text
 * views once. onBindViewHolder then fills them from the record at the given position, using the
 * Context given at construction to read string resources. The list is held by reference, and its
 * size is the row count.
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
import com.lorvavex.dto.dtoProductsHistorySales;

import java.util.List;

public class ProductsHistoryAdapter extends RecyclerView.Adapter<ProductsHistoryAdapter.ProductsHistoryViewHolder>{

    Context context;
    private List<dtoProductsHistorySales> productsHistorySalesList;

    public ProductsHistoryAdapter(List<dtoProductsHistorySales> productsHistorySalesList, Context context ) {

        this.productsHistorySalesList = productsHistorySalesList;
        this.context = context;
    }

    //Se infla cada registro
    @NonNull
    @Override
    public ProductsHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ProductsHistoryViewHolder(view);
    }

    //Asignar el valor correspondiente a cada componente del recyclerview, columnas
    @Override
    public void onBindViewHolder(@NonNull ProductsHistoryViewHolder holder, int position) {

        // Only the literal text "null" is blanked to an empty line; the name itself must not be a
        // Java null, because equals is called on it.
        String nameProduct = productsHistorySalesList.get(position).getNameProduct().equals("null") ? "" : productsHistorySalesList.get(position).getNameProduct();
        // For id 7 and name Rice the title reads the id label, a space, 7, a line break, then
        // Rice.
        holder.title.setText(context.getString(R.string.id) + " " + productsHistorySalesList.get(position).getIdProduct() + "\n" + nameProduct);
        holder.subtitle.setText(context.getString(R.string.quantity) + ": " + productsHistorySalesList.get(position).getQuantity() + "\n" + context.getString(R.string.value_unit) + ": " + productsHistorySalesList.get(position).getUnitValue() );

    }

    //Número de productos
    @Override
    public int getItemCount() {
        return productsHistorySalesList.size();
    }


    static class ProductsHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView title, subtitle;

        ProductsHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            title =(TextView) itemView.findViewById(android.R.id.text1);
            subtitle =(TextView) itemView.findViewById(android.R.id.text2);
            // Size 15 is in scaled pixels, the unit setTextSize uses by default.
            title.setTextSize(15);

        }
    }

}
