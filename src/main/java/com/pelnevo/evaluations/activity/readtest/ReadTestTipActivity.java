/*
 * Makes the user choose a school grade before a reading test starts, then opens ReadTestActivity
 * with that grade. Tapping the grade row builds a one-level options picker over six grade labels,
 * using a custom layout whose finish and cancel views control it. Confirming a choice writes the
 * label into txt_class and stores gradeID as the picked index plus one. The start button goes on
 * only when gradeID is nonzero; otherwise it shows a warning dialog asking for a grade.
 */
package com.pelnevo.evaluations.activity.readtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ui.TitleBar;

import java.util.ArrayList;

public class ReadTestTipActivity extends Activity {
    private TitleBar titleBar;
    private TextView txt_tip;
    private RelativeLayout ly_class;
    private TextView txt_class;
    private Button btn_go_test;

    //选择器组件
    private OptionsPickerView pvOptions;//条件选择器
    /**
     * Rebuilt on every tap of the grade row, together with the picker that shows it.
     */
    private ArrayList<String> data;

    /**
     * Stays 0 until a grade is confirmed; confirmed values range from 1 to 6.
     */
    private int gradeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_test_tip);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("阅读能力测评");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        ly_class = (RelativeLayout) findViewById(R.id.ly_class);
        txt_class = (TextView) findViewById(R.id.txt_class);
        btn_go_test = (Button) findViewById(R.id.btn_go_test);

        ly_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = new ArrayList<String>();
                data.add("一年级");
                data.add("二年级");
                data.add("三年级");
                data.add("四年级");
                data.add("五年级");
                data.add("六年级");

                //条件选择器
                pvOptions = new OptionsPickerView.Builder(ReadTestTipActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        txt_class.setText(data.get(options1).toString());
                        // E.g. picking the third label gives options1 = 2, so gradeID = 3.
                        gradeID = options1 + 1;
                    }
                }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tv_title.setText("选择年级");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the picker's current selection to
                                // onOptionsSelect above, which sets the label and gradeID.
                                pvOptions.returnData(tvSubmit);
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling only closes the picker, so any earlier gradeID is
                                // kept.
                                pvOptions.dismiss();
                            }
                        });

                    }
                }).build();
                // A single list is passed, so only options1 is meaningful in the select callback.
                pvOptions.setPicker(data);
                pvOptions.show();
            }
        });

        btn_go_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 here means no grade has been confirmed in this activity instance.
                if (gradeID != 0) {
                    Intent intent = new Intent(ReadTestTipActivity.this, ReadTestActivity.class);
                    intent.putExtra("gradeID", gradeID);
                    startActivity(intent);
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(ReadTestTipActivity.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("提示");
                    pDialog.setContentText("请先选择您的年级");
                    pDialog.setConfirmText("确定");
                    pDialog.show();
                }
            }
        });

    }


}
