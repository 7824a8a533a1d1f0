package com.common.appupdate.colleague;

import com.common.appupdate.mediator.IMediator;

/**
 * <p>
 * 同事类定义 各个模块作为chain的一个target 在真正的chain 中转链路中 的各个同事类必须是平等的
 */

public abstract class AbColleague {

    /**
     * Shared with subclasses in this package, which call download and network requests through it.
     */
    IMediator mediator;

    /**
     * 把每个同事对象都引用了 mediator ：
     * 目的为方便将来转发 各个同事的对 中介者的调用，对同事对象对请求。
     */
    public AbColleague(IMediator mediator) {
        this.mediator = mediator;
    }

    public IMediator getMediator() {
        return mediator;
    }
}
