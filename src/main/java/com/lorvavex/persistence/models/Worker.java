/*
 * Stores route workers in the ActiveAndroid Workers table and updates them in place, matching rows
 * by idWorker. saveWorker inserts a worker or updates its core fields, and leaves the insurance
 * fields of an existing row untouched. saveWorkerInsuranceInfo fills the insurance fields only for
 * a worker that is already stored, and it sets workerSync to 1. Lookups go by idWorker, and the
 * no-argument getWorkerById takes the id from the stored Config.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * Workers and agents of the route, with the personal data of the insurance request form.
 */
@Table(name = "Workers")
public class Worker extends Model {

    /**
     * This is not the row id that Model keeps for the table; both save methods look rows up by
     * this value.
     */
    @Column(name = "idWorker")
    public int idWorker;
    @Column(name = "idDt")
    public int idDt;
    @Column(name = "workerDocumentNumber")
    public String workerDocumentNumber;
    @Column(name = "workerFirstName")
    public String workerFirstName;
    @Column(name = "workerSecondName")
    public String workerSecondName;
    @Column(name = "workerLastName")
    public String workerLastName;
    @Column(name = "workerSecondLastName")
    public String workerSecondLastName;
    @Column(name = "workerNickname")
    public String workerNickname;
    @Column(name = "workerMail")
    public String workerMail;
    @Column(name = "workerPhone")
    public String workerPhone;
    @Column(name = "idWorkerType")
    public int idWorkerType;
    @Column(name = "idRoute")
    public int idRoute;
    @Column(name = "workerState")
    public int workerState;
    @Column(name = "workerPin")
    public String workerPin;
    @Column(name = "isAgent")
    public int isAgent;
    @Column(name = "isWorkerAndAgent")
    public int isWorkerAndAgent;
    /**
     * saveWorker writes whatever value it is given, while saveWorkerInsuranceInfo always sets 1.
     */
    @Column(name = "workerSync")
    public int workerSync;
    @Column(name = "hasNativeCity")
    public int hasNativeCity;
    /**
     * Set to 1 only by saveWorkerInsuranceInfo; saveWorker never writes it, so a new row keeps the
     * int default 0.
     */
    @Column(name = "insuranceActivated")
    public int insuranceActivated;
    @Column(name = "birthDate")
    public String birthDate;
    @Column(name = "idSex")
    public int idSex;
    @Column(name = "idMaritalStatus")
    public int idMaritalStatus;
    @Column(name = "childrenNumber")
    public int childrenNumber;
    @Column(name = "originCountry")
    public int originCountry;
    @Column(name = "colombianAddress")
    public String colombianAddress;
    /**
     * New rows from saveWorker start with an empty string instead of null; existing rows keep
     * their stored value.
     */
    @Column(name = "documentValue")
    public String documentValue;

    /**
     * Inserts the worker or updates the row with the same idWorker; the insurance data already
     * stored on it stays.
     */
    public void saveWorker(int idWorker, int idDt, String workerDocumentNumber, String workerFirstName, String workerSecondName,
                           String workerLastName, String workerSecondLastName, String workerNickname, String workerMail,
                           String workerPhone, int idWorkerType, int idRoute, int workerState, String workerPin,
                           int isAgent, int isWorkerAndAgent, int workerSync, int hasNativeCity) {
        // Looks the worker up first, so a second call with the same idWorker updates that row
        // instead of inserting a duplicate.
        Worker worker = getWorkerById(idWorker);
        if (worker == null) {
            worker = new Worker();
            worker.documentValue = "";
        }
        worker.idWorker = idWorker;
        worker.idDt = idDt;
        worker.workerDocumentNumber = workerDocumentNumber;
        worker.workerFirstName = workerFirstName;
        worker.workerSecondName = workerSecondName;
        worker.workerLastName = workerLastName;
        worker.workerSecondLastName = workerSecondLastName;
        worker.workerNickname = workerNickname;
        worker.workerMail = workerMail;
        worker.workerPhone = workerPhone;
        worker.idWorkerType = idWorkerType;
        worker.idRoute = idRoute;
        worker.workerState = workerState;
        worker.workerPin = workerPin;
        worker.isAgent = isAgent;
        worker.isWorkerAndAgent = isWorkerAndAgent;
        worker.workerSync = workerSync;
        worker.hasNativeCity = hasNativeCity;
        // ActiveAndroid's save inserts when the model has no row id yet and updates the existing
        // row otherwise.
        worker.save();
    }

    /**
     * Stores what the worker typed in the insurance request form and marks the worker for sync.
     */
    public void saveWorkerInsuranceInfo(int idWorker, int idPackage, String workerFirstName, String workerSecondName,
                                        String workerLastName, String workerSecondLastName, String birthDate, int idSex,
                                        int idMaritalStatus, int childrenNumber, int originCountry, String workerPhone,
                                        String workerMail, String colombianAddress, String documentValue) {
        Worker worker = getWorkerById(idWorker);
        if (worker == null) {
            // Form data for an unknown idWorker is dropped: no row is created and the caller gets
            // no signal.
            return;
        }
        worker.insuranceActivated = 1;
        worker.workerFirstName = workerFirstName;
        worker.workerSecondName = workerSecondName;
        worker.workerLastName = workerLastName;
        worker.workerSecondLastName = workerSecondLastName;
        worker.birthDate = birthDate;
        worker.idSex = idSex;
        worker.idMaritalStatus = idMaritalStatus;
        worker.childrenNumber = childrenNumber;
        worker.originCountry = originCountry;
        worker.workerPhone = workerPhone;
        worker.workerMail = workerMail;
        worker.colombianAddress = colombianAddress;
        worker.documentValue = documentValue;
        worker.workerSync = 1;
        worker.save();
    }

    public Worker getWorkerById(int idWorker) {
        // executeSingle returns the first matching row, or null when none matches.
        return new Select().from(Worker.class).where("idWorker = ?", idWorker).executeSingle();
    }

    /**
     * The worker of the stored config (the one logged in on this device).
     */
    public Worker getWorkerById() {
        Config config = new Config().getConfig();
        // Returns null when no Config row is stored, instead of failing on config.idWorker.
        return config == null ? null : getWorkerById(config.idWorker);
    }
}
