/*
 * Shows either pre-sales or pre-loans, one row per entry, depending on the route type read from
 * Config when the adapter is built. Item count, binding and the image icon all branch on that same
 * route type, so a given adapter reads only one of its two lists. Each bind looks up the customer
 * by id to show the nickname and full name. It also formats the fee, balance, pending payments and
 * payment value, shows one of three approval labels, and sets a photo icon. Row clicks go to an
 * optional listener.
 */
package com.lorvavex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Tools;

import java.util.List;

public class PreSalesAdapter extends RecyclerView.Adapter
        <PreSalesAdapter.PreSalesViewHolder> implements View.OnClickListener {

    private static final String TAG = "PreSalesAdapter";
    private List<SaleHeader> saleHeaderList;
    private List<Loan> loanList;
    private View.OnClickListener listener;
    /**
     * Loaded once in the constructor. A later change to the route type is not seen by this
     * adapter, so it must be rebuilt to switch between sales and loans.
     */
    private Config config;

    /**
     * The list that does not match the route type is never read, so it may be empty or even null;
     * the matching list must not be null.
     */
    public PreSalesAdapter(List<SaleHeader> saleHeaders, List<Loan> loans) {
        this.saleHeaderList = saleHeaders;
        this.loanList = loans;

        config = new Config();
        config = config.getConfig();
    }

    @NonNull
    @Override
    public PreSalesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_pre_sales, parent, false);
        // Row clicks come to this adapter first and are passed on to the listener registered
        // through setOnClickListener, if one is set.
        view.setOnClickListener(this);

        return new PreSalesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Position in onBindViewHolder indexes the same list counted here. For example, a loan
        // route with 4 loans shows 4 rows even if 10 sale headers were passed.
        return config.routeType == Constants.ROUTE_TYPE_SALES ? saleHeaderList.size() : loanList.size();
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

    @Override
    public void onBindViewHolder(@NonNull PreSalesViewHolder holder, int position) {
        if (config.routeType == Constants.ROUTE_TYPE_SALES){
            setDataSales(holder, position);
        } else {
            setDataLoans(holder, position);
        }
    }

    private void setDataSales(@NonNull PreSalesViewHolder holder, int position) {
        Customer modelCustomers = new Customer();
        Customer customer = modelCustomers.getCustomerById(saleHeaderList.get(position).idCustomer);

        // Joins custName1, custName2 and custLastName1 with single spaces.
        String fulName = customer.custName1 + " " + customer.custName2 + " " + customer.custLastName1;

        holder.txtIdCustomerCollection.setText("" + saleHeaderList.get(position).idCustomer);
        holder.txtNicknameCollection.setText(customer.custNickName);
        holder.txtInfoCustomerCollection.setText(fulName);
        holder.txtFeeValueCollection.setText("" + Tools.setDecimalFormat()
                .format(saleHeaderList.get(position).feeValue));
        holder.txtBalanceCollection.setText("" + Tools.setDecimalFormat()
                .format(saleHeaderList.get(position).saleBalance));
        // Pending payments use a different formatter from the fee and balance fields above.
        holder.txtPaymentsPendingCollection.setText("" + Tools.setDecimalFormatOneDecimal()
                .format(saleHeaderList.get(position).numberPaymentsPending));

        // A null payment value blanks the field, so the row does not keep text from its previous
        // bind. A present value gets a dollar sign, which the fee and balance fields lack.
        if (saleHeaderList.get(position).paymentValue != null){
            holder.txtPaymenValueCollection.setText("$" + Tools.setDecimalFormat()
                    .format(saleHeaderList.get(position).paymentValue));
        } else {
            holder.txtPaymenValueCollection.setText("");
        }

        // 3 shows rejected, 2 approved and any other value pending. All three labels are set in
        // every branch, so a recycled row never shows two at once.
        if (saleHeaderList.get(position).preSaleApproved == 3){
            holder.txtStatusRejected.setVisibility(View.VISIBLE);
            holder.txtStatusPending.setVisibility(View.GONE);
            holder.txtStatusApproved.setVisibility(View.GONE);
        } else if (saleHeaderList.get(position).preSaleApproved == 2){
            holder.txtStatusRejected.setVisibility(View.GONE);
            holder.txtStatusApproved.setVisibility(View.VISIBLE);
            holder.txtStatusPending.setVisibility(View.GONE);
        } else {
            holder.txtStatusRejected.setVisibility(View.GONE);
            holder.txtStatusApproved.setVisibility(View.GONE);
            holder.txtStatusPending.setVisibility(View.VISIBLE);
        }

        setIconImage(holder, position);

    }


    /**
     * Mirrors setDataSales field for field but reads the loan list, using loanBalance and
     * preLoanApproved in place of saleBalance and preSaleApproved.
     */
    private void setDataLoans(@NonNull PreSalesViewHolder holder, int position) {
        Customer modelCustomers = new Customer();
        Customer customer = modelCustomers.getCustomerById(loanList.get(position).idCustomer);

        String fulName = customer.custName1 + " " + customer.custName2 + " " + customer.custLastName1;

        holder.txtIdCustomerCollection.setText("" + loanList.get(position).idCustomer);
        holder.txtNicknameCollection.setText(customer.custNickName);
        holder.txtInfoCustomerCollection.setText(fulName);
        holder.txtFeeValueCollection.setText("" + Tools.setDecimalFormat()
                .format(loanList.get(position).feeValue));
        holder.txtBalanceCollection.setText("" + Tools.setDecimalFormat()
                .format(loanList.get(position).loanBalance));
        holder.txtPaymentsPendingCollection.setText("" + Tools.setDecimalFormatOneDecimal()
                .format(loanList.get(position).numberPaymentsPending));

        if (loanList.get(position).paymentValue != null){
            holder.txtPaymenValueCollection.setText("$" + Tools.setDecimalFormat()
                    .format(loanList.get(position).paymentValue));
        } else {
            holder.txtPaymenValueCollection.setText("");
        }

        if (loanList.get(position).preLoanApproved == 3){
            holder.txtStatusRejected.setVisibility(View.VISIBLE);
            holder.txtStatusPending.setVisibility(View.GONE);
            holder.txtStatusApproved.setVisibility(View.GONE);
        } else if (loanList.get(position).preLoanApproved == 2){
            holder.txtStatusRejected.setVisibility(View.GONE);
            holder.txtStatusApproved.setVisibility(View.VISIBLE);
            holder.txtStatusPending.setVisibility(View.GONE);
        } else {
            holder.txtStatusRejected.setVisibility(View.GONE);
            holder.txtStatusPending.setVisibility(View.VISIBLE);
            holder.txtStatusApproved.setVisibility(View.GONE);
        }

        setIconImage(holder, position);

    }

    private void setIconImage(PreSalesViewHolder holder, int position) {
        Image modelImage = new Image();
        List<Image> images;

        int idMovement;
        String typeMovement;
        // Only loan rows carry an image count of their own
        int quantityImagesLoan = 0;

        // Sales rows look up images by preSaleId with the pre-sales type; loan rows use preLoanId
        // with the pre-loans type.
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            idMovement = saleHeaderList.get(position).preSaleId;
            typeMovement = Constants.TYPE_IMAGE_PRE_SALES;
        } else {
            idMovement = loanList.get(position).preLoanId;
            typeMovement = Constants.TYPE_IMAGE_PRE_LOANS;
            quantityImagesLoan = loanList.get(position).quantityImagesLoan;
        }

        images = modelImage.getImageByIdMovementAndType(idMovement, typeMovement);

        // The icon shows if images exist locally or the loan reports a positive image count. For
        // sales rows the count stays 0, so only local images decide.
        if (images.size() > 0 || quantityImagesLoan > 0){
            holder.imvPicPreSales.setVisibility(View.VISIBLE);
            holder.imvPicPreSales.setImageResource(R.mipmap.pic_without_sync);

            // Uses the same sync test as the other adapters: sync 1 and an idMovement above 0.
            for (Image image : images) {
                if (image.sync == 1 && image.idMovement > 0) {
                    holder.imvPicPreSales.setImageResource(R.mipmap.pic_sync);
                }
            }

            // A positive loan image count forces the synced picture even when no local images
            // exist. For example, quantityImagesLoan 2 with an empty image list gives a visible
            // pic_sync icon.
            if (quantityImagesLoan > 0) {
                holder.imvPicPreSales.setImageResource(R.mipmap.pic_sync);
            }

        }else{
            holder.imvPicPreSales.setVisibility(View.GONE);
        }
    }

    static class PreSalesViewHolder extends RecyclerView.ViewHolder {

        TextView txtIdCustomerCollection;
        TextView txtNicknameCollection;
        TextView txtInfoCustomerCollection;
        TextView txtFeeValueCollection;
        TextView txtBalanceCollection;
        TextView txtPaymentsPendingCollection;
        TextView txtPaymenValueCollection;
        TextView txtStatusRejected;
        TextView txtStatusPending;
        TextView txtStatusApproved;
        ImageView imvPicPreSales;

        /**
         * Each field is bound to an id in adapter_pre_sales, found once per inflated row.
         */
        PreSalesViewHolder(View itemView) {
            super(itemView);

            txtIdCustomerCollection = itemView.findViewById(R.id.txtIdCustomerPreSales);
            txtNicknameCollection = itemView.findViewById(R.id.txtNicknamePreSales);
            txtInfoCustomerCollection = itemView.findViewById(R.id.txtInfoCustomerPreSales);
            txtFeeValueCollection = itemView.findViewById(R.id.txtFeeValuePreSales);
            txtBalanceCollection = itemView.findViewById(R.id.txtBalancePreSales);
            txtPaymentsPendingCollection = itemView.findViewById(R.id.txtPaymentsPendingPreSales);
            txtPaymenValueCollection = itemView.findViewById(R.id.txtPaymenValuePreSales);
            txtStatusRejected = itemView.findViewById(R.id.txtStatusRejected);
            txtStatusPending = itemView.findViewById(R.id.txtStatusPending);
            txtStatusApproved = itemView.findViewById(R.id.txtStatusApproved);
            imvPicPreSales = itemView.findViewById(R.id.imvPicPreSales);
        }
    }
}
