/*
 * Each page is inflated from the layout resource that ModelObject gives for its position, added to
 * the pager's container, and returned as the page key itself. isViewFromObject matches keys by
 * identity and destroyItem removes them. Page titles come from ModelObject's string resources, and
 * only the page at index 2 gets the listener passed to the constructor.
 */
package com.lorvavex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvavex.R;
import com.lorvavex.util.ModelObject;

/**
 * Pager adapter with one page per {@link ModelObject} value.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private View.OnClickListener mListener;

    public CustomPagerAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // The position indexes ModelObject.values() in declaration order; getCount returns the
        // same length, which keeps the index in range.
        ModelObject modelObject = ModelObject.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The page is inflated without attaching it and then added explicitly, so the returned
        // object is exactly the view that the container holds.
        ViewGroup layout = (ViewGroup) inflater.inflate(modelObject.getLayoutResId(), collection, false);
        collection.addView(layout);

        // The third page holds the close button
        if (position == 2) {
            // The layout for index 2 must contain btnClose, or findViewById returns null here.
            layout.findViewById(R.id.btnClose).setOnClickListener(mListener);
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return ModelObject.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ModelObject customPagerEnum = ModelObject.values()[position];
        return mContext.getString(customPagerEnum.getTitleResId());
    }

}
