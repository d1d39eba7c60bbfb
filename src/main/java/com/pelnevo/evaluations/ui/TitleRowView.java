/*
 * A RelativeLayout row that inflates a content layout, named by the row_contentview attribute,
 * into itself. It then looks up optional children by fixed ids: icon, red point, title, desc,
 * descIcon and selectedView. Attributes set the title, icon, desc icon and desc text right after
 * inflation, and onFinishInflate repeats the lookup so children declared inline in XML are found
 * too. Every public method checks its child for null, so a layout may leave out any of them, and
 * the methods switch text, icons, visibility and selected state for sort tabs, filter items and a
 * red-dot badge.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.SortConditionItem;

public class TitleRowView extends RelativeLayout {

	private ImageView _descIcon;
	
	private TextView _desc;

	private TextView _title;
	
	private ImageView _icon;
    private ImageView iv_red_point;
	private View _selectedView;
    public TitleRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TitleRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Created in code, the row has no children yet, so the lookup finds nothing. Every field stays
     * null and the public methods do nothing.
     */
    public TitleRowView(Context context) {
        super(context);
        init(context, null);
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	
    	// Inline XML children are attached only after the constructor, so the lookup runs again
    	// with resId 0, which inflates nothing. The layout editor skips this step.
    	if(!isInEditMode()) layoutView(0);
    }
    
    private void init(Context context, AttributeSet attrs) {
    	if(attrs != null) {
    		// The content layout must be inflated before the setters below run, because they write
    		// to the children it provides.
    		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleRowView);
    		if(a != null) {
    			// An absent attribute gives id 0. layoutView then inflates nothing, and setTitle,
    			// setIcon and setDesc ignore 0. setDescIcon does not test for 0 and passes it
    			// straight to setImageResource.
    			layoutView(a.getResourceId(R.styleable.TitleRowView_row_contentview, 0));
    			
    			setTitle(a.getResourceId(R.styleable.TitleRowView_row_title, 0));
    			setIcon(a.getResourceId(R.styleable.TitleRowView_row_icon, 0));
    			setDescIcon(a.getResourceId(R.styleable.TitleRowView_row_descicon, 0));
    			setDesc(a.getResourceId(R.styleable.TitleRowView_row_desc, 0));
    			
        		// recycle returns the TypedArray to the framework, so every read must come before
        		// it.
        		a.recycle();
    		}
    	} else {
    		// With no attributes there is nothing to inflate, and only the lookup of existing
    		// children runs.
    		layoutView(0);
    	}
   }

    /**
     * 设置布局
     * @param resId
     */
    private void layoutView(int resId) {
		// Because attachToRoot is true, the inflated views become children of this row, so the
		// findViewById calls below can find them.
		if(resId != 0) {
			LayoutInflater.from(getContext()).inflate(resId, this, true);
		}

    	// A missing id leaves its field null. Any Throwable, such as a ClassCastException when a
    	// view with one of these ids has another type, is swallowed, and the fields after the
    	// failing line keep their earlier values.
    	try {
    		_icon = (ImageView)findViewById(R.id.icon);
            iv_red_point = (ImageView) findViewById(R.id.iv_red_point);
    		_title = (TextView)findViewById(R.id.title);

    		_desc = (TextView)findViewById(R.id.desc);
    		_descIcon = (ImageView)findViewById(R.id.descIcon);

    		_selectedView = findViewById(R.id.selectedView);
    	}catch (Throwable e) {
		}
    }

    /**
     * 设置书店筛选条件选中状态
     *
     * @param selected 是否选中
     */
    public void setBookStoreTitleRowItemSelected(boolean selected) {
        if (_title != null) {
            // The title's own paint is changed in place, so fake bold stays until this method is
            // called again with false.
            TextPaint paint = _title.getPaint();
            if (selected) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
            _title.setSelected(selected);
        }

        if (_selectedView != null) {
            // GONE also takes the indicator out of layout, so an unselected item reserves no space
            // for it.
            _selectedView.setVisibility(selected ? VISIBLE : GONE);
        }
    }

    /**
     * 设置书店筛选条件tab选中状态
     * @param selected
     * @param isClosed
     */
    public void setBookStoreSortConditionTabSelected(boolean selected, boolean isClosed) {
        // Only the title takes the selected state. isClosed picks the arrow on its own: down when
        // closed, up when open.
        if (_title != null)
            _title.setSelected(selected);

        if (_icon != null)
            _icon.setImageResource(isClosed ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up);
    }

    /**
     * 显示排序标题
     *
     * @param title
     * @param condition
     */
	public void showSortCondition(String title, int condition) {
        if (_title != null) _title.setText(title);

        if (_descIcon != null) {
            // Condition 0 hides the direction icon. Any positive value shows the ascending icon
            // and any negative value the descending one, for example 1 gives ascend and -1 gives
            // descend.
            if ( condition == 0) {
                _descIcon.setVisibility(View.GONE);
            } else {
                _descIcon.setVisibility(View.VISIBLE);

                _descIcon.setImageResource(condition > 0 ?
                        R.drawable.icon_cbb_ascend :
                        R.drawable.icon_cbb_descend);
            }
        }
	}
	
	public void setDescIcon(int resId) {
		if(_descIcon != null) _descIcon.setImageResource(resId);
	}
	
	public void setDescRightPadding(int padding) {
		// Replaces all four paddings: left, top and bottom become 0, and only the right edge takes
		// the given pixel value.
		if(_desc != null) _desc.setPadding(0, 0, padding, 0);
	}

    /**
     * 布局中描述textview
     *
     * @param resId 资源id
     */
	public void setDesc(int resId) {
		// An id of 0 is skipped, so an absent row_desc attribute leaves the layout's own text in
		// place.
		if(_desc != null && resId != 0) _desc.setText(resId);
	}
	
	public String getDesc() {
		// Returns an empty string when there is no desc view, so callers need no null check.
		return _desc == null ? "" : 
				_desc.getText().toString();
	}
	
	public void setDescColor(int color) {
		// Color 0 is skipped, so fully transparent black (0x00000000) cannot be set through this
		// method.
		if(_desc != null && color != 0) _desc.setTextColor(color);
	}
	
	public void setDesc(String desc) {
		if(_desc != null) _desc.setText(desc);
	}
	
	public void setTitle(int resId) {
		if(_title != null && resId != 0) _title.setText(resId);
	}
	
	public void setTitle(String title) {
		if(_title != null) _title.setText(title);
	}

    /**
     * 设置布局中icon
     *
     * @param resId 资源id
     */
	public void setIcon(int resId) {
		 if(_icon != null && resId != 0) _icon.setImageResource(resId);
	}
	
	public void showIcon(boolean show) {
		if(_icon != null) _icon.setVisibility(show ? VISIBLE : GONE);
	}
	
	public void showDescIcon(boolean show) {
		if(_descIcon != null) _descIcon.setVisibility(show ? VISIBLE : GONE);
	}
	
	/**
	 * 设置tab选中状态
	 * @param selected
	 */
	public void setTabSelected(boolean selected) {
		// Icon and title take the same state, so state-based resources on both change together.
		if(_icon != null) _icon.setSelected(selected);
		
		if(_title != null) _title.setSelected(selected);
	}

    /**
     * 显示排序标题
     * @param sortConditionItem
     * @param currentId
     */
	public void showSortCondition(SortConditionItem sortConditionItem, int currentId) {
        // A null item leaves every child unchanged.
        if (sortConditionItem != null) {
            if (_icon != null) {
                // Unlike the string overload, this overload shows the direction on _icon with the
                // img_ drawables, while _descIcon only marks the current sort.
                if (sortConditionItem.getCondition() == 0) {
                    _icon.setVisibility(View.GONE);
                } else {
                    _icon.setVisibility(View.VISIBLE);
                    _icon.setImageResource(sortConditionItem.getCondition() > 0 ?
                            R.drawable.img_cbb_ascend :
                            R.drawable.img_cbb_descend);
                    // Only a nonzero condition updates the icon's selected state; with 0 the icon
                    // is hidden and keeps its previous state.
                    _icon.setSelected(sortConditionItem.getSortId() == currentId);
                }
            }

            if (_descIcon != null) {
                // For example, sortId 3 with currentId 3 selects the icon and title and shows
                // descIcon; with currentId 5 the title is unselected and descIcon is hidden.
                _descIcon.setVisibility(sortConditionItem.getSortId() == currentId ? VISIBLE : GONE);
            }

            if (_title != null) {
                _title.setText(sortConditionItem.getSortName());
                _title.setSelected(sortConditionItem.getSortId() == currentId);
            }
        }
    }

    /**
     * 显示布局中红点
     *
     * @param flag 是否显示红点
     */
    public void showPoint(boolean flag) {
        // GONE removes the dot from layout rather than just hiding it.
        if (iv_red_point != null) {
            if (flag) {
                iv_red_point.setVisibility(VISIBLE);
            } else {
                iv_red_point.setVisibility(GONE);
            }
        }
    }
}
