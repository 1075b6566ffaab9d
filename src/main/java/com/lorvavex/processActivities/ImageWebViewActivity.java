/*
 * Opens a server-hosted gallery page for one movement in a WebView. onCreate sets up one of two
 * toolbars and, if extras are present, builds the page address from gallery_url, config.idPartner,
 * the session token and the extras "typeMovement" (string) and "idMovement" (int). It loads that
 * page with JavaScript enabled and shows load errors as a toast. Without extras it shows a toast
 * and closes.
 */
package com.lorvavex.processActivities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.util.Log;

public class ImageWebViewActivity extends AppCompatActivity {


	private final static String TAG = "ImageWebViewActivity";
	Context context;
	WebView wbvImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_web_view);

		Toolbar toolbar;

		context = ImageWebViewActivity.this;

		wbvImages = (WebView) findViewById(R.id.wbvImage);
		Config config = new Config().getConfig();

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
			// Enable the Up button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}


		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			int idMovement;
			String typeMovement;
			String route;

			// getInt yields 0 when "idMovement" is absent, and getString yields null for a missing
			// "typeMovement", which concatenation writes as "null".
			idMovement = extras.getInt("idMovement");
			typeMovement = extras.getString("typeMovement");

			// Values are appended verbatim, e.g. partner 4, type "SALE" and id 31 end the address
			// with "?idPartner=4&TokenSession=<token>&TypeMovement=SALE&idMov=31".
			route = getString(R.string.gallery_url) + "GalleriesImagesMobile/vwTryControllerGallery?" +
					"idPartner=" + config.idPartner +
					"&TokenSession="+ config.token +
					"&TypeMovement=" + typeMovement +
					"&idMov=" + idMovement;

			// The route carries the session token, so only its non-secret parts are logged
			Log.i(TAG, "route TypeMovement=" + typeMovement + " idMov=" + idMovement);

			// This onReceivedError overload receives the WebView's own error description, which is
			// shown to the user as is.
			wbvImages.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Toast.makeText(getApplicationContext(), description, Toast.LENGTH_LONG).show();
				}
			});

			wbvImages.getSettings().setJavaScriptEnabled(true);
			wbvImages.loadUrl(route);

		} else {
			Toast.makeText(context, getString(R.string.error_idcustomer), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The Up arrow acts as Back.
		onBackPressed();
		return true;
	}

}
