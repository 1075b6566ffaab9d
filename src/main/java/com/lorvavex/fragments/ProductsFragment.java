/*
 * Shows the products returned by Product.getProducts in a vertical list. onCreateView only sets up
 * the view, while onResume sets an adapter built from a new query. The list therefore stays empty
 * until the fragment resumes. The host activity must implement OnFragmentInteractionListener, or
 * attaching throws a RuntimeException.
 */
package com.lorvavex.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.ProductsAdapter;
import com.lorvavex.persistence.models.Product;

/**
 * Main screen tab with the route's products and their stock, listed through ProductsAdapter.
 */
public class ProductsFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private RecyclerView rcvProductsFragment;

    public ProductsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        rcvProductsFragment = view.findViewById(R.id.rcvProductsFragment);
        // Without a layout manager the RecyclerView shows no rows.
        rcvProductsFragment.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so stock changed by a sale is shown.
        rcvProductsFragment.setAdapter(new ProductsAdapter(new Product().getProducts(), getContext()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
