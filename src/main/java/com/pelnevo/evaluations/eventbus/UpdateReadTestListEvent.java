/*
 * Wraps one message string that the constructor sets, with a getter and no setter.
 */
package com.pelnevo.evaluations.eventbus;

public class UpdateReadTestListEvent {
    private String _msg;

    public UpdateReadTestListEvent(String msg){
        _msg = msg;
    }

    public String getMsg(){
        return _msg;
    }
}
