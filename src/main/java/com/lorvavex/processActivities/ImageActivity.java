/*
 * Lists image categories, showing for each how many images are stored and how many are not yet
 * fully sent, and starts image synchronisation. onCreate sets up the toolbar and views and calls
 * syncImages, which hands the work to Syncronize only when Tools reports an internet connection.
 * The sync icon does the same on tap and also shows the progress layout. onResume rebuilds the
 * category list each time the screen returns. syncImagesAzure uploads the images from
 * getImagesToSyncAzure through ImageManager, hides the progress layout and refreshes the counts.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.adapters.ImagesAdapter;
import com.lorvavex.dto.dtoImagesByType;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.process.Syncronize;
import com.lorvavex.util.Constants;
import com.lorvavex.util.ImageManager;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends AppCompatActivity {

  private final static String TAG = "ImageActivity";
  Context context;
  RecyclerView rcvImagesByType;
  LinearLayout lytImages;
  ImageView imvSyncImages;
  ProgressBar pgbImages;
  Image image;
  Config config;

  /**
   * Rows for the adapter, recreated from scratch by every buildListImagesByType call.
   */
  List<dtoImagesByType> imagesByTypeList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image);

    Toolbar toolbar;

    context = ImageActivity.this;
    config = new Config().getConfig();
    image = new Image();

    if (config.wIsInsured == 1) {
      toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOn);
      toolbar.setVisibility(View.VISIBLE);
    } else {
      toolbar = (Toolbar) findViewById(R.id.toolbarInsuranceOff);
      toolbar.setVisibility(View.VISIBLE);
    }

    setSupportActionBar(toolbar);
    toolbar.setTitleTextColor(getResources().getColor(R.color.white));

    // Get a support ActionBar corresponding to this toolbar
    if( getSupportActionBar() != null) {
      getSupportActionBar().setSubtitle(config.idPartner + "/" +config.idRoute + "/"+ config.idCash);
      toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
      // Enable the Up button
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    initComponents();
    syncImages();


  }


  /**
   * Any exception from the connectivity check or from Syncronize is logged and swallowed, so the
   * screen stays open; with no connection only a toast is shown.
   */
  private void syncImages() {
    try {
      if (Tools.IFInternetConnection(context)) {
        new Syncronize(ImageActivity.this).syncImages(context);
      } else {
        Toast.makeText(context, getString(R.string.not_internet), Toast.LENGTH_LONG).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(TAG, "sycn error " + e);
    }
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }


  public void initComponents() {
    this.imvSyncImages = (ImageView) findViewById(R.id.imvSyncImages);
    this.lytImages = (LinearLayout) findViewById(R.id.lytImages);
    this.pgbImages = (ProgressBar) findViewById(R.id.pgbImages);
    this.rcvImagesByType = (RecyclerView) findViewById(R.id.rcvImagesByType);

    RecyclerView.LayoutManager llm = new LinearLayoutManager(getApplicationContext());
    this.rcvImagesByType.setLayoutManager(llm);

    this.imvSyncImages.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          if (Tools.IFInternetConnection(context)) {
            // The progress layout is made visible only on a manual tap; the automatic sync from
            // onCreate leaves its visibility unchanged.
            lytImages.setVisibility(View.VISIBLE);
            new Syncronize(ImageActivity.this).syncImages(context);
          } else {
            Toast.makeText(context, getString(R.string.not_internet), Toast.LENGTH_LONG).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
          Log.e(TAG, "sycn error " + e);
        }

      }
    });

  }

  @Override
  public void onStart() {
    super.onStart();

  }


  @Override
  public void onResume() {
    super.onResume();
    Log.i(TAG, "onResume");

    //esta instruccion debe ir en todas las activity para su correcto funcionamiento
    Application.activityResumed();

    // Rebuilding here rather than in onCreate refreshes the counts every time the user comes back
    // to this screen.
    buildListImagesByType();
  }

  public void buildListImagesByType() {

    imagesByTypeList = new ArrayList<>();

    // Loan image types are the defaults; on a sales route (routeType equal to ROUTE_TYPE_SALES)
    // all three are swapped for sale types, while the other four categories are the same for both
    // route types.
    String movements = Constants.TYPE_IMAGE_LOANS;
    String payments = Constants.TYPE_IMAGE_LOAN_PAYMENT;
    String pre_movements = Constants.TYPE_IMAGE_PRE_LOANS;

    if (config.routeType == Constants.ROUTE_TYPE_SALES) {
      movements = Constants.TYPE_IMAGE_SALE_HEADER;
      payments = Constants.TYPE_IMAGE_INV_SALE_PAYMENTS;
      pre_movements = Constants.TYPE_IMAGE_PRE_SALES;
    }

    // Rows appear in the order of these calls; addList drops any category that has no images.
    addList(getString(R.string.payments), payments );
    addList(getString(R.string.sales), movements );
    addList(getString(R.string.pre_sales), pre_movements );
    addList(getString(R.string.expenses), Constants.TYPE_IMAGE_EXPENSE_ROUTE );
    addList(getString(R.string.pre_egress), Constants.TYPE_IMAGE_PRE_EGRESS);
    addList(getString(R.string.incomes), Constants.TYPE_IMAGE_INCOME_ROUTE);
    addList(getString(R.string.transfer), Constants.TYPE_IMAGE_TRANSFER);

    ImagesAdapter imgsAdapter = new ImagesAdapter(imagesByTypeList);
    rcvImagesByType.setAdapter(imgsAdapter);

  }

  public void addList(String title, String imageType) {
    // A row is added only when the category holds at least one image, carrying the total and the
    // unsent count, e.g. 5 images with 2 unsent give a row with 5 and 2.
    List<Image>  listImgs = new Image().getImagesByType(imageType);
    if (listImgs.size() > 0) {
      imagesByTypeList.add(new dtoImagesByType(title, listImgs.size(), calculateWithoutSync(listImgs) ));
    }

  }

  /**
   * Counts each image once while it is not fully sent: not yet in blob storage (sync 0) or not
   * yet sent to the service (idImage below 0).
   */
  public int calculateWithoutSync(List<Image> imagesList) {
    int sumTotal = 0;

    for (Image item : imagesList) {
      // Either condition is enough: for images (sync 1, id 5), (sync 0, id 7) and (sync 1, id -2)
      // the count is 2.
      if (item.sync ==  0 || item.idImage < 0){
        sumTotal++;
      }
    }

    return sumTotal;
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // moduleCalculater comes from what config.getConfig() returns at each press.
    if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)  && (config.getConfig().moduleCalculater == 1)) {

      Log.d(TAG, "KEYCODE_VOLUME_DOWN pressed!");
      Intent calculaterActivity = new Intent(getApplicationContext(), CalculaterActivity.class);
      calculaterActivity.putExtra("KeyDown", true);

      startActivity(calculaterActivity);
    }

    return super.onKeyDown(keyCode, event);
  }

  public void syncImagesAzure () {

    try {

      ImageManager imageManager = new ImageManager(context);

      List<Image> syncImageList =  new Image().getImagesToSyncAzure();
      Log.i(TAG, "syncImagesAzure imageList.size " + syncImageList.size());
      // With nothing to upload, the progress layout is hidden at once; otherwise the hide is on a
      // fixed timer, not tied to the upload's outcome.
      if (syncImageList.size()>0) {
        Toast.makeText(context, getString(R.string.please_wait_sync_photos), Toast.LENGTH_LONG).show();
        imageManager.handleUploadImages(syncImageList);

        // Hide the progress layout after 20 seconds
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            // A no-argument Handler posts to the Looper of the thread that created it, so this
            // hide runs on that thread.
            lytImages.setVisibility(View.GONE);
          }
        }, 20*1000L);
      } else {
        lytImages.setVisibility(View.GONE);
      }

      // The list is rebuilt right after handleUploadImages returns, so the counts reflect the
      // images' state at that moment.
      buildListImagesByType();

    } catch (Exception e) {
      // An exception only prints its stack trace; the progress layout is left as it was.
      e.printStackTrace();
    }

  }



}
