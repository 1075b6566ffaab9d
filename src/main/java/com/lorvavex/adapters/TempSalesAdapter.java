/*
 * Lists pending temporary sales or loans per customer, choosing which of the two lists to show
 * from the stored configuration's route type. The configuration is read once in the constructor.
 * Both getItemCount and onBindViewHolder then pick the sales header list when routeType equals
 * ROUTE_TYPE_SALES and the loan list otherwise. The two must agree, or positions would index the
 * wrong list. Each bind looks up the customer by id to show a nickname next to the id and value,
 * and row taps are relayed to an optional outside listener.
 */
package com.lorvavex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.TempLoan;
import com.lorvavex.persistence.models.TempSaleHeader;
import com.lorvavex.util.Constants;

import java.util.List;

public class TempSalesAdapter extends RecyclerView.Adapter<TempSalesAdapter.TempSalesViewHolder> implements View.OnClickListener {

    private static final String TAG = "TempSalesAdapter";
    private View.OnClickListener listener;
    private List<TempLoan> tempLoanList;
    private List<TempSaleHeader> tempSaleHeaderList;
    /**
     * Read once at construction, so a route type change made afterwards is not seen by this
     * adapter.
     */
    private Config config;

    public TempSalesAdapter(List<TempLoan> tempLoanList, List<TempSaleHeader> tempSaleHeaderList) {
        this.tempLoanList = tempLoanList;
        this.tempSaleHeaderList = tempSaleHeaderList;
        // getConfig is called on a fresh instance and its result replaces that instance, so config
        // holds whatever the stored configuration returns.
        config = new Config();
        config = config.getConfig();
    }

    @NonNull
    @Override
    public TempSalesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_temp_sales, parent, false);

        view.setOnClickListener(this);

        return new TempSalesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With routeType set to sales, three headers and five loans, the list shows three rows;
        // any other route type shows five.
        return (config.routeType == Constants.ROUTE_TYPE_SALES) ? tempSaleHeaderList.size() : tempLoanList.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TempSalesViewHolder holder, int position) {

        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            setDataSales(holder, position);
        } else {
            setDataLoans(holder, position);
        }
    }

    private void setDataSales(TempSalesViewHolder holder, int position) {
        // The customer must exist, because its nickname is read without a null check.
        Customer customer = new Customer().getCustomerById(tempSaleHeaderList.get(position).idCustomer);

        holder.txtIdCustomerTempSale.setText(tempSaleHeaderList.get(position).idCustomer + "");
        holder.txtNicknameTempSale.setText(customer.custNickName);
        // The sale value is printed as is, with no decimal formatting.
        holder.txtValueTempSales.setText(tempSaleHeaderList.get(position).saleValue + "");
    }

    /**
     * Fills the same three views as setDataSales, but reads the customer id and amount from the
     * loan at this position.
     */
    private void setDataLoans(TempSalesViewHolder holder, int position) {
        Customer customer = new Customer().getCustomerById(tempLoanList.get(position).idCustomer);

        holder.txtIdCustomerTempSale.setText(tempLoanList.get(position).idCustomer + "");
        holder.txtNicknameTempSale.setText(customer.custNickName);
        holder.txtValueTempSales.setText(tempLoanList.get(position).LoanValue + "");
    }

    static class TempSalesViewHolder extends RecyclerView.ViewHolder {

        TextView txtIdCustomerTempSale;
        TextView txtNicknameTempSale;
        TextView txtValueTempSales;

        TempSalesViewHolder(@NonNull View itemView) {
            super(itemView);

            txtIdCustomerTempSale = itemView.findViewById(R.id.txtIdCustomerTempSales);
            txtNicknameTempSale = itemView.findViewById(R.id.txtNicknameTempSales);
            txtValueTempSales = itemView.findViewById(R.id.txtValueTempSales);
        }
    }
}
