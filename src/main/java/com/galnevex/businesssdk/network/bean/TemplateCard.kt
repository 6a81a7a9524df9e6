/*
 * Holds one card of a template block as Gson parses it, mapping snake_case keys onto fields, and
 * offers helpers that read album data from the optional metadata, returning zero when it is
 * absent.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class TemplateCard(
    val id: Int,
    val title: String?,
    val subtitle: String?,
    @SerializedName("ok_img")
    val okImg: String?,
    val img: String?,
    @SerializedName("jump_type")
    val jumpType: String?,
    @SerializedName("jump_value")
    val jumpValue: String?,
    val description: String?,
    val metadata: AlbumMetaData?
){
    /**
     * Exact, case-sensitive match; a null jumpType gives false.
     */
    fun isAlbum(): Boolean {
        return jumpType == "album"
    }

    /**
     * A card without metadata reports 0 plays rather than null.
     */
    fun playCount(): Long {
        return metadata?.playCount ?: 0
    }

    fun albumType(): Int {
        return metadata?.albumType() ?: 0
    }

    fun sourceId(): Long {
        return metadata?.sourceId ?: 0
    }

    // subtitle 和 okImg 不输出
    override fun toString(): String {
        return "TemplateCard(id=$id, title=$title, img=$img, jumpType=$jumpType, jumpValue=$jumpValue, description=$description, metadata=$metadata)"
    }
}
