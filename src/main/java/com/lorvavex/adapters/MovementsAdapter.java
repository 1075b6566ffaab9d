/*
 * Lists movements as rows showing a description, a formatted value and a photo icon, and passes
 * row clicks to an optional outside listener. On each bind the icon is derived by looking up
 * images stored for the movement's id, under an image type chosen from the movement type. If no
 * images are found the icon is hidden; otherwise it shows either a synced or an unsynced picture.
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

public class MovementsAdapter extends
        RecyclerView.Adapter<MovementsAdapter.MovementViewHolder> implements View.OnClickListener {

    private List<Movement> movementList;
    private View.OnClickListener listener;


    public MovementsAdapter(List<Movement> movementList) {
        this.movementList = movementList;
    }

    @NonNull
    @Override
    public MovementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_movements, parent, false);
        // Every row reports its clicks to this adapter, which relays them to the listener set
        // through setOnClickListener; clicks that arrive before a listener is set are dropped.
        view.setOnClickListener(this);
        return new MovementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MovementViewHolder holder, int position) {

        holder.txtDescriptionMovementAdapter.setText(movementList.get(position).descriptionMovement);
        holder.txtValueMovementAdapter.setText(""+ Tools.setDecimalFormat().format(movementList.get(position).valueMovement));
        setIconImage(holder, position);

    }

    private void setIconImage(MovementViewHolder holder, int position) {
        int idMovement = movementList.get(position).idMovement;
        String typeMovement = movementList.get(position).typeMovement;

        Image modelImage = new Image();
        // Spending and egress movements look up expense-route images, and any other type string
        // looks up income-route images. typeMovement must not be null, because equals is called on
        // it.
        List<Image> images = modelImage.getImageByIdMovementAndType(idMovement,
                ((typeMovement.equals(Constants.TYPE_MOVEMENT_SPENDING)) || (typeMovement.equals(Constants.TYPE_MOVEMENT_EGRESS))) ? Constants.TYPE_IMAGE_EXPENSE_ROUTE
                        : Constants.TYPE_IMAGE_INCOME_ROUTE);

        // Visibility is set in both branches because holders are recycled: a row without images
        // must hide an icon that an earlier bind left visible.
        if (images.size() > 0) {
            holder.imvPicMovement.setVisibility(View.VISIBLE);
            holder.imvPicMovement.setImageResource(R.mipmap.pic_without_sync);

            // Starts from the unsynced picture and switches to the synced one if any image has
            // sync 1 and a positive idMovement. For example, images with sync 0 and with sync 1
            // (idMovement 7) end on pic_sync.
            for (Image image : images) {
                if (image.sync == 1 && image.idMovement > 0) {
                    holder.imvPicMovement.setImageResource(R.mipmap.pic_sync);
                }
            }
        } else{
            holder.imvPicMovement.setVisibility(View.GONE);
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

    static class MovementViewHolder extends RecyclerView.ViewHolder {

        TextView txtDescriptionMovementAdapter;
        TextView txtValueMovementAdapter;
        ImageView imvPicMovement;

        MovementViewHolder(View view) {
            super(view);
            txtDescriptionMovementAdapter = view.findViewById(R.id.txtDescriptionMovementAdapter);
            txtValueMovementAdapter = view.findViewById(R.id.txtValueMovementAdapter);
            imvPicMovement = view.findViewById(R.id.imvPicMovement);
        }
    }
}
