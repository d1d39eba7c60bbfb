package com.pelnevo.evaluations;

/**
 * The app's base activity; the shared module's base holds mContext and the picker.
 */
public class MRBaseActivity extends com.pelnevo.common.module.base.activity.MRBaseActivity {
}
