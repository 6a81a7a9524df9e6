package com.melnetor.radioplayer.device.entity.showmac;

import java.util.List;

/**
 * 4G流量卡历史订单
 */
public class HistoricalOrdersBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String orderNo;
        private String createTime;
        private String name;
        /**
         * 单位：分
         */
        private int payPrice;
        private int status;

        public String getOrderNo() {
            return orderNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }

        public int getPayPrice() {
            return payPrice;
        }

        public int getStatus() {
            return status;
        }
    }
}
