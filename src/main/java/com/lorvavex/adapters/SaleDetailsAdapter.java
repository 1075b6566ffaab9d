/*
 * Shows the lines of a sale in a RecyclerView and forwards row taps to one outside listener. Each
 * bind looks up the product by the line's id to show its name, then fills the id, the quantity,
 * and the unit and total values formatted through Tools. The adapter itself is the click listener
 * of every inflated row. Its onClick passes the tapped view on to whatever listener was set
 * through setOnClickListener, and does nothing if none was set.
 */
package com.lorvavex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.util.Tools;

import java.util.List;

public class SaleDetailsAdapter extends RecyclerView.Adapter<SaleDetailsAdapter.SaleDetailsViewHolder> implements View.OnClickListener {

    /**
     * Set through setOnClickListener; while it is null, taps are ignored.
     */
    private View.OnClickListener listener;

    private List<SaleDetail> saleDetailList;

    public SaleDetailsAdapter(List<SaleDetail> saleDetailList) {
        this.saleDetailList = saleDetailList;
    }

    @NonNull
    @Override
    public SaleDetailsAdapter.SaleDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sale_details, parent, false);

        // Every row reports taps to this adapter, which relays them, so the outside listener
        // receives the row View rather than a position.
        view.setOnClickListener(this);

        return new SaleDetailsAdapter.SaleDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SaleDetailsViewHolder holder, int position) {

        // A product lookup runs on every bind, including each time a recycled row scrolls back
        // into view.
        Product product = new Product().findProductById(saleDetailList.get(position).idProduct);

        // The name view is made visible and filled only when a product is found for the id.
        if (product != null) {
            holder.txtNameSaleDetailsAdapter.setVisibility(View.VISIBLE);
            holder.txtNameSaleDetailsAdapter.setText(product.nameProduct + "");
        }

        holder.txtIdSaleDetailsAdapter.setText(saleDetailList.get(position).idProduct + "");
        holder.txtQuantitySaleDetailsAdapter.setText(saleDetailList.get(position).quantity + "");
        // Both money values go through the formatter from Tools.setDecimalFormat, which is fetched
        // anew for each value.
        holder.txtSVSaleDetailsAdapter.setText(Tools.setDecimalFormat().format(saleDetailList.get(position).unitValue) + "");
        holder.txtValuetotSaleDetailsAdapter.setText(Tools.setDecimalFormat().format(saleDetailList.get(position).totValue) + "");
    }

    @Override
    public int getItemCount() {
        return saleDetailList.size();
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    static class SaleDetailsViewHolder extends RecyclerView.ViewHolder {

        TextView txtNameSaleDetailsAdapter;
        TextView txtIdSaleDetailsAdapter;
        TextView txtQuantitySaleDetailsAdapter;
        TextView txtSVSaleDetailsAdapter;
        TextView txtValuetotSaleDetailsAdapter;

        SaleDetailsViewHolder(@NonNull View itemView) {
            super(itemView);

            txtNameSaleDetailsAdapter = (TextView) itemView.findViewById(R.id.txtNameSaleDetailsAdapter);
            txtIdSaleDetailsAdapter = (TextView) itemView.findViewById(R.id.txtIdSaleDetailsAdapter);
            txtQuantitySaleDetailsAdapter = (TextView) itemView.findViewById(R.id.txtQuantitySaleDetailsAdapter);
            txtSVSaleDetailsAdapter = (TextView) itemView.findViewById(R.id.txtSVSaleDetailsAdapter);
            txtValuetotSaleDetailsAdapter = (TextView) itemView.findViewById(R.id.txtValuetotSaleDetailsAdapter);
        }
    }
}
