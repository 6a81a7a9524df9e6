package com.melnetor.radioplayer.baselibrary.entity;

import java.io.Serializable;

/**
 * 亲子节目（或专辑详情）：节目 id / 名称 / 地址、所属专辑、收藏 id、时长、上架时间等。
 * buy_info 为购买状态（buy_status 0 未购买、1 已购买、2 免费），goods_info 为价格信息。
 */
public class BabyDetailProgramBean implements Serializable {

    private long program_id;
    private String program_name;
    private String program_url;
    private String image_url;
    private long column_id;
    private String column_name;
    private String column_content;
    private Long coll_id;
    private int duration;
    private String duration_str;
    private long add_time;
    private int listen_count;
    private int subscribe_count;
    private int source;
    private int state;
    private int qinziBuyState;
    private boolean order;
    private String name;
    private String dav_name;
    private String podcasters_name;
    private BuyInfoBean buy_info;
    private GoodsInfoBean goods_info;

    public long getProgram_id() {
        return program_id;
    }

    public void setProgram_id(long program_id) {
        this.program_id = program_id;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public String getProgram_url() {
        return program_url;
    }

    public void setProgram_url(String program_url) {
        this.program_url = program_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public long getColumn_id() {
        return column_id;
    }

    public void setColumn_id(long column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getColumn_content() {
        return column_content;
    }

    public void setColumn_content(String column_content) {
        this.column_content = column_content;
    }

    public Long getColl_id() {
        return coll_id;
    }

    public void setColl_id(Long coll_id) {
        this.coll_id = coll_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDuration_str() {
        return duration_str;
    }

    public void setDuration_str(String duration_str) {
        this.duration_str = duration_str;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public int getListen_count() {
        return listen_count;
    }

    public void setListen_count(int listen_count) {
        this.listen_count = listen_count;
    }

    public int getSubscribe_count() {
        return subscribe_count;
    }

    public void setSubscribe_count(int subscribe_count) {
        this.subscribe_count = subscribe_count;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getQinziBuyState() {
        return qinziBuyState;
    }

    public void setQinziBuyState(int qinziBuyState) {
        this.qinziBuyState = qinziBuyState;
    }

    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDav_name() {
        return dav_name;
    }

    public void setDav_name(String dav_name) {
        this.dav_name = dav_name;
    }

    public String getPodcasters_name() {
        return podcasters_name;
    }

    public void setPodcasters_name(String podcasters_name) {
        this.podcasters_name = podcasters_name;
    }

    public BuyInfoBean getBuy_info() {
        return buy_info;
    }

    public void setBuy_info(BuyInfoBean buy_info) {
        this.buy_info = buy_info;
    }

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfoBean goods_info) {
        this.goods_info = goods_info;
    }

    /**
     * 购买状态
     */
    public static class BuyInfoBean implements Serializable {

        private int buy_status;
        private int can_buy;

        public int getBuy_status() {
            return buy_status;
        }

        public void setBuy_status(int buy_status) {
            this.buy_status = buy_status;
        }

        public int getCan_buy() {
            return can_buy;
        }

        public void setCan_buy(int can_buy) {
            this.can_buy = can_buy;
        }

    }

    /**
     * 商品信息：是否免费、状态、原价与折后价、是否展示试听按钮
     */
    public static class GoodsInfoBean implements Serializable {

        private int is_free;
        private int status;
        private String price;
        private String price_after_discount;
        private int show_trial_butt;

        public int getIs_free() {
            return is_free;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice_after_discount() {
            return price_after_discount;
        }

        public void setPrice_after_discount(String price_after_discount) {
            this.price_after_discount = price_after_discount;
        }

        public int getShow_trial_butt() {
            return show_trial_butt;
        }

        public void setShow_trial_butt(int show_trial_butt) {
            this.show_trial_butt = show_trial_butt;
        }

    }
}
