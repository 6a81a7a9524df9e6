package com.eldavan.melnetor.find.bean;

import java.util.List;

/**
 * A year of magazine issues: months ("03") and their display text ("3月") at the same index.
 */
public class MagazineYearBean {
    private String year;
    private List<String> months;
    private List<String> chinaMonths;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<String> getMonths() {
        return months;
    }

    public void setMonths(List<String> months) {
        this.months = months;
    }

    public List<String> getChinaMonths() {
        return chinaMonths;
    }

    public void setChinaMonths(List<String> chinaMonths) {
        this.chinaMonths = chinaMonths;
    }

    /** The year, as the year wheel shows it and hands it back on a choice. */
    @Override
    public String toString() {
        return year;
    }
}
