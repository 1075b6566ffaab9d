/*
 * Represents one transfer with its value, status, date, confirmation, comment, movement type, UUID
 * and idMovLog. The constructor sets all nine fields, and every field has a getter and a setter,
 * so callers can build an object and then patch any value. No field is checked or derived from
 * another.
 */
package com.lorvavex.dto;

public class dtoTransfer
{
    /**
     * dtoTransferProduct carries an idTransfer field of the same type, but nothing in this class
     * ties the two together.
     */
    private int idTransfer;
    /**
     * The amount is kept as a double, and no rounding is done here.
     */
    private double valueTransfer;
    /**
     * statusTransfer and confirmTransfer are plain ints, and this class does not restrict their
     * allowed values.
     */
    private int statusTransfer;
    private String dateTransfer;
    private int confirmTransfer;
    private String commentTransfer;
    private int idTypeMovement;
    /**
     * As in dtoPreLoans, this field's name takes precedence over any type called UUID inside the
     * class, so such a type would need its full name here.
     */
    private String UUID;
    private int idMovLog;


    /**
     * Constructor de la clase
     */
    public dtoTransfer(int idTransfer, double valueTransfer, int statusTransfer, String dateTransfer, int confirmTransfer,
                       String commentTransfer, int idTypeMovement, String UUID, int idMovLog)
    {
        this.idTransfer = idTransfer;
        this.valueTransfer = valueTransfer;
        this.statusTransfer = statusTransfer;
        this.dateTransfer = dateTransfer;
        this.confirmTransfer = confirmTransfer;
        this.commentTransfer = commentTransfer;
        this.idTypeMovement = idTypeMovement;
        this.UUID = UUID;
        this.idMovLog = idMovLog;
    }

    public int getIdTransfer() {
        return idTransfer;
    }

    public void setIdTransfer(int idTransfer) {
        this.idTransfer = idTransfer;
    }

    public double getValueTransfer() {
        return valueTransfer;
    }

    public void setValueTransfer(double valueTransfer) {
        this.valueTransfer = valueTransfer;
    }

    public int getStatusTransfer() {
        return statusTransfer;
    }

    public void setStatusTransfer(int statusTransfer) {
        this.statusTransfer = statusTransfer;
    }

    public String getDateTransfer() {
        return dateTransfer;
    }

    public void setDateTransfer(String dateTransfer) {
        this.dateTransfer = dateTransfer;
    }

    public int getConfirmTransfer() {
        return confirmTransfer;
    }

    public void setConfirmTransfer(int confirmTransfer) {
        this.confirmTransfer = confirmTransfer;
    }

    public String getCommentTransfer() {
        return commentTransfer;
    }

    public void setCommentTransfer(String commentTransfer) {
        this.commentTransfer = commentTransfer;
    }

    public int getIdTypeMovement() {
        return idTypeMovement;
    }

    public void setIdTypeMovement(int idTypeMovement) {
        this.idTypeMovement = idTypeMovement;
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

    public void setIdMovLog(int idMovLog) {
        this.idMovLog = idMovLog;
    }
}
