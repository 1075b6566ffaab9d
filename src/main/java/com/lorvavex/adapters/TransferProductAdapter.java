/*
 * Shows product transfers in a RecyclerView: the product name with its absolute quantity, one of
 * three status views, a direction label from the sign of the quantity, and an icon telling whether
 * a stored photo was synced. onBindViewHolder sets the text and status views, then setIconImage
 * queries the images stored for the transfer product, using the TransferProduct class's simple
 * name as the type. Taps on any row are passed to an optional outside listener set through
 * setOnClickListener.
 */
package com.lorvavex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.TransferProduct;

import java.util.List;

public class TransferProductAdapter extends RecyclerView.Adapter<TransferProductAdapter.TransferProductViewHolder> implements View.OnClickListener {

    private View.OnClickListener listener;
    Context context;
    private List<TransferProduct> transferProductList;

    public TransferProductAdapter(List<TransferProduct> transferProductList, Context context) {
        this.transferProductList = transferProductList;
        this.context = context;
    }

    @NonNull
    @Override
    public TransferProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_transfer_product, parent, false);

        view.setOnClickListener(this);

        return new TransferProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransferProductViewHolder holder, int position) {
        //Nombre del producto y valor de la transferencia
        holder.txtValueTransferProductAdapter.setText(transferProductList.get(position).nameProduct + ". Cantidad: " + Math.abs(transferProductList.get(position).valueTransferProduct));

        // Status 1 shows approved, 0 shows rejected, and any other value shows pending. Each
        // branch sets all three views, because a recycled row may carry another status. Unlike the
        // transfer list, statuses 2 and 3 fall to pending here.
        if (transferProductList.get(position).statusTransferProduct == 1) {
            holder.txtStatusApprovedTransferProduct.setVisibility(View.VISIBLE);
            holder.txtStatusPendingTransferProduct.setVisibility(View.GONE);
            holder.txtStatusRejectedTransferProduct.setVisibility(View.GONE);
        } else if (transferProductList.get(position).statusTransferProduct == 0) {
            holder.txtStatusApprovedTransferProduct.setVisibility(View.GONE);
            holder.txtStatusPendingTransferProduct.setVisibility(View.GONE);
            holder.txtStatusRejectedTransferProduct.setVisibility(View.VISIBLE);
        } else {

            holder.txtStatusApprovedTransferProduct.setVisibility(View.GONE);
            holder.txtStatusPendingTransferProduct.setVisibility(View.VISIBLE);
            holder.txtStatusRejectedTransferProduct.setVisibility(View.GONE);
        }
        //Texto desde o hasta que indica el tipo de traslado
        if (transferProductList.get(position).valueTransferProduct < 0) {
            // A negative quantity reads UGI -> CN; zero or positive reads CN -> UGI.
            holder.txtFromTransferProductAdapter.setText("UGI -> CN");
        } else {
            holder.txtFromTransferProductAdapter.setText("CN -> UGI");
        }

        // Runs on every bind, so each recycled row gets an icon for its own product transfer.
        setIconImage(holder, position);
    }

    private void setIconImage(TransferProductViewHolder holder, int position) {
        // The type key is the class's simple name, TransferProduct, so only images saved under
        // that exact text match, together with this row's id.
        List<Image> imageList = new Image().getImageByIdMovementAndType(transferProductList.get(position).idTransferProduct, TransferProduct.class.getSimpleName());
        // Si imageList.size() > 0, significa que la transferencia tiene una imagen guardada
        if (imageList.size() > 0) {
            // Starts with the not-synced icon and switches to the synced one if any image has sync
            // 1 and a positive idMovement. For example, three images that all have sync 0 keep the
            // not-synced icon.
            holder.imvPicTransferProductAdapter.setVisibility(View.VISIBLE);
            holder.imvPicTransferProductAdapter.setImageResource(R.mipmap.pic_without_sync); // Por defecto, le pongo el icono de la imagen sin sincronizar.

            for (Image image : imageList) {
                // Si hay al menos una imagen que tenga sync = 1 y idMovement > 0, le pongo el icono de sync.
                if (image.sync == 1 && image.idMovement > 0) {
                    holder.imvPicTransferProductAdapter.setImageResource(R.mipmap.pic_sync); // la imagen se sincronizó.
                }
            }

        } else {
            // Without stored images the icon is hidden, so a recycled row does not keep an old
            // one.
            holder.imvPicTransferProductAdapter.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return transferProductList.size();
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Holds the row's views, found once when the row is inflated and reused on every later bind.
     */
    static class TransferProductViewHolder extends RecyclerView.ViewHolder {

        TextView txtStatusRejectedTransferProduct;
        TextView txtStatusPendingTransferProduct;
        TextView txtStatusApprovedTransferProduct;
        TextView txtValueTransferProductAdapter;
        TextView txtFromTransferProductAdapter;
        ImageView imvPicTransferProductAdapter;

        TransferProductViewHolder(@NonNull View itemView) {
            super(itemView);

            txtStatusRejectedTransferProduct = (TextView) itemView.findViewById(R.id.txtStatusRejectedTransferProduct);
            txtStatusPendingTransferProduct = (TextView) itemView.findViewById(R.id.txtStatusPendingTransferProduct);
            txtStatusApprovedTransferProduct = (TextView) itemView.findViewById(R.id.txtStatusApprovedTransferProduct);
            txtValueTransferProductAdapter = (TextView) itemView.findViewById(R.id.txtValueTransferProductAdapter);
            txtFromTransferProductAdapter = (TextView) itemView.findViewById(R.id.txtFromTransferProductAdapter);
            imvPicTransferProductAdapter = (ImageView) itemView.findViewById(R.id.imvPicTransferProductAdapter);
        }
    }
}
