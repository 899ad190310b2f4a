/*
 * Carries one cmccauthinfo row between its DAO and its callers as a plain bean with a getter and
 * setter for each value. It has no equality, validation or behavior of its own, and unset fields
 * stay null or 0.
 */
package cn.uc.gamesdk.lib.model;

/**
 * One row of cmccauthinfo. lastUpdate is in epoch milliseconds.
 */
public class CmccAuthInfo {
    /**
     * Each field matches the like-named column of cmccauthinfo in BaseDao's SCHEMA, and the DAO
     * test round-trips every one of them.
     */
    private String kValue;
    private String uValue;
    private String lValue;
    private String mobileNum;
    /**
     * The key the DAO test finds and updates rows by.
     */
    private String imsi;
    private String referUrl;
    private String downUrl;
    /**
     * The two delays are stored as plain integers; the test only checks that 3 and 4 come back
     * unchanged.
     */
    private int delayLogin;
    private int delayDown;
    /**
     * The DAO test expects insert to overwrite this with the current time, whatever value was set.
     */
    private long lastUpdate;

    public String getKValue() {
        return kValue;
    }

    public void setKValue(String kValue) {
        this.kValue = kValue;
    }

    public String getUValue() {
        return uValue;
    }

    public void setUValue(String uValue) {
        this.uValue = uValue;
    }

    public String getLValue() {
        return lValue;
    }

    public void setLValue(String lValue) {
        this.lValue = lValue;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getDelayLogin() {
        return delayLogin;
    }

    public void setDelayLogin(int delayLogin) {
        this.delayLogin = delayLogin;
    }

    public int getDelayDown() {
        return delayDown;
    }

    public void setDelayDown(int delayDown) {
        this.delayDown = delayDown;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
