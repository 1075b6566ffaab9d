/*
 * Reverse-geocodes a latitude/longitude pair through a web geocoding endpoint and keeps parts of
 * the first result in fields for the getters. getAddress fills street address, city and country,
 * while getCountryCode fills the short country code. Callers must run one of them, which blocks on
 * the network, before reading the getters. On any failure the fields keep their reset or previous
 * values.
 */
package com.lorvavex.services;

import android.text.TextUtils;

import com.activeandroid.Cache;
import com.lorvavex.R;
import com.lorvavex.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeoCoding {

    private static final String API_KEY_GOOGLE_MAPS = "YOUR_GOOGLE_MAPS_API_KEY";
    private static final String TAG = "ReverseGeoCoding";

    /**
     * Results live in instance fields, so one instance holds only its latest lookup.
     */
    private String Address1 = "";
    private String City = "";
    private String Country = "";
    private String code_country = "";

    public void getAddress(String lat, String lng){

        // code_country is not reset here; only getCountryCode changes it.
        Address1 = "";
        City = "";
        Country = "";

        try {

            // The endpoint base comes from a string resource and lat and lng are appended as
            // given. For example, "19.4" and "-99.1" give "?latlng=19.4,-99.1&key=...".
            String url = Cache.getContext().getString(R.string.geocoding_url) + "?latlng="+ lat +","+ lng +"&key=" + API_KEY_GOOGLE_MAPS;

            JSONObject jsonObj = ParserJsonGeoCoding.getJSONfromURL(url);

            Log.i(TAG, "jsonObj " + jsonObj);

            // Any status other than OK leaves the fields at their reset values.
            String status = jsonObj.getString("status");
            Log.i(TAG, "Status " + status);
            if(status.equalsIgnoreCase("OK")){
                JSONArray Results = jsonObj.getJSONArray("results");
                // Only the first result is used.
                JSONObject zero = Results.getJSONObject(0);
                JSONArray address_components = zero.getJSONArray("address_components");

                for (int i = 0; i < address_components.length(); i++) {
                    JSONObject zero2 = address_components.getJSONObject(i);
                    String long_name = zero2.getString("long_name");
                    JSONArray mtypes = zero2.getJSONArray("types");
                    // Only the first listed type of each component decides which field it fills.
                    String Type = mtypes.getString(0);

                    if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || long_name != "") {
                        // When the street number component comes before the route, the route is
                        // prefixed: "12" then "Main St" gives "Main St 12". If the route came
                        // first, a later street number overwrites it.
                        if (Type.equalsIgnoreCase("street_number")) {
                            Address1 = long_name;;
                        } else if (Type.equalsIgnoreCase("route")) {
                            Address1 = long_name + " " + Address1;
                        } else if (Type.equalsIgnoreCase("locality")) {
                            City = long_name;
                        } else if (Type.equalsIgnoreCase("country")) {
                            Country = long_name;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCountryCode(String lat, String lng){
        try {
            String url = Cache.getContext().getString(R.string.geocoding_url) + "?latlng="+ lat +","+ lng +"&key=" + API_KEY_GOOGLE_MAPS;
            JSONObject jsonObj = ParserJsonGeoCoding.getJSONfromURL(url);

            Log.i(TAG, "jsonObj " + jsonObj);

            String status = jsonObj.getString("status");
            Log.i(TAG, "Status " + status);
            if(status.equalsIgnoreCase("OK")){
                JSONArray Results = jsonObj.getJSONArray("results");
                JSONObject zero = Results.getJSONObject(0);
                JSONArray address_components = zero.getJSONArray("address_components");

                for (int i = 0; i < address_components.length(); i++) {
                    JSONObject zero2 = address_components.getJSONObject(i);
                    String long_name = zero2.getString("long_name");
                    JSONArray mtypes = zero2.getJSONArray("types");
                    String Type = mtypes.getString(0);
                    // short_name is the abbreviated form, such as a country code for the country
                    // component.
                    String short_name = zero2.getString("short_name");

                    if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || long_name != "") {
                        if (Type.equalsIgnoreCase("country")) {
                            // If no component has the country type, code_country keeps its
                            // previous value.
                            code_country = short_name;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAddress1(){
        return Address1;
    }

    public String getCity(){
        return City;
    }

    public String getCountry(){
        return Country;
    }

    public String getCode_country() {
        return code_country;
    }
}
