/*
 * Lists one worker's insurance requests. Each row shows the request date, the worker's full name
 * and the name of the insurance package, which is looked up by idInsurancePackage on every bind.
 * Exactly one status label is made visible, chosen by insuranceState from 0 to 6. A tap on the
 * row's cancel icon reports the row's adapter position through OnItemClickListener.onDeleteClick.
 * The listener is passed into each view holder when that holder is created, so
 * setOnItemClickListener has to be called before the RecyclerView starts creating rows for holders
 * to receive it.
 */
package com.lorvavex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.InsurancePackage;
import com.lorvavex.persistence.models.Worker;

import java.util.List;

public class InsuranceAdapter extends RecyclerView.Adapter<InsuranceAdapter.InsuranceViewHolder> implements View.OnClickListener{

    Context context;
    List<Insurance> insuranceList;
    Insurance insurance;
    /**
     * insurancePackage and insurancePackageId are scratch fields that onBindViewHolder overwrites
     * on every bind; after a bind they hold the values of the last row bound, not of any
     * particular row.
     */
    InsurancePackage insurancePackage;
    int insurancePackageId;
    Worker worker;

    /**
     * Read only in onCreateViewHolder, where each new holder keeps its own copy; replacing it
     * later does not reach holders that already exist.
     */
    private InsuranceAdapter.OnItemClickListener mListener;

    /**
     * Callback for the cancel icon; position is the adapter position at the moment of the tap.
     */
    public interface OnItemClickListener{
        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(InsuranceAdapter.OnItemClickListener listener){
        mListener = listener;
    }

    public InsuranceAdapter(Context context, List<Insurance> insuranceList, Worker worker) {

        this.context = context;
        this.insuranceList = insuranceList;
        this.worker = worker;
    }

    @Override
    public InsuranceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insurance, parent, false);
        v.setOnClickListener(this);
        // The current mListener is captured here, so holders created while it is still null never
        // report taps.
        InsuranceViewHolder insuranceViewHolder= new InsuranceViewHolder(v, mListener);
        return insuranceViewHolder;
    }

    static class InsuranceViewHolder extends RecyclerView.ViewHolder {

        TextView txtPackageInsuranceRequestAdapter, txtDateInsuranceRequestAdapter, txtValueInsuranceRequestAdapter,
                txtStatusRejectedInsuranceRequest, txtStatusPendingInsuranceRequest,
                txtStatusApprovedInsuranceRequest, txtStatusCancelInsuranceRequest, txtStatusInProcessCnInsuranceRequest,
                txtStatusInProcessCInsuranceRequest, txtStatusNotInsuranceInsuranceRequest;
        ImageView imvCancelInsurance;
        LinearLayout lytCancelInsurance;

        InsuranceViewHolder(View itemView, final InsuranceAdapter.OnItemClickListener listener) {
            super(itemView);

            txtPackageInsuranceRequestAdapter = itemView.findViewById(R.id.txtPackageInsuranceRequestAdapter);
            txtDateInsuranceRequestAdapter = itemView.findViewById(R.id.txtDateInsuranceRequestAdapter);
            txtValueInsuranceRequestAdapter = itemView.findViewById(R.id.txtValueInsuranceRequestAdapter);
            txtStatusRejectedInsuranceRequest = itemView.findViewById(R.id.txtStatusRejectedInsuranceRequest);
            txtStatusPendingInsuranceRequest = itemView.findViewById(R.id.txtStatusPendingInsuranceRequest);
            txtStatusApprovedInsuranceRequest = itemView.findViewById(R.id.txtStatusApprovedInsuranceRequest);
            txtStatusCancelInsuranceRequest = itemView.findViewById(R.id.txtStatusCancelInsuranceRequest);
            txtStatusInProcessCnInsuranceRequest = itemView.findViewById(R.id.txtStatusInProcessCnInsuranceRequest);
            txtStatusInProcessCInsuranceRequest = itemView.findViewById(R.id.txtStatusInProcessCInsuranceRequest);
            txtStatusNotInsuranceInsuranceRequest = itemView.findViewById(R.id.txtStatusNotInsuranceInsuranceRequest);
            imvCancelInsurance = itemView.findViewById(R.id.image_cancel_Insurance);
            lytCancelInsurance = itemView.findViewById(R.id.lytCancelInsurance);

            // Each holder wires its cancel icon once, at creation, and looks up the position only
            // when tapped, so a recycled holder reports whatever row it is showing at that time.
            imvCancelInsurance.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // A focused row loses focus before the callback runs; the soft keyboard is
                    // hidden only when the row view is itself an EditText.
                    if (itemView.hasFocus()) {
                        itemView.clearFocus();
                        if (itemView instanceof EditText) {
                            InputMethodManager imm = (InputMethodManager) itemView.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(itemView.getWindowToken(),0);
                        }
                    }

                    if(listener != null){
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // the adapter's data is pending a layout pass; the check keeps -1 from
                        // being passed to the listener.
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION){
                            listener.onDeleteClick(position);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(InsuranceViewHolder holder, int position) {

        // String.valueOf makes setText receive text whatever type insuranceDate has, and prints
        // null for a null reference.
        holder.txtDateInsuranceRequestAdapter.setText(String.valueOf(insuranceList.get(position).insuranceDate));

        insurancePackageId = insuranceList.get(position).idInsurancePackage;
        // The package is fetched from storage on every bind; its name is shown below, so each bind
        // costs one lookup.
        insurancePackage = new InsurancePackage().getInsurancePackageById(insurancePackageId);

        // The worker given to the constructor is used for every row, so all rows show the same
        // name.
        String workerName = worker.workerFirstName + " " + worker.workerLastName;

        holder.txtValueInsuranceRequestAdapter.setText(workerName);
        holder.txtPackageInsuranceRequestAdapter.setText(String.valueOf(insurancePackage.insurancePackageName));

        // Each state branch sets all seven status labels and the cancel layout, so a recycled row
        // never keeps a label from the request it showed before. Mapping: 0 pending, 1
        // InProcessCn, 2 rejected, 3 cancel, 4 InProcessC, 5 approved, 6 NotInsurance. For
        // example, state 4 leaves only txtStatusInProcessCInsuranceRequest visible. A state
        // outside 0 to 6 matches no branch and leaves all visibilities as they were.
        if (insuranceList.get(position).insuranceState == 0){
            holder.txtStatusPendingInsuranceRequest.setVisibility(View.VISIBLE);
            holder.txtStatusInProcessCnInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusRejectedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusCancelInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusApprovedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusNotInsuranceInsuranceRequest.setVisibility(View.GONE);
            // The cancel layout is set to GONE in every one of the seven branches, so no listed
            // state shows the cancel icon.
            holder.lytCancelInsurance.setVisibility(View.GONE);
        }

        if (insuranceList.get(position).insuranceState == 1){
            holder.txtStatusPendingInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCnInsuranceRequest.setVisibility(View.VISIBLE);
            holder.txtStatusRejectedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusCancelInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusApprovedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusNotInsuranceInsuranceRequest.setVisibility(View.GONE);
            holder.lytCancelInsurance.setVisibility(View.GONE);
        }

        if (insuranceList.get(position).insuranceState == 2){
            holder.txtStatusPendingInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCnInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusRejectedInsuranceRequest.setVisibility(View.VISIBLE);
            holder.txtStatusCancelInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusApprovedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusNotInsuranceInsuranceRequest.setVisibility(View.GONE);
            holder.lytCancelInsurance.setVisibility(View.GONE);
        }

        if (insuranceList.get(position).insuranceState == 3){
            holder.txtStatusPendingInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCnInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusRejectedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusCancelInsuranceRequest.setVisibility(View.VISIBLE);
            holder.txtStatusInProcessCInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusApprovedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusNotInsuranceInsuranceRequest.setVisibility(View.GONE);
            holder.lytCancelInsurance.setVisibility(View.GONE);
        }
        if (insuranceList.get(position).insuranceState == 4){
            holder.txtStatusPendingInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCnInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusRejectedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusCancelInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCInsuranceRequest.setVisibility(View.VISIBLE);
            holder.txtStatusApprovedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusNotInsuranceInsuranceRequest.setVisibility(View.GONE);
            holder.lytCancelInsurance.setVisibility(View.GONE);
        }
        if (insuranceList.get(position).insuranceState == 5){
            holder.txtStatusPendingInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCnInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusRejectedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusCancelInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusApprovedInsuranceRequest.setVisibility(View.VISIBLE);
            holder.txtStatusNotInsuranceInsuranceRequest.setVisibility(View.GONE);
            holder.lytCancelInsurance.setVisibility(View.GONE);
        }
        if (insuranceList.get(position).insuranceState == 6){
            holder.txtStatusPendingInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCnInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusRejectedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusCancelInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusInProcessCInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusApprovedInsuranceRequest.setVisibility(View.GONE);
            holder.txtStatusNotInsuranceInsuranceRequest.setVisibility(View.VISIBLE);
            holder.lytCancelInsurance.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return insuranceList.size();
    }

    /**
     * Whole-row taps registered in onCreateViewHolder land here; the body is empty, so only the
     * cancel icon produces a callback.
     */
    @Override
    public void onClick(View v) {

    }
}
