/*
 * Process-wide cache, reached through a lazily created singleton, for book-store sort conditions,
 * the shopping-cart item count, the user id and an avatar bitmap. The two fetch methods first
 * answer from cache by calling the listener's success with a null message, and only otherwise send
 * a GET through OkHttp3ClientMgrNonModel, whose callback fills the cache before notifying the
 * listener.
 */
package com.pelnevo.common.module.bookstore;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.widget.SortConditionItem;
import com.pelnevo.common.module.bookstore.bean.CommentResult;
import com.pelnevo.common.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class GlobalContext {

    private static GlobalContext instance = null;
    private ArrayList<SortConditionItem> _sortConditonItems;
    /**
     * -1 marks the cart count as unknown; getShpCarCount refetches only while it is negative.
     */
    private int _shopCarCount = -1;
    private int _userId;
    private Bitmap _avatarThumbnail = null;


    private GlobalContext() {
    }

    /**
     * synchronized stops two threads from each creating an instance on the first call.
     */
    public synchronized static GlobalContext getInstance() {
        if (instance == null) {
            instance = new GlobalContext();
        }
        return instance;
    }

    public void getBookStoreSortConditionData(final MyHandler listhandler) {
        // A non-empty cached list short-circuits the request; the listener then gets
        // success(null), so it must not read the message.
        if (_sortConditonItems != null && _sortConditonItems.size() > 0) {
            if(listhandler !=null){
                listhandler.success(null);
            }
            return;
        }
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                Log.e("@@@", "info:" + info);
                try {
                    JSONObject root = new JSONObject(info);
                    // The listener hears success only when the root object is non-empty and
                    // sortList parses; an empty root or any exception ends with no callback at
                    // all.
                    if(root.length() > 0){
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<SortConditionItem>>() {
                        }.getType();
                        _sortConditonItems = (ArrayList<SortConditionItem>) gson.fromJson( root.getString("sortList"), type);
                        if (listhandler != null) {
                            listhandler.success(msg);
                        }
                    }
                } catch (Throwable t) {
                }
            }

            @Override
            public void failed(Message msg) {
                //获取出错的处理方案：读取本地已经保持的设置
                _sortConditonItems = SortConditionItem.getSortConditionItems();
                if (listhandler != null) {
                    listhandler.failed(msg);
                }
            }
        };
        new OkHttp3ClientMgrNonModel(
                ServerAction.GetBookSortTree, null,myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    public void getShpCarCount(final MyHandler listhandler){
        // Without an access token nothing is fetched and the cached count is left as is, yet the
        // listener is still told success(null).
        if(Utility.isEmpty(BaseApplication.getInstance().getAccessToken())){
            if(listhandler !=null){
                listhandler.success(null);
            }
            return;
        }

        if(_shopCarCount >=0) {
            if(listhandler !=null){
                listhandler.success(null);
            }
            return;
        }
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                final String info = msg.getData().getString("info");
                try {
                    // A non-empty reply that fails isOk keeps the previous count; an empty reply
                    // resets it to -1 so the next call refetches.
                    if(!Utility.isEmpty(info)){
                        Gson gson = new Gson();
                        Type type = new TypeToken<CommentResult>() {
                        }.getType();
                        CommentResult commentResult = gson.fromJson(info, type);
                        if (commentResult != null && commentResult.isOk()) {
                            _shopCarCount = commentResult.getNumberCount();
                        }
                    }else{
                        _shopCarCount = -1;
                    }
                    if(listhandler !=null){
                        listhandler.success(msg);
                    }
                } catch (Throwable t) {
                }
            }

            @Override
            public void failed(Message msg) {
                // Failure only resets the count to unknown; the listener is not called on this
                // path.
                _shopCarCount = -1;
            }
        };
        new OkHttp3ClientMgrNonModel(
                ServerAction.GetMyShoppingCarCount, null,myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);

    }

    public int getShopCarCount() {
        return _shopCarCount;
    }

    public void setShopCarCount(int shopCarCount) {
        _shopCarCount = shopCarCount;
    }

    /**
     * Clamped at zero: a count of 3 reduced by 5 gives 0, not -2.
     */
    public void reduceShopCarCount(int Count) {
        _shopCarCount = _shopCarCount - Count;
        if(_shopCarCount <0){
            _shopCarCount =0;
        }
    }

    public void addShopCarCount(int Count){
        // No clamp here: from the unknown value -1, adding 2 gives 1, which later calls treat as a
        // real cached count.
        _shopCarCount = _shopCarCount + Count;
    }

    public ArrayList<SortConditionItem> getSortConditonItems() {
        // Falls back to the built-in list while nothing has been fetched, so callers get the local
        // defaults until a non-empty server list is stored.
        if(_sortConditonItems==null || _sortConditonItems.size() <=0){
            return SortConditionItem.getSortConditionItems();
        }
        return _sortConditonItems;
    }

    public void setUserId(int userId) {
        _userId = userId;
    }

    public int getUserId() {
        return _userId;
    }

    public void setAvatarThumbnail(Bitmap bitmap){
        _avatarThumbnail = bitmap;
    }

    public Bitmap getAvatarThumbnail(){
        return _avatarThumbnail;
    }
}
