package fm.qingting.common.android.device

/**
 * SIM 卡未就绪，无法读取运营商信息
 */
class SimNotReadyException(message: String) : Exception(message)
