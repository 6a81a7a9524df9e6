/*
 * Command 0x20 with no parameter that expects a GetAiAudiocodeinfoResponse, the same response type
 * that requestAiAudioCmd uses with id 0x25.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithResponse;
import com.soltelor.otacore.model.response.GetAiAudiocodeinfoResponse;

public class GetAiAudiocodeinfoCmd extends CommandWithResponse<GetAiAudiocodeinfoResponse> {
    public GetAiAudiocodeinfoCmd() {
        super(0x20, GetAiAudiocodeinfoCmd.class.getSimpleName());
    }
}
