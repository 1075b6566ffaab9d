/*
 * Holds a route id, a token and partner and worker ids, filled through setters; with no
 * constructor taking arguments, the ints start at 0 and the token at null, so a read before
 * setting returns those defaults.
 */
package com.lorvavex.dto;

public class dtoInfoGetUnitConfig {
    private int idRoute;
    private String token;
    private int idPartner;
    private int idWorker;

    public int getIdRoute() {
        return idRoute;
    }

    public void setIdRoute(int idRoute) {
        this.idRoute = idRoute;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIdPartner() {
        return idPartner;
    }

    public void setIdPartner(int idPartner) {
        this.idPartner = idPartner;
    }

    public int getIdWorker() {
        return idWorker;
    }

    public void setIdWorker(int idWorker) {
        this.idWorker = idWorker;
    }
}
