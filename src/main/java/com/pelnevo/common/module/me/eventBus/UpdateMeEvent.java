/*
 * Event carrying one flag, set in the constructor and changeable through the setter, that tells
 * receivers how much of the screen to refresh.
 */
package com.pelnevo.common.module.me.eventBus;

/**
 * 刷新我的界面
 */
public class UpdateMeEvent {

    private boolean updateAll; // 是否需要更新整个界面

    public UpdateMeEvent(boolean updateAll) {
        this.updateAll = updateAll;
    }

    public boolean isUpdateAll() {
        return updateAll;
    }

    public void setUpdateAll(boolean updateAll) {
        this.updateAll = updateAll;
    }
}
