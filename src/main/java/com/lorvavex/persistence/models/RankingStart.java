/*
 * Records an app rating with its comment and reason and stamps it with the current time. It tags
 * the rating with the route and partner ids from Config, stores it locally, and passes the saved
 * record to Syncronize.InsertAppRating.
 */
package com.lorvavex.persistence.models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.lorvavex.process.Syncronize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@Table(name = "RankingStart")
public class RankingStart extends Model {

    @Column(name = "idRoute")
    public int idRoute;

    @Column(name = "apComment")
    public String apComment;

    @Column(name = "apRanking")
    public float apRanking;

    @Column(name = "apRatingReason")
    public String apRatingReason;

    @Column(name = "apDateCreation")
    public String apDateCreation;

    @Column(name = "idPlataform")
    public int idPlataform;

    /**
     * Returns the newly built record, not the instance it is called on; that receiver only gets
     * its apDateCreation field set.
     */
    public RankingStart  SaveRankingStar(float value, String comment, String reason,  Context ctx){

        RankingStart rankingStart = new RankingStart();
        Config config = new Config().getConfig();

        Date actualDate = new Date();
        // Pairing this pattern with the GMT zone makes the text end in the offset +0000, so every
        // stored timestamp is in the same zone whatever the device's zone is.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        apDateCreation = formatter.format(actualDate);

        rankingStart.idRoute = config.idRoute ;
        // idPlataform is filled from the partner id held in Config.
        rankingStart.idPlataform = config.idPartner ;
        rankingStart.apComment = comment;
        rankingStart.apRanking = value;
        rankingStart.apDateCreation = apDateCreation;
        rankingStart.apRatingReason  = reason;
        // Saving before the sync call gives the record its local row id before it is handed on.
        rankingStart.save();

        new Syncronize().InsertAppRating(ctx, rankingStart);

        return  rankingStart;
    }

}
