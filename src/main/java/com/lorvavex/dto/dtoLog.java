/*
 * Holds one log entry made of six int identifiers, two date strings, a comment, a UUID string,
 * idMovLog and idCash. The constructor sets all twelve fields in declaration order. Each field has
 * a getter and setter pair that reads or replaces it with no checks, so the object is a plain
 * mutable carrier. The field names idMovLog and UUID also appear in dtoLoan, dtoMovement and
 * dtoPreEgress.
 */
package com.lorvavex.dto;

public class dtoLog {


    private int leId;
    private int tmmId;
    private int idRoute;
    private int rdId;
    private int wId;
    private int idMov;
    /**
     * Two separate date strings are kept, each stored unparsed, so nothing checks their format or
     * that one precedes the other.
     */
    private String mlDateUtcMobile;
    private String mlDateUtcServer;
    private String mlComments;
    private String UUID;
    private int idMovLog;
    private int idCash;

    /**
     * The six int parameters leId through idMov come first in a row, so transposed arguments such
     * as rdId and wId compile and are stored in each other's fields.
     */
    public dtoLog(int leId, int tmmId, int idRoute, int rdId, int wId, int idMov, String mlDateUtcMobile,
                  String mlDateUtcServer, String mlComments, String UUID, int idMovLog, int idCash) {
        this.leId = leId;
        this.tmmId = tmmId;
        this.idRoute = idRoute;
        this.rdId = rdId;
        this.wId = wId;
        this.idMov = idMov;
        this.mlDateUtcMobile = mlDateUtcMobile;
        this.mlDateUtcServer = mlDateUtcServer;
        this.mlComments = mlComments;
        this.UUID = UUID;
        this.idMovLog = idMovLog;
        this.idCash = idCash;
    }

    public int getLeId() {
        return leId;
    }

    public void setLeId(int leId) {
        this.leId = leId;
    }

    public int getTmmId() {
        return tmmId;
    }

    public void setTmmId(int tmmId) {
        this.tmmId = tmmId;
    }

    public int getIdRoute() {
        return idRoute;
    }

    public void setIdRoute(int idRoute) {
        this.idRoute = idRoute;
    }

    public int getRdId() {
        return rdId;
    }

    public void setRdId(int rdId) {
        this.rdId = rdId;
    }

    /**
     * The accessor names keep the lowercase w, as getwId and setwId, so callers must use that
     * exact spelling.
     */
    public int getwId() {
        return wId;
    }

    public void setwId(int wId) {
        this.wId = wId;
    }

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public String getMlDateUtcMobile() {
        return mlDateUtcMobile;
    }

    public void setMlDateUtcMobile(String mlDateUtcMobile) {
        this.mlDateUtcMobile = mlDateUtcMobile;
    }

    public String getMlDateUtcServer() {
        return mlDateUtcServer;
    }

    public void setMlDateUtcServer(String mlDateUtcServer) {
        this.mlDateUtcServer = mlDateUtcServer;
    }

    public String getMlComments() {
        return mlComments;
    }

    public void setMlComments(String mlComments) {
        this.mlComments = mlComments;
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

    public int getIdCash() {
        return idCash;
    }

    public void setIdCash(int idCash) {
        this.idCash = idCash;
    }
}
