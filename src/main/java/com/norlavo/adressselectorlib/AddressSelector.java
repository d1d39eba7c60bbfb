/*
 * Builds a vertical widget with a row of level tabs, a 1px divider and a list that fills the
 * remaining height, where each tab is one level and the list shows only the entries the caller
 * supplied for the current level. A list tap goes to onCityClick, which records the row for the
 * current level, labels that tab, opens the next tab and moves tabIndex forward, then tells the
 * OnItemClickListener, whose job is to supply the next level through setCities. A tab tap goes to
 * onTabClick, which moves tabIndex and tells the OnTabSelectedListener. The list itself is not
 * swapped here. tabIndex, selectedPositions and cities are shared between these handlers and the
 * adapter that draws the rows.
 */
package com.norlavo.adressselectorlib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 地址选择器：上面一排标签（省、市、区……），下面是当前标签的列表。
 * 选中一项后，该标签显示所选名称，并跳到下一个标签（显示“请选择”），由调用方在
 * OnItemClickListener 里用 setCities 放入下一级列表；点已出现的标签可回到那一级。
 */
public class AddressSelector extends LinearLayout {

    /**
     * Placeholder shown on every new tab and on each tab that is reset after a choice at a higher
     * level.
     */
    private static final String TEXT_CHOOSE = "请选择";

    /**
     * Starts as a resource colour in init. The two list colours begin as copies of the tab
     * colours, and only the selected colours have setters.
     */
    private int textSelectedColor;
    private int textNormalColor;
    private int listTextSelectedColor;
    private int listTextNormalColor;
    /**
     * Applied to every tab's indicator line, checked or not. Visibility alone marks the current
     * tab.
     */
    private int lineColor;

    private LinearLayout tabLayout;
    private ListView listView;
    private CityAdapter adapter;

    /**
     * Holds the tab at position i with Tab.index i, so tabs.get(tabIndex) is the current tab.
     */
    private ArrayList<Tab> tabs = new ArrayList<>();
    /** 每个标签上选中的行，-1 为未选 */
    private int[] selectedPositions = new int[0];
    /**
     * The current level. It indexes selectedPositions both here and in the adapter, so it must
     * stay below tabs.size().
     */
    private int tabIndex = 0;
    /**
     * The list for the current level only. It stays null until setCities, and the adapter then
     * reports zero rows.
     */
    private ArrayList<? extends CityInterface> cities;

    private OnItemClickListener onItemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context) {
        super(context);
        init(context);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the fixed children first and calls setTabAmount last, because the tabs are added into
     * tabLayout. The widget starts with three levels.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        textSelectedColor = getResources().getColor(R.color.green_11B57C);
        textNormalColor = getResources().getColor(R.color.black_333333);
        listTextSelectedColor = textSelectedColor;
        listTextNormalColor = textNormalColor;
        lineColor = textSelectedColor;

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(44)));

        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.line_DDDDDD));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listView.setDividerHeight(0);
        adapter = new CityAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCityClick(position);
            }
        });
        // Height 0 with weight 1 lets the list take whatever height is left after the 44dp tab row
        // and the divider.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        setTabAmount(3);
    }

    /**
     * 设置级数（标签个数），并回到第一级
     */
    public void setTabAmount(int tabAmount) {
        // Drops every earlier tab and choice but keeps cities, so the old list stays on screen
        // until setCities is called. For example, setTabAmount(4) gives four tabs with only the
        // first visible, and selectedPositions becomes {-1,-1,-1,-1}.
        tabLayout.removeAllViews();
        tabs.clear();
        selectedPositions = new int[tabAmount];
        for (int i = 0; i < tabAmount; i++) {
            Tab tab = new Tab(getContext(), i);
            tab.setVisibility(i == 0 ? VISIBLE : GONE);
            tabs.add(tab);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            selectedPositions[i] = -1;
        }
        tabIndex = 0;
        updateTabs();
    }

    /**
     * 设置当前标签的列表
     */
    public void setCities(ArrayList<? extends CityInterface> cities) {
        // Keeps the caller's list object, which the adapter reads on every redraw. setSelection(0)
        // scrolls the new level back to its first row.
        this.cities = cities;
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    /**
     * Recolours the tabs through updateTabs. List rows keep listTextSelectedColor, which has its
     * own setter.
     */
    public void setTextSelectedColor(int color) {
        textSelectedColor = color;
        updateTabs();
    }

    public void setListTextSelectedColor(int color) {
        listTextSelectedColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setLineColor(int color) {
        lineColor = color;
        updateTabs();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    /**
     * Example with three tabs: tapping row 5 on level 0 sets selectedPositions[0]=5, puts the name
     * on tab 0, shows tab 1 as the placeholder, hides tab 2 and makes tabIndex 1. The listener
     * then receives level 0 and position 5. The listener runs last, so a setCities call inside it
     * already sees the new tabIndex, and no row is highlighted because that level's entry is -1.
     */
    private void onCityClick(int position) {
        CityInterface city = cities.get(position);
        int level = tabIndex;
        selectedPositions[level] = position;
        tabs.get(level).setText(city.getCityName());
        // On the last level nothing advances: tabIndex stays put, and a second tap only replaces
        // that level's choice and label.
        if (level < tabs.size() - 1) {
            // 下一级从“请选择”开始，更后面的级别清空并隐藏
            for (int i = level + 1; i < tabs.size(); i++) {
                selectedPositions[i] = -1;
                tabs.get(i).setText(TEXT_CHOOSE);
                tabs.get(i).setVisibility(i == level + 1 ? VISIBLE : GONE);
            }
            tabIndex = level + 1;
        }
        updateTabs();
        // Redraws the rows so the highlight follows selectedPositions[tabIndex]. On the last level
        // this marks the row just tapped.
        adapter.notifyDataSetChanged();
        if (onItemClickListener != null) {
            onItemClickListener.itemClick(this, city, level, position);
        }
    }

    /**
     * Tapping the current tab only reports onTabReselected. Any other visible tab becomes current,
     * while later tabs and their choices are kept. Rows are redrawn only after a later setCities
     * or a normal list redraw.
     */
    private void onTabClick(Tab tab) {
        if (tab.getIndex() == tabIndex) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(this, tab);
            }
            return;
        }
        tabIndex = tab.getIndex();
        updateTabs();
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(this, tab);
        }
    }

    /**
     * Exactly one tab is checked: the one whose index equals tabIndex.
     */
    private void updateTabs() {
        for (Tab tab : tabs) {
            tab.setChecked(tab.getIndex() == tabIndex);
        }
    }

    /**
     * Adds 0.5 before truncating so the result is rounded to the nearest pixel. For example, 12dp
     * at density 1.33 gives 15.96 + 0.5 = 16.46, which becomes 16.
     */
    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * onTabSelected fires when a different tab is tapped, and onTabReselected when the current one
     * is tapped again.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector addressSelector, Tab tab);

        void onTabReselected(AddressSelector addressSelector, Tab tab);
    }

    /**
     * 一个标签：文字加下面的指示线，选中时文字变色、显示指示线
     */
    public class Tab extends LinearLayout {
        private final int index;
        private final TextView textView;
        private final View line;

        /**
         * The text takes all the height above the 2dp line through its weight. Every tab starts
         * with the placeholder, and a click is passed to the outer onTabClick.
         */
        Tab(Context context, int index) {
            super(context);
            this.index = index;
            setOrientation(VERTICAL);
            int padding = dp2px(12);
            setPadding(padding, 0, padding, 0);

            textView = new TextView(context);
            textView.setText(TEXT_CHOOSE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));

            line = new View(context);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(2)));

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(Tab.this);
                }
            });
        }

        public int getIndex() {
            return index;
        }

        void setText(String text) {
            textView.setText(text);
        }

        /**
         * Unchecked tabs make the line INVISIBLE rather than GONE, so it keeps its 2dp and the
         * text does not shift when the current tab changes.
         */
        void setChecked(boolean selected) {
            textView.setTextColor(selected ? textSelectedColor : textNormalColor);
            line.setBackgroundColor(lineColor);
            line.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Reads the outer cities, tabIndex and selectedPositions directly, so a notifyDataSetChanged
     * after changing any of them is enough to refresh the rows.
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public CityInterface getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Reuses rows through the Holder tag. The arrow image is set once at inflation, and
            // later only its visibility changes.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.item_address_tv);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_address_img);
                holder.imageView.setImageResource(R.mipmap.icon_address_arrow_selected);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.textView.setText(getItem(position).getCityName());
            // A row is highlighted when it is the recorded choice for the current level. A value
            // of -1 matches no row.
            boolean selected = selectedPositions[tabIndex] == position;
            holder.textView.setTextColor(selected ? listTextSelectedColor : listTextNormalColor);
            holder.imageView.setVisibility(selected ? VISIBLE : GONE);
            return convertView;
        }
    }

    private static class Holder {
        TextView textView;
        ImageView imageView;
    }
}
