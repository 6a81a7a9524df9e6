package cn.meldator.callback;

import cn.meldator.bean.CmdBean;
import cn.meldator.constant.EventID;

import java.util.Collection;

/**
 * PropertyObservable 事件回调（在主线程执行）
 */
public interface EventCallback {

    void updateView(EventID eventID, CmdBean cmdBean, Collection<? extends CmdBean> collection, Object... objects);
}
