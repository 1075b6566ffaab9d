/*
 * Bundles one rating with its comment, reason, creation date and route id. Every value is set by
 * the constructor and each one has both a getter and a setter, so the object stays fully mutable.
 * Nothing is validated, so any float is accepted as the ranking.
 */
package com.lorvavex.dto;

public class dtoRankingStar
{

    private float apRanking;
    private String apComment;
    private String apRatingReason;
    private String apDateCreation;
    private int idRoute;


    /**
     * apComment and apRatingReason are adjacent String parameters, so swapping them compiles and
     * silently stores each value in the other's field.
     */
    public dtoRankingStar( float apRanking, String apComment, String apRatingReason,String apDateCreation,int idRoute)
    {
        this.apRanking = apRanking;
        this.apComment = apComment;
        this.apRatingReason = apRatingReason;
        this.apDateCreation = apDateCreation;
        this.idRoute = idRoute;
    }

    public float getapRanking() {
        return  apRanking;

    }

    public void setapRanking(float apRanking) {
        this.apRanking = apRanking;

    }

    public String getapRatingReason() {
        return  apRatingReason;

    }

    public void setapRatingReason(String apRatingReason) {
        this.apRatingReason = apRatingReason;

    }

    public String getapDateCreation() {
        return  apDateCreation;

    }

    public void setapDateCreation(String apDateCreation) {
        this.apDateCreation = apDateCreation;

    }

    public String getApComment() {
        return  apComment;

    }

    public void setApComment(String apComment) {
        this.apComment = apComment;

    }

    public int getidRoute() {
        return  idRoute;

    }

    public void setidRoute(int idRoute) {
        this.idRoute = idRoute;

    }
}
