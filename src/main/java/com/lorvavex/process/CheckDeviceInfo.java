package com.lorvavex.process;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lorvavex.dto.dtoDeviceInfo;

import java.util.Locale;

/**
 * Reads the device details sent to the web service. TryControllerCode is the device's ANDROID_ID.
 * The IMEI is read from the phone where the system still gives it to apps (before Android 10, with
 * the phone-state permission); otherwise the IMEI is the TryControllerCode. NetworkCountryISO is ""
 * when the phone has no network country, and callers then look the country up by GPS.
 */
public class CheckDeviceInfo {

    /**
     * The lint warnings are suppressed because a missing permission is handled by the
     * SecurityException catch below.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static dtoDeviceInfo getDeviceInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        dtoDeviceInfo deviceInfo = new dtoDeviceInfo();

        deviceInfo.setBrand(Build.BRAND);
        deviceInfo.setDeviceName(Build.DEVICE);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setOSVersion(Build.VERSION.RELEASE);
        deviceInfo.setPhoneLanguage(Locale.getDefault().getLanguage());
        deviceInfo.setTryControllerCode(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        deviceInfo.setNetworkCountryISO(telephonyManager.getNetworkCountryIso());
        deviceInfo.setNetworkOperatorName(telephonyManager.getNetworkOperatorName());

        // From Android 10 on, getDeviceId is not called and the IMEI falls back to
        // TryControllerCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                deviceInfo.setIMEI(telephonyManager.getDeviceId());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // Both null and empty count as missing, so every device reports some IMEI value.
        if (deviceInfo.getIMEI() == null || deviceInfo.getIMEI().equals("")) {
            deviceInfo.replaceIMEIWithTryControllerCode();
        }
        return deviceInfo;
    }
}
