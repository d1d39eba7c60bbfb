/*
 * Shows readers' thoughts on a book in a RecyclerView, with one item layout per row filled from
 * the BookThoughtBean at that position. One click listener per row routes taps by view id. Tapping
 * the name or avatar opens the writer's personal page, and tapping the header opens the thought's
 * detail page. Tapping the love or praise area sends a toggle request to the server. When the
 * reply's result is 1, the row's icon and count change in place and the matching bean in the list
 * is updated too, so a later rebind shows the new state. setData replaces the list and appendData
 * extends it, and both recompute the empty-view flag and refresh every row.
 */
package com.pelnevo.common.module.bookstore.adapter;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.widget.MREmptyView;
import com.pelnevo.common.module.bookstore.activity.BookDetailActivity;
import com.pelnevo.common.module.bookstore.bean.BookThoughtBean;
import com.pelnevo.common.module.bookstore.bean.CommentResult;
import com.pelnevo.common.utils.T;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookArticleAdapter extends RecyclerView. Adapter<RecyclerView.ViewHolder> {
	private Context context;
	/**
	 * Raw list of rows; each element is cast to BookThoughtBean when bound, so it must hold only
	 * those. It stays null until setData or appendData supplies a list.
	 */
	private List _data;
	protected MREmptyView _emptyView;
	protected boolean _needShowEmptyView;

	/**
	 * The context must be a BookDetailActivity for header taps to work, because the click listener
	 * casts it to read the book name.
	 */
	public BookArticleAdapter(Context context) {
		this.context = context;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_article_item,parent,false);
		return new ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		// The position and bean are captured as finals so the network callbacks below can reach
		// the same row's data later.
		final  BookThoughtBean bookThoughtBean = (BookThoughtBean) _data.get(position);
		if (bookThoughtBean != null) {
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One listener serves several views, so the tapped view's id picks the action.
					if(v.getId() == R.id.userName || v.getId() == R.id.image_head){
						ARouter.getInstance().build("/personalpage/PersonalHomePage").withString("uid", ""+bookThoughtBean.getUserId()).navigation();
					}else if (v.getId() == R.id.top){
						BookDetailActivity bookDetailActivity = (BookDetailActivity) context;
						// The detail page gets the book name from the hosting activity, plus the
						// thought's id and writer name from the bean.
						ARouter.getInstance().build("/bookstore/BookThoughtDetailActivity").withString("bookName", bookDetailActivity.getBookName()).withInt("feelId", bookThoughtBean.getFeelId()).withString("userName", ""+bookThoughtBean.getRealName()).navigation();
					}else if (v.getId() == R.id.ll_love){
						// hasLove is read before the request. It picks the action sent and also
						// decides whether the reply moves the count down or up. Example: favorites
						// 5 and already loved sends CancelBookFeelFavorites, and on success the
						// row shows 4 and the bean stores isFavorites 0 and favorites 4.
						final boolean hasLove = bookThoughtBean.isFavorites();
							Map<String, String> params = new HashMap<>();
							params.put("feelId", String.valueOf(bookThoughtBean.getFeelId()));
							new OkHttp3ClientMgr(context, hasLove ? ServerAction.CancelBookFeelFavorites : ServerAction.AddBookFeelFavorites, params, new MyHandler() {
								@Override
								public void success(Message msg) {
									String data = msg.getData().getString("info");
									// Only a null or empty info string is skipped; anything else
									// is parsed as a CommentResult.
									if (data != null && !TextUtils.isEmpty(data)) {
										CommentResult commentResult = new Gson().fromJson(data,new TypeToken<CommentResult>(){}.getType());
										// Only result 1 changes the row; any other result leaves
										// the icon and count as they were.
										if (commentResult.getResult()==1){
											T.showShort(context,commentResult.getMsg());
											if (hasLove){
												viewHolder.iv_love.setImageResource(R.drawable.not_love);
												// The shown count is taken from the bean before its
												// fields are set, so the text and the stored value
												// both start from the same pre-toggle number.
												viewHolder.tv_love_num.setText((bookThoughtBean.getFavorites()-1)+"");
												((BookThoughtBean) _data.get(position)).setIsFavorites(0);
												((BookThoughtBean) _data.get(position)).setFavorites(bookThoughtBean.getFavorites()-1);
											}else {
												viewHolder.iv_love.setImageResource(R.drawable.love);
												viewHolder.tv_love_num.setText((bookThoughtBean.getFavorites() + 1) + "");
												((BookThoughtBean) _data.get(position)).setIsFavorites(1);
												((BookThoughtBean) _data.get(position)).setFavorites(bookThoughtBean.getFavorites()+1);
											}
										}
									}
								}

								@Override
								public void failed(Message msg) {
									msg.getData().getString("info");
								}
							}, OkHttp3ClientMgr.TYPE_GET);
						} else if (v.getId() == R.id.ll_praise){
						// Same toggle flow for likes. Example: likes 0 and not yet liked sends
						// AddBookFeelLikes, and on success the row shows 1 and the bean stores
						// isLikes 1 and likes 1.
						final	boolean hasLike = bookThoughtBean.isLike();
							Map<String, String> params = new HashMap<>();
							params.put("feelId", String.valueOf(bookThoughtBean.getFeelId()));
							new OkHttp3ClientMgr(context, hasLike ? ServerAction.CancelBookFeelLikes : ServerAction.AddBookFeelLikes, params, new MyHandler() {
								@Override
								public void success(Message msg) {
									String data = msg.getData().getString("info");
									if (data != null && !TextUtils.isEmpty(data)) {
										CommentResult commentResult = new Gson().fromJson(data,new TypeToken<CommentResult>(){}.getType());
										if (commentResult.getResult()==1){
											T.showShort(context,commentResult.getMsg());
											if (hasLike){
												viewHolder.iv_praise.setImageResource(R.drawable.comment_praise);
												viewHolder.tv_praise_num.setText((bookThoughtBean.getLikes()-1)+"");
												((BookThoughtBean) _data.get(position)).setIsLikes(0);
												((BookThoughtBean) _data.get(position)).setLikes(bookThoughtBean.getLikes()-1);
											}else {
												viewHolder.iv_praise.setImageResource(R.drawable.has_praise);
												viewHolder.tv_praise_num.setText((bookThoughtBean.getLikes() + 1) + "");
												((BookThoughtBean) _data.get(position)).setIsLikes(1);
												((BookThoughtBean) _data.get(position)).setLikes(bookThoughtBean.getLikes()+1);
											}
										}
									}
								}

								@Override
								public void failed(Message msg) {
									msg.getData().getString("info");
								}
							}, OkHttp3ClientMgr.TYPE_GET);
						}
						
					}
			};
			// The same listener object is attached to the header, name, avatar and teacher comment
			// here, and to the love and praise areas below.
			viewHolder.top.setOnClickListener(clickListener);
			viewHolder.userName.setOnClickListener(clickListener);
			viewHolder.image_head.setOnClickListener(clickListener);
			viewHolder.teacher_content.setOnClickListener(clickListener);
			viewHolder.userName.setText(bookThoughtBean.getRealName());
			viewHolder.content.setText(bookThoughtBean.getContent());
			viewHolder.publichTime.setText(bookThoughtBean.getPublichTime());
			// The counts become text by concatenating them with an empty string.
			viewHolder.tv_love_num.setText(bookThoughtBean.getFavorites() + "");
			viewHolder.tv_praise_num.setText(bookThoughtBean.getLikes() + "");
			// Icons reflect the bean's current flags, so a row rebound after a toggle shows the
			// updated state.
			viewHolder.iv_love.setImageResource(bookThoughtBean.isFavorites()?R.drawable.love:R.drawable.not_love);
			viewHolder.iv_praise.setImageResource(bookThoughtBean.isLike()?R.drawable.praised:R.drawable.comment_praise);
			// The teacher comment line is hidden when the comment text is empty, and shown
			// otherwise.
			if (bookThoughtBean.getPCCommentShow().equals("")){
				viewHolder.teacher_content.setVisibility(View.GONE);
			}else {
				viewHolder.teacher_content.setVisibility(View.VISIBLE);
				// The string resource is filled with the teacher's name plus a label meaning
				// teacher's review, the comment text is appended, and the whole string is rendered
				// as HTML.
				viewHolder.teacher_content.setText(Html.fromHtml(context.getString(R.string.book_thought,bookThoughtBean.getTeacherName()+"老师点评: ")+bookThoughtBean.getPCCommentShow()));
			}
			
			viewHolder.ll_love.setOnClickListener(clickListener);
			viewHolder.ll_praise.setOnClickListener(clickListener);
			// Glide shows a placeholder until the avatar from getPhotoStr loads, then center-crops
			// it into the circular view.
			Glide.with(context)
					.load(bookThoughtBean.getPhotoStr())
					.placeholder(R.drawable.img_photo_def)
					.centerCrop()
					.into(viewHolder.image_head);

		}
	} 
	
	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return _data == null? 0:_data.size();
	}
	
	/**
	 * Holds the row's views, looked up once in the constructor so that binding does not search the
	 * layout again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder{
		private TextView userName, tv_level,tv_love_num,tv_praise_num,content,publichTime,teacher_content;
		private ImageView iv_praise,iv_love;
		private LinearLayout ll_love,ll_praise;
		private   CircleImageView image_head;
		private RelativeLayout top;
		public ViewHolder(View view){
			super(view);
			userName = (TextView) view.findViewById(R.id.userName);
			tv_level = (TextView) view.findViewById(R.id.tv_level);
			ll_love = (LinearLayout) view.findViewById(R.id.ll_love);
			tv_love_num = (TextView) view.findViewById(R.id.tv_love_num);
			ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
			tv_praise_num = (TextView) view.findViewById(R.id.tv_praise_num);
			content = (TextView) view.findViewById(R.id.content);
			publichTime = (TextView) view.findViewById(R.id.publichTime);
			teacher_content = (TextView) view.findViewById(R.id.teacher_content);
			 image_head = (CircleImageView) view.findViewById(R.id.image_head);
			iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
			iv_love = (ImageView) view.findViewById(R.id.iv_love);
			top = (RelativeLayout) view.findViewById(R.id.top);
		}
		
		
	}

	/**
	 * Replaces the list reference with the given list, so that caller's list object becomes the
	 * adapter's data.
	 */
	public void setData(ArrayList data) {
		_data = (List)data;
		// The flag is set only when the list is null or empty and an empty view has been assigned.
		if ((_data == null || _data.size() == 0) && _emptyView != null){
			_needShowEmptyView = true;
		}else {
			_needShowEmptyView = false;
		}
		// Every row is rebound, because the whole list may have changed.
		notifyDataSetChanged();
	}

	/**
	 * A null or empty argument returns at once, leaving the list, the flag and the display
	 * untouched.
	 */
	public void appendData(ArrayList data) {
		if(data == null || data.size() == 0)
			return;
		// The first append adopts the given list itself. Later appends addAll into it, so the list
		// given first keeps growing.
		if(_data == null) {
			_data = (List)data;
		} else {
			_data.addAll((List)data);
		}

		// The early return means this point is reached only with a non-empty list, so the flag
		// always ends up false here.
		if ((_data == null || _data.size() == 0) && _emptyView != null){
			_needShowEmptyView = true;
		}else {
			_needShowEmptyView = false;
		}
		notifyDataSetChanged();
	}

	
}
