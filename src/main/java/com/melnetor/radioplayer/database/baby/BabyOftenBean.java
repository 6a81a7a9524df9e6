package com.melnetor.radioplayer.database.baby;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * 宝宝频道常听记录，同一用户同一专辑只保留一条，重复添加时替换旧记录
 */
@Entity(indexes = {
        @Index(value = "albumId,userId", unique = true)
})
public class BabyOftenBean {
    @Id(autoincrement = true)
    private Long id;
    private String albumId;//专辑id
    private String name;//专辑名称
    private String pic;//专辑封面
    private int userId;//用户ID
    private boolean free;//是否免费

    public BabyOftenBean(Long id, String albumId, String name, String pic, int userId,
            boolean free) {
        this.id = id;
        this.albumId = albumId;
        this.name = name;
        this.pic = pic;
        this.userId = userId;
        this.free = free;
    }

    public BabyOftenBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean getFree() {
        return this.free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
