package com.melnetor.radioplayer.device.widget.pullextend;

/**
 * 代理接口
 * 将易听控件的狀態改變和功能，包装到外面
 */
public interface IPullToExtend {


    // 下拉易听相應功能
    public abstract ExtendLayout getHeaderExtendLayout();

    // 是否可用
    public abstract boolean isPullRefreshEnabled();

    // 控制可用
    public abstract void setPullRefreshEnabled(boolean pullRefreshEnabled);

}
