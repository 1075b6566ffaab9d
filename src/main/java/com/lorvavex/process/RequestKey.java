/*
 * Requests an authorization key from a web service, then polls every 15 seconds until the key
 * arrives and writes it into an EditText. createKey sends the creation POST on a background thread
 * and posts the result to the main-thread Handler. There, a positive key id schedules a TimerTask
 * on the shared mTimer that calls getKey. getKey sends the fetch POST on its own thread, then
 * either shows a not-authorized dialog or fills the field, and both outcomes cancel mTimer. The
 * Handler is created in the constructor, so the object must be built on a Looper thread such as
 * the UI thread.
 */
package com.lorvavex.process;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvavex.R;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;
import com.lorvavex.webservices.WebserviceClient;

import flexjson.JSONSerializer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RequestKey {

    private final String TAG = "RequestKey";
    private JSONSerializer serializer = new JSONSerializer();
    private Config config;
    private Context context;
    private Handler handler;

    ProcessInfoWS processInfoWS;
    private Timer mTimer;

    public RequestKey(Context context) {
        config = new Config().getConfig();
        handler = new Handler();
        this.context = context;
        processInfoWS = new ProcessInfoWS();
    }

    /**
     * Returns the Timer at once, before any response, so the caller can cancel it to stop polling;
     * nothing is scheduled on it until a positive key id comes back.
     */
    public Timer createKey(final EditText edtKeyAuth, final String nameProcess, final int id_mov, final int idRefUnique) {
        Log.i(TAG, "createKey");
        mTimer = new Timer();
        new Thread() {
            String result = "";

            public void run() {
                // Connectivity is checked off the UI thread; when false no request is sent and the
                // handler branch only shows the no-internet toast.
                final boolean hasInternet = Tools.IFInternetConnection(context);
                if (hasInternet) {
                    try {
                        // The body is the config's unit info serialized to JSON, with the key
                        // request attached under "lsData".
                        JSONObject jsonInfoUnit = new JSONObject(serializer.serialize(BuildObject.buildObjectInfoUnit(config)));
                        jsonInfoUnit.put("lsData", BuildObject.buildJsonRequestKey(nameProcess, id_mov, idRefUnique,
                                0));
                        WebserviceClient client = new WebserviceClient(context);
                        // Any exception leaves result as "", which the handler treats as a failed
                        // request and answers with the generic error toast.
                        result = client.postMethod(Constants.ROUTE_WEBSERVICE_CREATE_KEY, jsonInfoUnit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Toasts and timer scheduling are posted to the handler so they run on the thread
                // that built this object.
                handler.post(new Runnable() {
                    public void run() {
                        if (!hasInternet) {
                            Toast.makeText(context, context.getString(R.string.not_internet_get_key), Toast.LENGTH_LONG).show();
                        } else {
                            if (!result.equals("")) {
                                // The returned value picks the branch: a positive id is polled, -1
                                // means no key is available, and any other value, e.g. 0, shows
                                // the generic error.
                                final int idKeyCreated = processInfoWS.validateKeyCreatedInfo(result);
                                int idMovLog = new AuthorizationKey().findIdMovLog(idKeyCreated);
                                if (idKeyCreated > 0) {
                                    try {
                                        // First getKey runs with delay 0, then every 15000 ms, so
                                        // after 45 seconds without an answer it has run four
                                        // times; if the timer was already cancelled this call
                                        // throws and the log entry below is skipped.
                                        mTimer.scheduleAtFixedRate(new TimerTask() {
                                            @Override
                                            public void run() {
                                                Log.i(TAG, "mTimer result=" + result);
                                                getKey(idKeyCreated, edtKeyAuth);
                                            }
                                        }, 0, 15000);
                                        Tools.saveLog(Constants.LOG_EVENT_NEW, Constants.TYPE_MOVEMENT_MOBILE_KEYS, idKeyCreated,
                                                "","key",idMovLog,
                                                config.idCash);
                                    } catch (Exception e) {
                                        Log.e(TAG, "Timmer Is Already close " + e);
                                    }

                                } else if (idKeyCreated == -1) {
                                    Toast.makeText(context, context.getString(R.string.not_key_available), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, context.getString(R.string.error_getting_key), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(context, context.getString(R.string.error_getting_key), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }.start();
        return mTimer;
    }

    /**
     * Each tick starts its own thread, so a request slower than 15 seconds can overlap the next
     * one.
     */
    private void getKey(final int id_keyAuth, final EditText edtKeyAuth) {
        Log.i(TAG, "getKey " + id_keyAuth);
        new Thread() {
            String result = "";

            public void run() {
                try {
                    JSONObject jsonInfoUnit = new JSONObject(serializer.serialize(BuildObject.buildObjectInfoUnit(config)));
                    // con el objeto infoUnit concatenamos el objeto auhorizacionkey
                    jsonInfoUnit.put("lsData", BuildObject.buildJsonGetKey(id_keyAuth));
                    WebserviceClient client = new WebserviceClient(context);
                    result = client.postMethod(Constants.ROUTE_WEBSERVICE_GET_KEY, jsonInfoUnit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    public void run() {
                        // An empty result is ignored and the timer is left running, so the next
                        // tick retries.
                        if (!result.equals("")) {
                            String strKey = processInfoWS.validateKeyAuthorizatedInfo(result);
                            // An empty key means it is not issued yet; nothing happens and polling
                            // continues.
                            if (!strKey.equals("")) {
                                // The literal "no autorizado" is the denial marker returned by
                                // validateKeyAuthorizatedInfo.
                                if (strKey.equals("no autorizado")) {
                                    try {
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setTitle(context.getString(R.string.not_authorized))
                                                .setMessage(context.getString(R.string.not_authorized_get_key))
                                                .setPositiveButton(R.string.ok, null);
                                        dialog.show();
                                    } catch (Exception e) {
                                        Log.e(TAG, "getKey " + e);
                                        e.printStackTrace();
                                    }
                                    // Cancelling sits outside the dialog's try, so a denial stops
                                    // polling even if the dialog fails to show.
                                    mTimer.cancel();
                                } else {
                                    try{
                                        edtKeyAuth.setText(strKey);
                                        // Cancel follows setText in the same try, so if setText
                                        // throws the timer keeps polling.
                                        mTimer.cancel();
                                    }catch (Exception e) {
                                        Log.e(TAG, "getKey " + e);
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }


}
