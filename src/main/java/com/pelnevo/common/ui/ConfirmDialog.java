/*
 * Dialog whose layout is built in code on first creation: a message on a white rounded card, a
 * thin line, then cancel and confirm buttons side by side. Texts come from the constructor and are
 * read only when the content is built, and each button calls the listener held at click time.
 * onCreate removes the title bar, installs the content and widens the window to 80% of the screen.
 */
package com.pelnevo.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：一行提示文字，下面“取消”“确定”两个按钮。
 * 按钮点击交给 ClickListenerInterface，是否关闭对话框由调用方决定。
 */
public class ConfirmDialog extends Dialog {

    /**
     * Constructor context, used for views, resources and pixel conversion.
     */
    private Context context;
    private String title;
    private String confirmButtonText;
    private String cancelButtonText;
    /**
     * Null until setClicklistener; while null, taps on either button do nothing.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {

        void doConfirm();

        void doCancel();
    }

    public ConfirmDialog(Context context, String title, String confirmButtonText, String cancelButtonText) {
        super(context);
        this.context = context;
        this.title = title;
        this.confirmButtonText = confirmButtonText;
        // Only stores the texts; nothing is built until onCreate runs.
        this.cancelButtonText = cancelButtonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView());

        Window window = getWindow();
        // A transparent window background lets the rounded white card show its corners.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // 宽度为屏幕宽度的 80%
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(lp);
    }

    /**
     * Can be called before or after show, since the buttons read the field on each click.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private View createContentView() {
        int padding = dp2px(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp2px(8));
        root.setBackgroundDrawable(bg);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        // 30dp above and below the message, 20dp at the sides.
        titleView.setPadding(padding, dp2px(30), padding, dp2px(30));
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // 1 raw pixel tall, not dp.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp2px(48)));

        TextView cancelView = createButton(cancelButtonText, Color.parseColor("#999999"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });
        // Zero width with weight 1 on both buttons splits the row equally after the 1px divider.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));

        TextView confirmView = createButton(confirmButtonText, Color.parseColor("#11b57c"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        return root;
    }

    /**
     * Buttons are plain centered 16sp TextViews; only the text color differs between cancel and
     * confirm.
     */
    private TextView createButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 30dp at density 1.75 is 52.5, plus 0.5 gives 53.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
