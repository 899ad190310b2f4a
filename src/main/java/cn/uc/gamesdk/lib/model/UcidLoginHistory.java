/*
 * Holds one login-history account as the DAOs read and write it: the two stored password columns,
 * the decrypted random password, status and time from ucid_history, and the game id and name
 * joined in from ucid_game. Equality and hash use the account alone, so list lookups and sets
 * treat two entries of one account as the same whatever their other fields hold.
 */
package cn.uc.gamesdk.lib.model;

/**
 * One account of the login history. Two histories are equal when their accounts are, so that the
 * rows the left join gives one account collapse into one entry.
 */
public class UcidLoginHistory {
    private String account;// 账号
    private String password;// 旧列中的密码
    private String p2;// 新列中的密码
    /**
     * This value has no column in SCHEMA; the history test shows getAll filling it with the plain
     * text of a random password.
     */
    private String ucidPassword;// 解密后的随机密码
    private String gameName;
    private String status;// A 新增, U 更新, D 删除
    /**
     * getAll lists accounts newest first by this value, and getLastLoginTime gives the largest one
     * among listed accounts.
     */
    private long lastLoginTime;
    /**
     * Matches is_random_password, where the migrate test treats 0 and 1 as the two cases and
     * leaves a row flagged 2 alone.
     */
    private boolean randomPassword;
    /**
     * The id and name come from the account's newest ucid_game row; the history test expects "" as
     * the name when the account has none.
     */
    private int gameId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getUcidPassword() {
        return ucidPassword;
    }

    public void setUcidPassword(String ucidPassword) {
        this.ucidPassword = ucidPassword;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isRandomPassword() {
        return randomPassword;
    }

    public void setRandomPassword(boolean randomPassword) {
        this.randomPassword = randomPassword;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UcidLoginHistory)) {
            return false;
        }
        String other = ((UcidLoginHistory) o).account;
        // Two null accounts count as equal, and hashCode gives 0 for them, which keeps the two
        // methods in step.
        return account == null ? other == null : account.equals(other);
    }

    @Override
    public int hashCode() {
        // Must change together with equals, or sets and maps would split one account into two
        // entries.
        return account == null ? 0 : account.hashCode();
    }
}
