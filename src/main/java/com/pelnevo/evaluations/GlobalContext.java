/*
 * Keeps a process-wide cache in one lazily created instance: the shopping-cart count, user id,
 * profile bean, avatar bitmap and a new-read-task count. The cart count uses -1 for unknown.
 * getShpCarCount fetches it from the server only when an access token exists and no value is
 * cached. The set, add and reduce methods then adjust it locally.
 */
package com.pelnevo.evaluations;

import android.graphics.Bitmap;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.MyInforBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.utils.Utility;

/**
* @ClassName: GlobalContext
* @Description:数据缓存
 */
public class GlobalContext {
	private static GlobalContext instance = null;

	private int _shopCarCount;
	private int _userId;
	//新阅读任务数
	private int _newReadTaskCount;
	
	private GlobalContext() {
		myInforBean=null;
		this._shopCarCount = -1;
		this._avatarThumbnail = null;
	}

	/**
	 * Synchronized so that two threads calling this at once cannot each create an instance.
	 */
	public synchronized static GlobalContext getInstance() {
		if (null == instance) {
			instance = new GlobalContext();
		}
		return instance;
	}
	
	/**
	 * The listener gets success(null) without any request when there is no access token or when
	 * the count is already known (0 or more), so it must accept a null message. On a network
	 * failure the count is reset to -1 and the listener is not called.
	 */
	public void getShpCarCount(final MyHandler listhandler){
		if(Utility.isEmpty(Application.getAccess_token())){
			if(listhandler != null)
				listhandler.success(null);

			return;
		}else if(_shopCarCount >= 0){
			if(listhandler != null)
				listhandler.success(null);

			return;
		}
		
		MyHandler handler = new MyHandler() {
			@Override
			public void success(Message info) {
				String result = info.getData().getString("info");
				try {
					// An empty reply marks the count unknown. A reply that parses but is not ok
					// leaves the previous value, which is -1 here because a cached value returns
					// early.
					if(Utility.isEmpty(result)){
						_shopCarCount = -1;
					}else{
						Gson gson = new Gson();
						CommentResult comment = gson.fromJson(result, new TypeToken<CommentResult>() {}.getType());
						if(null != comment && comment.isOk()){
							_shopCarCount = comment.getNumberCount();
						}
					}

					// Exceptions from parsing or from the listener itself are swallowed, and a
					// parse failure means the listener is never called.
					if(listhandler != null)
						listhandler.success(info);
					
				} catch (Throwable throwable) {
				}
			}

			@Override
			public void failed(Message info) {
				_shopCarCount = -1;
			}
		};
		
		OkHttp3ClientMgrNonModel mgr = new OkHttp3ClientMgrNonModel(ServerAction.GetMyShoppingCarCount, null,  handler, OkHttp3ClientMgrNonModel.TYPE_GET);	
	}
	
	public int getShopCarCount(){
		return _shopCarCount;
	}
	
	
	public void setShopCarCount(int count){
		_shopCarCount = count;
	}

	/**
	 * Clamps at 0: with 2 in the cart, reducing by 5 gives -3 and stores 0. From the unknown value
	 * -1, reducing by 1 also stores 0, which getShpCarCount then treats as cached.
	 */
	public void reduceShopCarCount(int count) {
		_shopCarCount -= count;
		if (_shopCarCount < 0)
			_shopCarCount = 0;
	}

	/**
	 * There is no clamp here: from -1, adding 3 gives 2.
	 */
	public void addShopCarCount(int count) {
		_shopCarCount += count;
	}

	// 个人信息
	private MyInforBean myInforBean = null;

	public MyInforBean getMyInforBean() {
		return myInforBean;
	}

	public void setMyInforBean(MyInforBean myInforBean) {
		this.myInforBean = myInforBean;
	}
	
	public void setUserId(int userId){
		_userId = userId;
	}
	
	public int getUserId(){
		return _userId;
	}
	
	private Bitmap _avatarThumbnail;
	public void setAvatarThumbnail(Bitmap thumbnailBmp){
		this._avatarThumbnail = thumbnailBmp;
	}
	
	public Bitmap getAvatarThumbnail(){
		return _avatarThumbnail;
	}
	
	/**
	 * 是否有新的阅读任务
	 * @return
	 */
	public boolean hasNewReadTask(){
		
		// The private count changes only through setNewReadTaskCount, so this stays true until
		// that method is called with 0 or less.
		return _newReadTaskCount > 0;
	}
	
	public void setNewReadTaskCount(int count){
		_newReadTaskCount = count;
	}

}
