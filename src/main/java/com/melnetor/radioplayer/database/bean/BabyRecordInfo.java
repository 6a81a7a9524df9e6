/*
 * Plain holder for one baby-channel record: a column id, a program id, a last duration and a
 * message. It has no behaviour beyond accessors and toString.
 */
package com.melnetor.radioplayer.database.bean;

public class BabyRecordInfo {


    /**
     * Boxed Long, so it can be null, unlike lastDuration, which defaults to 0.
     */
    private Long columnId;
    private String programId;
    private long lastDuration;
    private String message;
    public BabyRecordInfo(Long columnId, String programId, long lastDuration, String message) {

        this.columnId = columnId;
        this.programId = programId;
        this.lastDuration = lastDuration;
        this.message = message;
    }

    /**
     * Leaves every field at its default (null strings and id, duration 0) until the setters are
     * called.
     */
    public BabyRecordInfo() {
    }

    public Long getColumnId() {
        return this.columnId;
    }

    public void setColumnId(Long columnId) {
        this.columnId = columnId;
    }

    public String getProgramId() {
        return this.programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public long getLastDuration() {
        return this.lastDuration;
    }

    public void setLastDuration(long lastDuration) {
        this.lastDuration = lastDuration;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null' and an empty
        // string as ''.
        return "BabyRecordInfo{" +
                "columnId=" + columnId +
                ", programId='" + programId + '\'' +
                ", lastDuration=" + lastDuration +
                ", message='" + message + '\'' +
                '}';
    }
}
