package com.eldavan.melnetor.find.bean;

/**
 * One page of a program list offered in the selection dialog: its page number and the first and
 * last program numbers on it.
 */
public class SelectionInfo {
    private int page;
    private int startNum;
    private int endNum;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }
}
