/*
 * Shows transfers in a RecyclerView with a status badge, a direction label and a photo-sync icon
 * on each row. onBindViewHolder prints the transfer's absolute value and shows exactly one of
 * three status views, chosen by statusTransfer. It tints the approved badge yellow in one case and
 * sets the direction text from the sign of valueTransfer. It then calls setIconImage, which
 * queries the images stored for the transfer. The holder keeps the approved view's original text
 * colors so a recycled row can be reset, and row taps are relayed to an optional outside listener.
 */
package com.lorvavex.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.util.Constants;

import java.util.List;

public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.TransferViewHolder> implements View.OnClickListener {

    private View.OnClickListener listener;
    Context context;
    private List<Transfer> transferList;

    public TransferAdapter(List<Transfer> transferList, Context context) {
        this.transferList = transferList;
        this.context = context;
    }

    @NonNull
    @Override
    public TransferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_transfers, parent, false);

        view.setOnClickListener(this);

        return new TransferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransferViewHolder holder, int position) {
        //Valor de la transferencia
        holder.txtValueTransferAdapter.setText(Math.abs(transferList.get(position).valueTransfer) + "");

        // Status 1 and 2 show the approved badge, 0 and 3 the rejected one, and any other value
        // the pending one. Each branch sets all three views, since a recycled row may have shown
        // another status.
        if ((transferList.get(position).statusTransfer == 1) || (transferList.get(position).statusTransfer == 2)) {
            holder.txtStatusApprovedTransfer.setVisibility(View.VISIBLE);
            holder.txtStatusPendingTransfer.setVisibility(View.GONE);
            holder.txtStatusRejectedTransfer.setVisibility(View.GONE);

            //Si la transferencia fue aprobada y no está confirmada se pone en amarillo.
            if ((transferList.get(position).valueTransfer > 0) && (transferList.get(position).confirmTransfer != 1) && (transferList.get(position).confirmTransfer != 2) && (transferList.get(position).statusTransfer != 2)) {
                // Yellow applies only when the value is positive, confirmTransfer is neither 1 nor
                // 2, and the status is 1 rather than 2. For example, value 100, confirm 0 and
                // status 1 give yellow, while the same values with status 2 keep the default
                // colors.
                holder.txtStatusApprovedTransfer.setTextColor(context.getResources().getColor(R.color.yellow));
            } else {
                // Restores the colors saved when the holder was built, undoing a yellow tint left
                // by an earlier bind of this recycled view.
                holder.txtStatusApprovedTransfer.setTextColor(holder.defaultApprovedColors);
            }

        } else if (transferList.get(position).statusTransfer == 0) {
            holder.txtStatusApprovedTransfer.setVisibility(View.GONE);
            holder.txtStatusPendingTransfer.setVisibility(View.GONE);
            holder.txtStatusRejectedTransfer.setVisibility(View.VISIBLE);
        } else if (transferList.get(position).statusTransfer == 3) {
            holder.txtStatusApprovedTransfer.setVisibility(View.GONE);
            holder.txtStatusPendingTransfer.setVisibility(View.GONE);
            holder.txtStatusRejectedTransfer.setVisibility(View.VISIBLE);
        } else {

            holder.txtStatusApprovedTransfer.setVisibility(View.GONE);
            holder.txtStatusPendingTransfer.setVisibility(View.VISIBLE);
            holder.txtStatusRejectedTransfer.setVisibility(View.GONE);
        }
        //Texto desde o hasta que indica el tipo de traslado
        if (transferList.get(position).valueTransfer < 0) {
            // A negative value reads UGI -> CN; a zero or positive value reads CN -> UGI.
            holder.txtFromTransferAdapter.setText("UGI -> CN");
        } else {
            holder.txtFromTransferAdapter.setText("CN -> UGI");
        }

        // Runs after the text and status views are set, and on every bind, so the icon follows the
        // current images.
        setIconImage(holder, position);
    }

    private void setIconImage(TransferViewHolder holder, int position) {
        // Images are matched by this transfer's id and the TYPE_IMAGE_TRANSFER type.
        List<Image> imageList = new Image().getImageByIdMovementAndType(transferList.get(position).idTransfer, Constants.TYPE_IMAGE_TRANSFER);
        // Si imageList.size() > 0, significa que la transferencia tiene una imagen guardada
        if (imageList.size() > 0) {
            // With any image, the icon starts as not synced and switches to synced if any image
            // has sync 1 and a positive idMovement. For example, two images with sync 0 and 1, the
            // second with idMovement 12, show the synced icon.
            holder.imvPicTransferAdapter.setVisibility(View.VISIBLE);
            holder.imvPicTransferAdapter.setImageResource(R.mipmap.pic_without_sync); // Por defecto, le pongo el icono de la imagen sin sincronizar.

            for (Image image : imageList) {
                // Si hay al menos una imagen que tenga sync = 1 y idMovement > 0, le pongo el icono de sync.
                if (image.sync == 1 && image.idMovement > 0) {
                    holder.imvPicTransferAdapter.setImageResource(R.mipmap.pic_sync); // la imagen se sincronizó.
                }
            }

        } else {
            // Hiding the icon when no image is stored keeps a recycled row from showing an old
            // icon.
            holder.imvPicTransferAdapter.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return transferList.size();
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

    static class TransferViewHolder extends RecyclerView.ViewHolder {

        TextView txtStatusRejectedTransfer;
        TextView txtStatusPendingTransfer;
        TextView txtStatusApprovedTransfer;
        TextView txtValueTransferAdapter;
        TextView txtFromTransferAdapter;
        ImageView imvPicTransferAdapter;
        ColorStateList defaultApprovedColors;

        TransferViewHolder(@NonNull View itemView) {
            super(itemView);

            txtStatusRejectedTransfer = (TextView) itemView.findViewById(R.id.txtStatusRejectedTransfer);
            txtStatusPendingTransfer = (TextView) itemView.findViewById(R.id.txtStatusPendingTransfer);
            txtStatusApprovedTransfer = (TextView) itemView.findViewById(R.id.txtStatusApprovedTransfer);
            // Captured right after the lookup and before any bind can tint the view, so it holds
            // the layout's own colors.
            defaultApprovedColors = txtStatusApprovedTransfer.getTextColors();
            txtValueTransferAdapter = (TextView) itemView.findViewById(R.id.txtValueTransferAdapter);
            txtFromTransferAdapter = (TextView) itemView.findViewById(R.id.txtFromTransferAdapter);
            imvPicTransferAdapter = (ImageView) itemView.findViewById(R.id.imvPicTransferAdapter);
        }
    }
}
