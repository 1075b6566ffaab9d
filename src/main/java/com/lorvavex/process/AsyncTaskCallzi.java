package com.lorvavex.process;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.Toast;

import com.lorvavex.R;
import com.lorvavex.processActivities.NewSaleActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Asks the SMS PIN service (callzi_url setting) to send the validation PIN to the customer's
 * cellphone. execute takes one text "campaignId,user,password,cellphone,pin", which is posted as
 * JSON; an HTTP 200 reply means the PIN was sent. When it was sent the PIN row is shown so the
 * seller can type the PIN the customer received. Otherwise the cellphone row stays to correct the
 * number and the activity's PIN is cleared, so the next save attempt sends a new one.
 */
public class AsyncTaskCallzi extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "AsyncTaskCallzi";

    private final Context context;
    private final TableRow tbrPinCallzi;
    private final TableRow tbrCellphone;
    private final NewSaleActivity newSaleActivity;

    public AsyncTaskCallzi(Context context, TableRow tbrPinCallzi, TableRow tbrCellphone, NewSaleActivity newSaleActivity) {
        this.context = context;
        this.tbrPinCallzi = tbrPinCallzi;
        this.tbrCellphone = tbrCellphone;
        this.newSaleActivity = newSaleActivity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // A limit of -1 keeps trailing empty fields, so an empty pin still gives five fields.
            // Fewer fields throw, are caught below and count as not sent. No field may contain a
            // comma.
            String[] data = params[0].split(",", -1);
            JSONObject json = new JSONObject();
            json.put("campaignId", data[0]);
            json.put("user", data[1]);
            json.put("password", data[2]);
            json.put("cellphone", data[3]);
            json.put("pin", data[4]);

            connection = (HttpURLConnection) new URL(context.getString(R.string.callzi_url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The body must be written before getResponseCode, which sends the request.
            OutputStream out = connection.getOutputStream();
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Only 200 counts as sent; any other code, for example 201 or 500, takes the failure
            // path.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // Any error, including a malformed parameter, returns false and shows the failure
            // message.
            Log.e(TAG, "callzi error " + e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // Runs on the UI thread, so the rows and the activity can be changed here.
        if (sent) {
            tbrPinCallzi.setVisibility(View.VISIBLE);
            tbrCellphone.setVisibility(View.GONE);
            Toast.makeText(context, "PIN enviado al celular del cliente", Toast.LENGTH_LONG).show();
        } else {
            // Clearing the PIN makes the next save attempt request a new one.
            newSaleActivity.setValidationPinCode("");
            tbrPinCallzi.setVisibility(View.GONE);
            tbrCellphone.setVisibility(View.VISIBLE);
            Toast.makeText(context, "No se pudo enviar el PIN, revise el celular e intente de nuevo", Toast.LENGTH_LONG).show();
        }
    }
}
