/*
 * Holds descriptive device and network details as Strings, filled one by one through setters; with
 * no constructor taking arguments, every field starts as null. Besides the getters and setters,
 * one method copies TryControllerCode into IMEI.
 */
package com.lorvavex.dto;

public class dtoDeviceInfo {

    private String Brand;
    private String DeviceName;
    private String Model;
    private String OSVersion;
    private String PhoneLanguage;
    /**
     * Can end up holding TryControllerCode's value once replaceIMEIWithTryControllerCode runs.
     */
    private String IMEI;
    private String TryControllerCode;
    private String NetworkCountryISO;
    private String NetworkOperatorName;

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public String getPhoneLanguage() {
        return PhoneLanguage;
    }

    public void setPhoneLanguage(String phoneLanguage) {
        PhoneLanguage = phoneLanguage;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getTryControllerCode() {
        return TryControllerCode;
    }

    /**
     * Set this before calling replaceIMEIWithTryControllerCode, or IMEI becomes null.
     */
    public void setTryControllerCode(String tryControllerCode) {
        this.TryControllerCode = tryControllerCode;
    }

    public String getNetworkCountryISO() {
        return NetworkCountryISO;
    }

    public void setNetworkCountryISO(String networkCountryISO) {
        this.NetworkCountryISO = networkCountryISO;
    }

    public String getNetworkOperatorName() {
        return NetworkOperatorName;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.NetworkOperatorName = networkOperatorName;
    }

    /**
     * Overwrites IMEI with whatever TryControllerCode currently holds, including null if it was
     * never set; the earlier IMEI value is lost and TryControllerCode stays unchanged.
     */
    public void replaceIMEIWithTryControllerCode() {
        this.IMEI = this.TryControllerCode;
    }

}
