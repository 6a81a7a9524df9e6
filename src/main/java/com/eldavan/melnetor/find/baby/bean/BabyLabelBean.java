package com.eldavan.melnetor.find.baby.bean;

import java.util.List;

/**
 * One label group of the kids' filter: its name and the attributes that can be checked under it.
 */
public class BabyLabelBean {

    private String name;
    private List<AttributesBean> attributes;

    public String getName() {
        return name;
    }

    public List<AttributesBean> getAttributes() {
        return attributes;
    }

    public static class AttributesBean {
        private String name;
        /**
         * checked : 1 选中
         */
        private int checked;

        public String getName() {
            return name;
        }

        public int getChecked() {
            return checked;
        }
    }
}
