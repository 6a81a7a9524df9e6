/*
 * Mutable holder for one album entry: a numeric id, a name, three thumbnail strings at different
 * sizes, a program count and two flags. Each getter and setter reads or writes its field directly
 * with no checks, so null strings or negative counts pass through unchanged.
 */
package com.eldavan.melnetor.find.baby.bean;

public class BabyAlbumBean {

    private long outer_id;
    private String name;
    private String thumbs_large_thumb;
    private String thumbs_medium_thumb;
    private String thumbs_small_thumb;
    private int program_count;

    /**
     * Both flags start false on every new instance and stay false until setFree or setPurchased
     * runs; they are package-private, so other classes in this package can also change them
     * without the setters.
     */
    boolean isFree =false;
    boolean isPurchased =false;

    public long getOuter_id() {
        return outer_id;
    }

    public void setOuter_id(long outer_id) {
        this.outer_id = outer_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbs_large_thumb() {
        return thumbs_large_thumb;
    }

    public void setThumbs_large_thumb(String thumbs_large_thumb) {
        this.thumbs_large_thumb = thumbs_large_thumb;
    }

    public String getThumbs_medium_thumb() {
        return thumbs_medium_thumb;
    }

    public void setThumbs_medium_thumb(String thumbs_medium_thumb) {
        this.thumbs_medium_thumb = thumbs_medium_thumb;
    }

    public String getThumbs_small_thumb() {
        return thumbs_small_thumb;
    }

    public void setThumbs_small_thumb(String thumbs_small_thumb) {
        this.thumbs_small_thumb = thumbs_small_thumb;
    }

    public int getProgram_count() {
        return program_count;
    }

    public void setProgram_count(int program_count) {
        this.program_count = program_count;
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * Under JavaBeans naming, the isFree and setFree pair exposes a property called free, and
     * isPurchased with setPurchased exposes one called purchased.
     */
    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }
}
