/*
 * Carries one pre-egress record with route and daily route ids, tmId, an amount, a mobile date
 * string, comments, a description, a movement type string, coordinates, idMovLog and a UUID
 * string. The constructor sets every field. Only idMovLog and UUID have setters, so all other
 * values stay as constructed and are read through getters.
 */
package com.lorvavex.dto;

public class dtoPreEgress {

    /**
     * The field name starts with a capital P while the constructor parameter prevId does not,
     * which is why the assignment needs no this prefix; the getter is getPrevId.
     */
    private int PrevId;
    private int idRoute;
    private int idRouteDaily;
    private int tmId;
    /**
     * A primitive double, so the amount is never null and a null Double argument fails with
     * NullPointerException when unboxed.
     */
    private double rdeValue;
    private String rdeDateUTCMovil;
    private String rdeComments;
    private String rdeDescription;
    private String typeMovement;
    private String latitude;
    private String longitude;
    private int idMovLog;
    private String UUID;

    /**
     * Parameters follow the field order. rdeDateUTCMovil through longitude form six consecutive
     * String parameters, so transposed arguments compile and land in each other's fields.
     */
    public dtoPreEgress(int prevId, int idRoute, int idRouteDaily, int tmId, double rdeValue, String rdeDateUTCMovil,
                        String rdeComments, String rdeDescription, String typeMovement, String latitude, String longitude,
                        int idMovLog, String UUID) {
        PrevId = prevId;
        this.idRoute = idRoute;
        this.idRouteDaily = idRouteDaily;
        this.tmId = tmId;
        this.rdeValue = rdeValue;
        this.rdeDateUTCMovil = rdeDateUTCMovil;
        this.rdeComments = rdeComments;
        this.rdeDescription = rdeDescription;
        this.typeMovement = typeMovement;
        this.latitude = latitude;
        this.longitude = longitude;
        this.idMovLog = idMovLog;
        this.UUID = UUID;
    }

    public int getPrevId() {
        return PrevId;
    }

    public int getIdRoute() {
        return idRoute;
    }

    public int getIdRouteDaily() {
        return idRouteDaily;
    }

    public int getTmId() {
        return tmId;
    }

    public double getRdeValue() {
        return rdeValue;
    }

    public String getRdeDateUTCMovil() {
        return rdeDateUTCMovil;
    }

    public String getRdeComments() {
        return rdeComments;
    }

    public String getRdeDescription() {
        return rdeDescription;
    }

    public String getTypeMovement() {
        return typeMovement;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getIdMovLog() {
        return idMovLog;
    }

    public void setIdMovLog(int idMovLog) {
        this.idMovLog = idMovLog;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }
}
