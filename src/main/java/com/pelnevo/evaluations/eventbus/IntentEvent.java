/*
 * Has no fields or methods, so an instance carries nothing beyond its type.
 */
package com.pelnevo.evaluations.eventbus;

public class IntentEvent {
}
