/*
 * Lets the user send money out of the current cash box as a transfer, and confirm or cancel the
 * transfers stored locally. Each time the screen resumes, calculateValues rebuilds the box balance
 * from movements, transfers and either sales or loans. The pending transfer sum is then subtracted
 * to give validationAmount, the ceiling that validateTransfer enforces on a new amount. Photos
 * gathered through the camera or gallery flow collect in photoList until saveTransfer stores the
 * negated amount, links those photos to the new id, writes a log entry and starts a sync. Confirm
 * and cancel choices in the list update one record, log it and sync that transfer, then rebuild
 * the list.
 */
package com.lorvavex.processActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.adapters.TransferAdapter;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.process.Syncronize;
import com.lorvavex.services.CameraService;
import com.lorvavex.startActivities.MainActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.ImageManager;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TransfersActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate and read by every later step: toolbar choice, subtitle, route type
     * and role in calculateValues, partner id for photo paths, and cash id for logs.
     */
    private Config config;
    SimpleDateFormat formatDate;
    Activity contextActivity;
    Context context;

    Button btnSaveTransfer;
    EditText transferAmount, edtCommentsTransfer;
    TextView availableAmount, txtCountPicTransfer, txtValidationAmount;
    RecyclerView rcvTransfers;
    LinearLayout lytProgressBarTransfer, lytPicTransfer;
    ImageView imvSyncTransfer, btnTakePictureTransfer;
    ProgressBar pgbTransfer;

    int countNewSales, countCustomersPending, stockCurrentTotal;

    /**
     * Sum of stored transfer values; outgoing transfers are saved negated, so adding this in
     * calculateValues lowers the balance.
     */
    double transfers = 0;
    /**
     * Filled by calculateValues. Fields not assigned for the current route type or role keep their
     * previous value, zero until first set. validationAmount is the cap used by validateTransfer.
     */
    double incomes, collect, collectExtra, withdrawals, expenses, newSales, validationAmount, balanceInitial, pendingValue, balanceCurrent;

    /**
     * Target file handed to CameraService; onActivityResult reads it back only for request code 1,
     * the camera case.
     */
    File mPhotoFile;
    /**
     * Local paths of photos taken or picked for the next transfer; saveTransfer consumes them and
     * then replaces the list with an empty one.
     */
    List<String> photoList = new ArrayList<>();

    private static final String TAG = "TransfersActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        contextActivity = this;
        config = new Config().getConfig();
        // Timestamps are written in GMT with a numeric zone offset, so a save time carries the
        // offset "+0000" whatever the device zone is.
        formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfers);

        Toolbar toolbar;
        // Exactly one of two toolbars in the layout is made visible, according to the insured
        // flag, and it becomes the action bar.
        if(config.wIsInsured == 1 ){
            toolbar = findViewById(R.id.toolbarInsuranceOn);
            toolbar.setVisibility(View.VISIBLE);
        }else{
            toolbar = findViewById(R.id.toolbarInsuranceOff);
            toolbar.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        if (getSupportActionBar() != null) {
            // The subtitle shows partner, route and cash ids separated by slashes, for example
            // "3/12/5".
            getSupportActionBar().setSubtitle(config.idPartner + "/" + config.idRoute + "/" + config.idCash);
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponents();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached on every start; setOnClickListener replaces any earlier listener,
        // so repeated starts do not stack handlers.
        initListeners();

    }

    public void initComponents() {
        btnSaveTransfer = findViewById(R.id.btnSaveTransfer);
        transferAmount = findViewById(R.id.transferAmount);
        availableAmount = findViewById(R.id.availableAmount);
        rcvTransfers = findViewById(R.id.rcvTransfers);
        imvSyncTransfer = findViewById(R.id.imvSyncTransfer);
        lytProgressBarTransfer = findViewById(R.id.lytProgressBarTransfer);
        pgbTransfer = findViewById(R.id.pgbTransfer);
        edtCommentsTransfer = findViewById(R.id.edtCommentsTransfer);
        txtValidationAmount = findViewById(R.id.validationAmount);
        btnTakePictureTransfer = findViewById(R.id.btnTakePictureTransfer);
        txtCountPicTransfer = findViewById(R.id.txtCountPicTransfer);
        lytPicTransfer = findViewById(R.id.lytPicTransfer);

        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(context);
        rcvTransfers.setLayoutManager(mLayoutManager);

        // Must run after the RecyclerView has its layout manager, since it installs the adapter
        // immediately.
        buildTransfersAdapter();
    }

    /**
     * Reloads the transfer list from storage and installs a new adapter each call, which is how
     * the list is refreshed after a confirm or cancel.
     */
    public void buildTransfersAdapter() {

        final List<Transfer> transferList = new Transfer().getTransfers();
        TransferAdapter adapterTransfers = new TransferAdapter(transferList, context);
        adapterTransfers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getChildAdapterPosition maps the clicked row view back to its index in
                // transferList, which was captured when this adapter was built.
                double valueTransfer = transferList.get(rcvTransfers.getChildAdapterPosition(v)).valueTransfer;
                final int confirmTransfer = transferList.get(rcvTransfers.getChildAdapterPosition(v)).confirmTransfer;
                int statusTransfer = transferList.get(rcvTransfers.getChildAdapterPosition(v)).statusTransfer;
                final int idTransfer = transferList.get(rcvTransfers.getChildAdapterPosition(v)).idTransfer;


                // Item order matters: the dialog handler below treats index 0 as confirm, 1 as
                // cancel, 2 as view photos, and anything else as dismiss.
                final String[] itemsAprobeCancel = {getString(R.string.confirm_transfer_message), getString(R.string.cancel_transfer_message), getString(R.string.view_phots), getString(R.string.cancel)};

                /*Valida si la transfer es pendiente o aprueva la transferencia o cancelar la transferencia*/
                if (valueTransfer > 0 && (confirmTransfer != 1 && statusTransfer != 3 && statusTransfer != 2)) {
                    final CharSequence[] items = itemsAprobeCancel;

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.confirm_transfer);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            if (item == 0) {

                                // Order is confirm flag first, then recompute balances, then
                                // approve, log and sync, then rebuild the list so the row shows
                                // its new state.
                                new Transfer().updateConfirmTransfer(idTransfer);

                                calculateValues();

                                saveApproveTransfer(idTransfer);

                                buildTransfersAdapter();

                            } else if (item == 1) {

                                // saveCancelTransfer calls cancelTransfer again on the same id
                                // before logging and syncing.
                                new Transfer().cancelTransfer(idTransfer);

                                saveCancelTransfer(idTransfer);

                                buildTransfersAdapter();
                            } else if (item == 2) {
                                viewPhotosMovements(idTransfer);

                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }


                /*Valida si la transferencia esta aprobada en verdad o aprobada falso(enviada) */
                if ((valueTransfer > 0 && confirmTransfer == 0 && statusTransfer == 2) ||
                        (valueTransfer > 0 && confirmTransfer == 1) ||
                        (valueTransfer < 0) || statusTransfer == 0 || statusTransfer == 3) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setNeutralButton(context.getString(R.string.view_phots), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            viewPhotosMovements(idTransfer);

                        }
                    });
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                        }
                    });

                    // Below API 21 the builder is shown directly. Otherwise the dialog is created
                    // and shown first, because getButton only returns buttons after show. The
                    // button bar is then switched to a vertical layout, and any failure there is
                    // logged and the default layout is kept.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        builder.show();
                    } else {
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        try {
                            LinearLayout parent = (LinearLayout) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
                            parent.setOrientation(LinearLayout.VERTICAL);
                        } catch (Exception e) {
                            Log.e("ExecStopDialoggenerator", " error " + e);
                        }
                    }
                }

            }
        });

        rcvTransfers.setAdapter(adapterTransfers);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Photo count and balances are refreshed here because control returns to this screen after
        // the camera, gallery or another activity.
        Application.activityResumed();
        txtCountPicTransfer.setText("" + photoList.size());
        calculateValues();
    }

    public void initListeners() {
        imvSyncTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress layout is shown first and handed to syncTransfer together with the
                // activity.
                lytProgressBarTransfer.setVisibility(View.VISIBLE);
                new Syncronize(TransfersActivity.this).syncTransfer(context, lytProgressBarTransfer);
            }
        });

        btnSaveTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The progress layout is shown before validation and hidden again only when
                // validation fails; on success saveTransfer deals with it.
                lytProgressBarTransfer.setVisibility(View.VISIBLE);

                if (validateTransfer()) {
                    String amount = transferAmount.getText().toString();
                    Date date = new Date();
                    // The save time is taken at the moment of the click and formatted in GMT by
                    // formatDate.
                    String currentDateTime = formatDate.format(date);
                    String comment = edtCommentsTransfer.getText().toString();
                    saveTransfer(amount, currentDateTime, comment);
                } else {
                    lytProgressBarTransfer.setVisibility(View.GONE);
                }

            }
        });

        btnTakePictureTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: takepicture");

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(getString(R.string.add_photo));
                alertDialogBuilder.setMessage(getString(R.string.add_photo_message));

                alertDialogBuilder.setPositiveButton(context.getString(R.string.take_photo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A fresh image file is created in both branches; request code 1 means
                            // camera and 2 means gallery, matching the branches in
                            // onActivityResult.
                            mPhotoFile = Tools.createImageFile();
                            new CameraService().takePicture(1, contextActivity, mPhotoFile);
                        } catch (IOException e) {
                            Log.e(TAG, "btnTakePictureTransfer error "+e);
                            e.printStackTrace();
                        }
                    }
                });

                alertDialogBuilder.setNegativeButton(context.getString(R.string.select_photo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            mPhotoFile = Tools.createImageFile();
                            new CameraService().takePicture(2, contextActivity, mPhotoFile);
                        } catch (IOException e) {
                            Log.e(TAG, "btnTakePictureTransfer error "+e);
                            e.printStackTrace();
                        }
                    }
                });

                alertDialogBuilder.setNeutralButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Same API 21 split as the list dialog: show first, then try to stack the buttons
                // vertically, logging any failure.
                if (Build.VERSION.SDK_INT < 21) {
                    alertDialogBuilder.show();
                } else {
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    try {
                        LinearLayout parent = (LinearLayout) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
                        parent.setOrientation(LinearLayout.VERTICAL);
                    }catch (Exception e) {Log.e("ExecStopDialoggenerator"," error " + e);}
                }
            }
        });


    }

    /**
     * Worked example for a sales route: initial 1000, expenses 100, withdrawals 50, incomes 20,
     * collect 300 and transfers -200 give balanceCurrent 970.
     */
    public void calculateValues() {

        Movement movement = new Movement();
        expenses = movement.getSumMovement(Constants.TYPE_MOVEMENT_SPENDING);
        incomes = movement.getSumMovement(Constants.TYPE_MOVEMENT_ENTRY);
        withdrawals = movement.getSumMovement(Constants.TYPE_MOVEMENT_EGRESS);

        Transfer transfer = new Transfer();
        transfers = transfer.getSumTransfer();
        // Math.abs means the pending sum always reduces the available amount, whatever its sign in
        // storage.
        pendingValue = Math.abs(transfer.getSumAvailable());

        balanceInitial = config.initialBalance;

        // Sales routes read stock, sales and collection figures according to role: seller,
        // collector, or any other role, which reads all of them. Only collect enters the sales
        // balance.
        if (config.routeType == Constants.ROUTE_TYPE_SALES) {
            SaleHeader saleHeader = new SaleHeader();
            Product product = new Product();

            if (config.routeRol == Constants.ROUTE_ROLE_SELLER) {
                stockCurrentTotal = product.getStockTotalCurrent();
                newSales = saleHeader.getSumNewSales();
                countNewSales = saleHeader.getCountNewSales();
            } else if (config.routeRol == Constants.ROUTE_ROLE_COLLECTOR) {
                collect = saleHeader.getSumCollect();
                countCustomersPending = saleHeader.getCountCollectPending();
            } else {
                stockCurrentTotal = product.getStockTotalCurrent();
                newSales = saleHeader.getSumNewSales();
                collect = saleHeader.getSumCollect();
                countNewSales = saleHeader.getCountNewSales();
                countCustomersPending = saleHeader.getCountCollectPending();
            }

            balanceCurrent = balanceInitial - expenses - withdrawals + incomes + collect + transfers;

        } else {
            Loan loan = new Loan();
            newSales = loan.getSumNewLoans();
            collect = loan.getSumCollect();
            collectExtra = loan.getSumCollectExtra();
            countNewSales = loan.getCountNewLoans();
            countCustomersPending = loan.getCountCollectPending();

            // Loan routes subtract newly issued loans and add both regular and extra collections.
            // Example: 1000 - 100 - 50 - 400 + 20 + 300 + 30 - 200 = 600.
            balanceCurrent = balanceInitial - expenses - withdrawals - newSales + incomes + collect + collectExtra + transfers;
        }
        availableAmount.setText(" $" + Tools.setDecimalFormat().format(balanceCurrent));

        // Continuing the sales example, a pending sum of 100 leaves validationAmount 870, the
        // largest amount validateTransfer accepts.
        validationAmount = balanceCurrent - pendingValue;
        txtValidationAmount.setText(" $" + Tools.setDecimalFormat().format((validationAmount)));

    }

    public void saveTransfer(String amount, String currentDateTime, String comment) {
        Log.i(TAG, "saveTransfer");
        Transfer transfer = new Transfer();
        // The id comes from getMinIdTransfer and is reused for the photos, the log entry and the
        // sync of this transfer.
        int idTransfer = transfer.getMinIdTransfer();
        String UUIDTransfer = Tools.generateUniqueId();
        int idMovLog = transfer.getIdMovLog();

        // The entered amount is stored negated, so "250" becomes -250.0, marking money leaving the
        // box. A null result is treated as a failed save: the form and photoList are kept and the
        // progress layout is hidden.
        if (transfer.saveTransfer(idTransfer, (Double.parseDouble(amount) * (-1)), -1, currentDateTime, comment, UUIDTransfer, idMovLog) == null) {
            Toast.makeText(context, context.getString(R.string.transfer_error), Toast.LENGTH_LONG).show();
            lytProgressBarTransfer.setVisibility(View.GONE);
        } else {
            transferAmount.setText("");
            edtCommentsTransfer.setText("");
            txtCountPicTransfer.setText("0");
            Toast.makeText(context, context.getString(R.string.transfer_success), Toast.LENGTH_LONG).show();

            // savePictures must run before photoList is replaced, or the gathered photos would not
            // be linked to this transfer.
            savePictures(idTransfer);
            photoList = new ArrayList<>();

            Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_MONEY_TRANSFER, idTransfer, comment, UUIDTransfer, idMovLog, config.idCash);
            // Sync runs only after the local save and the log entry, so the sync sees the new
            // record.
            new Syncronize(TransfersActivity.this).syncTransfer(context, lytProgressBarTransfer);

        }
    }

    public void saveApproveTransfer(int idTransfer) {
        Log.i(TAG, "saveApproveTransfer");

        Transfer transfer = new Transfer();
        transfer.approveTransfer(idTransfer);
        // The stored record is read back after approval to supply its comment, UUID and idMovLog
        // for the log entry.
        Transfer objTransfer = transfer.getTransferById(idTransfer);

        Tools.saveLog(Constants.LOG_EVENT_APP_CONFIRMATION, Constants.TYPE_MOVEMENT_MOBILE_MONEY_TRANSFER, idTransfer, "Aprueba transferencia. " + objTransfer.commentTransfer, objTransfer.UUID, objTransfer.idMovLog, config.idCash);
        new Syncronize(TransfersActivity.this).syncApprovedOrCancelTransfer(context, idTransfer, lytProgressBarTransfer);
    }

    public void saveCancelTransfer(int idTransfer) {
        Log.i(TAG, "saveCancelTransfer");

        Transfer transfer = new Transfer();
        transfer.cancelTransfer(idTransfer);
        Transfer objTransfer = transfer.getTransferById(idTransfer);

        Tools.saveLog(Constants.LOG_EVENT_STATUS_CHANGE, Constants.TYPE_MOVEMENT_MOBILE_MONEY_TRANSFER, idTransfer, "Cancela transferencia. " + objTransfer.commentTransfer, objTransfer.UUID, objTransfer.idMovLog, config.idCash);
        new Syncronize(TransfersActivity.this).syncApprovedOrCancelTransfer(context, idTransfer, lytProgressBarTransfer);
    }

    public boolean validateTransfer() {

        // Checks run in order and stop at the first failure with its own toast: empty after
        // trimming, a lone decimal separator, unparseable text, zero or negative, and above
        // validationAmount.
        if (transferAmount.getText().toString().trim().equals("")) {
            Toast.makeText(context, getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
            return false;
        }

        if (transferAmount.getText().toString().equals("") || transferAmount.getText().toString().equals(".") || transferAmount.getText().toString().equals(",")) {
            Toast.makeText(context, getString(R.string.error_value), Toast.LENGTH_LONG).show();
            return false;
        }

        try {
            // Double.parseDouble accepts only a dot as decimal separator, so input such as "1,5"
            // fails here with the value error.
            Double.parseDouble(transferAmount.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(context, getString(R.string.error_value), Toast.LENGTH_LONG).show();
            return false;
        }

        if (Double.parseDouble(transferAmount.getText().toString()) <= 0) {
            Toast.makeText(context, getString(R.string.error_cero), Toast.LENGTH_LONG).show();
            return false;
        }

        // The cap is validationAmount from the most recent calculateValues. With 870 available,
        // "900" is rejected and "870" is accepted.
        if (Double.parseDouble(transferAmount.getText().toString()) > validationAmount) {
            Toast.makeText(context, getString(R.string.error_transfer_quantity), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Request code 1 is the camera: on success the file created before launch is recorded. Any
        // other request code is handled as a gallery pick.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                photoList.add(mPhotoFile.toString());
            }
        } else {

            if (resultCode == RESULT_OK) {

                // The picked content URI is resolved to a file path through the MediaStore DATA
                // column.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // query may return null, and moveToFirst may find no row. Both cases are checked
                // before reading the column.
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                if (c == null) {
                    return;
                }
                if (!c.moveToFirst()) {
                    c.close();
                    return;
                }
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                photoList.add(picturePath);
            }
        }
    }

    public void savePictures(int idTransfer) {

        // Each photo path becomes one Image row tied to idTransfer under the transfer image type,
        // with a partner-based relative path.
        if (this.photoList.size() > 0) {
            Image image;
            ImageManager imageManager = new ImageManager(context);

            for (String imagenTemp : this.photoList) {

                image = new Image();
                String relativeDirectory;

                imageManager.setMainRoute(Constants.TYPE_IMAGE_TRANSFER);
                relativeDirectory = "" + this.config.idPartner;
                if (relativeDirectory.length() <= 1) {
                    relativeDirectory = "c0" + this.config.idPartner + "/" + imageManager.getMainRoute() + "/" + imageManager.getFileName(imagenTemp);
                } else {
                    relativeDirectory = "c" + this.config.idPartner + "/" + imageManager.getMainRoute() + "/" + imageManager.getFileName(imagenTemp);
                }
                // A new minimum image id is requested for every photo, so each row gets its own
                // id.
                image.saveImage(Image.getMinIdImage(), Constants.TYPE_IMAGE_TRANSFER, idTransfer, relativeDirectory, imagenTemp);
            }
        }
    }

    public void viewPhotosMovements(int idTransfer) {
        // Photos are shown in a web view, so the screen opens only with a connection; otherwise a
        // toast explains why nothing opened.
        if (Tools.IFInternetConnection(this.context)) {
            Intent intent = new Intent(context, ImageWebViewActivity.class);
            intent.putExtra("idMovement", idTransfer);
            intent.putExtra("typeMovement", Constants.TYPE_IMAGE_TRANSFER);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.not_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume-down opens the calculator only when its module flag is 1; the config is read
        // again here, and the key event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && config.getConfig().moduleCalculater == 1) {
            Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
            Intent mIntent = new Intent(getApplicationContext(), CalculaterActivity.class);
            mIntent.putExtra("KeyDown", true);
            startActivity(mIntent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        ((Application) context.getApplicationContext()).deleteGlobalMap();
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        finish();
    }

}
