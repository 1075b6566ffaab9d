/*
 * Generic ArrayAdapter for spinners: the closed view uses the platform simple_spinner_item layout,
 * and dropdown rows reuse that same view restyled with black text at 22dp.
 */
package com.lorvavex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvavex.util.Log;

import java.util.List;

public class CustomArrayAdapter<T> extends ArrayAdapter<T> {


    public CustomArrayAdapter(@NonNull Context context, @NonNull T[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
    }

    public CustomArrayAdapter(@NonNull Context context, @NonNull List<T> objects) {

        super(context, android.R.layout.simple_spinner_item, objects);
        // Each construction logs the whole list through its string form.
        Log.i("customArrayAdapter", "" + objects);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // super.getView is used instead of the dropdown view, so dropdown rows get the
        // spinner-item layout, and its text1 view is then restyled.
        View view = super.getView(position, convertView, parent);

        TextView textView = (TextView) view.findViewById(android.R.id.text1);

        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        return view;
    }
}
