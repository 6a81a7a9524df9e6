/*
 * Plain mutable record for one upload log entry; the constructors set category, priority, content,
 * count and timestamp, and callers assign the other public fields directly after construction.
 */
package qrom.component.log.upload;

import qrom.component.log.IUploadLogUIStatCallBack;

public final class UploadLogRecord {
    public String category;
    public String content;
    public int count;
    public int errorCode = -1;
    public String reportId = null;
    public String tag = null;
    public String extra = null;
    public byte[] payload = null;
    public int retryCount = 0;
    public int priority;
    public int flags = 0;
    public long timestamp;
    public IUploadLogUIStatCallBack statCallback = null;

    public UploadLogRecord(String category, int priority, String content, int count, long timestamp) {
        this.category = category;
        this.priority = priority;
        this.content = content;
        this.count = count;
        this.timestamp = timestamp;
    }

    /**
     * Delegates with a timestamp of 0L, so a record built this way has zero as its timestamp.
     */
    public UploadLogRecord(String category, int priority, String content, int count) {
        this(category, priority, content, count, 0L);
    }
}
