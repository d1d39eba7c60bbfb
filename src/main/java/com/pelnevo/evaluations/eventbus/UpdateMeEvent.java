/*
 * Event with a single updateAll flag, set by the constructor and changeable afterwards through
 * setUpdateAll.
 */
package com.pelnevo.evaluations.eventbus;

public class UpdateMeEvent {
    private boolean updateAll;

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
