/*
 * Keeps pending PriorityDialog entries in display order, with the head at index 0. Each add
 * rebuilds the whole list in two groups. Entries that share the current head's view type come
 * first, then all other entries, and each group is ordered by ascending priority value. Callers
 * read the head with peek and drop it with removeFirst.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyQueue {

    private List<PriorityDialog> dialogQueue = new ArrayList<>();

    /**
     * Example: the queue holds [A type 1 priority 2, B type 2 priority 0] and C type 1 priority 1
     * is added. A and C are grouped under A's type and sorted to [C, A], then [B] is appended,
     * giving [C, A, B]. So a new entry can take the head's place. Collections.sort is stable, so
     * equal priorities keep their arrival order.
     */
    public void add(PriorityDialog dialog) {
        if (!dialogQueue.isEmpty()) {
            dialogQueue.add(dialog);
            PriorityDialog priDialog = dialogQueue.get(0);
            List<PriorityDialog> dialogList1 = new ArrayList<>();
            List<PriorityDialog> dialogList2 = new ArrayList<>();
            for (int i = 0; i < dialogQueue.size(); i++) {
                if (priDialog.getViewType() == dialogQueue.get(i).getViewType()) {
                    dialogList1.add(dialogQueue.get(i));
                } else {
                    dialogList2.add(dialogQueue.get(i));
                }
            }
            if (!dialogList1.isEmpty() && dialogList1.size() > 1) {
                Collections.sort(dialogList1, (o1, o2) -> o1.getPriority() > o2.getPriority() ? 1 : (o1.getPriority() < o2.getPriority() ? -1 : 0));
            }
            if (!dialogList2.isEmpty() && dialogList2.size() > 1) {
                Collections.sort(dialogList2, (o1, o2) -> o1.getPriority() > o2.getPriority() ? 1 : (o1.getPriority() < o2.getPriority() ? -1 : 0));
            }
            dialogQueue.clear();
            dialogQueue.addAll(dialogList1);
            dialogQueue.addAll(dialogList2);
        } else {
            dialogQueue.add(dialog);
        }
    }

    /**
     * Nothing is removed, and null comes back on an empty queue.
     */
    public PriorityDialog peek() {

        if (!dialogQueue.isEmpty()) {
            return dialogQueue.get(0);
        } else {
            return null;
        }
    }

    public List<PriorityDialog> getDialogQueue() {
        return dialogQueue;
    }

    public void removeFirst() {
        if (!dialogQueue.isEmpty()) {
            dialogQueue.remove(0);
        }
    }

}
