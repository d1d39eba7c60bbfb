/*
 * A RelativeLayout row or tab that finds optional child views (icon, title, description,
 * description icon, selection bar, red dot) by id and updates them through null-checked setters,
 * so a layout may leave any of them out. The children come either from the row_contentview layout
 * given in attributes, which is inflated into this view, or from children declared in XML, which
 * are found again in onFinishInflate. Attribute values for title, icon and description are applied
 * during construction, so they take effect only when row_contentview supplies the views. Other
 * methods set selected state, arrows and sort indicators for tab and sort-bar use.
 */
package com.pelnevo.common.module.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.common.R;

public class TitleRowView extends RelativeLayout {
	private ImageView _icon;
	private TextView _title;
	private ImageView _descIcon;
	private TextView _desc;
	private View _selectedView;

	public TitleRowView(Context context) {
		super(context);
		init(context, null);
	}

	public TitleRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TitleRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			layoutView(0);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleRowView);
			if (a != null) {
				// The content layout is inflated before the setters so they can find their views;
				// an attribute that is missing gives 0, which the setters ignore.
				layoutView(a.getResourceId(R.styleable.TitleRowView_row_contentview, 0));
				setTitle(a.getResourceId(R.styleable.TitleRowView_row_title, 0));
				setIcon(a.getResourceId(R.styleable.TitleRowView_row_icon, 0));
				setDescIcon(a.getResourceId(R.styleable.TitleRowView_row_descicon, 0));
				setDesc(a.getResourceId(R.styleable.TitleRowView_row_desc, 0));
				// TypedArray must be recycled after its values are read.
				a.recycle();
			}
		}else{
			layoutView(0);
		}
	}

	private void layoutView(int layout) {
		if (layout != 0) {
			// With attachToRoot true, the layout's views become children of this row; layout 0
			// only refreshes the lookups.
			LayoutInflater.from(getContext()).inflate(layout, this, true);
		}

		// A view the layout lacks stays null, and its setters do nothing.
		try {
			_icon = (ImageView) findViewById(R.id.icon);
			iv_red_point = (ImageView) findViewById(R.id.iv_red_point);
			_title = (TextView) findViewById(R.id.title);
			_desc = (TextView) findViewById(R.id.desc);
			_descIcon = (ImageView) findViewById(R.id.descIcon);
			_selectedView = (View) findViewById(R.id.selectedView);
		} catch (Throwable e) {

		}
	}

	/**
	 * Colors the selection bar, which setBookStoreTitleRowItemSelected shows or hides.
	 */
	public void setColor(int color) {
		if (_selectedView != null)
			_selectedView.setBackgroundColor(color);
	}

	/**
	 * @Description: 设置书屋标题栏的状态
	 */
	public void setBookStoreTitleRowItemSelected(boolean selected) {
		if (_title != null) {
			// Fake bold thickens the text drawing without needing a bold typeface.
			_title.getPaint().setFakeBoldText(selected);
			_title.setSelected(selected);
		}
		if (_selectedView != null) {
			_selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * @Description: 设置书屋tab状态
	 */
	public void setBookStoreSortConditionTabSelected(boolean selected, boolean isUp) {
		if (_title != null) {
			_title.setSelected(selected);
		}
		if (_icon != null) {
			// isUp true shows icon_arrow_down and false shows icon_arrow_up.
			_icon.setImageResource(isUp ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up);
		}

	}

	public void setTabSelected(boolean selected, boolean isUp) {
		if (_title != null) {
			_title.setSelected(selected);
		}
		if (_icon != null) {
			// Selected tabs use the color arrow set and unselected tabs the black set; isUp
			// chooses the down drawable in both.
			if (selected) {
				_icon.setImageResource(isUp ? R.drawable.ic_arrow_down_color : R.drawable.ic_arrow_up_color);
			} else {
				_icon.setImageResource(isUp ? R.drawable.ic_arrow_down_black : R.drawable.ic_arrow_up_black);
			}
		}

	}

	public void showSortCondition(String title, int condiion) {
		if (_title != null) {
			_title.setText(title);
		}
		if (_descIcon != null) {
			// Only the sign counts: 0 hides the icon, positive shows ascending and negative
			// descending, so -1 shows icon_cbb_descend.
			if (condiion == 0) {
				_descIcon.setVisibility(View.GONE);
			} else {
				_descIcon.setVisibility(View.VISIBLE);
				_descIcon.setImageResource(condiion > 0 ? R.drawable.icon_cbb_ascend : R.drawable.icon_cbb_descend);
			}
		}
	}

	public void setDescIcon(int resId) {
		if (_descIcon != null) {
			_descIcon.setImageResource(resId);
		}
	}

	public void setDescRightPadding(int resId) {
		if (_desc != null) {
			// The argument is applied directly as right padding in pixels, and the other three
			// sides are set to 0.
			_desc.setPadding(0, 0, resId, 0);
		}
	}

	public void setDesc(int resId) {
		// 0 is ignored, so an absent attribute leaves any text from the layout.
		if (_desc != null && resId != 0) {
			_desc.setText(resId);
		}
	}

	public String getDesc() {
		// Returns an empty string when the layout has no description view.
		return _desc == null ? "" : _desc.getText().toString();
	}

	public void setDescColor(int color) {
		// 0 is ignored, so this method cannot set a fully transparent color.
		if (_desc != null && color != 0) {
			_desc.setTextColor(color);
		}
	}

	public void setDesc(String desc) {
		if (_desc != null) {
			_desc.setText(desc);
		}
	}

	public void setTitle(int resId) {
		if (_title != null && resId != 0) {
			_title.setText(resId);
		}
	}

	public void setTitle(String title) {
		if (_title != null) {
			_title.setText(title);
		}
	}

	public void setIcon(int resId) {
		if (_icon != null && resId != 0) {
			_icon.setImageResource(resId);
		}
	}

	/**
	 * @Description: 显示tab标题的icon
	 */
	public void showIcon(boolean visibility) {
		if (_icon != null) {
			_icon.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	public void showDescIcon(boolean visibility) {
		if (_descIcon != null) {
			_descIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets the selected state on both views, so selector drawables and colors in the layout can
	 * switch.
	 */
	public void setTabSelected(boolean selected) {
		if (_icon != null) {
			_icon.setSelected(selected);
		}
		if (_title != null) {
			_title.setSelected(selected);
		}
	}

	/**
	 * 显示排序条件
	 */
	public void showSortCondition(SortConditionItem item, int selectedId) {
		// A null item is ignored. The item counts as selected when its sort id equals selectedId;
		// then its title and icon are marked selected and the description icon shows. A condition
		// of 0 hides the icon; otherwise its sign picks the ascending or descending image.
		if (item != null) {
			if (_icon != null) {
				if (item.getCondition() == 0) {
					_icon.setVisibility(View.GONE);

				} else {
					_icon.setVisibility(View.VISIBLE);
					_icon.setImageResource(item.getCondition() > 0 ? R.drawable.img_cbb_ascend : R.drawable.img_cbb_descend);
					_icon.setSelected(item.getSortId() == selectedId);
				}
			}

			if (_descIcon != null) {
				_descIcon.setVisibility(item.getSortId() == selectedId ? View.VISIBLE : View.GONE);
			}

			if (_title != null) {
				_title.setText(item.getSortName());
				_title.setSelected(item.getSortId() == selectedId);
			}
		}
	}
	
	
	//----------------------------------显示小圆点-----------------------------
	private ImageView iv_red_point;
	
	/**
	 * Does nothing when the layout has no iv_red_point view.
	 */
	public void showPoint(boolean visible){
		if(iv_red_point!=null){
			if(visible){
				iv_red_point.setVisibility(View.VISIBLE);
			}else{
				iv_red_point.setVisibility(View.GONE);
			}
		}
	}
	
}
