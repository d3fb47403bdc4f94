package com.quadedex.respository.eventbus

import org.greenrobot.eventbus.EventBus

/**
 * 使用方式：
 * 订阅者的类中，使用如下方式进行事件注册：
 *   AppEvent.bus.register(this)
 * 页面销毁时取消订阅：
 *   AppEvent.bus.unregister(this)
 * 然后调用AppEvent.bus.post(event) 即可将数据传递到订阅者
 */
object AppEvent {
    /**
     * 对外暴露默认的EventBus对象
     */
    val bus: EventBus
        get() = EventBus.getDefault()
}
