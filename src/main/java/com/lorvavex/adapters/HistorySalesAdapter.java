/*
 * Shows a customer's sales history as a scrolling list, one row per dtoHistorySales record, with
 * the customer's name, the sale's fields as text and, on sales routes, a nested list of the
 * products sold. The customer name comes from a lookup by the id given to the constructor, so
 * every row shows the same customer. The route type is read from Config once, in the constructor,
 * and checked on each bind. When it matches Constants.ROUTE_TYPE_SALES, onBindViewHolder parses
 * the sale's JSON product list through buildSaleDetailsList and hands the result to a new
 * ProductsHistoryAdapter inside the row.
 */
package com.lorvavex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.dto.dtoHistorySales;
import com.lorvavex.dto.dtoProductsHistorySales;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistorySalesAdapter extends RecyclerView.Adapter<HistorySalesAdapter.HistorySalesViewHolder> {
    private List<dtoHistorySales> historySalesList;
    private Context context;
    private Config config;
    /**
     * Customer whose name is shown on every row, whichever sale the row binds.
     */
    int idCustomer;
    private static final String TAG = "HistorySalesAdapter";

    public HistorySalesAdapter(List<dtoHistorySales> historySalesList, Context context, int idCustomer) {
        this.historySalesList = historySalesList;
        this.context = context;
        // Config is read only here, so a route type change made after the adapter is built has no
        // effect on its rows until a new adapter is created.
        this.config = new Config().getConfig();
        this.idCustomer = idCustomer;
    }

    @Override
    public HistorySalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_sales, parent, false);
        HistorySalesViewHolder hisSaleVH = new HistorySalesViewHolder(v);
        return hisSaleVH;
    }

    static class HistorySalesViewHolder extends RecyclerView.ViewHolder {
        TextView txtNameCustomerHSAdapter, txtIdSaleHSAdapter, txtDateSaleHSAdapter, txtValueHSAdapter,
                txtFeesHSAdapter, txtPayFrecuencyHSAdapter, txtLastPaymentHSAdapter, txtStatusSaleHSAdapter,
                txtSaletoPayHSAdapter, txtIdRouteHSAdapter, txtquantityCashHSAdapter;
        RecyclerView rcvProductsHSAdapter;
        public LinearLayout lytProductsHS;


        HistorySalesViewHolder(View itemView) {
            super(itemView);
            txtNameCustomerHSAdapter = (TextView) itemView.findViewById(R.id.txtNameCustomerHSAdapter);
            txtIdSaleHSAdapter = (TextView) itemView.findViewById(R.id.txtIdSaleHSAdapter);
            txtDateSaleHSAdapter = (TextView) itemView.findViewById(R.id.txtDateSaleHSAdapter);
            txtValueHSAdapter = (TextView) itemView.findViewById(R.id.txtValueHSAdapter);
            txtFeesHSAdapter = (TextView) itemView.findViewById(R.id.txtFeesHSAdapter);
            txtPayFrecuencyHSAdapter = (TextView) itemView.findViewById(R.id.txtPayFrecuencyHSAdapter);
            txtLastPaymentHSAdapter = (TextView) itemView.findViewById(R.id.txtLastPaymentHSAdapter);
            txtStatusSaleHSAdapter = (TextView) itemView.findViewById(R.id.txtStatusSaleHSAdapter);
            txtSaletoPayHSAdapter = (TextView) itemView.findViewById(R.id.txtSaletoPayHSAdapter);
            txtIdRouteHSAdapter = (TextView) itemView.findViewById(R.id.txtIdRouteHSAdapter);
            txtquantityCashHSAdapter = (TextView) itemView.findViewById(R.id.txtquantityCashHSAdapter);
            rcvProductsHSAdapter = (RecyclerView) itemView.findViewById(R.id.rcvProductsHSAdapter);
            lytProductsHS = (LinearLayout) itemView.findViewById(R.id.lytProductsHS);
        }
    }


    @Override
    public int getItemCount() {
        return historySalesList.size();
    }

    @Override
    public void onBindViewHolder(HistorySalesViewHolder holder, int position) {

        // The customer is fetched again on every bind rather than cached, and the three name parts
        // are joined with single spaces; a null part would appear as the word null.
        Customer customer = new Customer().getCustomerById(idCustomer);
        String customerName = customer.custName1 + " " + customer.custName2 + " " + customer.custLastName1;
        holder.txtNameCustomerHSAdapter.setText(idCustomer + " " + customerName);
        // Appending "" turns each value into a String, so setText gets a CharSequence; a bare int
        // would be taken by TextView as a resource id. A getter that returns a null reference
        // shows as null.
        holder.txtIdSaleHSAdapter.setText(historySalesList.get(position).getIdSale() + "");
        holder.txtDateSaleHSAdapter.setText(historySalesList.get(position).getDateSale() + "");
        holder.txtValueHSAdapter.setText(historySalesList.get(position).getValue() + "");
        holder.txtFeesHSAdapter.setText(historySalesList.get(position).getFees() + "");
        holder.txtPayFrecuencyHSAdapter.setText(historySalesList.get(position).getFrecuency() + "");
        holder.txtLastPaymentHSAdapter.setText(historySalesList.get(position).getDateLastPayment() + "");
        holder.txtStatusSaleHSAdapter.setText(historySalesList.get(position).getStatusSale() + "");
        holder.txtSaletoPayHSAdapter.setText(historySalesList.get(position).getDayToPay() + "");
        holder.txtIdRouteHSAdapter.setText(historySalesList.get(position).getId_route() + "");
        holder.txtquantityCashHSAdapter.setText(historySalesList.get(position).getQuantityCash() + "");

        // Only sales routes show the products panel; on other routes this block is skipped
        // entirely and no product JSON is parsed.
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {

            holder.lytProductsHS.setVisibility(View.VISIBLE);

            // A recycled holder gets a fresh layout manager and products adapter on each bind,
            // replacing whatever the previous sale had put in the nested list.
            LinearLayoutManager llmProducts = new LinearLayoutManager(context);
            holder.rcvProductsHSAdapter.setLayoutManager(llmProducts);

            // Obtener lista de detalles para esta venta
            List<dtoProductsHistorySales> detailsList = buildSaleDetailsList(historySalesList.get(position)
                    .getJsonProducts());

            ProductsHistoryAdapter productsAdapter = new ProductsHistoryAdapter(detailsList, context);
            holder.rcvProductsHSAdapter.setAdapter(productsAdapter);
        }
    }

    /**
     * Parses a JSON array of product objects, each of which must have pId, pName, quantity and
     * unitValue, into product detail DTOs in array order. For example,
     * [{"pId":3,"pName":"A","quantity":2,"unitValue":1.5}] yields one entry with quantity 2 and
     * unit value 1.5.
     */
    private List<dtoProductsHistorySales> buildSaleDetailsList(String saleDetails) {
        List<dtoProductsHistorySales> detailsList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(saleDetails);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int pId                     = jsonObject.getInt("pId");
                String pName                = jsonObject.getString("pName");
                int quantity                = jsonObject.getInt("quantity");
                double unitValue            = jsonObject.getDouble("unitValue");
                detailsList.add(new dtoProductsHistorySales(pId, pName, quantity, unitValue));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "buildSaleDetailsList Error " + e);
        }

        return detailsList;
    }
}
