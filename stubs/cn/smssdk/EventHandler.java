/*
 * Stand-in for the SMS verification SDK's event callback (SMS service), a service that can't be
 * had here. Subclasses override afterEvent; the base does nothing with an event.
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
