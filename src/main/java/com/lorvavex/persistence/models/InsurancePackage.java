/*
 * Caches insurance packages in a local ActiveAndroid table keyed by idInsurancePackage.
 * saveInsurancePackage writes or refreshes one package, and the two getters read either the whole
 * table or a single package. All three query through Select and ignore the fields of the instance
 * they are called on.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "InsurancePackage")
public class InsurancePackage extends Model {

    @Column(name = "idInsurancePackage")
    public int idInsurancePackage;

    @Column(name = "insurancePackageName")
    public String insurancePackageName;

    @Column(name = "insurancePackageDescription")
    public String insurancePackageDescription;

    @Column(name = "insurancePackageValue")
    public double insurancePackageValue;

    @Column(name = "insurancePackageUrlImage")
    public String insurancePackageUrlImage;

    /**
     * Upsert: overwrites every column of the first row with this id, or inserts a new row if none
     * exists. Nothing is returned, so a caller that needs the stored row must read it back with
     * getInsurancePackageById.
     */
    public void saveInsurancePackage(int idInsurancePackage, String insurancePackageName, String insurancePackageDescription, double insurancePackageValue, String insurancePackageUrlImage) {
        InsurancePackage insurancePackage = new Select()
                .from(InsurancePackage.class)
                .where("idInsurancePackage = ?", idInsurancePackage)
                .executeSingle();

        if (insurancePackage == null) insurancePackage = new InsurancePackage();

        insurancePackage.idInsurancePackage = idInsurancePackage;
        insurancePackage.insurancePackageName = insurancePackageName;
        insurancePackage.insurancePackageDescription = insurancePackageDescription;
        insurancePackage.insurancePackageValue = insurancePackageValue;
        insurancePackage.insurancePackageUrlImage = insurancePackageUrlImage;
        insurancePackage.save();
    }

    /**
     * Returns every stored package, or an empty list when the table has none.
     */
    public List<InsurancePackage> getInsurancePackageList() {
        return new Select().from(InsurancePackage.class).execute();
    }

    /**
     * Returns the first row with this id, or null when no row matches.
     */
    public InsurancePackage getInsurancePackageById(int idInsurancePackage) {
        return new Select()
                .from(InsurancePackage.class)
                .where("idInsurancePackage = ?", idInsurancePackage)
                .executeSingle();
    }

}
