/*
 * Lists a customer's references in a RecyclerView, one adapter_references_customer row per
 * reference. onCreateViewHolder inflates the row, and the holder looks up its five text views
 * once. onBindViewHolder then copies the name, address, cellphone, phone and comments from the
 * reference at the given position. The list is kept by reference, and its size is the row count.
 */
package com.lorvavex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.dto.dtoReferencesCustomer;

import java.util.List;

public class ReferencesAdapter extends RecyclerView.Adapter<ReferencesAdapter.ReferenceCustomerViewHolder> {

    private static final String TAG = "ReferencesAdapter";
    private List<dtoReferencesCustomer> referencesCustomerList;

    public ReferencesAdapter(List<dtoReferencesCustomer> referencesCustomerList) {
        this.referencesCustomerList = referencesCustomerList;
    }

    @NonNull
    @Override
    public ReferenceCustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_references_customer, parent, false);

        return new ReferenceCustomerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return referencesCustomerList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ReferenceCustomerViewHolder holder, int position) {

        // Appending "" turns each value into a String, and a null field shows as the text "null"
        // instead of passing null to setText.
        holder.txtNameReferenceAdapter.setText(referencesCustomerList.get(position).getPrFullname() + "");
        holder.txtAddressReferenceAdapter.setText(referencesCustomerList.get(position).getPrAddress() + "");
        holder.txtCellphoneReferenceAdapter.setText(referencesCustomerList.get(position).getPrCellphone() + "");
        holder.txtPhoneReferenceAdapter.setText(referencesCustomerList.get(position).getPrPhone() + "");
        holder.txtCommentsReferenceAdapter.setText(referencesCustomerList.get(position).getPrCommets() + "");
    }

    /**
     * Caches the row's text views so that binding a recycled row needs no new lookups.
     */
    static class ReferenceCustomerViewHolder extends RecyclerView.ViewHolder {

        TextView txtNameReferenceAdapter;
        TextView txtAddressReferenceAdapter;
        TextView txtCellphoneReferenceAdapter;
        TextView txtPhoneReferenceAdapter;
        TextView txtCommentsReferenceAdapter;

        ReferenceCustomerViewHolder(@NonNull View itemView) {
            super(itemView);

            // These ids must exist in adapter_references_customer; otherwise the fields stay null
            // and the first setText in onBindViewHolder throws.
            txtNameReferenceAdapter = (TextView) itemView.findViewById(R.id.txtNameReferenceAdapter);
            txtAddressReferenceAdapter = (TextView) itemView.findViewById(R.id.txtAddressReferenceAdapter);
            txtCellphoneReferenceAdapter = (TextView) itemView.findViewById(R.id.txtCellphoneReferenceAdapter);
            txtPhoneReferenceAdapter = (TextView) itemView.findViewById(R.id.txtPhoneReferenceAdapter);
            txtCommentsReferenceAdapter = (TextView) itemView.findViewById(R.id.txtCommentsReferenceAdapter);


        }
    }
}
