/*
 * Lists the available insurance packages for selection, each row showing the package name and an
 * image downloaded from the package's URL. Two click paths exist: the row's request button reports
 * its adapter position to OnItemClickListener.onClick, and a tap anywhere on the row goes to the
 * adapter's own onClick, which forwards the View to a plain View.OnClickListener. The position
 * listener is handed to each holder when it is created, so it must be set before rows are created;
 * the View listener is read at tap time and can be set at any point.
 */
package com.lorvavex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.InsurancePackage;
import com.lorvavex.util.DownloadImageTask;

import java.util.List;

public class InsurancePackageAdapter extends RecyclerView.Adapter<InsurancePackageAdapter.InsurancePackageViewHolder> implements View.OnClickListener{

    private Context context;
    private List<InsurancePackage> insurancePackageList;
    /**
     * Receives whole-row taps; it is looked up on each click, so setting it late still works.
     */
    private View.OnClickListener listener;

    /**
     * Copied into each holder at creation; holders created before setOnItemClickListener keep a
     * null listener.
     */
    private InsurancePackageAdapter.OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onClick(int position);
    }

    public void setOnItemClickListener(InsurancePackageAdapter.OnItemClickListener listener){
        mListener = listener;
    }

    public InsurancePackageAdapter(Context context, List<InsurancePackage> insurancePackageList) {

        this.context = context;
        this.insurancePackageList = insurancePackageList;
    }

    @Override
    public InsurancePackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insurance_package_selection, parent, false);
        // The adapter itself listens on every row, forwarding taps to listener through onClick
        // below.
        v.setOnClickListener(this);

        InsurancePackageViewHolder insurancePackageViewHolder= new InsurancePackageViewHolder(v, mListener);
        return insurancePackageViewHolder;
    }

    static class InsurancePackageViewHolder extends RecyclerView.ViewHolder {

        TextView txtPackageInsuranceDescription, txtPackageInsuranceValue;
        Button btnRequestInsurance;
        ImageView imvInsurancePackageView;

        InsurancePackageViewHolder(View itemView, final InsurancePackageAdapter.OnItemClickListener listener) {
            super(itemView);
            imvInsurancePackageView = itemView.findViewById(R.id.imvInsurancePackageView);
            txtPackageInsuranceDescription = itemView.findViewById(R.id.txtPackageInsuranceDescription);
            btnRequestInsurance = itemView.findViewById(R.id.btnRequestInsurance);

            // The button reads its position only when tapped, so a recycled holder reports the row
            // it currently shows; NO_POSITION is filtered out.
            btnRequestInsurance.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (itemView.hasFocus()) {
                        itemView.clearFocus();
                        if (itemView instanceof EditText) {
                            InputMethodManager imm = (InputMethodManager) itemView.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(itemView.getWindowToken(),0);
                        }
                    }

                    if(listener != null){
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION){
                            listener.onClick(position);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(InsurancePackageViewHolder holder, int position) {
        // A new DownloadImageTask is started on every bind, loading the URL into this row's image
        // view.
        new DownloadImageTask (holder.imvInsurancePackageView).execute(insurancePackageList.get(position).insurancePackageUrlImage);
        // txtPackageInsuranceValue is declared but never looked up or set, so no value text is
        // shown.
        holder.txtPackageInsuranceDescription.setText(insurancePackageList.get(position).insurancePackageName);
    }

    @Override
    public int getItemCount() {
        return insurancePackageList.size();
    }

    @Override
    public void onClick(View view) {
        // Taps before a listener is set are ignored.
        if (listener != null){
            listener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }
}
