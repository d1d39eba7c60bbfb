/*
 * Binds a list of BookBean entries into RecyclerView rows and, when the list is empty and an empty
 * view was set, swaps them for a single placeholder row of view type -1. Each row shows cover,
 * name, price, counts, brief and grade, and its arrow icon opens a popup with a thought tab and a
 * quiz tab. These tabs open a thought detail, a writing screen, a test result screen or, through
 * checkQuestion, a question-count check before a test. setData, appendData and removeData each
 * recompute _needShowEmptyView and then call notifyDataSetChanged, so getItemCount,
 * getItemViewType and onBindViewHolder always read one consistent flag.
 */
package com.pelnevo.evaluations.activity.bookstore.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity1;
import com.pelnevo.evaluations.activity.bookstore.BookThoughtDetailActivity;
import com.pelnevo.evaluations.activity.booktest.BookTestActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.beans.CommentBean;
import com.pelnevo.evaluations.beans.WriteThoughtsContentType;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;

import java.util.ArrayList;

public class BookStoreCategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Holds the caller's list object itself, so appendData later adds into that same list.
	 */
	private ArrayList<BookBean> _data;
	protected MREmptyView _emptyView;
	/**
	 * True only when the list is empty and an empty view exists; getItemCount then reports 1 and
	 * getItemViewType reports -1.
	 */
	protected boolean _needShowEmptyView;
	private int _itemLayoutRes = 0;
	private TextView tab_quiz,tab_thought;
	/**
	 * Overwritten by every onCreateViewHolder call, so it only ever refers to the most recently
	 * created row view.
	 */
	private View bookItemView;
    private Context context;
	/**
	 * categorySourceId is compared with R.string.bookstore_tab1 to decide whether the writing and
	 * test branches send the book id.
	 */
	public BookStoreCategoryItemAdapter(int itemLayoutRes,Context mcontext,int categorySourceId) {
		this._itemLayoutRes = itemLayoutRes;
		this.context=mcontext;
        this.categorySourceId=categorySourceId;
	}

    /**
     * At most one popup is kept: showOptionPop dismisses and drops the previous one before
     * building a new one.
     */
    private PopupWindow selectPopupWindow;

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// 无数据时返回空View
		if (viewType == -1) {
			// Both size fields start at 0, in which case the parent's current size is used so the
			// empty view fills the list area.
			_emptyView.setMinimumHeight(_parentHeight > 0 ? _parentHeight : parent.getHeight());
			_emptyView.setMinimumWidth(_parentWidth > 0 ? _parentWidth : parent.getWidth());
			bookItemView = _emptyView;
            return new BookCategoryViewHolder(bookItemView);
		}

		// attachToRoot is false because RecyclerView adds the row itself; passing parent still
		// applies its layout params.
		bookItemView = LayoutInflater.from(parent.getContext()).inflate(_itemLayoutRes, parent, false);
        return new BookCategoryViewHolder(bookItemView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		BookCategoryViewHolder viewHolder = (BookCategoryViewHolder)holder;
        // With a null list getItemCount still returns 1, so one normal row is inflated and left
        // unbound here.
        if (_data == null) {
            return;
        }
        // The placeholder row has no book to bind.
        if (_needShowEmptyView) {
             return;
        }


		final BookBean bookBean = _data.get(position);
		// Captures this bind's position; every data change calls notifyDataSetChanged, so rows are
		// rebound with current positions.
		View.OnClickListener imageIconClickListener= new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.image_icon:
						showOptionPop(true, viewHolder._image_icon, position);
						break;
				}
			}
		};
		if (bookBean != null) {

			// Each holder field is null when the item layout lacks that id, so most fields are
			// checked before use.
			if (viewHolder._bookPic != null) {// 封面. 图片
				Glide.with(context).load(bookBean.QiniuMobileImageUrl).placeholder(R.drawable.book_default).into(viewHolder._bookPic);
			}
			if (viewHolder._bookName != null) {//主标题
				viewHolder._bookName.setText(bookBean.getName());
			}
			if (viewHolder._bookPrice != null) {//价格
				viewHolder._bookPrice.setText(Utility.formatPrice(bookBean.getDiscountPrice()));
			}
			int bookFlowernumbere =bookBean.getCollectCount();
			if (bookFlowernumbere==0){
				bookFlowernumbere= bookBean.getCollectCount();
			}
			if (viewHolder._bookFlowernumbere != null) {//夹子
				viewHolder._bookFlowernumbere.setText(Utility.showData(bookFlowernumbere));
			}
			if (viewHolder._bookReadcounte != null) {//阅读数
				viewHolder._bookReadcounte.setText(Utility.showData(bookBean.getRead_number()) + "人");
			}
			if(viewHolder._likeBtn!=null) {//点赞数
				// Turned into a String first because setText(int) would treat the count as a
				// resource id.
				viewHolder._likeBtn.setText(new StringBuilder().append(bookBean.getGoodCount()).toString());
			}
			if (viewHolder._txt_book_brief !=null) {//副标题
				String introduce = bookBean.getIntroduce();
				if (introduce != null) {
					introduce = Html.fromHtml(introduce).toString().trim();
					viewHolder._txt_book_brief.setText(introduce);
				}
			}
			if (viewHolder._academic !=null) {//对应年级
				viewHolder._academic.setText(bookBean.getGradeName());
			}
			if (viewHolder._image_icon !=null) {//点击箭头
				viewHolder._image_icon.setOnClickListener(imageIconClickListener);
			}

			if (bookBean.isHaveBookFeel()|| bookBean.isHaveExamTest()) {//箭头上方小红旗
				viewHolder.iv_has_read_tip.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_has_read_tip.setVisibility(View.GONE);
			}

			// Concatenated with "" for the same reason: an int passed to setText is read as a
			// resource id.
			viewHolder.tv_flower.setText(""+bookBean.getFlower_number());

		}
		// Set even when bookBean is null, in which case the listener receives a null book.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {			if (mOnItemClickListener != null) {
				mOnItemClickListener.itemClickListener(position, bookBean);
			}
				}
		});
	}


	@Override
    public int getItemCount() {
        // Example: null list gives 1, three books give 3, an empty list gives 0 without an empty
        // view and 1 with one.
        int target = 0;
        if (_data == null) target = 1;
        if (_data != null) target = _data.size();
        if (_needShowEmptyView) target = 1;
        return target;
    }

	// 当没数据的时候，displayViewType为-1
    @Override
    public int getItemViewType(int position) {
        // The -1 returned here is what makes onCreateViewHolder use the empty view.
        if (_needShowEmptyView) {
            return -1;
        }
        return 1;
    }
	// 设置空显示View
	public void setEmptyView(MREmptyView emptyView) {
		// Must be called before setData or appendData, since they read this field when deciding
		// whether to show the placeholder.
		_emptyView = emptyView;
	}
	// 删除一条数据
	public void removeData(CommentBean removeItem) {
		// Returns early on a null item or an empty or null list; otherwise removes the first equal
		// element and refreshes.
		if (removeItem == null || _data == null || _data.size() == 0) {
			return;
		}
		_data.remove(removeItem);
		// _customLastIndex starts at 0 and goes below zero on removal, so it is only read while in range.
		_customLastIndex--;
		BookBean item = (_customLastIndex >= 0 && _customLastIndex < _data.size()) ? _data.get(_customLastIndex) : null;
		// 没数据，刷新EmptyView
		if (_data == null || _data.size() == 0) {
			_needShowEmptyView = _emptyView != null;
		} else {
			_needShowEmptyView = false;
		}

		this.notifyDataSetChanged();
	}
	// 设置数据
	public void setData(ArrayList data) {
		// Stores the reference, not a copy, and replaces any previous list.
		_data = data;
		if (_data == null || _data.size() == 0) {
			_needShowEmptyView = _emptyView != null;
		} else {
			_needShowEmptyView = false;
		}
		this.notifyDataSetChanged();
	}
	// 追加数据
	public void appendData(ArrayList data) {
		// An empty or null batch is a no-op and leaves the empty-view flag as it was.
		if (data == null || data.size() == 0) {
			return;
		}
		// With no list yet, the batch list itself becomes the backing list.
		if (_data == null) {
			_data = data;
		} else {
			_data.addAll(data);
		}
		if (_data == null || _data.size() == 0) {
			_needShowEmptyView = _emptyView != null;
		} else {
			_needShowEmptyView = false;
		}

		this.notifyDataSetChanged();
	}
	int  questionCount;
	// 页面自定义索引
	private int _customLastIndex = 0;
	private int _parentHeight = 0;
	private int _parentWidth = 0;
	/**
	 * Looks up every subview once per holder; the placeholder holder runs the same lookups on the
	 * empty view.
	 */
	public class BookCategoryViewHolder extends RecyclerView.ViewHolder {

		private RoundAngleImageView _bookPic;// 图片
		private TextView _bookName;
		private TextView _bookPrice;
		private TextView _bookFlowernumbere;
		private TextView _bookReadcounte;
		private TextView _academic;//对应学年
		private TextView _txt_book_brief;// 书本简介
		private ImageView _image_icon;
		private TextView _likeBtn;//点赞数
		private ImageView iv_has_read_tip;
		private TextView tv_flower;

		public BookCategoryViewHolder(View view) {
			super(view);
			iv_has_read_tip = (ImageView) view.findViewById(R.id.iv_has_read_tip);
			_bookPic = (RoundAngleImageView) view.findViewById(R.id.img_book_pic);
			_bookName = (TextView) view.findViewById(R.id.txt_book_name);
			_bookPrice = (TextView) view.findViewById(R.id.txt_book_price);
			_bookFlowernumbere = (TextView) view.findViewById(R.id.txt_book_flowernumbere);
			_bookReadcounte = (TextView) view.findViewById(R.id.txt_book_readcount);
			_likeBtn = (TextView) view.findViewById(R.id.likeBtn);
			_academic= (TextView) view.findViewById(R.id.academic);
			_txt_book_brief= (TextView) view.findViewById(R.id.txt_book_brief);
			_image_icon = (ImageView) view.findViewById(R.id.image_icon);
			tv_flower= (TextView) view.findViewById(R.id.tv_flower);
		}
	}
	/**
	 * isShow true builds and shows a fresh popup under showView for row pos; false dismisses the
	 * current one.
	 */
	private void showOptionPop(boolean isShow, final View showView, final int pos) {

		if (isShow) {
			if (selectPopupWindow!=null){
				 if(selectPopupWindow.isShowing()){
					 selectPopupWindow.dismiss();
				 }
				selectPopupWindow=null;
			}
			View contentView = LayoutInflater.from(context).inflate(R.layout.item_popup_bookcategory, null);
			tab_thought= (TextView) contentView.findViewById(R.id.tab_thought);
			tab_quiz= (TextView) contentView.findViewById(R.id.tab_quiz);
				// Tab labels switch to their "done" strings when the book already has a thought or
				// a test.
				if (_data.get(pos).isHaveBookFeel()) {
				tab_thought.setText(R.string.bookdetail_tab_thougthed);
			}
			if (_data.get(pos).isHaveExamTest()) {
				tab_quiz.setText(R.string.bookdetail_tab_quiteed);
			}

			// The last constructor argument makes the popup focusable, so it takes input while
			// shown.
			selectPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// measure(0,0) passes UNSPECIFIED specs, giving the popup's natural size before it is
			// shown.
			contentView.measure(0,0);
			// Negative offsets move the popup left by its width and up by its height; a 200x120
			// popup gets offsets -200 and -120.
			int width = 0 - contentView.getMeasuredWidth();
			int height = 0 - contentView.getMeasuredHeight();
			selectPopupWindow.showAsDropDown(showView, width, height);
			selectPopupWindow.setFocusable(true);
			selectPopupWindow.setTouchable(true);
			selectPopupWindow.setOutsideTouchable(false);
			// Returning false lets every touch reach the popup's normal handling.
			selectPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event){
					return false;
				}
			});

			View.OnClickListener optionViewClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					switch (v.getId()) {
						case R.id.tab_thought:
							selectPopupWindow.dismiss();

							// Uses the pos captured when the popup opened.
							if (_data.get(pos)==null) return;
							if (_data.get(pos).isHaveBookFeel()) {
								Intent intent = new Intent(context, BookThoughtDetailActivity.class);
								intent.putExtra("feelId", _data.get(pos).getFeelId());
								intent.putExtra("needBottomBtn",true);
								intent.putExtra("sourceType", 1000);
								context.startActivity(intent);
							} else {

								Intent intent = new Intent(context, WriteThoughtsActivity1.class);
								intent.putExtra("sourceType", WriteThoughtsContentType.WriteThoughtsContentType_BOOK);
								// Only for this category is an id of 0 rejected with a toast, and
								// objId and comeFrom attached; other categories open the writing
								// screen without them.
								if (categorySourceId==R.string.bookstore_tab1) {
									if (_data.get(pos).getId() == 0) {
										T.showShort(context, "对不起本书已经下架");
										return;
									}
									intent.putExtra("objId", _data.get(pos).getId());
									intent.putExtra("comeFrom", 0);
								}
								context.startActivity(intent);

							}
							break;
						case R.id.tab_quiz:
							selectPopupWindow.dismiss();
							if (_data.get(pos)==null) return;
							if (_data.get(pos).isHaveExamTest()) {
								Intent intent = new Intent(context, ReadTestResultActivity.class);
									intent.putExtra("lookurl",_data.get(pos).getExamUrl());
									intent.putExtra("ReadTitle",_data.get(pos).getName());
									intent.putExtra("ShareUrl",_data.get(pos).ShareUrl);
									intent.putExtra("imageUrl",_data.get(pos).getImg_url());
									intent.putExtra("mytestId",_data.get(pos).getMyexamId());
									context.startActivity(intent);
							} else {
							//  根据类型判断是否是推荐本还是订阅本
							if (categorySourceId==R.string.bookstore_tab1) {
								if (_data.get(pos).getId() == 0) {
									T.showShort(context, "对不起本书已经下架");
									return;
								}
								if(_data.get(pos)!=null) {
									// Guards against pos falling outside the list before
									// checkQuestion reads the bean.
									if (_data.size()>pos) {
										checkQuestion(_data.get(pos), pos);
									}
								}
							}
							}

							break;
					}
				}
			};
			tab_thought.setOnClickListener(optionViewClickListener);
			tab_quiz.setOnClickListener(optionViewClickListener);
		} else {
			if (selectPopupWindow!=null){
				selectPopupWindow.dismiss();
				selectPopupWindow.setFocusable(false);
			}

		}
	}
	/**
	 * Grade id 6 or below needs at least 10 questions and higher grades need 50; below that the
	 * "in progress" dialog shows, otherwise a tip dialog offers the test. Example: grade 4 with 12
	 * questions gets dialog_book_test_tip, grade 8 with 12 gets showDialog.
	 */
	public void checkQuestion( final BookBean bean,int pos){
		{
			{
				{
					if (bean.getGradeId()<=6) {//小学
						if (bean.QuestionCount < 10) {

							showDialog();
						} else {
							final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
							dialog.show();
							// Set after show() because the dialog installs its own layout when
							// first shown, which would replace content set earlier.
							dialog.getWindow().setContentView(R.layout.dialog_book_test_tip);
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(true);
							View btn_go_test = dialog.getWindow().findViewById(R.id.btn_go_test);
							btn_go_test.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Logs the analytics event before closing the dialog and
									// starting the test with this book's id.
									TCAgentUtils.onEvent(context, "开始测评按钮");
									dialog.dismiss();
									Intent intent = new Intent(context, BookTestActivity.class);
									intent.putExtra("bookId", bean.getId());
									intent.putExtra("comeFrom",0);
									context.startActivity(intent);
								}
							});
						}
					} else {
						if (bean.QuestionCount< 50) {

							showDialog();
						} else {
							final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
							dialog.show();
							dialog.getWindow().setContentView(R.layout.dialog_book_test_tip2);
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(true);
							View btn_go_test = dialog.getWindow().findViewById(R.id.btn_go_test);
							btn_go_test.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									TCAgentUtils.onEvent(context, "开始测评按钮");
									dialog.dismiss();
									Intent intent = new Intent(context, BookTestActivity.class);
									intent.putExtra("bookId", bean.getId());
									intent.putExtra("comeFrom",0);
									context.startActivity(intent);
								}
							});
						}
					}
				}

			}
		}
	}

	/**
	 * Warning dialog whose confirm button only dismisses it; nothing else happens.
	 */
	private void showDialog() {
		SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		mSweetAlertDialog.setTitleText("正在出题中");
		mSweetAlertDialog.setCancelable(true);
		mSweetAlertDialog.setCanceledOnTouchOutside(true);
		mSweetAlertDialog.setConfirmText("确定");
		mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismissWithAnimation();
			}
		});
		mSweetAlertDialog.show();
	}
	/**
	 * Optional; while null, row taps are ignored.
	 */
	private OnItemClickListener mOnItemClickListener;
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
	public interface OnItemClickListener {
		void itemClickListener(int position, BookBean book);
	}
    private int categorySourceId;//区分订阅本和推荐本参数

}
