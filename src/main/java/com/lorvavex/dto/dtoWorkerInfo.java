/*
 * Holds the full profile of one worker as twenty-four independent values. The constructor takes
 * them all in a single call, and every field has its own getter and setter, so any value can be
 * replaced later without touching the others. No value is validated, parsed or derived from
 * another here; ids, flags, dates and counts come back exactly as they were stored. Because equals
 * and hashCode are not overridden, two objects with identical values are still different keys in a
 * set or map.
 */
package com.lorvavex.dto;

public class dtoWorkerInfo
{
    private int idWorker;
    private int idDt;
    /**
     * The document number is a String, so leading zeros and non-digit characters are kept as
     * passed.
     */
    private String workerDocumentNumber;
    /**
     * The four name parts are separate Strings and no full-name field is built from them, so a
     * display name must be joined by the caller.
     */
    private String workerFirstName;
    private String workerSecondName;
    private String workerLastName;
    private String workerSecondLastName;
    private String workerNickname;
    private String workerMail;
    private String workerPhone;
    /**
     * Type, route and state are adjacent int parameters in the constructor, so getting their order
     * wrong still compiles and stores the values in the wrong fields.
     */
    private int idWorkerType;
    private int idRoute;
    private int workerState;
    private String workerPin;
    /**
     * isAgent, isWorkerAndAgent and insuranceActivated are ints, not booleans. Any int is
     * accepted, so nothing here limits them to 0 and 1.
     */
    private int isAgent;
    private int isWorkerAndAgent;
    private int insuranceActivated;
    /**
     * birthDate is a String, with no format check and no conversion to a date type.
     */
    private String birthDate;
    private int idSex;
    private int idMaritalStatus;
    /**
     * There is no range check, so a negative childrenNumber is stored as is.
     */
    private int childrenNumber;
    /**
     * originCountry is an int id, while colombianAddress is a free String, and the class does not
     * tie one to the other.
     */
    private int originCountry;
    private String colombianAddress;
    private String documentValue;

    /**
     * Takes twenty-four positional parameters, many of the same type. The String run from
     * workerDocumentNumber to workerPhone and the int run from idSex to originCountry let swapped
     * arguments compile silently, so any new call must follow the field order above.
     */
    public dtoWorkerInfo(int idWorker, int idDt, String workerDocumentNumber, String workerFirstName, String workerSecondName, String workerLastName, String workerSecondLastName, String workerNickname, String workerMail, String workerPhone, int idWorkerType, int idRoute, int workerState, String workerPin, int isAgent, int isWorkerAndAgent, int insuranceActivated, String birthDate, int idSex, int idMaritalStatus, int childrenNumber, int originCountry, String colombianAddress, String documentValue) {
        this.idWorker = idWorker;
        this.idDt = idDt;
        this.workerDocumentNumber = workerDocumentNumber;
        this.workerFirstName = workerFirstName;
        this.workerSecondName = workerSecondName;
        this.workerLastName = workerLastName;
        this.workerSecondLastName = workerSecondLastName;
        this.workerNickname = workerNickname;
        this.workerMail = workerMail;
        this.workerPhone = workerPhone;
        this.idWorkerType = idWorkerType;
        this.idRoute = idRoute;
        this.workerState = workerState;
        this.workerPin = workerPin;
        this.isAgent = isAgent;
        this.isWorkerAndAgent = isWorkerAndAgent;
        this.insuranceActivated = insuranceActivated;
        this.birthDate = birthDate;
        this.idSex = idSex;
        this.idMaritalStatus = idMaritalStatus;
        this.childrenNumber = childrenNumber;
        this.originCountry = originCountry;
        this.colombianAddress = colombianAddress;
        this.documentValue = documentValue;
    }

    public int getIdWorker() {
        return idWorker;
    }

    /**
     * Like every setter below, this only overwrites the field. It does not check the new id or
     * update any other object that holds the old one.
     */
    public void setIdWorker(int idWorker) {
        this.idWorker = idWorker;
    }

    public int getIdDt() {
        return idDt;
    }

    public void setIdDt(int idDt) {
        this.idDt = idDt;
    }

    public String getWorkerDocumentNumber() {
        return workerDocumentNumber;
    }

    public void setWorkerDocumentNumber(String workerDocumentNumber) {
        this.workerDocumentNumber = workerDocumentNumber;
    }

    public String getWorkerFirstName() {
        return workerFirstName;
    }

    public void setWorkerFirstName(String workerFirstName) {
        this.workerFirstName = workerFirstName;
    }

    public String getWorkerSecondName() {
        return workerSecondName;
    }

    public void setWorkerSecondName(String workerSecondName) {
        this.workerSecondName = workerSecondName;
    }

    public String getWorkerLastName() {
        return workerLastName;
    }

    public void setWorkerLastName(String workerLastName) {
        this.workerLastName = workerLastName;
    }

    public String getWorkerSecondLastName() {
        return workerSecondLastName;
    }

    public void setWorkerSecondLastName(String workerSecondLastName) {
        this.workerSecondLastName = workerSecondLastName;
    }

    public String getWorkerNickname() {
        return workerNickname;
    }

    public void setWorkerNickname(String workerNickname) {
        this.workerNickname = workerNickname;
    }

    public String getWorkerMail() {
        return workerMail;
    }

    public void setWorkerMail(String workerMail) {
        this.workerMail = workerMail;
    }

    public String getWorkerPhone() {
        return workerPhone;
    }

    public void setWorkerPhone(String workerPhone) {
        this.workerPhone = workerPhone;
    }

    public int getIdWorkerType() {
        return idWorkerType;
    }

    public void setIdWorkerType(int idWorkerType) {
        this.idWorkerType = idWorkerType;
    }

    public int getIdRoute() {
        return idRoute;
    }

    public void setIdRoute(int idRoute) {
        this.idRoute = idRoute;
    }

    public int getWorkerState() {
        return workerState;
    }

    public void setWorkerState(int workerState) {
        this.workerState = workerState;
    }

    public String getWorkerPin() {
        return workerPin;
    }

    public void setWorkerPin(String workerPin) {
        this.workerPin = workerPin;
    }

    public int getIsAgent() {
        return isAgent;
    }

    public void setIsAgent(int isAgent) {
        this.isAgent = isAgent;
    }

    public int getIsWorkerAndAgent() {
        return isWorkerAndAgent;
    }

    public void setIsWorkerAndAgent(int isWorkerAndAgent) {
        this.isWorkerAndAgent = isWorkerAndAgent;
    }

    public int getInsuranceActivated() {
        return insuranceActivated;
    }

    public void setInsuranceActivated(int insuranceActivated) {
        this.insuranceActivated = insuranceActivated;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getIdSex() {
        return idSex;
    }

    public void setIdSex(int idSex) {
        this.idSex = idSex;
    }

    public int getIdMaritalStatus() {
        return idMaritalStatus;
    }

    public void setIdMaritalStatus(int idMaritalStatus) {
        this.idMaritalStatus = idMaritalStatus;
    }

    public int getChildrenNumber() {
        return childrenNumber;
    }

    public void setChildrenNumber(int childrenNumber) {
        this.childrenNumber = childrenNumber;
    }

    public int getOriginCountry() {
        return originCountry;
    }

    public void setOriginCountry(int originCountry) {
        this.originCountry = originCountry;
    }

    public String getColombianAddress() {
        return colombianAddress;
    }

    public void setColombianAddress(String colombianAddress) {
        this.colombianAddress = colombianAddress;
    }

    public String getDocumentValue() {
        return documentValue;
    }

    /**
     * documentValue is replaced as a String with no link to workerDocumentNumber, so changing one
     * leaves the other unchanged.
     */
    public void setDocumentValue(String documentValue) {
        this.documentValue = documentValue;
    }

}
