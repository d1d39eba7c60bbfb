/*
 * Immutable event pairing a flag with a title string, both fixed in the constructor. The
 * constructor does not check that the title is empty when the flag is false.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 新任务提示变化的消息：hasNew 为是否有新任务，eventTitle 为提示文字（没有新任务时为空）
 */
public class UpdateHasNewEvent {
    private boolean hasNew;
    private String eventTitle;

    public UpdateHasNewEvent(boolean hasNew, String eventTitle) {
        this.hasNew = hasNew;
        this.eventTitle = eventTitle;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public String getEventTitle() {
        return eventTitle;
    }
}
