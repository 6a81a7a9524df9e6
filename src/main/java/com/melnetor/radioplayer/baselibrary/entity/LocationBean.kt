package com.melnetor.radioplayer.baselibrary.entity

/**
 * location.json 中的省份：id、名称、拼音、省会城市 id，list 为下属城市。
 * type 为 0 表示没有下级城市（直辖市等），选择时用 cityId。
 * 滚轮直接显示 toString()，所以返回名称。
 */
class LocationBean {
    var id: String = ""
    var name: String = ""
    var pinyin: String? = null
    var cityId: String = ""
    var type: Int = 0
    var list: List<LocationEntity> = emptyList()

    override fun toString(): String = name

    class LocationEntity {
        var id: String = ""
        var name: String = ""
        var pinyin: String? = null

        override fun toString(): String = name
    }
}
