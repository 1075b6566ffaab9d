/*
 * Holds one movement record: an id and type id, an amount, description and comment text, a date,
 * type strings, coordinates, sync and auth ids, pre-egress values, a UUID string and idMovLog. The
 * all-arguments constructor copies each of its seventeen parameters into the field of the same
 * name. Every field has a getter and setter that read or replace it with no validation or
 * computation. valueMovement is a boxed Double and may be null, while the int fields default to
 * zero.
 */
package com.lorvavex.dto;

/**
 * There is no equals or hashCode override, so two movements with identical values are distinct
 * keys in hash-based collections.
 */
public class dtoMovement {

    private int idMovement;

    private int idTypeMovement;

    /**
     * This is the only numeric field here that can be null, so code that adds movements must check
     * it before unboxing; adding a null valueMovement to 0.0 throws NullPointerException.
     */
    private Double valueMovement;

    private String descriptionMovement;

    private String commentMovement;

    /**
     * The date is kept as a string and is stored and returned without parsing.
     */
    private String dateMovement;

    /**
     * typeMovement and typeMovementOld are separate strings with no link enforced here; setting
     * one never changes the other.
     */
    private String typeMovement;

    /**
     * Coordinates are strings, so no numeric range or format is checked.
     */
    private String latitude;

    private String longitude;

    private int sync;

    private int idKeyAuth;

    /**
     * preEgress, preEgressId and preEgressApproved are plain ints with no range check; any int,
     * including a negative one, is stored.
     */
    private int preEgress;

    private int preEgressId;

    private int preEgressApproved;

    private String typeMovementOld;

    private String UUID;

    private int idMovLog;

    /**
     * Parameters match the field order. descriptionMovement through longitude form six consecutive
     * String parameters, so a caller can transpose two of them without a compile error.
     */
    public dtoMovement(int idMovement, int idTypeMovement, Double valueMovement, String descriptionMovement,
                       String commentMovement, String dateMovement, String typeMovement, String latitude,
                       String longitude, int sync, int idKeyAuth, int preEgress, int preEgressId,
                       int preEgressApproved, String typeMovementOld, String UUID, int idMovLog) {
        this.idMovement = idMovement;
        this.idTypeMovement = idTypeMovement;
        // The parameter is boxed, so a null Double is stored as null rather than failing here.
        this.valueMovement = valueMovement;
        this.descriptionMovement = descriptionMovement;
        this.commentMovement = commentMovement;
        this.dateMovement = dateMovement;
        this.typeMovement = typeMovement;
        this.latitude = latitude;
        this.longitude = longitude;
        this.sync = sync;
        this.idKeyAuth = idKeyAuth;
        this.preEgress = preEgress;
        this.preEgressId = preEgressId;
        this.preEgressApproved = preEgressApproved;
        this.typeMovementOld = typeMovementOld;
        this.UUID = UUID;
        this.idMovLog = idMovLog;
    }


    public int getIdMovement() {
        return idMovement;
    }

    public void setIdMovement(int idMovement) {
        this.idMovement = idMovement;
    }

    public int getIdTypeMovement() {
        return idTypeMovement;
    }

    public void setIdTypeMovement(int idTypeMovement) {
        this.idTypeMovement = idTypeMovement;
    }

    public Double getValueMovement() {
        return valueMovement;
    }

    public void setValueMovement(Double valueMovement) {
        this.valueMovement = valueMovement;
    }

    public String getDescriptionMovement() {
        return descriptionMovement;
    }

    public void setDescriptionMovement(String descriptionMovement) {
        this.descriptionMovement = descriptionMovement;
    }

    public String getCommentMovement() {
        return commentMovement;
    }

    public void setCommentMovement(String commentMovement) {
        this.commentMovement = commentMovement;
    }

    public String getDateMovement() {
        return dateMovement;
    }

    public void setDateMovement(String dateMovement) {
        this.dateMovement = dateMovement;
    }

    public String getTypeMovement() {
        return typeMovement;
    }

    public void setTypeMovement(String typeMovement) {
        this.typeMovement = typeMovement;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getIdKeyAuth() {
        return idKeyAuth;
    }

    public void setIdKeyAuth(int idKeyAuth) {
        this.idKeyAuth = idKeyAuth;
    }

    public int getPreEgress() {
        return preEgress;
    }

    public void setPreEgress(int preEgress) {
        this.preEgress = preEgress;
    }

    public int getPreEgressId() {
        return preEgressId;
    }

    public void setPreEgressId(int preEgressId) {
        this.preEgressId = preEgressId;
    }

    public int getPreEgressApproved() {
        return preEgressApproved;
    }

    public void setPreEgressApproved(int preEgressApproved) {
        this.preEgressApproved = preEgressApproved;
    }

    public String getTypeMovementOld() {
        return typeMovementOld;
    }

    public void setTypeMovementOld(String typeMovementOld) {
        this.typeMovementOld = typeMovementOld;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getIdMovLog() {
        return idMovLog;
    }

    /**
     * Replaces idMovLog unchecked, so the value can be assigned after construction, as in the
     * other classes that carry the same field.
     */
    public void setIdMovLog(int idMovLog) {
        this.idMovLog = idMovLog;
    }
}
