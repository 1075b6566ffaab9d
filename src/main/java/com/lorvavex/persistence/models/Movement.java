/*
 * Records cash movements and pre-egress requests in one Movements table, told apart by the
 * preEgress column. Rows with preEgress = 0 feed the listings, sums and counts, and rows with 1
 * are pre-egresses. getMinIdMovement and getMinIdPreEgress produce negative ids. The sync queries
 * pick rows with sync = 0 or a negative preEgressId, and updateIdMovement or updatePreEgress later
 * swap in a new id; updateIdMovement also sets sync to 1. A pre-egress moves through
 * preEgressApproved states and joins the regular movements once updatePreEgressApprovedConfirm
 * sets preEgress to 0.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Movements")
public class Movement extends Model {

    @Column(name = "idMovement")
    public int idMovement;

    @Column(name = "idTypeMovement")
    public int idTypeMovement;

    @Column(name = "valueMovement")
    public Double valueMovement;

    @Column(name = "descriptionMovement")
    public String descriptionMovement;

    @Column(name = "commentMovement")
    public String commentMovement;

    @Column(name = "dateMovement")
    public String dateMovement;

    @Column(name = "typeMovement")
    public String typeMovement;

    @Column(name = "latitude")
    public String latitude;

    @Column(name = "longitude")
    public String longitude;

    @Column(name = "sync")
    public int sync;

    @Column(name = "idKeyAuth")
    public int idKeyAuth;

    @Column(name = "preEgress")
    public int preEgress;

    @Column(name = "preEgressId")
    public int preEgressId;

    @Column(name = "typeMovementOld")
    public String typeMovementOld;

    @Column(name = "preEgressApproved")
    public int preEgressApproved;

    @Column(name = "UUID")
    public String UUID;

    @Column(name = "idMovLog")
    public int idMovLog;

    /**
     * This is an upsert keyed on idMovement. The saved instance is returned, so the caller sees
     * the row's ActiveAndroid Id and the final values.
     */
    public Movement saveMovement(int idMovement, int idTypeMovement, double valueMovement, String descriptionMovement,
                                 String commentMovement, String dateMovement, String typeMovement, String latitude,
                                 String longitude, int sync, int idKeyAuth, int preEgress, int preEgressId, int preEgressApproved, String typeMovementOld, String UUID, int idMovLog) {

        Movement movement = new Select().from(Movement.class).where("idMovement = ?", idMovement).executeSingle();

        if (movement == null) {

            movement = new Movement();

        }

        movement.idMovement = idMovement;
        movement.idTypeMovement = idTypeMovement;
        movement.valueMovement = valueMovement;
        movement.descriptionMovement = descriptionMovement;
        movement.commentMovement = commentMovement;
        movement.dateMovement = dateMovement;
        movement.typeMovement = typeMovement;
        movement.latitude = latitude;
        movement.longitude = longitude;
        movement.sync = sync;
        movement.idKeyAuth = idKeyAuth;
        movement.preEgress = preEgress;
        movement.preEgressId = preEgressId;
        movement.typeMovementOld = typeMovementOld;
        movement.preEgressApproved = preEgressApproved;

        // An empty UUID leaves the field as it was, so re-saving an existing movement with ""
        // keeps its stored UUID, and a new row keeps null. A null argument is not equal to "" and
        // is written as null.
        if (!"".equals(UUID)) {

            movement.UUID = UUID;

        }

        movement.idMovLog = idMovLog;

        movement.save();

        return movement;

    }

    /**
     * Returns the negated row count plus one, e.g. 3 rows give -4 and an empty table gives -1. All
     * rows are counted, pre-egresses included, so after one more insert the result becomes -5. If
     * the query throws, -1 is returned.
     */
    public int getMinIdMovement() {

        int min = 0;

        try {

            Movement movementTable = new Movement();

            List<Movement> m = movementTable.getAllMovements();

            min = ((m.size() + 1) * -1);

        } catch (Exception ex) {

            return -1;

        }

        return min;
    }

    public List<Movement> getMovements() {

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 0").execute();

        return movementsList;

    }

    public List<Movement> getMovementsToSync() {

        // Only regular movements with sync = 0 are returned; pre-egresses are left to
        // getPreMovementsToSync.
        List<Movement> movementsList = new Select().from(Movement.class).where("sync = 0 and preEgress = 0").execute();

        return movementsList;

    }

    /**
     * Finds the row by its old id, stores the new id and marks it synced, which takes it out of
     * getMovementsToSync. When no row has oldIdMovement, nothing is saved and null is returned.
     */
    public Movement updateIdMovement(int idMovement, int oldIdMovement) {

        Movement movement = new Select().from(Movement.class).where("idMovement = ?", oldIdMovement).executeSingle();

        if (movement != null) {

            movement.idMovement = idMovement;
            movement.sync = 1;
            movement.save();

        }

        return movement;

    }

    public Movement getMovementbyIdMovement(int idMovement) {

        Movement movement = new Select().from(Movement.class).where("idMovement = ?", idMovement).executeSingle();

        return movement;

    }

    /**
     * Adds valueMovement over regular rows of the given type, e.g. values 100.0 and 50.5 give
     * 150.5. No matching rows give 0.
     */
    public double getSumMovement(String typeMovement) {

        double total = 0;

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 0 and typeMovement = ?", typeMovement).execute();

        if (movementsList.size() > 0) {

            for (Movement movement : movementsList) {

                total = total + movement.valueMovement;

            }

        }

        return total;

    }

    /**
     * Same summation as getSumMovement but across every type, still leaving out pre-egress rows.
     */
    public double getSumTotalMovement() {

        double total = 0;

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 0").execute();

        if (movementsList.size() > 0) {

            for (Movement movement : movementsList) {

                total = total + movement.valueMovement;

            }

        }

        return total;

    }

    /**
     * Runs the same computation as getMinIdMovement over the whole table. Calling both without an
     * insert in between returns the same value.
     */
    public int getMinIdPreEgress() {

        int min = 0;

        try {

            Movement movementTable = new Movement();

            List<Movement> m = movementTable.getAllMovements();

            min = ((m.size() + 1) * -1);

        } catch (Exception ex) {

            return -1;

        }

        return min;
    }

    /**
     * Selects pre-egresses whose preEgressId is still negative; the sync column is not checked for
     * these rows.
     */
    public List<Movement> getPreMovementsToSync() {

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 1 and preEgressId < 0").execute();

        return movementsList;

    }

    /**
     * Replaces preEgressId but, unlike updateIdMovement, leaves sync unchanged. Once the id is not
     * negative, the row drops out of getPreMovementsToSync. Returns null when no row matches.
     */
    public Movement updatePreEgress(int preEgressId, int oldPreEgressId) {

        Movement movement = new Select().from(Movement.class).where("preEgressId = ?", oldPreEgressId).executeSingle();

        if (movement != null) {

            movement.preEgressId = preEgressId;
            movement.save();

        }

        return movement;

    }

    public Movement getPreEgressByPreEgressId(int preEgressId) {

        Movement movement = new Select().from(Movement.class).where("preEgressId = ?", preEgressId).executeSingle();

        return movement;

    }

    /**
     * Writes the given approval state as is. The counters below treat 0 and 1 as pending approval
     * and 2 as pending confirmation.
     */
    public Movement updatePreEgressApproved(int preEgressId, int preEgressApproved) {

        Movement movement = new Select().from(Movement.class).where("preEgressId = ?", preEgressId).executeSingle();

        if (movement != null) {

            movement.preEgressApproved = preEgressApproved;
            movement.save();

        }

        return movement;

    }

    public List<Movement> getPreMovements() {

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 1").execute();

        return movementsList;

    }

    /**
     * Clearing preEgress turns the row into a regular movement. It then appears in getMovements
     * and the sums, and in getMovementsToSync if its sync is still 0.
     */
    public Movement updatePreEgressApprovedConfirm(int preEgressId) {

        Movement movement = new Select().from(Movement.class).where("preEgressId = ?", preEgressId).executeSingle();

        if (movement != null) {

            movement.preEgress = 0;
            movement.save();

        }

        return movement;

    }

    public List<Movement> getAllMovements() {

        List<Movement> movementsList = new Select().from(Movement.class).execute();

        return movementsList;

    }

    /**
     * Row count plus one over the whole table, e.g. 9 rows give 10; if the query throws, 1 is
     * returned.
     */
    public int getIdMovLog() {

        int idMovLog = 0;

        try {

            Movement movementTabla = new Movement();

            List<Movement> m = movementTabla.getAllMovements();

            idMovLog = m.size() + 1;

        } catch (Exception ex) {

            return 1;

        }

        return idMovLog;

    }

    public List<Movement> getAllMovementsToSync() {

        // Union of getPreMovementsToSync and getMovementsToSync in a single query.
        List<Movement> movementsList = new Select().from(Movement.class).where("(preEgress = 1 and preEgressId < 0) OR (sync = 0 and preEgress = 0)").execute();
        return movementsList;

    }

    /**
     * Counts regular rows whose typeMovement equals v. getAllExpenses and getAllWithdrawal run the
     * identical query, so the three differ only by the string the caller passes.
     */
    public int getAllIncomes(String v) {

        int cant = 0;

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 0 and typeMovement = ?", v).execute();

        cant = movementsList.size();

        return cant;

    }

    public int getAllExpenses(String v) {

        int cant = 0;

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 0 and typeMovement = ?", v).execute();

        cant = movementsList.size();

        return cant;

    }

    public int getAllWithdrawal(String v) {

        int cant = 0;

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 0 and typeMovement = ?", v).execute();

        cant = movementsList.size();

        return cant;

    }

    public int getAllPreEgress() {

        int cant = 0;

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 1").execute();

        cant = movementsList.size();

        return cant;

    }

    public int getPreEgressPendigAproved() {

        int cant = 0;

        // Pre-egresses with approval state 0 or 1 are counted here; state 2 is counted by
        // getPreEgressPendigConfirm.
        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 1 and preEgressApproved IN(1,0)").execute();

        cant = movementsList.size();

        return cant;

    }

    public int getPreEgressPendigConfirm() {

        int cant = 0;

        List<Movement> movementsList = new Select().from(Movement.class).where("preEgress = 1 and preEgressApproved = 2").execute();

        cant = movementsList.size();

        return cant;

    }

}
