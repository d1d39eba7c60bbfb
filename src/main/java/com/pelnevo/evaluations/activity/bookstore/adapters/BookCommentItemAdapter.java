/*
 * Builds a grouped comment list for a list adapter. Expert comments (comment type above 0) sit
 * under a header bean of type -2 at the top, and user comments (type 0) follow under a header bean
 * of type -1; beans of any other type are dropped. Two index counters record where each group
 * ends, so setData, both appendData overloads and removeData can insert or remove items in place.
 * getItemViewType then maps header, expert and user beans to three layouts in getView.
 */
package com.pelnevo.evaluations.activity.bookstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.CommentBean;
import com.pelnevo.evaluations.ui.sys.CommentItemView;

import java.util.ArrayList;

public class BookCommentItemAdapter  extends MRBaseAdapter<CommentBean> {

	/**
	 * Index in _data of the last expert comment; 0 means there is no expert group yet, because its
	 * header would sit at index 0.
	 */
	private int _recommedLastIndex=0;
	/**
	 * Index in _data of the last user comment; 0 means there is no user group yet.
	 */
	private int _customLastIndex=0;
	

	@Override
	public void setData(ArrayList<CommentBean> datas) {
		// Both counters restart because the list is rebuilt from scratch below.
		_recommedLastIndex=0;
		_customLastIndex=0;
		 
		if(datas!=null&&datas.size()>0){
			// Non-empty input is copied into a new list with headers added, so the caller's list
			// is left unchanged.
			ArrayList<CommentBean> newData = new ArrayList<CommentBean>();
			handleData(datas, newData);
			this._data =newData;
		}else{
			_data = datas;
		}
		
		
		if ((_data==null || _data.size() == 0) && _emptyView != null) {
			_needShowEmptyView = true;
		}
		else{
			_needShowEmptyView = false;
		}
		
		notifyDataSetChanged();
	}

	@Override
	public void appendData(ArrayList<CommentBean> datas) {
		if(datas==null||datas.size()==0)
			return ;
		
		if(this._data==null)
			setData(datas);
		else{
			// Items go into the existing list, and the counters carry on from earlier calls.
			handleData(datas, _data);
			if ((_data==null || _data.size() == 0) && _emptyView != null) {
				_needShowEmptyView = true;
			}else{
				_needShowEmptyView = false;
			}
			notifyDataSetChanged();
		}
		 
	}
	
	@Override
	public void appendData(CommentBean data) {
		 if(data==null)
			 return;
		 if(_data==null){
			 _data = new ArrayList<CommentBean>();
		 }
		 // With addSource false, a single appended user comment goes first in its group, not last.
		 handleData(false,data, _data);
		 
		if ((_data==null || _data.size() == 0) && _emptyView != null) {
			_needShowEmptyView = true;
		}else{
			_needShowEmptyView = false;
		}
		notifyDataSetChanged();
	}
	
	
	private void handleData(ArrayList<CommentBean> source,ArrayList<CommentBean> dest){
		for (CommentBean s : source) {
			handleData(true,s, dest);
		}
	}
	
	/**
	 * Traced on an empty list: one expert gives [header -2, E1] with the expert index at 1. A user
	 * comment then puts its header at 2 and itself at 3, so the user index is 3. Each later expert
	 * goes in before the user group and pushes it down one place, which is why the user index also
	 * rises.
	 */
	private void handleData(boolean addSource,CommentBean sourceItem,ArrayList<CommentBean> dest){
		int commenttype = sourceItem.getCommentType();
		//0表示为用户评论
		if(commenttype==0){
			//判断如果是用户评论区域，则最后一个位置等于专家评论的数量+1
			if(_customLastIndex==0){
				int expertLastIndex = _recommedLastIndex;
				if(expertLastIndex>0)
					_customLastIndex+=expertLastIndex+1;
				dest.add(_customLastIndex, new CommentBean("用户评论", -1));
			}
			_customLastIndex++;
			if(addSource){
				dest.add(_customLastIndex, sourceItem);
			}else{
				// The item goes directly after the user header. That is the expert index plus 2
				// when experts exist, skipping the user header, and index 1 otherwise.
				int expertLastIndex = _recommedLastIndex;
				if(expertLastIndex>0){
					dest.add(_recommedLastIndex+2, sourceItem);
				}else{
					dest.add(_recommedLastIndex+1, sourceItem);
				}	
			}
			
		}else if(commenttype>0){
			//首次出现专家点评时，先在开头插入标题项
			if(_recommedLastIndex==0){
				// Putting the expert header at 0 pushes an existing user group down one place.
				if(_customLastIndex>0)
					_customLastIndex++;
				dest.add(_recommedLastIndex, new CommentBean("专家点评", -2));
			}
			_recommedLastIndex++;
			if(_customLastIndex>0)
				_customLastIndex++;
			dest.add(_recommedLastIndex, sourceItem);
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		CommentBean item = getItem(position);
		// Null and expert beans use type 1, user beans type 2, and the negative-type header beans
		// type 0.
		if(item==null|| item.getCommentType()>0){
			return 1;
		}else if(item.getCommentType()==0){
			return 2;
		}
		
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public void removeData(CommentBean data) {
		if(data==null|| _data==null|| _data.size()==0)
			return;
		_data.remove(data);
		// After a removal the user group ends one place earlier. If the bean at that index is now
		// the user header, the group is empty, so the header is removed too and the counter reset.
		_customLastIndex-=1;
		CommentBean lastItem = getItem(_customLastIndex);
		if(lastItem.getCommentType()==-1){
			_data.remove(lastItem);
			_customLastIndex=0;
			if(_customLastIndex<0)
				_customLastIndex=0;
		}
		
		if ((_data==null || _data.size() == 0) && _emptyView != null) {
			_needShowEmptyView = true;
		}else{
			_needShowEmptyView = false;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 返回view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		if(_needShowEmptyView)
		{
			return super.getView(position, convertView, parent);
		}
		
		CommentItemView viewItem=null;
		
		// When checkVeiwNull rejects convertView, a new view is inflated for this item's type;
		// otherwise the recycled view is reused.
		if(checkVeiwNull(convertView)){
			int viewType = getItemViewType(position);
			if(viewType==0){
				viewItem = (CommentItemView) LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_book_comment_tips, parent, false);
			}
			else if(viewType==1){
				viewItem = (CommentItemView) LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_book_comment, parent, false);
			}
			else if(viewType==2){
				viewItem = (CommentItemView) LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_book_comment_user, parent, false);
			}
		}else
			viewItem = (CommentItemView)convertView;
		
			 
		CommentBean data = getItem(position);
		if(data!=null)
			viewItem.shoCommentItemView(data,position);
		return viewItem;
	}

}
