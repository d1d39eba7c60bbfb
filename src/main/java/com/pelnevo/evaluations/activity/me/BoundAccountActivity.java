/*
 * Handles taps on the bound-account screen built by BaseBoundAccountActivity, opening
 * ChangePhoneActivity from the phone row.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelnevo.common.module.me.activity.BaseBoundAccountActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.setting.ChangePhoneActivity;

public class BoundAccountActivity extends BaseBoundAccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        // The phone row opens ChangePhoneActivity whether mBoundedPhone is empty or not; taps on
        // other views are not handled here.
        if(view.getId() == R.id.row_phone){
            if(TextUtils.isEmpty(mBoundedPhone)) {
                startActivity(new Intent(this, ChangePhoneActivity.class));
            }else {
                startActivity(new Intent(this, ChangePhoneActivity.class));
            }

        }
    }
}
