package cn.uc.gamesdk.lib.model;

/**
 * A plain holder for one row of msg_tips_info. The DEFAULT_ constants are not applied by this
 * class. A new instance starts with 0 in every number field and null in content and contentUrl.
 */
public class NotificationInfo {
    /**
     * Any use of this value, which cannot be a stored row id, is left to callers.
     */
    public static final int DEFAULT_ID = -1;
    public static final String DEFAULT_CONTENT = "";
    public static final String DEFAULT_CONTENT_URL = "";
    public static final int DEFAULT_PRIORITY = 1;
    public static final int DEFAULT_MSG_RATE = 1;
    public static final int DEFAULT_DISPLAY_TIME = 5;
    public static final long DEFAULT_START_TIME = 0;
    public static final long DEFAULT_END_TIME = 0;
    public static final int DEFAULT_GAME_ID = 1;
    public static final int DEFAULT_MSG_TYPE = 1;

    /**
     * Set only from rows read back. It is used by NotificationInfoDao.removeNotificationInfo.
     */
    private int id;// 主键
    /**
     * Together with ucid, this is the duplicate key checked before insert.
     */
    private int msgId;// 消息id
    private int ucid;// UC的ID
    private String content;// UC消息的内容
    private String contentUrl;// 内容的URL
    private int priority;// 优先级
    private int msgRate;// 消息频率
    private int displayTime;// tips显示的时间
    /**
     * Epoch milliseconds, because the DAO compares it with System.currentTimeMillis.
     */
    private long startTime;// 开始时间
    /**
     * Epoch milliseconds as well. A row is deleted as expired once this value is at or before the
     * current time.
     */
    private long endTime;// 结束时间
    private int gameId;// 游戏ID
    /**
     * Matched against the JSON array passed to the DAO queries.
     */
    private int msgType;// 消息类型

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the msgId
     */
    public int getMsgId() {
        return msgId;
    }

    /**
     * @param msgId the msgId to set
     */
    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @param contentUrl the contentUrl to set
     */
    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * @return the ucid
     */
    public int getUcid() {
        return ucid;
    }

    /**
     * @param ucid the ucid to set
     */
    public void setUcid(int ucid) {
        this.ucid = ucid;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param priority the priority to set
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * @return the contentUrl
     */
    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * @param msgRate the msgRate to set
     */
    public void setMsgRate(int msgRate) {
        this.msgRate = msgRate;
    }

    /**
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param displayTime the displayTime to set
     */
    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * @return the msgRate
     */
    public int getMsgRate() {
        return msgRate;
    }

    /**
     * @param gameId the gameId to set
     */
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * @return the displayTime
     */
    public int getDisplayTime() {
        return displayTime;
    }

    /**
     * @param msgType the msgType to set
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @return the gameId
     */
    public int getGameId() {
        return gameId;
    }

    /**
     * @return the msgType
     */
    public int getMsgType() {
        return msgType;
    }

    @Override
    public String toString() {
        // All fields are printed, including content and contentUrl. The label for displayTime is
        // spelled dispalyTime, so code parsing this string sees that spelling.
        return "NotificationInfo [id=" + id + ", msgId=" + msgId + ", ucid=" + ucid + ", content=" + content
                + ", contentUrl=" + contentUrl + ", priority=" + priority + ", msgRate=" + msgRate + ", dispalyTime="
                + displayTime + ", startTime=" + startTime + ", endTime=" + endTime + ", gameId=" + gameId
                + ", msgType=" + msgType + "]";
    }
}
