package com.eldavan.melnetor.find.bean;

import java.io.Serializable;

/**
 * A tag shown as a label or indicator tab: its name and the id the label page is opened with.
 */
public class LabelBean implements Serializable {
    private String labelName;
    private long labelId;

    public LabelBean(String labelName, long labelId) {
        this.labelName = labelName;
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public long getLabelId() {
        return labelId;
    }
}
