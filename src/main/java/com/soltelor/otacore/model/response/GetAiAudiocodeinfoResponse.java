/*
 * Response type that adds no fields beyond those of CommonResponse.
 */
package com.soltelor.otacore.model.response;

import com.soltelor.otacore.base.CommonResponse;

public class GetAiAudiocodeinfoResponse extends CommonResponse {
}
