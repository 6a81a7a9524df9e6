/*
 * Groups one page of program results: a paging block, a list of program entries and a single
 * detail entry. Each field starts null and is filled only through its setter, so readers must
 * handle a missing list, detail or paging block.
 */
package com.eldavan.melnetor.find.baby.bean;

import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;

import java.util.List;

public class BabyProgramInfo {


    private PagingArrBean paging_arr;
    private List<BabyDetailProgramBean> list;
    private BabyDetailProgramBean detail;

    public List<BabyDetailProgramBean> getList() {
        return list;
    }

    public void setList(List<BabyDetailProgramBean> list) {
        this.list = list;
    }

    public BabyDetailProgramBean getDetail() {
        return detail;
    }

    public void setDetail(BabyDetailProgramBean detail) {
        this.detail = detail;
    }

    public PagingArrBean getPaging_arr() {
        return paging_arr;
    }

    public void setPaging_arr(PagingArrBean paging_arr) {
        this.paging_arr = paging_arr;
    }


    /**
     * Static nested class holding paging counters with no link to the outer instance. curr_page is
     * text while the total pages, rows per page and total rows are ints, so comparing the current
     * page with total_pages needs a parse first.
     */
    public static class PagingArrBean {

        private String curr_page;
        private int total_pages;
        private int page_rows;
        private int total_rows;

        public String getCurr_page() {
            return curr_page;
        }

        public void setCurr_page(String curr_page) {
            this.curr_page = curr_page;
        }

        public int getTotal_pages() {
            return total_pages;
        }

        public void setTotal_pages(int total_pages) {
            this.total_pages = total_pages;
        }

        public int getPage_rows() {
            return page_rows;
        }

        public void setPage_rows(int page_rows) {
            this.page_rows = page_rows;
        }

        public int getTotal_rows() {
            return total_rows;
        }

        public void setTotal_rows(int total_rows) {
            this.total_rows = total_rows;
        }
    }

}
