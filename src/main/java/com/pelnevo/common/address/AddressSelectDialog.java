/*
 * Shows a bottom-anchored dialog in which the user picks a province, then a city, then an area in
 * the three tabs of an AddressSelector, fed from three parallel nested lists given to the
 * constructor. Entry p of optionItem2 holds the cities of province p, and entry [p][c] of
 * optionItem3 holds the areas of city c in that province. Each show rebuilds the province tab. A
 * click on tab 0 or 1 fills the next tab's working list from the clicked index. A click on tab 2
 * shows the chosen names and closes the dialog.
 */
package com.pelnevo.common.address;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.norlavo.adressselectorlib.AddressSelector;
import com.norlavo.adressselectorlib.CityInterface;
import com.norlavo.adressselectorlib.OnItemClickListener;
import com.pelnevo.common.R;
import com.pelnevo.common.address.bean.AreaBean;
import com.pelnevo.common.address.bean.CityBean;
import com.pelnevo.common.address.bean.ProvinceBean;

import java.util.ArrayList;

public class AddressSelectDialog extends Dialog {

    private Context context;

    AddressSelector addressSelector;
    /**
     * Working lists shown in tabs 0, 1 and 2; tab switches redisplay them without reading the
     * source lists again.
     */
    private ArrayList<ProvinceBean> cities1 = new ArrayList<>();
    private ArrayList<CityBean> cities2 = new ArrayList<>();
    private ArrayList<AreaBean> cities3 = new ArrayList<>();
    /**
     * Indexes picked on tabs 0 and 1, kept so the area lookup and the final text can reach back to
     * earlier choices.
     */
    private int proviceLocation = 0, cityLocation = 0;

    private ArrayList<ProvinceBean> optionItem1 = new ArrayList<>();
    private ArrayList<ArrayList<CityBean>> optionItem2 = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AreaBean>>> optionItem3 = new ArrayList<>();

    public AddressSelectDialog(Context context, ArrayList<ProvinceBean> options1,
                               ArrayList<ArrayList<CityBean>> options2, ArrayList<ArrayList<ArrayList<AreaBean>>> options3) {
        super(context);
        this.context = context;
        // The caller's lists are stored as references, and their indexes must line up across the
        // three levels.
        this.optionItem1 = options1;
        this.optionItem2 = options2;
        this.optionItem3 = options3;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; at density 2.0, 300dp gives
        // 600.5, which truncates to 600.
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_select_dialog);
        Window window = this.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = window.getAttributes();
        // Anchors the window to the bottom edge, spans the full display width and fixes the height
        // at 300dp.
        p.gravity = Gravity.BOTTOM;
        p.width = m.getDefaultDisplay().getWidth();
        p.height = dip2px(300);
        getWindow().setAttributes(p);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the city and area tabs so a reopened dialog does not show the previous
        // selection's lists; the province list is refilled in init.
        cities2.clear();
        cities3.clear();
    }

    @Override
    public void show() {
        super.show();
        // init runs after super.show because show creates the dialog first, and findViewById only
        // works once onCreate has set the content view.
        init();
    }

    private void init() {
        // Clears before copying so repeated shows do not append the provinces twice.
        cities1.clear();
        for (int i = 0; i < optionItem1.size(); i++) {
            cities1.add(optionItem1.get(i));
        }

        addressSelector = findViewById(R.id.address);
        addressSelector.setVisibility(View.VISIBLE);
        addressSelector.setTabAmount(3);
        addressSelector.setCities(cities1);
        addressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface city, int tabIndex, int
                    cityCode) {
                // cityCode is used as the index of the clicked row in the current tab's list.
                switch (tabIndex) {
                    case 0:
                        // For example, clicking the third province gives cityCode 2, so tab 1 is
                        // filled from optionItem2.get(2).
                        cities2.clear();
                        proviceLocation = cityCode;
                        for (int i = 0; i < optionItem2.get(cityCode).size(); i++) {
                            cities2.add(optionItem2.get(cityCode).get(i));
                        }
                        selector.setCities(cities2);
                        break;
                    case 1:
                        cities3.clear();
                        cityLocation = cityCode;
                        // The area list comes from the province index stored on tab 0 and the city
                        // index just clicked.
                        for (int i = 0; i < optionItem3.get(proviceLocation).get(cityCode).size(); i++) {
                            cities3.add(optionItem3.get(proviceLocation).get(cityCode).get(i));
                        }
                        selector.setCities(cities3);
                        break;
                    case 2:
                        selector.setVisibility(View.GONE);
                        // The text joins the three chosen names from the working lists, using the
                        // stored indexes and the clicked area index.
                        Toast.makeText(context, cities1.get(proviceLocation).getCityName()
                                        + cities2.get(cityLocation).getCityName() + cities3.get(cityCode).getCityName(),
                                Toast.LENGTH_SHORT).show();
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        addressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                switch (tab.getIndex()) {
                    case 0:
                        // Reselecting an earlier tab shows its cached list; later tabs keep their
                        // contents until new clicks overwrite them.
                        selector.setCities(cities1);
                        break;
                    case 1:
                        selector.setCities(cities2);
                        break;
                    case 2:
                        selector.setCities(cities3);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });
    }

}
