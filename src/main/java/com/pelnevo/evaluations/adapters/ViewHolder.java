/*
 * Holds references to a user row's avatar, container, username and delete views; it has no logic.
 */
package com.pelnevo.evaluations.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class ViewHolder {
    CircleImageView    cv_head;//头像
    LinearLayout       ll_container;//使用的容器
    TextView           tv_username;//用户名
    ImageView          iv_delete;//删除
}
