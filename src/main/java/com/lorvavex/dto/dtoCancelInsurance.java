/*
 * Holds two integer ids, pcId and rsId, set together by the constructor and then read or replaced
 * through plain getters and setters.
 */
package com.lorvavex.dto;

public class dtoCancelInsurance {
    private int pcId;
    private int rsId;

    public dtoCancelInsurance(int pcId, int rsId) {
        this.pcId = pcId;
        this.rsId = rsId;
    }

    public int getPcId() {
        return pcId;
    }

    public void setPcId(int pcId) {
        this.pcId = pcId;
    }

    public int getRsId() {
        return rsId;
    }

    public void setRsId(int rsId) {
        this.rsId = rsId;
    }
}
