/*
 * BaseAdapter that shows one text row per DocumentType, displaying its nameDocumentType. getItem
 * returns null and getItemId returns 0 for every row, so callers must look up the selection in
 * their own list by position. getView reuses convertView when one is given but builds a new
 * ViewHolder on every call and finds the TextView again each time.
 */
package com.lorvavex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavex.R;
import com.lorvavex.persistence.models.DocumentType;

import java.util.List;

public class DocumentsTypeAdapter extends BaseAdapter {

    private List<DocumentType> documentTypeList;
    private Context context;
    /**
     * Set in the constructor, then replaced in getView whenever a new row must be inflated.
     */
    private LayoutInflater inflater=null;

    public DocumentsTypeAdapter(Context context, List<DocumentType> documentTypeList) {
        this.documentTypeList = documentTypeList;
        inflater=LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public int getCount() {
        return documentTypeList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null){
           inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           // Inflating with a null parent means the root layout parameters from the XML are not
           // applied.
           convertView = inflater.inflate(R.layout.adapter_document_types, null);
        }

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.txtDocumentTypeAdapter = convertView.findViewById(R.id.txtDocumentTypeAdapter);


        // The position indexes documentTypeList directly, so it must be below getCount.
        viewHolder.txtDocumentTypeAdapter.setText(documentTypeList.get(position).nameDocumentType);

        return convertView;
    }

    static class ViewHolder{
        TextView txtDocumentTypeAdapter;
    }
}
