/*
 * Lists pre-egress movements, each row showing a description, a formatted value, one of three
 * status labels and a photo icon; row clicks go to an optional listener. The status comes from
 * preEgressApproved. The icon comes from images stored for the row's preEgressId under the
 * pre-egress image type. Each status branch sets all three labels, so only one is ever visible,
 * even on recycled holders that keep the visibility of their previous bind.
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
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Tools;

import java.util.List;

public class PreEgressAdapter extends
        RecyclerView.Adapter<PreEgressAdapter.PreEgressViewHolder> implements View.OnClickListener {

    private List<Movement> movementList;
    private View.OnClickListener listener;

    public PreEgressAdapter(List<Movement> movementList) {
        this.movementList = movementList;
    }

    @NonNull
    @Override
    public PreEgressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_pre_egress, parent, false);
        // Clicks land on the adapter and go to the listener registered through setOnClickListener,
        // or nowhere if none has been set.
        view.setOnClickListener(this);
        return new PreEgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreEgressViewHolder holder, int position) {

        holder.txtDescriptionPreMovementAdapter.setText(movementList.get(position).descriptionMovement);
        holder.txtValuePreMovementAdapter.setText(""+ Tools.setDecimalFormat().format(movementList.get(position).valueMovement));

        // 3 shows the rejected label and 2 the approved one. Any other value, such as 0, 1 or a
        // negative number, falls through to pending.
        int approved = movementList.get(position).preEgressApproved;
        if (approved == 3){
            holder.txtStatusRejectedPreEgress.setVisibility(View.VISIBLE);
            holder.txtStatusPendingPreEgress.setVisibility(View.GONE);
            holder.txtStatusApprovedPreEgress.setVisibility(View.GONE);
        } else if (approved == 2){
            holder.txtStatusRejectedPreEgress.setVisibility(View.GONE);
            holder.txtStatusApprovedPreEgress.setVisibility(View.VISIBLE);
            holder.txtStatusPendingPreEgress.setVisibility(View.GONE);
        } else {
            holder.txtStatusRejectedPreEgress.setVisibility(View.GONE);
            holder.txtStatusApprovedPreEgress.setVisibility(View.GONE);
            holder.txtStatusPendingPreEgress.setVisibility(View.VISIBLE);
        }

        setIconImage(holder, position);
    }

    private void setIconImage(PreEgressViewHolder holder, int position) {
        // Images are keyed here by preEgressId rather than idMovement, and always use the
        // pre-egress image type whatever the movement's own type is.
        int idMovement = movementList.get(position).preEgressId;
        String typeMovement = Constants.TYPE_IMAGE_PRE_EGRESS;

        Image modelImage = new Image();
        List<Image> images = modelImage.getImageByIdMovementAndType(idMovement, typeMovement);

        // An empty result hides the icon; otherwise the icon becomes visible with the unsynced
        // picture.
        if (images.size() > 0){
            holder.imvPicPreMovement.setVisibility(View.VISIBLE);
            holder.imvPicPreMovement.setImageResource(R.mipmap.pic_without_sync);

            // A single image with sync 1 and idMovement above 0 is enough for the synced picture.
            // An image with sync 1 but idMovement 0 leaves the icon unsynced.
            for (Image image : images) {
                if (image.sync == 1 && image.idMovement > 0) {
                    holder.imvPicPreMovement.setImageResource(R.mipmap.pic_sync);
                }
            }

        } else {
            holder.imvPicPreMovement.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return movementList.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null){
            listener.onClick(view);
        }
    }

    /**
     * Holds the row's views, found once when the row is inflated, including the three status
     * labels that onBindViewHolder toggles.
     */
    static class PreEgressViewHolder extends RecyclerView.ViewHolder {

        TextView txtDescriptionPreMovementAdapter;
        TextView txtValuePreMovementAdapter;
        ImageView imvPicPreMovement;
        TextView txtStatusRejectedPreEgress;
        TextView txtStatusPendingPreEgress;
        TextView txtStatusApprovedPreEgress;

        PreEgressViewHolder(View view) {
            super(view);
            txtDescriptionPreMovementAdapter = view.findViewById(R.id.txtDescriptionPreMovementAdapter);
            txtValuePreMovementAdapter = view.findViewById(R.id.txtValuePreMovementAdapter);
            imvPicPreMovement = view.findViewById(R.id.imvPicPreMovement);
            txtStatusRejectedPreEgress = view.findViewById(R.id.txtStatusRejectedPreEgress);
            txtStatusPendingPreEgress = view.findViewById(R.id.txtStatusPendingPreEgress);
            txtStatusApprovedPreEgress = view.findViewById(R.id.txtStatusApprovedPreEgress);
        }
    }
}
