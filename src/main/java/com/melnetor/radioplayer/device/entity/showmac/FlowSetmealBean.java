package com.melnetor.radioplayer.device.entity.showmac;

import java.util.List;

/**
 * 4G流量套餐
 */
public class FlowSetmealBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ProductRateplansBean> productRateplans;

        public List<ProductRateplansBean> getProductRateplans() {
            return productRateplans;
        }

        public static class ProductRateplansBean {
            /**
             * 流量，单位KB
             */
            private long rateplan;
            private boolean hasDiscount;
            /**
             * 单位：分
             */
            private int discountedPrice;
            private int originalPrice;

            public long getRateplan() {
                return rateplan;
            }

            public boolean isHasDiscount() {
                return hasDiscount;
            }

            public int getDiscountedPrice() {
                return discountedPrice;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }
        }
    }
}
