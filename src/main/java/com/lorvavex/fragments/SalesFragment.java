package com.lorvavex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.R;
import com.lorvavex.adapters.SalesAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.util.Constants;
import com.lorvavex.util.ImageManager;
import com.lorvavex.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen tab with the day's new sales (routeType 2) or new loans (any other route type),
 * listed through SalesAdapter. The adapter asks CameraService for a photo through this fragment,
 * so the result comes back to onActivityResult here.
 */
public class SalesFragment extends Fragment {

    private static final String TAG = "SalesFragment";
    private OnFragmentInteractionListener mListener;
    private RecyclerView rcvSales;
    /**
     * These two fields are set before the photo is requested and read in onActivityResult.
     */
    private File mPhotoFile;
    private int idMovementSelect;

    public SalesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales, container, false);
        rcvSales = view.findViewById(R.id.rcvSales);
        rcvSales.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so sales saved or edited in other screens are shown.
        buildSalesAdapter();
    }

    public void buildSalesAdapter() {
        Config config = new Config().getConfig();
        List<SaleHeader> saleHeaderList = new ArrayList<>();
        List<Loan> loanList = new ArrayList<>();
        // Only one list is filled and the other stays empty, so the adapter shows a single row
        // type.
        if (config.routeType == Constants.ROUTE_TYPE_SALES)
            saleHeaderList = new SaleHeader().getSaleHeaderNew();
        else
            loanList = new Loan().getLoanNew();

        Log.i(TAG, "buildSalesAdapter " + saleHeaderList.size() + "/" + loanList.size());
        // Null goes in the collection slot and this fragment in the sales slot; CollectionFragment
        // passes them the other way round.
        rcvSales.setAdapter(new SalesAdapter(saleHeaderList, loanList, getContext(), null, this, getActivity()));
    }

    public void setmPhotoFile(File mPhotoFile) {
        this.mPhotoFile = mPhotoFile;
    }

    public void setIdMovementSelect(int idMovementSelect) {
        this.idMovementSelect = idMovementSelect;
    }

    /**
     * Request code 1 is a camera capture into mPhotoFile, any other code a gallery pick. The photo
     * is stored for the sale or loan chosen in the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String photoRoute = photoRoute(requestCode, data, mPhotoFile, requireContext());
            if (photoRoute == null) {
                return;
            }
            Config config = new Config().getConfig();
            // The image type depends on the route type: sale header for sales routes, loans
            // otherwise.
            savePicture(config.routeType == Constants.ROUTE_TYPE_SALES ? Constants.TYPE_IMAGE_SALE_HEADER : Constants.TYPE_IMAGE_LOANS, idMovementSelect, photoRoute, config, getContext());
            buildSalesAdapter();
        }
    }

    /** The photo's file: the camera's (request code 1) or the one picked in the gallery. */
    public static String photoRoute(int requestCode, Intent data, File photoFile, Context context) {
        // The camera has already written the photo to photoFile, so its path is returned and the
        // intent data is not read.
        if (requestCode == 1) {
            return photoFile.toString();
        }
        // The gallery returns a content Uri; the MediaStore DATA column gives the file path behind
        // it.
        String[] filePath = {MediaStore.Images.Media.DATA};
        Cursor c = context.getContentResolver().query(data.getData(), filePath, null, null, null);
        // A null cursor gives a null path, so the caller stores nothing.
        if (c == null) {
            return null;
        }
        String photoRoute = null;
        try {
            int column = c.getColumnIndex(filePath[0]);
            // getColumnIndex returns -1 for a missing column, and an empty cursor fails
            // moveToFirst; either way the path stays null.
            if (c.moveToFirst() && column >= 0) {
                photoRoute = c.getString(column);
            }
        } finally {
            // Closed on every path, including when reading the row throws.
            c.close();
        }
        return photoRoute;
    }

    /**
     * Stores one image row for the movement, with the same "cNN/mainRoute/file" path the other
     * screens use.
     */
    static void savePicture(String mainRoute, int idMovement, String photoRoute, Config config, Context context) {
        ImageManager imageManager = new ImageManager(context);
        imageManager.setMainRoute(mainRoute);
        // The partner id is padded to at least two digits: 7 gives "c07/", 12 gives "c12/", 123
        // gives "c123/".
        String path = ("" + config.idPartner).length() <= 1 ? "c0" + config.idPartner + "/" : "c" + config.idPartner + "/";
        path += imageManager.getMainRoute() + "/" + imageManager.getFileName(photoRoute);
        // The row keeps both the relative path and the local file path of the photo.
        new Image().saveImage(Image.getMinIdImage(), mainRoute, idMovement, path, photoRoute);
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
