/*
 * Stores insurance requests in a local ActiveAndroid table and offers upserts, lookups,
 * state-filtered lists and id renumbering on it. No method reads the fields of the instance it is
 * called on; each works on rows fetched with Select, and the class itself calls across through a
 * throwaway new Insurance(). Rows are matched by idInsuranceRequest. Locally created requests take
 * a negative id from getMinIdInsuranceRequest, are listed by getInsurancesToSync, and are switched
 * to their server id with updateIdInsuranceRequest. insuranceState is an integer code that the
 * list queries split into an active set (0, 1, 4, 5) and an inactive set (2, 3, 6).
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Insurance")
public class Insurance extends Model {

    @Column(name = "idWorker")
    public int idWorker;

    @Column(name = "idInsuranceRequest")
    public int idInsuranceRequest;

    @Column(name = "insuranceState")
    public int insuranceState;

    @Column(name = "idInsurancePackage")
    public int idInsurancePackage;

    @Column(name = "insuranceDate")
    public String insuranceDate;

    @Column(name = "dateFormatted")
    public String dateFormatted;

    @Column(name = "UUID")
    public String UUID;

    @Column(name = "idMovLog")
    public int idMovLog;

    /**
     * Upsert keyed on idInsuranceRequest. If a row with that id exists, the first match is
     * overwritten; otherwise a new row is inserted. The saved row is returned. executeSingle
     * yields null when nothing matches, and that null is what selects the insert branch.
     */
    public Insurance saveInsurance(int idWorker, int idInsuranceRequest, int insuranceState, int idInsurancePackage, String insuranceDate, String dateFormatted, String UUID, int idMovLog) {
        Insurance insurance = new Select()
                .from(Insurance.class)
                .where("idInsuranceRequest = ?", idInsuranceRequest)
                .executeSingle();
        if (insurance == null) insurance = new Insurance();

        insurance.idWorker = idWorker;
        insurance.idInsuranceRequest = idInsuranceRequest;
        insurance.insuranceState = insuranceState;
        insurance.idInsurancePackage = idInsurancePackage;
        insurance.insuranceDate = insuranceDate;
        insurance.dateFormatted = dateFormatted;
        // An empty UUID keeps the stored value, which is null on a new row. A null UUID is not
        // equal to "", so it does overwrite.
        if (!"".equals(UUID)) insurance.UUID = UUID;
        insurance.idMovLog = idMovLog;
        insurance.save();

        return insurance;
    }


    public Insurance getInsuranceByIdInsuranceRequest(int idInsuranceRequest) {
        return new Select()
                .from(Insurance.class)
                .where("idInsuranceRequest = ?", idInsuranceRequest)
                .executeSingle();
    }

    /**
     * Matches states 0, 1, 4 and 5. State 5 alone is also what getApprovedInsuranceRequest
     * returns, so approved rows appear in both lists.
     */
    public List<Insurance> getActiveInsuranceRequest() {
        return new Select().from(Insurance.class).where(
                "insuranceState = 0 " +
                        "OR insuranceState = 1 " +
                        "OR insuranceState = 4 " +
                        "OR insuranceState = 5").execute();
    }

    public List<Insurance> getApprovedInsuranceRequest() {
        return new Select().from(Insurance.class).where(
                "insuranceState = 5").execute();
    }

    public List<Insurance> getInsuranceRequest() {
        return new Select().from(Insurance.class).execute();
    }

    /**
     * Sets state 3, which moves the row into getInactiveInsuranceRequest. An id with no row does
     * nothing.
     */
    public void updateCancelInsurance(int idInsuranceRequest) {
        Insurance insuranceMovement = new Insurance().getInsuranceByIdInsuranceRequest(idInsuranceRequest);
        if (insuranceMovement != null) {
            insuranceMovement.insuranceState = 3;
            insuranceMovement.save();
        }
    }

    public List<Insurance> getInactiveInsuranceRequest() {
        return new Select().from(Insurance.class).where(
                "insuranceState = 2 " +
                        "OR insuranceState = 3 " +
                        "OR insuranceState = 6").execute();
    }

    // Locally created requests get negative ids until they are synced
    public int getMinIdInsuranceRequest() {
        // The next id is minus one more than the row count of the whole table, rows with positive
        // ids included. With 2 rows it returns -3. An empty table gives -1, the same value
        // returned when the query throws.
        int size;
        try {
            size = new Select().from(Insurance.class).execute().size();
        } catch (Exception e) {
            return -1;
        }
        return ((size + 1) * -1);
    }

    public List<Insurance> getInsurancesToSync() {
        return new Select().from(Insurance.class).where("idInsuranceRequest < 0").execute();
    }

    /**
     * Rewrites the key of the row found by the old id and returns that row, or null if there is
     * none. Once the new id is zero or above, the row no longer appears in getInsurancesToSync.
     */
    public Insurance updateIdInsuranceRequest(int idNewInsuranceRequest, int oldIdInsuranceRequest) {
        Insurance insurance = new Select()
                .from(Insurance.class)
                .where("idInsuranceRequest = ?", oldIdInsuranceRequest)
                .executeSingle();

        if (insurance != null) {
            insurance.idInsuranceRequest = idNewInsuranceRequest;
            insurance.save();
        }
        return insurance;
    }

    /**
     * Performs the same upsert as saveInsurance, including the empty-UUID rule, but takes its
     * parameters in a different order, so callers must match arguments by position with care.
     */
    public Insurance updateInsurance(int idInsuranceRequest, int insuranceState, String dateFormatted, int idInsurancePackage, int idWorker, String insuranceDate, String UUID, int idMovLog) {
        Insurance insurance = new Insurance().getInsuranceByIdInsuranceRequest(idInsuranceRequest);

        if (insurance == null) insurance = new Insurance();
        insurance.idWorker = idWorker;
        insurance.idInsuranceRequest = idInsuranceRequest;
        insurance.insuranceState = insuranceState;
        insurance.idInsurancePackage = idInsurancePackage;
        insurance.insuranceDate = insuranceDate;
        insurance.dateFormatted = dateFormatted;
        if (!"".equals(UUID)) insurance.UUID = UUID;
        insurance.idMovLog = idMovLog;

        insurance.save();

        return insurance;
    }

    /**
     * Works like updateCancelInsurance, but the caller chooses the state. An id with no row is
     * skipped silently.
     */
    public void updateCancelledInsurance(int idInsuranceRequest, int insuranceState) {
        Insurance insuranceMovement = new Select()
                .from(Insurance.class)
                .where("idInsuranceRequest = ?", idInsuranceRequest)
                .executeSingle();

        if (insuranceMovement != null) {
            insuranceMovement.insuranceState = insuranceState;
            insuranceMovement.save();
        }
    }

    /**
     * Returns the row count plus one, so 3 rows give 4. An empty table and a failed query both
     * give 1.
     */
    public int getIdMovLog() {
        int size;
        try {
            size = new Select().from(Insurance.class).execute().size();
        } catch (Exception e) {
            return 1;
        }
        return (size + 1);
    }
}
