/*
 * Holds an IMEI, two PINs and a worker id, each set and read through plain accessors with no
 * checks. The PINs are Strings, so leading zeros are kept; unset fields read as null, or 0 for
 * idWorker.
 */
package com.lorvavex.dto;

public class dtoInfoLinkDevice {

    private String imei;
    private String pinWorker;
    private String pinDevice;
    private int idWorker;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPinWorker() {
        return pinWorker;
    }

    public void setPinWorker(String pinWorker) {
        this.pinWorker = pinWorker;
    }

    public String getPinDevice() {
        return pinDevice;
    }

    public void setPinDevice(String pinDevice) {
        this.pinDevice = pinDevice;
    }

    public int getIdWorker() {
        return idWorker;
    }

    public void setIdWorker(int idWorker) {
        this.idWorker = idWorker;
    }
}
