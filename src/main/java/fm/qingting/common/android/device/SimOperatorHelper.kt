/*
 * Classifies the current SIM's operator code into one of five integer constants through a fixed
 * lookup table. getCurrentOperatorType asks Hardware for the code and returns OPERATOR_NONE when
 * the SIM isn't ready. parseOperatorType maps empty input to NONE and codes missing from the table
 * to UNKNOWN.
 */
package fm.qingting.common.android.device

import android.support.annotation.IntDef
import android.support.v4.util.ArrayMap
import android.text.TextUtils

object SimOperatorHelper {
    /**
     * Source-retained, so the annotation only constrains callers during compilation and lint
     * checks.
     */
    @IntDef(OPERATOR_NONE, OPERATOR_CHINA_MOBILE, OPERATOR_CHINA_UNICOM,
            OPERATOR_CHINA_TELECOM, OPERATOR_UNKNOWN)
    @Retention(AnnotationRetention.SOURCE)
    annotation class OperatorType

    private val operatorInfoMap = ArrayMap<String, Int>().also {
        it["46000"] = OPERATOR_CHINA_MOBILE
        it["46002"] = OPERATOR_CHINA_MOBILE
        it["46007"] = OPERATOR_CHINA_MOBILE
        it["46001"] = OPERATOR_CHINA_UNICOM
        it["46006"] = OPERATOR_CHINA_UNICOM
        it["46009"] = OPERATOR_CHINA_UNICOM
        it["46003"] = OPERATOR_CHINA_TELECOM
        it["46005"] = OPERATOR_CHINA_TELECOM
        it["46011"] = OPERATOR_CHINA_TELECOM
    }

    const val OPERATOR_NONE = 0

    const val OPERATOR_CHINA_MOBILE = 1

    const val OPERATOR_CHINA_UNICOM = 2

    const val OPERATOR_CHINA_TELECOM = 3

    const val OPERATOR_UNKNOWN = 4

    @JvmStatic
    fun getCurrentOperatorType() = try {
        parseOperatorType(Hardware.getSimOperator())
    } catch (ex: SimNotReadyException) {
        OPERATOR_NONE
    }

    @JvmStatic
    @OperatorType
    fun parseOperatorType(simOperator: String): Int = if (TextUtils.isEmpty(simOperator)) {
        OPERATOR_NONE
    } else operatorInfoMap[simOperator] ?: OPERATOR_UNKNOWN
}
