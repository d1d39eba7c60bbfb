/*
 * Uploads a batch of local image files to the storage host named by the upload_host resource,
 * using the Qiniu SDK, and reports one combined result to a listener. A caller sets a listener and
 * calls upload(List), which resets the per-batch lists and asks the app server for an upload
 * token. Only when a non-empty token arrives does uploadAll start one put per path. Each put's
 * callback files its key as a success or a failure, and the callback that brings both counts up to
 * the path count calls either onSuccess with every key or onError once. The token and the three
 * lists are instance state that every put of the batch shares.
 */
package com.pelnevo.common.communiation.ImageUpload;

import android.net.Uri;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadManager
{
    private static final String            TAG              = "ImageUploadManager";

    /**
     * Built once in the constructor and reused for every put of every batch.
     */
    private UploadManager                  mUploadManager;
    /**
     * Set by each token request and read by every put of that batch.
     */
    private String                         mUploadToken;

    /**
     * May be null; every notification checks it first.
     */
    private OnUploadListener               mOnUploadListener;

    /**
     * Copy of the caller's paths; its size is the total that the completion counts are compared
     * against.
     */
    private ArrayList<String>              mImagePathList   = new ArrayList<>();

    /**
     * A key lands in exactly one of these lists per finished put, so the batch is done when their
     * sizes add up to the path count.
     */
    private ArrayList<String>              mSuccessKeyList  = new ArrayList<>();
    private ArrayList<String>              mFailedKeyList   = new ArrayList<>();

    /**
     * The SDK is configured at construction, so the application context must already be available.
     */
    public ImageUploadManager()
    {
        initUploadSDK();
    }

    private void initUploadSDK()
    {
        // The scheme of upload_host picks HTTPS or HTTP, and its authority plus path becomes the
        // only upload host. Files over 1 MiB go up in 512 KiB blocks.
        Uri uploadHost = Uri.parse( BaseApplication.getContext().getString( R.string.upload_host ) );
        Configuration config = new Configuration.Builder()
                .chunkSize( 512 * 1024 )//分块上传的块大小
                .putThreshhold( 1024 * 1024 )//设置put大小分界点，超过该分界点，会执行七牛的分块上传策略
                .connectTimeout( 10 ) // 链接超时
                .useHttps( "https".equals( uploadHost.getScheme() ) )//上传地址 upload_host 的协议决定是否使用https
                .responseTimeout( 60 )// 服务器响应超时
                .zone( new FixedZone( new String[] { uploadHost.getEncodedAuthority() + uploadHost.getEncodedPath() } ) ) // 上传域名取自 upload_host 设置
                .build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        mUploadManager = new UploadManager( config );
    }

    /**
     * Returns the part after the last '/', so "/sdcard/a/b.jpg" gives "b.jpg". That name ends the
     * storage key.
     */
    private String getImageName(String imagePath)
    {
        // Java's split drops trailing empty parts, so "/sdcard/a/" yields "a", a path without '/'
        // yields itself, and "/" yields an empty array, giving null and a key ending in "_null".
        String[] split = imagePath.split( "/" );
        if ( split.length > 0 )
        {
            return split[split.length - 1];
        }

        return null;
    }

    private void upload(final String imagePath)
    {
        LogUtils.printI( TAG, "start upload==" + imagePath );

        final String imageName = getImageName( imagePath );
        // The random prefix keeps files of the same name from other folders or users apart.
        String key = UUID.randomUUID() + "_" + imageName;
        LogUtils.printI( TAG, "upload key==" + key );
        // The token is read once here, so every put of this batch uses the value stored by the
        // last token request.
        String token = mUploadToken;

        // put returns at once and reports through complete(); the trailing null passes no extra
        // upload options.
        mUploadManager.put( imagePath, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject res)
            {
                if ( info.isOK() )
                {
                    LogUtils.printI( TAG, "upload success==" + imagePath );
                    mSuccessKeyList.add( key );
                }
                else
                {
                    LogUtils.printI( TAG, "upload failed==" + imagePath );
                    mFailedKeyList.add( key );
                }

                // Only the final completion notifies. For example, with 3 paths, 2 successes and
                // then 1 failure give 2 + 1 = 3, so onError runs once.
                if ( mSuccessKeyList.size() + mFailedKeyList.size() == mImagePathList.size() )
                {
                    // A single failure sends only the error message, and the keys that did upload
                    // are not reported.
                    if ( mFailedKeyList.size() == 0 )
                    {
                        // all success
                        if ( mOnUploadListener != null )
                            mOnUploadListener.onSuccess( mSuccessKeyList );
                    }
                    else
                    {
                        // error
                        if ( mOnUploadListener != null )
                            mOnUploadListener.onError( "图片上传失败" );
                    }
                }

                LogUtils.printI( TAG, "upload info==" + key + ",\r\n " + info + ",\r\n " + res );
            }
        }, null );
    }

    /**
     * Starts every put without waiting for earlier ones, so the order of success keys may differ
     * from the path order.
     */
    private void uploadAll()
    {
        for ( int i = 0; i < mImagePathList.size(); i++ )
        {
            upload( mImagePathList.get( i ) );
        }
    }

    /**
     * Requests a token by GET; the JSON reply must carry it as the string field "data".
     */
    private void getUplodToken()
    {
        ServerImpl.requestGet( ServerAction.UploadToken,
                null,
                new ServerDao.OnRequestLisener<JSONObject>( JSONObject.class ) {

                    @Override
                    public void onSuccess(JSONObject requestData)
                    {
                        try
                        {
                            ImageUploadManager.this.mUploadToken = requestData.getString(  "data" );
                            // A missing or empty token ends the batch with an error, and no put
                            // starts.
                            if ( TextUtils.isEmpty( ImageUploadManager.this.mUploadToken ) )
                                ImageUploadManager.this.onError( "获取token失败" );
                            else
                                ImageUploadManager.this.uploadAll();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            ImageUploadManager.this.onError( "获取token失败" );
                        }
                    }

                    @Override
                    public void onFailed(int errortype, String msg, Exception e)
                    {
                        // The base handler runs first, then the server's message goes to the
                        // listener.
                        super.onFailed( errortype, msg, e );
                        ImageUploadManager.this.onError( msg );
                    }

                } );
    }

    /**
     * onStart fires before validation, so even a null list gets onStart followed by onError. An
     * empty list still requests a token but starts no put, so no completion runs.
     */
    public void upload(List<String> imagePathList)
    {
        if ( mOnUploadListener != null )
        {
            mOnUploadListener.onStart();
        }

        if ( imagePathList == null )
        {
            onError( "上传图片不能为空" );
            return;
        }

        LogUtils.printI( TAG, "upload start==size:" + imagePathList.size() );

        // The counters restart at zero before the token request, so results from an earlier batch
        // are not counted.
        mImagePathList.clear();
        mSuccessKeyList.clear();
        mFailedKeyList.clear();

        mImagePathList.addAll( imagePathList );
        // Uploading continues from the token callback, not from here.
        getUplodToken();
    }

    private void onError(final String errorMsg)
    {
        if ( this.mOnUploadListener != null )
            this.mOnUploadListener.onError( errorMsg );
    }

    public void setOnUploadListener(OnUploadListener onUploadListener)
    {
        this.mOnUploadListener = onUploadListener;
    }

    /**
     * Per upload call, onStart comes first, then at most one onSuccess or onError.
     */
    public interface OnUploadListener {
        void onStart();

        void onSuccess(ArrayList<String> imageKeyList);

        void onError(String errorMsg);
    }
}
