/*
 * Wipes the local database by deleting every row from 34 model tables, then optionally zeroes the
 * cash identifiers kept in the settings row. All the work runs in the constructor, so creating an
 * instance performs the wipe. The Config table itself is not deleted, so device linking, route and
 * login settings survive. Only idCash, idCashBefore and isCashOpen are reset, and only when asked.
 */
package com.lorvavex.persistence.clear;

import com.activeandroid.query.Delete;
import com.lorvavex.persistence.models.ActionLog;
import com.lorvavex.persistence.models.AuthorizationKey;
import com.lorvavex.persistence.models.AuxiliarStockValue;
import com.lorvavex.persistence.models.Charge;
import com.lorvavex.persistence.models.City;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.CustomerReference;
import com.lorvavex.persistence.models.Devolution;
import com.lorvavex.persistence.models.DocumentType;
import com.lorvavex.persistence.models.EconomicActivity;
import com.lorvavex.persistence.models.Frecuency;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Insurance;
import com.lorvavex.persistence.models.InsurancePackage;
import com.lorvavex.persistence.models.LimitRoute;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.MaritalStatus;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.ReasonNoPayment;
import com.lorvavex.persistence.models.SaleDetail;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.persistence.models.Sex;
import com.lorvavex.persistence.models.TempLoan;
import com.lorvavex.persistence.models.TempSaleDetail;
import com.lorvavex.persistence.models.TempSaleHeader;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.persistence.models.TransferProduct;
import com.lorvavex.persistence.models.TypeMovement;
import com.lorvavex.persistence.models.Warehouse;
import com.lorvavex.persistence.models.WorkDay;
import com.lorvavex.persistence.models.Worker;

public class ClearModel {

    /**
     * Each Delete runs as its own statement with no enclosing transaction here, so if one throws,
     * the tables already cleared stay empty and the later ones keep their rows.
     */
    public ClearModel(boolean resetIdCash) {

        // Reference tables such as City, Sex and Charge are emptied along with sales and loans.
        // Until they are saved again, City.getCityList returns an empty list and
        // Charge.getChargePercentage yields 0.0.
        new Delete().from(Charge.class).execute();
        new Delete().from(Customer.class).execute();
        new Delete().from(Devolution.class).execute();
        new Delete().from(DocumentType.class).execute();
        new Delete().from(Frecuency.class).execute();
        new Delete().from(Loan.class).execute();
        new Delete().from(Movement.class).execute();
        new Delete().from(Product.class).execute();
        new Delete().from(ReasonNoPayment.class).execute();
        new Delete().from(SaleDetail.class).execute();
        new Delete().from(SaleHeader.class).execute();
        new Delete().from(TypeMovement.class).execute();
        new Delete().from(AuthorizationKey.class).execute();
        new Delete().from(LimitRoute.class).execute();
        new Delete().from(WorkDay.class).execute();
        new Delete().from(TempLoan.class).execute();
        new Delete().from(Transfer.class).execute();
        new Delete().from(ModuleRoute.class).execute();
        new Delete().from(Image.class).execute();
        new Delete().from(TempSaleHeader.class).execute();
        new Delete().from(TempSaleDetail.class).execute();
        new Delete().from(ActionLog.class).execute();
        new Delete().from(CustomerReference.class).execute();
        new Delete().from(EconomicActivity.class).execute();
        new Delete().from(TransferProduct.class).execute();
        new Delete().from(Warehouse.class).execute();
        new Delete().from(AuxiliarStockValue.class).execute();
        new Delete().from(City.class).execute();
        new Delete().from(Worker.class).execute();
        new Delete().from(MaritalStatus.class).execute();
        new Delete().from(Sex.class).execute();
        new Delete().from(Insurance.class).execute();
        new Delete().from(InsurancePackage.class).execute();
        new Delete().from(MobileLogs.class).execute();


        // getConfig returns null when no row with id 1 exists, so passing true requires that row.
        // The three cash fields become 0 and are written back with save, while every other Config
        // column keeps its value.
        if (resetIdCash) {
            Config config = new Config().getConfig();
            config.idCashBefore = 0;
            config.isCashOpen = 0;
            config.idCash = 0;
            config.save();
        }
    }
}
