/*
 * Stores money transfers in the Transfers table and computes balances and counts from them. Rows
 * given an id from getMinIdTransfer have a negative idTransfer, getTransfersToSync returns them
 * while the id stays negative, and updateIdTransfer replaces it with the final id. The save
 * methods upsert by idTransfer. The update, cancel and approve methods change status or confirm
 * flags on one row and return null when the id is not found. The sum and count methods scan every
 * row, filtering on the sign of valueTransfer combined with statusTransfer and confirmTransfer.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Transfers")
public class Transfer extends Model {

    @Column(name = "idTransfer")
    public int idTransfer;

    @Column(name = "idMovLog")
    public int idMovLog;

    @Column(name = "idTypeMovement")
    public int idTypeMovement;

    @Column(name = "valueTransfer")
    public double valueTransfer;

    @Column(name = "statusTransfer")
    public int statusTransfer;

    @Column(name = "dateTransfer")
    public String dateTransfer;

    @Column(name = "commentTransfer")
    public String commentTransfer;

    @Column(name = "UUID")
    public String UUID;

    @Column(name = "confirmTransfer")
    public int confirmTransfer;

    public Transfer() {
    }

    public Transfer saveTransfer(int idTransfer, double valueTransfer, int statusTransfer, String dateTransfer,
                                 String commentTransfer, String UUID, int idMovLog) {
        // Upsert by idTransfer: an existing row is updated, otherwise a new one is built;
        // confirmTransfer and idTypeMovement are not written here, so a new row keeps 0 for both.
        Transfer transfer = new Select().from(Transfer.class).where("idTransfer = ?", idTransfer).executeSingle();
        if (transfer == null) {
            transfer = new Transfer();
        }
        transfer.idTransfer = idTransfer;
        transfer.valueTransfer = valueTransfer;
        transfer.statusTransfer = statusTransfer;
        transfer.dateTransfer = dateTransfer;
        transfer.commentTransfer = commentTransfer;
        // An empty UUID keeps the stored value (null on a new row); any other value, including
        // null, replaces it because "".equals(null) is false.
        if (!"".equals(UUID)) {
            transfer.UUID = UUID;
        }
        transfer.idMovLog = idMovLog;
        transfer.save();
        return transfer;
    }

    public Transfer saveTransferTypeMovement(int idTransfer, double valueTransfer, int statusTransfer, String dateTransfer,
                                 String commentTransfer, int confirmTransfer) {
        // Same upsert as saveTransfer, but it writes confirmTransfer and leaves UUID and idMovLog
        // as they were on an existing row.
        Transfer transfer = new Select().from(Transfer.class).where("idTransfer = ?", idTransfer).executeSingle();
        if (transfer == null) {
            transfer = new Transfer();
        }
        transfer.idTransfer = idTransfer;
        transfer.valueTransfer = valueTransfer;
        transfer.statusTransfer = statusTransfer;
        transfer.dateTransfer = dateTransfer;
        transfer.commentTransfer = commentTransfer;
        transfer.confirmTransfer = confirmTransfer;
        transfer.save();
        return transfer;
    }

    public int getMinIdTransfer() {
        try {
            // Negated row count plus one: with 4 rows stored the next id is -5; any query failure
            // yields -1.
            return (new Select().from(Transfer.class).execute().size() + 1) * -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public List<Transfer> getTransfersToSync() {
        return new Select().from(Transfer.class).where("idTransfer < 0").execute();
    }

    public Transfer updateIdTransfer(int idTransfer, int oldIdTransfer) {
        // Finds the row by its current (old) id; null is returned and nothing is saved when no row
        // has it.
        Transfer transfer = new Select().from(Transfer.class).where("idTransfer = ?", oldIdTransfer).executeSingle();
        if (transfer != null) {
            transfer.idTransfer = idTransfer;
            transfer.save();
        }
        return transfer;
    }

    public Transfer updateConfirmTransfer(int idTransfer) {
        Transfer transfer = new Select().from(Transfer.class).where("idTransfer = ?", idTransfer).executeSingle();
        if (transfer != null) {
            transfer.confirmTransfer = 1;
            transfer.save();
        }
        return transfer;
    }

    public Transfer updateTransferStatus(int idTransfer, int statusTransfer) {
        Transfer transfer = new Select().from(Transfer.class).where("idTransfer = ?", idTransfer).executeSingle();
        if (transfer != null) {
            transfer.statusTransfer = statusTransfer;
            transfer.save();
        }
        return transfer;
    }

    public Transfer cancelTransfer(int idTransfer) {

        Transfer transfer = new Select().from(Transfer.class).where("idTransfer = ?", idTransfer).executeSingle();
        if (transfer != null) {
            // Sets statusTransfer 3 and confirmTransfer 2 together, whereas approveTransfer sets 2
            // and 1.
            transfer.statusTransfer = 3;
            transfer.confirmTransfer = 2;
            transfer.save();
        }
        return transfer;
    }

    public Transfer approveTransfer(int idTransfer) {

        Transfer transfer = new Select().from(Transfer.class).where("idTransfer = ?", idTransfer).executeSingle();
        if (transfer != null) {
            transfer.statusTransfer = 2;
            transfer.confirmTransfer = 1;
            transfer.save();
        }
        return transfer;
    }

    //USED TO GET ALL TRANSFERS
    public List<Transfer> getTransfers() {
        return new Select().from(Transfer.class).execute();
    }

    public double getSumTransfer() {
        List<Transfer> transferList = new Select().from(Transfer.class).execute();

        double sumTransfers = 0;
        if (transferList.size() > 0) {
            for (Transfer transfer : transferList) {
                // && binds tighter than ||, so a row counts when it is negative with status 1, or
                // positive with confirm 1 or status 2. Example: -50 status 1, +100 confirm 1, +30
                // status 2 confirm 0 and +20 status 1 confirm 0 give -50 + 100 + 30 = 80. The
                // result equals getSumTransferUGI plus getSumTransferCN.
                if ((transfer.valueTransfer < 0 && transfer.statusTransfer == 1) ||
                        (transfer.valueTransfer > 0 && transfer.confirmTransfer == 1) ||
                        transfer.valueTransfer > 0 && transfer.statusTransfer == 2) {
                    sumTransfers += transfer.valueTransfer;
                }
            }
        }
        return sumTransfers;
    }

    public double getSumAvailable(){
        List<Transfer> transferList = new Select().from(Transfer.class).execute();

        double sumAvailable = 0;
        if(transferList.size() > 0){
            for(Transfer transfer : transferList){
                // Only rows with statusTransfer -1 are added, whatever their sign;
                // getPendingApprovedTransfer counts the same rows.
                if(transfer.statusTransfer == -1){
                    sumAvailable += transfer.valueTransfer;
                }
            }
        }
        return sumAvailable;
    }

    //USED FOR TRANSFER FROM UGI
    public double getSumTransferUGI() {
        List<Transfer> transferList = new Select().from(Transfer.class).execute();

        double sumTransfers = 0;
        if (transferList.size() > 0) {
            for (Transfer transfer : transferList) {
                // Negative values only, so the result is zero or below.
                if ((transfer.valueTransfer < 0 && transfer.statusTransfer == 1)) {
                    sumTransfers += transfer.valueTransfer;
                }
            }
        }
        return sumTransfers;
    }

    //USED TO GET ALL TRANSFERS TO CN
    public double getSumTransferCN() {
        List<Transfer> transferList = new Select().from(Transfer.class).execute();

        double sumTransfers = 0;
        if (transferList.size() > 0) {
            for (Transfer transfer : transferList) {
                // Positive rows that are confirmed or have status 2; a row with both is still
                // added once.
                if (transfer.valueTransfer > 0 && transfer.confirmTransfer == 1 || (transfer.valueTransfer > 0 &&
                        transfer.statusTransfer == 2)) {
                    sumTransfers += transfer.valueTransfer;
                }
            }
        }
        return sumTransfers;
    }

    public List<Transfer> getTransfersWithoutConfirm() {
        // Positive, unconfirmed rows with status 1.
        return new Select().from(Transfer.class).where("valueTransfer > 0 and confirmTransfer == 0 and statusTransfer==1").execute();
    }

    public List<Transfer> getCancelTransfers() {
        return new Select().from(Transfer.class).where("statusTransfer = 0 or statusTransfer = 3").execute();
    }


    public Transfer getTransferById(int idTransfer) {
        Transfer transfer = new Transfer();
        try {
            // Null both when no row matches and when the query throws; the Transfer built above is
            // never returned.
            transfer = new Select().from(Transfer.class).where("idTransfer = ?", idTransfer).executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
            transfer = null;
        }
        return transfer;
    }

    public int getIdMovLog() {
        try {
            // Row count plus one, e.g. 4 rows give 5; it is 1 if the query throws.
            return (new Select().from(Transfer.class).execute().size() + 1);
        } catch (Exception e) {
            return 1;
        }
    }

    public int getInTransfers() {
        // Counts positive rows that are confirmed or have status 1 or 2, so it covers more rows
        // than getSumTransferCN adds up.
        return new Select().from(Transfer.class).where("(valueTransfer > 0 and confirmTransfer ==1)" +
                " or ( valueTransfer>0 and statusTransfer == 2)" +
                " or ( valueTransfer>0 and statusTransfer == 1)").execute().size();
    }

    public int getOutTransfer() {
        return new Select().from(Transfer.class).where("valueTransfer < 0 and statusTransfer ==1 ").execute().size();
    }

    public int getPendingApprovedTransfer() {
        return new Select().from(Transfer.class).where(" statusTransfer = -1").execute().size();
    }
}
