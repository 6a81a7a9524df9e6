/*
 * Command 0x25 with no parameter that shares GetAiAudiocodeinfoResponse as its reply type with
 * GetAiAudiocodeinfoCmd, which is 0x20.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithResponse;
import com.soltelor.otacore.model.response.GetAiAudiocodeinfoResponse;

public class requestAiAudioCmd extends CommandWithResponse<GetAiAudiocodeinfoResponse> {
    public requestAiAudioCmd() {
        super(0x25, requestAiAudioCmd.class.getSimpleName());
    }
}
