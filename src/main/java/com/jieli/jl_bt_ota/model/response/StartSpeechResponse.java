package com.jieli.jl_bt_ota.model.response;

import com.jieli.jl_bt_ota.model.base.CommonResponse;

/**
 * 开始语音的回复
 */
public class StartSpeechResponse extends CommonResponse {

}
