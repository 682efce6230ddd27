/*
 * Holds one history record as plain strings, used both to pass a new test result into
 * DatabaseHelper and to carry rows read back from it to the history list.
 */
package com.zalvoza.internetmeter.db;

public class DbModel {
    private String networkType;
    /**
     * Text form of the integer row key, set only on records loaded by getAllRecords.
     */
    private String id;
    private String pingTime;
    private String internetSpeed;
    private String dateAndTime;

    public DbModel() {

    }

    /**
     * Leaves id and dateAndTime null; the database assigns the row id and addNetworkRecord
     * supplies the stored time.
     */
    public DbModel(String networkType, String pingTime, String internetSpeed) {
        this.networkType = networkType;
        this.pingTime = pingTime;
        this.internetSpeed = internetSpeed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public String getPingTime() {
        return pingTime;
    }

    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }

    public String getInternetSpeed() {
        return internetSpeed;
    }

    public void setInternetSpeed(String internetSpeed) {
        this.internetSpeed = internetSpeed;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
