/*
 * Stores mobile log rows in the MobileLogs table through ActiveAndroid and reads them back.
 * saveMobileLog is an upsert keyed on mlId. It loads the row with that mlId or starts a new one,
 * overwrites every column and saves. getMobileLogsToSync filters on isSync = 0, and
 * nextMobileLogId derives the next mlId from the current row count.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "MobileLogs")
public class MobileLogs extends Model {

    @Column(name = "mlId")//POR ID
    public int mlId;

    @Column(name = "mlDateUtcMobile")
    public String mlDateUtcMobile;

    @Column(name = "leId")
    public int leId;

    @Column(name = "tmmId")
    public int tmmId;

    @Column(name = "idRoute")
    public int idRoute;

    @Column(name = "rdId")
    public int rdId;

    @Column(name = "wId")
    public int wId;

    @Column(name = "idMov")
    public int idMov;

    @Column(name = "mlComments")
    public String mlComments;

    @Column(name = "isSync")
    public int isSync;

    @Column(name = "UUID")
    public String UUID;

    @Column(name = "idMovLog")
    public int idMovLog;

    @Column(name = "idCash")
    public int idCash;

    /**
     * A loaded row keeps its ActiveAndroid Id, so save() updates it in place, while a new instance
     * is inserted. Repeated calls with the same mlId therefore rewrite that row instead of adding
     * rows.
     */
    public void saveMobileLog(int mlId, String mlDateUtcMobile, int leId, int tmmId, int idRoute,
                              int rdId, int wId, int idMov, String mlComments, int isSync, String UUID, int idMovLog, int idCash) {

        // executeSingle returns null when no row has this mlId, and that null leads to the insert
        // branch below.
        MobileLogs mobileLog = new Select().from(MobileLogs.class).where("mlId = ?", mlId).executeSingle();

        if (mobileLog == null) {

            mobileLog = new MobileLogs();

        }
        mobileLog.mlId = mlId;
        mobileLog.mlDateUtcMobile = mlDateUtcMobile;
        mobileLog.leId = leId;
        mobileLog.tmmId = tmmId;
        mobileLog.idRoute = idRoute;
        mobileLog.rdId = rdId;
        mobileLog.wId = wId;
        mobileLog.idMov = idMov;
        mobileLog.mlComments = mlComments;
        mobileLog.isSync = isSync;
        mobileLog.UUID = UUID;
        mobileLog.idMovLog = idMovLog;
        mobileLog.idCash = idCash;
        mobileLog.save();

    }

    public List<MobileLogs> getMobileLogs() {

        List<MobileLogs> mobileLogs = new Select().from(MobileLogs.class).execute();

        return mobileLogs;
    }

    public List<MobileLogs> getMobileLogsToSync() {

        // Only rows whose isSync column is exactly 0 are returned; any other value keeps a log out
        // of this list.
        List<MobileLogs> mobileLogs = new Select().from(MobileLogs.class).where("isSync = 0").execute();

        return mobileLogs;
    }

    /**
     * Counts all stored rows and adds one, e.g. 4 stored logs give 5 and an empty table gives 1.
     * The count is taken on a fresh instance, so the receiver's own fields play no part.
     */
    public int nextMobileLogId() {

        MobileLogs mobileLogTable = new MobileLogs();

        int mlId = 0;

        List<MobileLogs> ml = mobileLogTable.getMobileLogs();

        mlId = ml.size() + 1;

        return mlId;

    }

}
