/*
 * Feeds a RecyclerView with a course's comments, grouped into an expert section and a user
 * section, each preceded by a synthetic header row. setData, both appendData methods and the
 * handleData helpers insert beans into one flat list while tracking two indexes,
 * _recommedLastIndex for the last expert row and _customLastIndex for the last user row.
 * removeData and later appends rely on those indexes staying in step with the list.
 * getItemViewType picks the layout from each bean's comment type, and onRealBindView fills the row
 * and wires its clicks. Clicks lead to the profile page, to the reply editor, or to a delete flow
 * that confirms in a dialog, calls the server and posts the deleted bean on EventBus.
 */
package com.pelnevo.evaluations.activity.studycenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookcase.CustomInputActivity;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.beans.CommentBean;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.CustomInputType;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.sys.CommentItemView;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.T;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程详情的评论适配器
 * 
 */
public class CourseDetailCommentAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int VIEW_TYPE = -1;

	/**
	 * Flat row list: an optional expert header (type -2) at index 0, then the expert comments,
	 * then an optional user header (type -1) and the user comments. It stays null until data
	 * arrives.
	 */
	private ArrayList<CommentBean> _data;
	private Context context;

	private MREmptyView _emptyView;
	/**
	 * Set to true only when the list is empty and an empty view has been registered; it is
	 * recomputed after every mutation.
	 */
	private boolean _needShowEmptyView;

	/**
	 * Every onCreateViewHolder call overwrites this, so it only ever holds the last inflated row.
	 */
	private CommentItemView commentItemView;

	private boolean isShow;

	public CourseDetailCommentAdapter(Context c) {
		this.context = c;
	}

	public class reViewHolder extends RecyclerView.ViewHolder {
		private CircleImageView _image_head;
		private TextView _userName;
		private TextView _publichTime;
		private TextView _content;
		private TextView _title;
		private ImageView _image;
		private View _space;
		private View _line;
		private View _leftSpace;
		private ImageView _btnDelete;
		private View repostCommentBtn;

		public reViewHolder(View itemView) {
			super(itemView);
			_image_head = (CircleImageView) itemView
					.findViewById(R.id.image_head);
			_userName = (TextView) itemView.findViewById(R.id.userName);
			_publichTime = (TextView) itemView.findViewById(R.id.publichTime);
			_content = (TextView) itemView.findViewById(R.id.content);
			_title = (TextView) itemView.findViewById(R.id.tv_title);
			_image = (ImageView) itemView.findViewById(R.id.image);
			_space = itemView.findViewById(R.id.space);
			_line = itemView.findViewById(R.id.line);
			_leftSpace = itemView.findViewById(R.id.leftSpace);
			_btnDelete = (ImageView) itemView.findViewById(R.id.btn_delete);
			repostCommentBtn = itemView.findViewById(R.id.btn_RepostComment);
		}
	}

	@Override
	public reViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// viewType comes from getItemViewType, which only returns 0, 1 or 2, so one branch always
		// inflates. The cast requires each layout's root to be a CommentItemView.
		commentItemView = null;
		if (viewType == 0)
			commentItemView = (CommentItemView) LayoutInflater
					.from(viewGroup.getContext()).inflate(
							R.layout.item_book_comment_tips, viewGroup, false);
		else if (viewType == 1)// 专家点评
		{
			commentItemView = (CommentItemView) LayoutInflater
					.from(viewGroup.getContext()).inflate(
							R.layout.item_book_comment, viewGroup, false);
		} else if (viewType == 2)// 用户评论
		{
			commentItemView = (CommentItemView) LayoutInflater
					.from(viewGroup.getContext()).inflate(
							R.layout.item_book_comment_user, viewGroup, false);
		}
		return new reViewHolder(commentItemView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
			int position) {
		onRealBindView((reViewHolder) viewHolder, position);
	}

	@Override
	public int getItemCount() {
		return _data == null ? 0 : _data.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 maps to the expert layout and type 0 to the user layout. Any other type,
		// including the header rows -1 and -2, uses layout 0.
		CommentBean commentBean = _data.get(position);
		if (commentBean.getCommentType() == 1) {
			return 1;
		} else if (commentBean.getCommentType() == 0) {
			return 2;
		}
		return 0;
	}

	public void setEmptyView(MREmptyView emptyView) {
		_emptyView = emptyView;
	}

	public void removeData(CommentBean bean) {
		if (bean == null || _data == null || _data.size() == 0)
			return;
		_data.remove(bean);

		// Stepping back treats the removed bean as a user comment. If the row now at this index is
		// the user header (-1), no user comments remain, so the header is removed and the index
		// resets. Example: in [eH, e1, uH, u1] with index 3, removing u1 gives index 2, which is
		// uH, so the list ends as [eH, e1].
		_customLastIndex--;
		CommentBean commentBean = _data.get(_customLastIndex);
		if (commentBean.getCommentType() == -1) {
			_data.remove(commentBean);
			_customLastIndex = 0;

		}
		if (_data == null || _data.size() == 0) {
			_needShowEmptyView = _emptyView != null;
		} else
			_needShowEmptyView = false;
		notifyDataSetChanged();
	}

	/**
	 * Index of the last expert comment, or 0 when there is no expert section. The expert header
	 * sits at 0, so the first expert lands at 1.
	 */
	private int _recommedLastIndex = 0;// 从0开始
	/**
	 * Index of the last user comment, or 0 when there is no user section.
	 */
	private int _customLastIndex = 0;// 从0开始

	public void setData(ArrayList<CommentBean> data) {
		// Both indexes reset because the list is rebuilt from scratch; stale values would place
		// rows at wrong positions.
		_recommedLastIndex = 0;
		_customLastIndex = 0;
		if (data != null && data.size() > 0) {
			ArrayList<CommentBean> commentData = new ArrayList<CommentBean>();

			// Batch mode in handleData keeps each section in the order the beans arrive.
			handleData(data, commentData);

			_data = commentData;
		} else
			_data = data;
		if (_data == null || _data.size() == 0) {
			_needShowEmptyView = _emptyView != null;
		} else
			_needShowEmptyView = false;
		notifyDataSetChanged();
	}

	public void appendData(ArrayList<CommentBean> data) {
		if (data == null || data.size() == 0)
			return;
		if (_data == null) {
			// With no list yet, the batch is treated as a fresh load, which also resets both
			// indexes.
			setData(data);
			return;
		} else {
			// Inserts into the existing list, continuing from the current indexes.
			handleData(data, _data);
		}

		if (_data == null || _data.size() == 0) {
			_needShowEmptyView = _emptyView != null;
		} else
			_needShowEmptyView = false;
		notifyDataSetChanged();
	}

	public void appendData(CommentBean commentBean) {

		if (commentBean == null)
			return;
		if (_data == null) {
			_data = new ArrayList<CommentBean>();
		}

		// Single-bean mode puts a new user comment directly under the user header, not at the end
		// of the section.
		handleData(false, commentBean, _data);

		if (_data == null || _data.size() == 0) {
			_needShowEmptyView = _emptyView != null;
		} else
			_needShowEmptyView = false;
		notifyDataSetChanged();
	}

	private void handleData(ArrayList<CommentBean> data,
			ArrayList<CommentBean> commentData) {
		for (CommentBean commentBean : data) {
			handleData(true, commentBean, commentData);
		}
	}

	/**
	 * Keeps expert rows above user rows. Trace from empty: e1 adds header -2 at 0 and e1 at 1, so
	 * the expert index is 1. u1 then sets the user index to 1+1=2, puts header -1 at 2, and u1 at
	 * 3. Beans with a negative type add nothing.
	 */
	private void handleData(boolean isItem, CommentBean commentBean,
			ArrayList<CommentBean> commentData) {
		if (commentBean.getCommentType() == 0) {
			if (_customLastIndex == 0) {
				if (_recommedLastIndex > 0) {
					_customLastIndex += _recommedLastIndex + 1;
				}
				CommentBean userCommentFlag = new CommentBean("用户评论", -1);
				commentData.add(_customLastIndex, userCommentFlag);
			}
			_customLastIndex += 1;

			if (isItem) {// 批量添加时按顺序追加到用户评论末尾
				commentData.add(_customLastIndex, commentBean);
			} else {
				// In single mode the user header sits at _recommedLastIndex+1 when experts exist,
				// else at 0, so the bean goes right after it. Example: with experts at 1..2 and
				// the header at 3, the new comment goes to 4.
				if (_recommedLastIndex > 0) {
					commentData.add(_recommedLastIndex + 2, commentBean);
				} else {
					commentData.add(_recommedLastIndex + 1, commentBean);
				}
			}
		} else if (commentBean.getCommentType() > 0) {
			if (_recommedLastIndex == 0) {
				// If users came first ([uH, u1], index 1), the new expert header adds 1 here and
				// the expert row adds 1 below. The index becomes 3, which still points at u1.
				if (_customLastIndex > 0) {
					_customLastIndex += 1;
				}
				CommentBean expertCommentFlag = new CommentBean("专家点评", -2);
				commentData.add(_recommedLastIndex, expertCommentFlag);
			}
			_recommedLastIndex += 1;
			// Every expert insert shifts the user section down by one, so its last index moves
			// with it.
			if (_customLastIndex > 0)
				_customLastIndex += 1;
			commentData.add(_recommedLastIndex, commentBean);
		}
	}

	private void onRealBindView(final reViewHolder viewHolder, int position) {
		final CommentBean commentBean = _data.get(position);
		// Header rows (negative type) ignore clicks. The default branch covers the content text
		// and the repost button, and both open the reply editor.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentBean == null || commentBean.getCommentType() < 0)
					return;
				switch (v.getId()) {
				case R.id.image_head:
				case R.id.userName:
					Intent intent = new Intent(context,
							PersonalHomePage.class);
					intent.putExtra("uid", commentBean.getUserId()+"");
					context.startActivity(intent);
					break;
				case R.id.btn_delete:// 删除评论按钮
					deleteCommentItem(commentBean);
					break;
				case R.id.tv_title:
					viewHolder._image.setVisibility(View.VISIBLE);
					break;
				default:
					repostComment(v.getContext(), commentBean.getCommentId(),
							commentBean.getReplyId());
					break;
				}
			}
		};
		if (viewHolder._btnDelete != null) {
			viewHolder._btnDelete.setOnClickListener(listener);
		}
		if (viewHolder.repostCommentBtn != null) {
			viewHolder.repostCommentBtn.setOnClickListener(listener);
		}
		if (viewHolder._content != null)
			viewHolder._content.setOnClickListener(listener);// 点击进入回复评论

		if (commentBean != null) {

			if (viewHolder._image_head != null) {
				Glide.with(context)
						.load(commentBean.getPhotoUrl())
						.placeholder(R.drawable.img_photo_def).centerCrop()
						.into(viewHolder._image_head);
				viewHolder._image_head.setOnClickListener(listener);// 点击进入个人主页
			}
			// Expert comments (type 1) drop the profile link and user comments get it back,
			// because a recycled holder may still carry the other setting.
			if (commentBean.getCommentType() == 1) {// 取消评论者空间入口
				viewHolder._userName.setOnClickListener(null);
				viewHolder._image_head.setOnClickListener(null);
			} else if (commentBean.getCommentType() == 0) {
				viewHolder._userName.setOnClickListener(listener);
				viewHolder._image_head.setOnClickListener(listener);
			}
			if (viewHolder._userName != null) {
				// The real name is shown when present; otherwise the user name.
				if (commentBean.getRealName() != null)
					viewHolder._userName.setText(commentBean.getRealName());
				else
					viewHolder._userName.setText(commentBean.getUserName());
			}
			if (viewHolder._btnDelete != null) {// 自己的评论才显示删除按钮

				// Shown only when the comment's userId equals the logged-in user's id from
				// GlobalContext.
				viewHolder._btnDelete
						.setVisibility(commentBean.getUserId() == GlobalContext
								.getInstance().getUserId() ? View.VISIBLE
								: View.GONE);
			}
			if (viewHolder._publichTime != null) {

				viewHolder._publichTime
						.setText(commentBean.getCreateTimeStr());
			}
			if (viewHolder._content != null)
				viewHolder._content
						.setText(commentBean.getRepostCommentSp(context));
			// The top spacer and the divider appear only on the first row.
			if (viewHolder._space != null)
				viewHolder._space.setVisibility((position == 0) ? View.VISIBLE
						: View.GONE);
			if (viewHolder._line != null) {

				viewHolder._line.setVisibility((position == 0) ? View.VISIBLE
						: View.GONE);
			}

			// Header rows get colored: the user header (-1) green, the expert header (-2)
			// color_fa6c51, on both the left bar and the text.
			if (commentBean.getCommentType() < 0) {

				if (viewHolder._leftSpace != null) {
					viewHolder._leftSpace
							.setBackgroundResource(commentBean.getCommentType() == -1 ? R.color.default_green
									: R.color.color_fa6c51);
				}
				if (viewHolder._content != null) {
					viewHolder._content
							.setTextColor(context.getResources()
									.getColor(
											commentBean.getCommentType() == -1 ? R.color.default_green
													: R.color.color_fa6c51));
				}
			}
		}
	}

	/**
	 * 删除该评论
	 * 
	 * @param commentBean
	 */
	private void deleteCommentItem(final CommentBean commentBean) {
		if (commentBean == null)
			return;
		// Only the confirm button leads to the server call; cancel, back or a touch outside just
		// close the dialog.
		SweetAlertDialog confirmDialog = new SweetAlertDialog(context,
				SweetAlertDialog.WARNING_TYPE);
		confirmDialog.setTitleText("提示");
		confirmDialog.setContentText("确认删除该评论吗？");
		confirmDialog.setCancelable(true);
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.setCancelText("取消");
		confirmDialog.setConfirmText("确定");
		confirmDialog
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
					}
				});
		confirmDialog
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
						deleteComment(commentBean);
					}
				});
		confirmDialog.show();
	}

	/**
	 * 删除评论
	 * 
	 * @param commentBean
	 */
	private void deleteComment(final CommentBean commentBean) {
		// The reply's "info" string is parsed as JSON into CommentResult, and an empty string
		// leaves it null, which shows the failure toast. On success the bean is flagged hasDeleted
		// and posted on EventBus; this adapter does not drop the row itself. failed does nothing.
		MyHandler handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				Bundle bundle = msg.getData();
				String info = bundle.getString("info");
				CommentResult result = null;

				if (!TextUtils.isEmpty(info)) {
					result = new Gson().fromJson(info,
							new TypeToken<CommentResult>() {
							}.getType());
				}
				if (result == null) {
					T.showLong(context, "删除评论失败");
				} else {
					if (result.isOk()) {
						T.showLong(context, "删除评论成功");
						commentBean.hasDeleted = true;
						EventBus.getDefault().post(commentBean);
					} else {
						T.showLong(context, result.getMsg());
					}
				}

			}

			@Override
			public void failed(Message msg) {

			}

		};
		// Both endpoints receive commentId, and a reply also carries replyId. The request is a
		// GET, with the handler taking the response.
		Map<String, String> map = new HashMap<String, String>();
		map.put("commentId", String.valueOf(commentBean.getCommentId()));
		// A reply (positive reply id) goes to DeleteCommentReply; a top-level
		// comment goes to DeleteComment with its comment id.
		if (commentBean.getReplyId() > 0) {
			String action = ServerAction.DeleteCommentReply;
			map.put("replyId", String.valueOf(commentBean.getReplyId()));
			OkHttp3ClientMgr mgr = new OkHttp3ClientMgr(context, action, map,
					handler, OkHttp3ClientMgr.TYPE_GET);
		} else {
			new OkHttp3ClientMgr(context, ServerAction.DeleteComment, map,
					handler, OkHttp3ClientMgr.TYPE_GET);
		}

	}

	/***
	 * 打开回复评论页面
	 * 
	 * @param context
	 * @param commentId
	 * @param replyId
	 */
	private void repostComment(Context context, int commentId, int replyId) {
		// Opens CustomInputActivity set up to send to AddCommentReply, limited to 140 characters,
		// with commentId and replyId as its request data.
		Intent i = new Intent(context, CustomInputActivity.class);
		i.putExtra("title", "回复评论");
		i.putExtra("commitTilte", "完成");
		i.putExtra("maxCount", 140);
		i.putExtra("intputType",
				CustomInputType.CustomInputType_RepComment);
		i.putExtra("inputHint", "回复评论...");
		i.putExtra("url", ServerAction.AddCommentReply);
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("commentId", String.valueOf(commentId));
		m.put("replyId", String.valueOf(replyId));
		i.putExtra("requestData", m);
		context.startActivity(i);
	}

}
