/*
 * Shows one row per image type with its label, how many images of that type exist and how many are
 * still without sync, taken from a list of dtoImagesByType supplied by the caller.
 */
package com.lorvavex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.dto.dtoImagesByType;

import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImagesViewHolder>{
    private List<dtoImagesByType> imagesByTypeList;

    public ImagesAdapter(List<dtoImagesByType> imagesByTypeList) {

        this.imagesByTypeList = imagesByTypeList;
    }

    @Override
    public ImagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_images, parent, false);
        ImagesViewHolder imagesViewHolder= new ImagesViewHolder(v);
        return imagesViewHolder;
    }

    static class ImagesViewHolder extends RecyclerView.ViewHolder {

        /**
         * txtTotalImages and txtPendingImages are looked up but never written, so their text is
         * whatever the layout defines; only the Count views and the type label change per row.
         */
        TextView txtTypeImage, txtTotalImages, txtTotalImagesCount, txtPendingImages, txtPendingImagesCount;

        ImagesViewHolder(View itemView) {
            super(itemView);

            txtTypeImage = itemView.findViewById(R.id.txtTypeImage);
            txtTotalImages = itemView.findViewById(R.id.txtTotalImages);
            txtTotalImagesCount = itemView.findViewById(R.id.txtTotalImagesCount);
            txtPendingImages = itemView.findViewById(R.id.txtPendingImages);
            txtPendingImagesCount = itemView.findViewById(R.id.txtPendingImagesCount);
        }
    }

    @Override
    public void onBindViewHolder(ImagesViewHolder holder, int position){
        holder.txtTypeImage.setText(imagesByTypeList.get(position).getTypeImage());
        // The leading space separates each count from its label, and concatenating with a String
        // makes setText receive text rather than a number that TextView would read as a resource
        // id.
        holder.txtTotalImagesCount.setText(" " + imagesByTypeList.get(position).getTotalImages());
        holder.txtPendingImagesCount.setText(" " + imagesByTypeList.get(position).getWithoutSync());
    }

    @Override
    public int getItemCount() {
        return imagesByTypeList.size();
    }

}
