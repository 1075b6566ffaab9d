/*
 * Lists customers in a RecyclerView, showing each one's full name and nickname. Every row view
 * gets this adapter as its click listener, and each click is forwarded to the listener set through
 * setOnClickListener; clicks do nothing until one is set. The clicked row View is passed on
 * unchanged, so the receiver must work out the position itself.
 */
package com.lorvavex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Customer;

import java.util.List;

public class CustomersAdapter extends RecyclerView.Adapter<CustomersAdapter.CustomerViewHolder>  implements View.OnClickListener {

    private List<Customer> customers;
    private View.OnClickListener listener;

    public CustomersAdapter(List<Customer> customers) {
        this.customers = customers;
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customers, parent, false);
        // One adapter instance serves as the click listener for all rows.
        view.setOnClickListener(this);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder customerViewHolder, int position) {
        // The four name parts are joined with single spaces; a null part prints as "null", and an
        // empty part leaves a double space.
        customerViewHolder.txtCustomerName.setText(customers.get(position).custName1 + " " + customers.get(position).custName2 + " " + customers.get(position).custLastName1 + " " + customers.get(position).custLastName2);
        customerViewHolder.txtCustomerNickname.setText(customers.get(position).custNickName);
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }


    /**
     * The listener can be set or replaced at any time, because onClick reads the field on each
     * click.
     */
    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, the click is ignored.
        if (listener != null){
          listener.onClick(view);
        }
    }

    static class CustomerViewHolder extends RecyclerView.ViewHolder{

        TextView txtCustomerName;
        TextView txtCustomerNickname;

        CustomerViewHolder(@NonNull View itemView) {
            super(itemView);

            txtCustomerName = itemView.findViewById(R.id.txtNameCustomerAdapter);
            txtCustomerNickname = itemView.findViewById(R.id.txtNicknameCustomerAdapter);
        }
    }
}
