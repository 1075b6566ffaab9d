/*
 * Shows mobile log records in a RecyclerView, one adapter_log row per entry. Each bind takes the
 * movement-type id and log-event id stored in the record and looks up the matching names. It then
 * fills the row with those names, the record's date, the movement-type id and the record's
 * comments. The adapter only reads the list it was given.
 */
package com.lorvavex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.LogsEvents;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.TypesMovementsMobiles;

import java.util.List;

public class LogAdapter extends
        RecyclerView.Adapter<LogAdapter.LogViewHolder> implements View.OnClickListener {

    /**
     * Kept by reference exactly as passed to the constructor, so the caller's later edits to this
     * list appear here once the adapter is notified.
     */
    List<MobileLogs> mobileLogsList;

    public LogAdapter(List<MobileLogs> mobileLogsList) {
        this.mobileLogsList = mobileLogsList;
    }

    @NonNull
    @Override
    public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_log, parent, false);
        view.setOnClickListener(this);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
        // Both ids come from the same record and drive two separate lookups. The fresh instances
        // created below exist only to call the lookup, and each lookup's result replaces its
        // instance.
        int tmmId = mobileLogsList.get(position).tmmId;
        int leId = mobileLogsList.get(position).leId;

        TypesMovementsMobiles typesMovementsMobiles = new TypesMovementsMobiles();
        typesMovementsMobiles = typesMovementsMobiles.getMovementTypeById(tmmId);

        LogsEvents logsEvents = new LogsEvents();
        logsEvents = logsEvents.getLogEventById(leId);


        holder.txtLogEvent.setText(logsEvents.leName);
        holder.txtMovementType.setText(typesMovementsMobiles.tmmName);
        // Keeps the first ten characters of the mobile UTC timestamp, so this value must be at
        // least ten characters long or substring throws.
        holder.txtDateLog.setText(mobileLogsList.get(position).mlDateUtcMobile.substring(0, 10));
        String txtIdMovement = "Id movimiento: " + tmmId;
        holder.txtIdMovement.setText(txtIdMovement);
        holder.txtCommentLog.setText(mobileLogsList.get(position).mlComments);

    }

    @Override
    public int getItemCount() {
        return mobileLogsList.size();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Caches the row's views once per inflated row, so binding does not repeat findViewById calls.
     */
    static class LogViewHolder extends RecyclerView.ViewHolder {

        TextView txtLogEvent;
        TextView txtMovementType;
        TextView txtDateLog;
        TextView txtIdMovement;
        TextView txtCommentLog;
        TextView txtPending;
        TextView txtSync;

        LogViewHolder(View itemView) {
            super(itemView);
            txtLogEvent = itemView.findViewById(R.id.txtLogEvent);
            txtMovementType = itemView.findViewById(R.id.txtMovementType);
            txtDateLog= itemView.findViewById(R.id.txtDateLog);
            txtIdMovement = itemView.findViewById(R.id.txtIdMovement);
            txtCommentLog = itemView.findViewById(R.id.txtCommentLog);
            txtPending = itemView.findViewById(R.id.txtNoSync);
            txtSync = itemView.findViewById(R.id.txtSync);
        }
    }

}
