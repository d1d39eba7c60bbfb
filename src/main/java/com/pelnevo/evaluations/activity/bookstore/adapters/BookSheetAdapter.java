/*
 * Shows book sheets in a RecyclerView. Each row gets a title, an introduction, a read count, a
 * strip of cover images and an add-to-cart button, and one empty-view row stands in when there is
 * no data. setData and appendData store the list and set _needShowEmptyView, which getItemCount,
 * getItemViewType and onBindViewHolder all read to choose between the empty row and normal rows.
 * Tapping a row or a cover calls the registered OnItemClickListener. Tapping add sends a request
 * through OkHttp3ClientMgr; on success it updates the global cart count, posts EventBus events and
 * asks FragmentBookSheet to redraw its cart.
 */
package com.pelnevo.evaluations.activity.bookstore.adapters;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.pelnevo.common.module.bookstore.GlobalContext;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartNumberEvent;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.FragmentBookSheet;
import com.pelnevo.evaluations.beans.BookSheetBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.pelnevo.evaluations.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书单adapter
 * 
 */
 public class BookSheetAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private View view;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Full image URLs for the row being bound, rebuilt at the start of each bind.
	 */
	private ArrayList<String> mPostList;
	/**
	 * True only when the list is null or empty and an empty view has been set.
	 */
	protected boolean _needShowEmptyView;
	protected MREmptyView _emptyView;
	/**
	 * Preset size for the empty view; a value of 0 or less makes it use the parent's current size
	 * instead.
	 */
	private int _parentHeight=0;
	private int _parentWidth=0;
	private ArrayList<BookSheetBean> _data;
	FragmentBookSheet fragmentBookSheet;

	public BookSheetAdapter(Context context,FragmentBookSheet fragmentBookSheet) {
		this.context = context;
		this.fragmentBookSheet=fragmentBookSheet;
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		// getItemViewType returns -1 while the empty flag is set. The empty view is then stretched
		// to at least the parent's size so it fills the list.
		if(viewType==-1){
			int h=_parentHeight;
			if(h<=0)
				h=parent.getHeight();
			_emptyView.setMinimumHeight(h);
			int w=_parentWidth;
			if(w<=0)
				w=parent.getWidth();
			_emptyView.setMinimumWidth(w);
			view=_emptyView;
			return new MyHolder(view);
		}
		// Inflated with a null root, so the layout root's own layout params are not applied.
		view = View.inflate(parent.getContext(), R.layout.item_school_recommend, null);
		 
		return new MyHolder(view);
	}

	class MyHolder extends RecyclerView.ViewHolder {
	
		private TextView tv_title;
		private TextView tv_introduce;
		private ImageView iv_add;
		private LinearLayout ll_content;
		private TextView tv_read_count;
		private ViewGroup ly_recmd;
		
		/**
		 * Looks up the row's child views once per holder, so binding does not search the view tree
		 * again.
		 */
		public MyHolder(View view) {
			super(view);
			ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
			tv_read_count = (TextView) view.findViewById(R.id.tv_read_count);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
			iv_add = (ImageView) view.findViewById(R.id.iv_add);
			ly_recmd=(ViewGroup)view.findViewById(R.id.ly_recomd);
		} 
		
		
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		MyHolder myHolder = (MyHolder) holder;
		mPostList=new ArrayList<String>();
		// Returns before any row widget is touched when there is no list or when the empty row is
		// shown.
		if(_data==null||_needShowEmptyView)
		{
			return;
		}
		final BookSheetBean schoolRecommenBean = _data.get(position);
		myHolder.tv_title.setText(schoolRecommenBean.getSheetName());
		myHolder.tv_introduce.setText(schoolRecommenBean.getPresentation());
		myHolder.tv_read_count.setText(""+schoolRecommenBean.getReadCount());
		
		// A hint flag of 1 hides the recommend area; any other value shows it.
		if(schoolRecommenBean.getHintFlag()==1){
			myHolder.ly_recmd.setVisibility(View.GONE);
		}else{
			myHolder.ly_recmd.setVisibility(View.VISIBLE);
		}
		String[] split = null;
		String imageUrls = schoolRecommenBean.getImageUrl();
		if(!TextUtils.isEmpty(imageUrls)){
			split = imageUrls.split(",");
			for (int i = 0; i < split.length; i++) {
				if(split[i].startsWith("http"))
					mPostList.add(split[i]);
				else
					mPostList.add("http://image.bookstore.example/"+split[i]);
			}
		}
		schoolRecommenBean.getBookIds();
		// Clearing first matters because a recycled holder still holds the previous sheet's
		// covers.
		myHolder.ll_content.removeAllViews();
		for (int i = 0; i < mPostList.size(); i++) {
			View imageItem = View.inflate(context, R.layout.item_booksheet_image, null);

			RoundAngleImageView ivBook = (RoundAngleImageView) imageItem.findViewById(R.id.iv_book);
			// Four covers fill the screen width once 70dp is subtracted. For example, a 1080px
			// screen where dp2px gives 210 yields 217px squares.
			int w = (ScreenUtils.getScreenWidth(context)-DensityUtils.dp2px(context, 70))/4;
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, w);
			llp.setMargins(DensityUtils.dp2px(context, 10), 0, 0, 0);
			ivBook.setLayoutParams(llp);
			Glide.with(context).load(mPostList.get(i)).placeholder(R.drawable.book_default).into(ivBook);
			imageItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on a cover reports the same position and sheet as a tap on the row
					// itself.
					if (mOnItemClickListener!=null) {
						mOnItemClickListener.itemClickListener(position,schoolRecommenBean);
					}
				}
			});
			myHolder.ll_content.addView(imageItem);
		}
		myHolder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params=new HashMap<String, String>();
				// Each tap adds one copy of this sheet.
				params.put("bookSheetId", ""+schoolRecommenBean.getId());
				params.put("number", "1");
				new OkHttp3ClientMgr(context, ServerAction.AddBookSheetToShoppingCar, params, new MyHandler() {
					
					@Override
					public void success(Message m) {
					 	String info = m.getData().getString("info");
						try {
							JSONObject jsonObject = new JSONObject(info);
							int result = jsonObject.getInt("result");
							String msg = jsonObject.getString("msg");
							// On result 1, the cart count is taken from numberCount in the reply,
							// two EventBus events are posted, and the hosting fragment redraws its
							// cart.
							if(result==1){
								Toast.makeText(context, "成功加入购物车", Toast.LENGTH_SHORT).show();
								GlobalContext.getInstance().setShopCarCount(jsonObject.getInt("numberCount"));
								EventBus.getDefault().post(new UpdateShoppingCartEvent(""));
								EventBus.getDefault().post(new UpdateShoppingCartNumberEvent(""));
								fragmentBookSheet.renderShoppingCart();
							}else if(result==2){
								SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
								sweetAlertDialog.setTitleText("提示");
								sweetAlertDialog.setContentText(msg);
								sweetAlertDialog.setConfirmText("确定");
								sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismissWithAnimation();
									}
								});
								sweetAlertDialog.setCancelable(false);
								sweetAlertDialog.show();
							}else{
								SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
								sweetAlertDialog.setTitleText("提示");
								sweetAlertDialog.setContentText(msg);
								sweetAlertDialog.setConfirmText("确定");
								sweetAlertDialog.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void failed(Message msg) {
					 
						
					}
				}, 0);
			}
		});
		
		myHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener!=null) {
					mOnItemClickListener.itemClickListener(position,schoolRecommenBean);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list still reports one row, and the empty flag forces exactly one row for the
		// empty view.
		int count=_data==null?1:_data.size();
		count=_needShowEmptyView?1:count;
		return count;
	}
	
	@Override  
    public int getItemViewType(int position) { 
		if(_needShowEmptyView)
			return -1;
        return  1;   
    } 

	public void setEmptyView(MREmptyView emptyView) {
		_emptyView=emptyView;
	}
	
	/**
	 * Stores the caller's list itself, not a copy, so later appendData calls add into that same
	 * list.
	 */
	public void setData(ArrayList datas) {
		 
		_data = datas;
		if ((_data==null || _data.size() == 0) && _emptyView != null) {
			_needShowEmptyView = true;
		}else{
			_needShowEmptyView = false;
		}
		notifyDataSetChanged();
	}
	
	public void appendData(ArrayList datas) {
		if(datas==null||datas.size()==0)
			return ;
		 
		// The first non-empty append adopts the given list as the data.
		if(this._data==null)
			this._data =datas;
		else{
			this._data.addAll(datas);
		}
		if ((_data==null || _data.size() == 0) && _emptyView != null) {
			_needShowEmptyView = true;
		}else{
			_needShowEmptyView = false;
		}
		notifyDataSetChanged();
	}
	public interface OnItemClickListener {
		public void itemClickListener(int position, BookSheetBean schoolRecommenBean);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
