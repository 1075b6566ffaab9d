/*
 * Shows a paged, searchable list of pending collections. Each page is read from the database with
 * the number of rows already held as its offset, appended to the list the adapter was given, and
 * the adapter is notified; lastPage stops further reads once a page comes back short. Typing in
 * the search box, resuming and a photo result each restart from empty lists with a new adapter.
 * setmPhotoFile and setIdMovementSelect must be called before a camera or gallery result arrives,
 * because onActivityResult reads both fields.
 */
package com.lorvavex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.SalesAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen tab with the payments to collect: sale headers (routeType 2) or loans (any other
 * route type) of type "P", listed through SalesAdapter a page at a time. Config.showVerified = 1
 * also lists rows already collected, Config.allCustomers = 1 also lists hidden ones, and the
 * search text filters by id, nickname or document.
 */
public class CollectionFragment extends Fragment {

    private static final String TAG = "CollectionFragment";
    /**
     * Rows read per query; a page shorter than this ends the list. With 120 matching rows, pages
     * of 50, 50 and 20 are read, and the third sets lastPage.
     */
    private static final int PAGE_SIZE = 50;
    private OnFragmentInteractionListener mListener;
    private RecyclerView rcvCollection;
    private EditText edtSearchCollection;
    private SalesAdapter salesAdapter;
    /**
     * Same list object that is passed to SalesAdapter; loadPage appends to it in place, and only
     * the list matching the route type ever gets rows.
     */
    private List<SaleHeader> saleHeaderList = new ArrayList<>();
    private List<Loan> loanList = new ArrayList<>();
    /**
     * Set when a page comes back short; only buildCollectionAdapter resets it.
     */
    private boolean lastPage;
    private File mPhotoFile;
    /**
     * Id of the sale or loan the photo belongs to; onActivityResult stores the image under this
     * id.
     */
    private int idMovementSelect;

    public CollectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        rcvCollection = view.findViewById(R.id.rcvCollection);
        edtSearchCollection = view.findViewById(R.id.edtSearchCollection);
        rcvCollection.setLayoutManager(new LinearLayoutManager(getContext()));

        // The next page is read when the list cannot scroll further down.
        rcvCollection.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 skips upward scrolls and the zero-delta call made after layout; lastPage
                // stops reads once the data is exhausted.
                if (dy > 0 && !lastPage && !recyclerView.canScrollVertically(1))
                    loadPage();
            }
        });

        edtSearchCollection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts from page one, because offsets counted under the old filter
                // do not apply to the new one.
                buildCollectionAdapter();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so payments recorded in other screens are shown.
        buildCollectionAdapter();
    }

    /**
     * Starts the list again from the first page; SalesAdapter calls it after the route order
     * changes.
     */
    public void buildCollectionAdapter() {
        // Fresh lists and a fresh adapter, so the offset in loadPage starts at 0 again.
        saleHeaderList = new ArrayList<>();
        loanList = new ArrayList<>();
        lastPage = false;
        salesAdapter = new SalesAdapter(saleHeaderList, loanList, getContext(), this, null, getActivity());
        rcvCollection.setAdapter(salesAdapter);
        loadPage();
    }

    private void loadPage() {
        Config config = new Config().getConfig();
        // The search text is read again for every page, so later pages use the same filter unless
        // the box changes, and any change rebuilds from page one.
        String search = edtSearchCollection.getText().toString().trim();
        int read;
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            // The offset is the count of rows already held: after two full pages it is 100.
            List<SaleHeader> page = new SaleHeader().getSaleHeaderCollectPagination(PAGE_SIZE,
                    saleHeaderList.size(), search, config.showVerified, config.allCustomers);
            saleHeaderList.addAll(page);
            read = page.size();
        } else {
            List<Loan> page = new Loan().getLoanCollectPagination(PAGE_SIZE, loanList.size(),
                    search, config.showVerified, config.allCustomers);
            loanList.addAll(page);
            read = page.size();
        }
        // An exactly full last page leaves lastPage false, so one more read returns 0 rows and
        // then sets it.
        lastPage = read < PAGE_SIZE;
        Log.i(TAG, "loadPage " + read);
        salesAdapter.notifyDataSetChanged();
    }

    public void setmPhotoFile(File mPhotoFile) {
        this.mPhotoFile = mPhotoFile;
    }

    public void setIdMovementSelect(int idMovementSelect) {
        this.idMovementSelect = idMovementSelect;
    }

    /**
     * Request code 1 is a camera capture into mPhotoFile, any other code a gallery pick. The photo
     * is stored for the payment chosen in the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A gallery pick whose file path cannot be read gives null, and then nothing is
            // stored.
            String photoRoute = SalesFragment.photoRoute(requestCode, data, mPhotoFile, requireContext());
            if (photoRoute == null) {
                return;
            }
            Config config = new Config().getConfig();
            // Sales routes store the photo as a sale payment image and other routes as a loan
            // payment image, linked to idMovementSelect.
            SalesFragment.savePicture(config.routeType == Constants.ROUTE_TYPE_SALES ? Constants.TYPE_IMAGE_INV_SALE_PAYMENTS : Constants.TYPE_IMAGE_LOAN_PAYMENT,
                    idMovementSelect, photoRoute, config, getContext());
            // Restarts from page one, which drops the pages loaded so far.
            buildCollectionAdapter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface; otherwise attaching fails at
        // once with a RuntimeException.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
