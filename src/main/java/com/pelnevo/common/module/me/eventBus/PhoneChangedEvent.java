/*
 * Empty marker event with no fields; its type alone is the signal.
 */
package com.pelnevo.common.module.me.eventBus;

public class PhoneChangedEvent {
    // 修改手机号成功后更新
}
