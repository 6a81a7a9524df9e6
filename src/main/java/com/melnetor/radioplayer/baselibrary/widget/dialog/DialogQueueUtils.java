/*
 * Keeps a single app-wide queue of PriorityDialog entries and shows them one at a time. The head
 * entry of MyQueue stays in place while its dialog is showing. Its dismiss listener removes the
 * entry, clears mCurrentDialog and calls show again, so each dismissal brings up the next entry.
 * show must be called once to start; after that, addDialog shows a new entry at once whenever
 * nothing is on screen.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogQueueUtils {

    /**
     * Null whenever no queued dialog is on screen; show and addDialog use this to decide whether
     * to show the next entry.
     */
    private BaseCenterDialog mCurrentDialog = null;// 当前对话框

    /**
     * Set by show and cleared by reset; while it is false, addDialog only queues.
     */
    private boolean firstShow = false;

    private MyQueue mMyQueue = new MyQueue();

    private DialogQueueUtils() {
    }

    public static DialogQueueUtils getInstance() {
        return DialogQueueHolder.singleton;
    }

    /**
     * The holder class creates the single instance the first time getInstance is used.
     */
    static class DialogQueueHolder {
        private static DialogQueueUtils singleton = new DialogQueueUtils();
    }

    /**
     * Null entries are skipped, and nothing is shown from here, even after show has run.
     */
    public void addDialog(List<PriorityDialog> list) {
        for (PriorityDialog priorityDialog : list) {
            if (priorityDialog != null) {
                mMyQueue.add(priorityDialog);
            }
        }
    }

    public void addDialog(PriorityDialog dialog) {
        if (dialog != null) {
            // Only one battery-charging dialog is kept: a new one is dropped if another is already
            // queued or currently showing.
            if (dialog.getDialog() instanceof VMDeviceBatteryChargingDialog) {
                List<PriorityDialog> dialogQueue = mMyQueue.getDialogQueue();
                for (int i = 0; i < dialogQueue.size(); i++) {
                    if (dialogQueue.get(i).getDialog() instanceof VMDeviceBatteryChargingDialog) {
                        return;
                    }
                }
                if (mCurrentDialog != null && mCurrentDialog instanceof VMDeviceBatteryChargingDialog) {
                    return;
                }
            }
            mMyQueue.add(dialog);
            if (firstShow && mCurrentDialog == null) {
                show();
            }
        }
    }

    public void show() {
        firstShow = true;
        LogUtil.debug("精选电台，显示对话框");
        if (mCurrentDialog == null) {
            PriorityDialog priorityDialog = mMyQueue.peek();
            if (priorityDialog != null) {
                mCurrentDialog = priorityDialog.getDialog();
                if (mCurrentDialog == null) {
                    return;
                }
                // The posted event code tells listeners which kind of view the dialog is, GO_FIND
                // for type 0 and GO_DEVICE otherwise.
                if (priorityDialog.getViewType() == 0) {
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GO_FIND));
                } else {
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GO_DEVICE));
                }

                mCurrentDialog.showDialog();
                // The queue's listener is attached only when the dialog has no dismiss listener of
                // its own; otherwise dismissing that dialog does not advance the queue.
                if (mCurrentDialog != null && !mCurrentDialog.isSetDismissListener()) {
                    mCurrentDialog.getDialog().setOnDismissListener(dialog -> {
                        LogUtil.debug("精选电台，当前对话框已经Dismiss");
                        mMyQueue.removeFirst();
                        mCurrentDialog = null;
                        show();
                    });
                }
            } else {
                LogUtil.debug("精选电台，队列中已经没有对话框了");
            }
        }
    }

    // 重新显示对话框
    public void reShow() {
        // Drops the head entry and shows the next one without dismissing the current dialog.
        mMyQueue.removeFirst();
        mCurrentDialog = null;
        show();
    }

    // 重置精选电台最新消息对话框flag
    public void reset() {
        firstShow = false;
    }
}
