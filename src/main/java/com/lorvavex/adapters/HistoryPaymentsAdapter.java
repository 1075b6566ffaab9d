/*
 * Shows payment history rows from dtoHistoryPayments, one per entry, each with the date, payment
 * value, paid fees, balance and pending payments. Paid fees and pending payments go through
 * Tools.format; the date, value and balance use plain string conversion. The constructor loads a
 * Config once per adapter through getConfig.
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
import com.lorvavex.dto.dtoHistoryPayments;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.util.Tools;

import java.util.List;

public class HistoryPaymentsAdapter extends RecyclerView.Adapter<HistoryPaymentsAdapter.HistoryPaymentsViewHolder> {

    private static final String TAG = "HistoryPaymentsAdapter";
    private List<dtoHistoryPayments> historyPaymentsList;
    private Context context;
    private Config config;

    /**
     * The list is kept by reference, so callers that change it afterwards must notify the adapter.
     */
    public HistoryPaymentsAdapter(List<dtoHistoryPayments> historyPaymentsList, Context context) {
        this.historyPaymentsList = historyPaymentsList;
        this.context = context;
        config = new Config();
        // The new Config serves only to call getConfig, whose result replaces it.
        config = config.getConfig();
    }

    @NonNull
    @Override
    public HistoryPaymentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_payments, parent, false);
        return new HistoryPaymentsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return historyPaymentsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryPaymentsViewHolder historyPaymentsViewHolder, int i) {
        // Appending "" converts each value to text; a null date, value or balance shows as "null".
        historyPaymentsViewHolder.txtDatePaymentHPAdapter.setText(historyPaymentsList.get(i).getPaymentDate() + "");
        historyPaymentsViewHolder.txtPaymentValueHPAdapter.setText(historyPaymentsList.get(i).getValuePayment() + "");
        // Only paid fees and pending payments are formatted, so the value and balance may print
        // with a different number style.
        historyPaymentsViewHolder.txtPaidsFeesHPAdapter.setText(Tools.format(historyPaymentsList.get(i).getPaidsFees()) + "");
        historyPaymentsViewHolder.txtBalanceHPAdapter.setText(historyPaymentsList.get(i).getBalance() + "");
        historyPaymentsViewHolder.txtPendingPaymentsHPAdapter.setText(Tools.format(historyPaymentsList.get(i).getPendingPayments()) + "");
    }

    /**
     * Caches the five TextViews once per inflated row, so binding does not search the view tree
     * again.
     */
    static class HistoryPaymentsViewHolder extends RecyclerView.ViewHolder {
        TextView txtDatePaymentHPAdapter;
        TextView txtPaymentValueHPAdapter;
        TextView txtPaidsFeesHPAdapter;
        TextView txtBalanceHPAdapter;
        TextView txtPendingPaymentsHPAdapter;

        HistoryPaymentsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDatePaymentHPAdapter = itemView.findViewById(R.id.txtDatePaymentHPAdapter);
            txtPaymentValueHPAdapter = itemView.findViewById(R.id.txtPaymentValueHPAdapter);
            txtPaidsFeesHPAdapter = itemView.findViewById(R.id.txtPaidsFeesHPAdapter);
            txtBalanceHPAdapter = itemView.findViewById(R.id.txtBalanceHPAdapter);
            txtPendingPaymentsHPAdapter = itemView.findViewById(R.id.txtPendingPaymentsHPAdapter);

        }
    }
}
