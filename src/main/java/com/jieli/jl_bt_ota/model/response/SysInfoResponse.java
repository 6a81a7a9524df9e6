/*
 * Extends the common response with the function byte it answers and a list of AttrBean entries;
 * attrs stays null until setAttrs is called.
 */
package com.jieli.jl_bt_ota.model.response;

import com.jieli.jl_bt_ota.model.base.AttrBean;
import com.jieli.jl_bt_ota.model.base.CommonResponse;

import java.util.List;

/**
 * 功能信息的回复
 */
public class SysInfoResponse extends CommonResponse {

    private byte function;
    private List<AttrBean> attrs;

    public void setFunction(byte function) {
        this.function = function;
    }

    public byte getFunction() {
        return function;
    }

    public void setAttrs(List<AttrBean> attrs) {
        this.attrs = attrs;
    }

    public List<AttrBean> getAttrs() {
        return attrs;
    }

}
