package com.pelnevo.evaluations;

/**
 * The app's EventBus-registered base fragment; the shared module's EventFragment does the work.
 */
public class EventFragment extends com.pelnevo.common.module.base.activity.EventFragment {
}
