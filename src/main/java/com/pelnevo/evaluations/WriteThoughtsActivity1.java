/*
 * Lets a user write a reading response for the item passed in the "objId" extra, attach up to
 * three pictures, and either publish it or keep it as a draft. initView wires the controls. One
 * adapter holds the grid's picture paths, which feed the picker and viewer round trips in
 * onActivityResult and the upload in postData. Drafts are kept in two places: the text goes to the
 * server through saveBookFeels, and the text plus image paths go to shared preferences under
 * getThoughtKey. On start, getBookFeels asks the server for a draft and falls back to the local
 * copy, while the _isUploading flag stops a second publish while one is in flight.
 */
package com.pelnevo.evaluations;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prironor.photopicker.GetPhotoDataActivity;
import com.pelnevo.common.ui.ContainsEmojiEditText;
import com.pelnevo.common.utils.ScreenUtils;
import com.pelnevo.evaluations.adapters.WriteThoughtsPicAdapter;
import com.pelnevo.evaluations.beans.BookFeelBean;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.DraftBean;
import com.pelnevo.evaluations.beans.WriteReadTaskThoughtsContent;
import com.pelnevo.evaluations.beans.WriteReadTaskThoughtsContentAndImage;
import com.pelnevo.evaluations.beans.WriteReadingContestThoughtsConent;
import com.pelnevo.evaluations.beans.WriteReadingContestThoughtsContentAndImage;
import com.pelnevo.evaluations.beans.WriteThoughtsConent;
import com.pelnevo.evaluations.beans.WriteThoughtsConentAndImage;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.EventWritethoughtsEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.ExpandGridView;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.pelnevo.evaluations.utils.SPUtils;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen state is the three views below, the picture adapter, the in-flight flag and the book id
 * read once in initView; every dialog and network callback in this class reads or writes these
 * fields.
 */
public class WriteThoughtsActivity1 extends com.pelnevo.evaluations.EventActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the picker result, which
     * appends, from the viewer result, which replaces, by these values, so they must stay
     * distinct.
     */
    private static final int PICK_PHOTO = 1000;
    private static final int SHOW_PHOTO = 1001;
    /**
     * Cap on attached pictures. The picker is asked for MAX_PHOTO minus the adapter's real count,
     * e.g. with one picture attached it may return at most 3 - 1 = 2 more.
     */
    private static final int MAX_PHOTO = 3;
    /**
     * Text field whose content is submitted, saved as a draft and counted in retainCount.
     */
    ContainsEmojiEditText thoughtContent;
    /**
     * Shows the typed length over 1000, e.g. "12/1000"; it only displays the count and limits
     * nothing here.
     */
    TextView retainCount;
    /**
     * Bottom bar buttons: ll_submit publishes after a confirmation, ll_save stores a draft.
     */
    LinearLayout ll_submit, ll_save;

    /**
     * Holds the picture paths shown in the grid; the click handler treats an empty entry as the
     * add tile, and postData skips empty paths.
     */
    private WriteThoughtsPicAdapter _adapter;
    /**
     * True from the moment postData commits to a request until a success or cancleRetry callback
     * clears it; both submit handlers and postData return early while it is set, so repeated taps
     * send one request.
     */
    private boolean _isUploading = false;
    /**
     * Copy of the "objId" extra taken in initView; used as the draft key suffix, in both draft
     * requests, and when the success alert clears the local draft.
     */
    private int mBookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_thoughts);
        setTCPageName("写读后感");
        initView();
    }

    private void initView(){
        thoughtContent = (ContainsEmojiEditText)findViewById(R.id.thoughtContent);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("写读后感");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        //图片左边点击
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SweetAlertDialog dialog=new SweetAlertDialog(WriteThoughtsActivity1.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("是否存草稿");
                dialog.setContentText("当前内容已经有修改，是否存储为草稿？");
                dialog.setConfirmText("确定");
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                    }
                });

                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                        // The id is read again from the intent rather than from mBookId; both come
                        // from the same "objId" extra with default 0.
                        Intent intent=getIntent();
                        int bookId = 0;

                        if(intent != null){
                            bookId = getIntent().getIntExtra("objId", 0);
                        }

                        // A negative id saves nothing; zero is still saved, under a key ending in
                        // "_0".
                        if(bookId < 0){
                            return;
                        }


                        String content = thoughtContent.getText().toString();
                        Gson gson = new Gson();
                        DraftBean draftBean = new DraftBean();
                        draftBean.content = content;
                        // Image paths are attached only when the adapter has any, so an empty grid
                        // leaves imagUrls at DraftBean's default.
                        if(_adapter.getData() != null && _adapter.getData().size()>0){
                            draftBean.imagUrls = _adapter.getData();
                        }
                        String draftStr = gson.toJson(draftBean);

                        //上传到服务器
                        saveBookFeels(thoughtContent.getText().toString());
                        // The server copy gets the text only; image paths survive only in this
                        // local preferences copy, which getBookFeels reads when the server has no
                        // usable draft.
                        SPUtils.put(mContext, getThoughtKey(bookId), draftStr);

                    }
                });
                dialog.show();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        retainCount = (TextView) findViewById(R.id.retainCount);

        // Optional prefilled text. It and a draft from getBookFeels both call setText on the same
        // field, so whichever runs last is what the user sees.
        String inputStr = getIntent().getStringExtra("inputStr");
        ll_save = (LinearLayout)findViewById(R.id.ll_save);
        ll_submit = (LinearLayout)findViewById(R.id.ll_submit);

        Intent intent=getIntent();
        int bookId = 0;

        if(intent != null){
            bookId = getIntent().getIntExtra("objId", 0);
        }

        mBookId = bookId;

        // Only a positive id fetches a draft; with 0, the value for a missing extra, no request is
        // made and the screen starts empty or with inputStr.
        if(bookId > 0){
            getBookFeels();
        }

        if(!Utility.isEmpty(inputStr)){
            thoughtContent.setText(inputStr);

            thoughtContent.setSelection(inputStr.length());
            // The text watcher is attached below, after this setText, so the counter has to be set
            // by hand here; e.g. a 25-character inputStr shows "25/1000".
            retainCount.setText(inputStr.length() + "/1000");
        }

        thoughtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for typing and for every later setText, such as a draft load, and counts
                // UTF-16 chars of the whole text, e.g. "abc" gives "3/1000".
                retainCount.setText(s.toString().length() + "/1000");

            }
        });

        //图片展示
        ExpandGridView expandGridView = (ExpandGridView) findViewById(R.id.bookThoughtImageGrid);
        // Three columns share the screen width minus 60dp: on a 1080 px screen where dp2px gives
        // 180 for 60dp, each column is (1080 - 180) / 3 = 300 px.
        int space = (getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(this, 60)) / 3;
        expandGridView.setColumnWidth(space);
        expandGridView.setDisallowScroller(true);
        // The same width is passed as both item sizes, so thumbnails are square.
        _adapter = new WriteThoughtsPicAdapter(space, space);
        expandGridView.setAdapter(_adapter);
        expandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty item is the add tile and opens the picker in select_mode 1, asking for
                // the remaining slots; any other item opens the viewer at that position with
                // delete enabled.
                String url = (String)parent.getItemAtPosition(position);
                if(Utility.isEmpty(url)){
                    Intent intent = new Intent(WriteThoughtsActivity1.this, GetPhotoDataActivity.class);
                    intent.putExtra("select_mode", 1);
                    intent.putExtra("max_num", MAX_PHOTO - _adapter.getRealCount());
                    startActivityForResult(intent, PICK_PHOTO);
                }else{
                    Intent intent = new Intent(WriteThoughtsActivity1.this, ImageShowActivity.class);
                    // A shallow copy of the list goes to the viewer, so the adapter changes only
                    // when the viewer's result list comes back in onActivityResult.
                    intent.putExtra("urls", (ArrayList<String>)_adapter.getData().clone());
                    intent.putExtra("index", position);
                    intent.putExtra("showDeleteBtn", true);
                    startActivityForResult(intent, SHOW_PHOTO);
                }
            }
        });

        // Title bar action with an empty label: publishes straight away, without the confirmation
        // dialog that ll_submit shows.
        titleBar.addAction(new TitleBar.TextAction("") {
            @Override
            public void performAction(View view) {
                // Ignored while a publish is in flight.
                if(_isUploading){
                    return;
                }

                KeyBoardUtils.closeKeybord(thoughtContent, WriteThoughtsActivity1.this);
                // The text is posted as typed; postData's JSON serializer escapes its quotes.
                String thoughtStr = thoughtContent.getText().toString();
                ArrayList<String> imgUrls = _adapter.getData();

                // Empty text only raises a warning; no request is made, so pictures are never sent
                // without text.
                if(Utility.isEmpty(thoughtStr)){
                    SweetAlertDialog alert = new SweetAlertDialog(WriteThoughtsActivity1.this, SweetAlertDialog.WARNING_TYPE);
                    alert.setTitleText("提示");
                    alert.setContentText("请添加读后感内容~");
                    alert.setConfirmText("确定");
                    alert.show();
                }else{
                    Intent intent = getIntent();
                    // Missing extras fall back to comeFrom 0, sourceType 1000 and objId 0; with
                    // objId 0 postData returns without sending.
                    int comeFrom = intent.getIntExtra("comeFrom", 0);
                    int sourceType = intent.getIntExtra("sourceType", 1000);
                    int objId = intent.getIntExtra("objId", 0);
                    postData(sourceType, objId, thoughtStr, imgUrls, comeFrom);
                }
            }
        });

        //发表点击
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(_isUploading){
                    return;
                }

                KeyBoardUtils.closeKeybord(thoughtContent, WriteThoughtsActivity1.this);
                // Posted as typed, as the title bar action does, so both submit paths post
                // identical text.
                final String thoughtStr = thoughtContent.getText().toString();
                // thoughtStr and imgUrls are final so the confirm listener below posts the values
                // taken at this tap.
                final ArrayList<String> imgUrls = _adapter.getData();

                if(Utility.isEmpty(thoughtStr)){
                    SweetAlertDialog alert = new SweetAlertDialog(WriteThoughtsActivity1.this, SweetAlertDialog.WARNING_TYPE);
                    alert.setTitleText("提示");
                    alert.setContentText("请添加读后感内容");
                    alert.setConfirmText("确定");
                    alert.show();
                }else{
                    final SweetAlertDialog dialog=new SweetAlertDialog(WriteThoughtsActivity1.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("确认提交");
                    dialog.setContentText("读后感提交后不可修改或删除，是否确认提交？");
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("确定");
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();
                        }
                    });
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();
                            // Extras are read again at confirm time, with the same defaults as the
                            // title bar action.
                            Intent intent = getIntent();
                            int comeFrom = intent.getIntExtra("comeFrom", 0);
                            int sourceType = intent.getIntExtra("sourceType", 1000);
                            int objId = intent.getIntExtra("objId", 0);
                            postData(sourceType, objId, thoughtStr, imgUrls, comeFrom);
                        }
                    });
                    dialog.show();
                }
            }
        });

        //存草稿点击
        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SweetAlertDialog dialog = new SweetAlertDialog(WriteThoughtsActivity1.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("是否存草稿");
                dialog.setContentText("当前内容已经有修改，是否存储为草稿？");
                dialog.setCancelText("取消");
                dialog.setConfirmText("确定");
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                    }
                });
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                        Intent intent=getIntent();
                        int bookId = 0;

                        if(intent != null){
                            bookId = getIntent().getIntExtra("objId", 0);
                        }

                        // Same rule as the back arrow: negative ids skip saving, zero does not.
                        if(bookId < 0){
                            return;
                        }


                        String content = thoughtContent.getText().toString();
                        Gson gson = new Gson();
                        DraftBean draftBean = new DraftBean();
                        draftBean.content = content;
                        if(_adapter.getData() != null && _adapter.getData().size()>0){
                            draftBean.imagUrls = _adapter.getData();
                        }
                        String draftStr = gson.toJson(draftBean);

                        //上传到服务器
                        SPUtils.put(mContext,  getThoughtKey(bookId), draftStr);
                        saveBookFeels(thoughtContent.getText().toString());


                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * Builds the preference key for a local draft from the stored uid and the book id, so each
     * user keeps one draft per book, e.g. uid "42" and id 7 give "42_7".
     */
    private String getThoughtKey(int bookId){
        UserSP userSP = new UserSP(WriteThoughtsActivity1.this);
        String uid = userSP.getUid();
        return uid + "_" + bookId;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PICK_PHOTO){
            if(resultCode == RESULT_OK && data != null && data.hasExtra("getphotodata_result")){
                ArrayList<String> paths = data.getStringArrayListExtra("getphotodata_result");
                // Picker paths are appended to what is already there.
                _adapter.appendData(paths);
            }
        }else if(requestCode == SHOW_PHOTO){
            if(resultCode == RESULT_OK && data != null && data.hasExtra("result")){
                ArrayList<String> paths = data.getStringArrayListExtra("result");
                // The viewer returns the whole surviving list, so it replaces the adapter data;
                // this is how deletions in the viewer take effect.
                _adapter.setData(paths);
            }
        }
    }

    /**
     * Builds a JSON body by sourceType and posts it: 1000 goes to AddBookFeel, 1001 to
     * WriteBookFeel and 1002 to SaveFeel. An objId of 0, or a request already in flight, returns
     * before the flag is set. Each branch encodes the pictures to base64 on the calling thread; on
     * an ok result it shows a success alert, and dismissing that alert clears the local draft,
     * posts an event and finishes.
     */
    private void postData(int sourceType, final int objId, String comment, ArrayList<String> imgUrls, int comeFrom){
        if(objId == 0){
            return;
        }
        if(_isUploading){
            return;
        }
        // Set before the body is built, so both click handlers drop further taps from here on.
        _isUploading = true;
        if(sourceType == 1000){
            String json = "";
            // With pictures the image bean is used; with none, the plain content bean is used
            // instead.
            if(imgUrls != null && imgUrls.size()>0){
                ArrayList<String> imgBase64 = new ArrayList<>();
                for(String imgUrl : imgUrls){
                    // Empty paths are skipped, as are pictures whose encoding comes back empty, so
                    // imgBase64 can end up shorter than imgUrls or empty; an empty list is still
                    // sent in the image bean.
                    if(Utility.isEmpty(imgUrl)){
                        continue;
                    }
                    Bitmap bitmap = Utility.handlePicFile(imgUrl);
                    String base64Img = Utility.bitmaptoString(bitmap);
                    if(!Utility.isEmpty(base64Img)){
                        imgBase64.add(base64Img);
                    }
                    // The bitmap is recycled once its base64 string exists, so the loop holds one
                    // decoded picture at a time.
                    if(bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }

                WriteThoughtsConentAndImage contentAndImage = new WriteThoughtsConentAndImage(objId, comment, comeFrom, imgBase64);
                Gson gson = new Gson();
                json = gson.toJson(contentAndImage);
            }else{
                WriteThoughtsConent content = new WriteThoughtsConent(objId, comment, comeFrom);
                Gson gson = new Gson();
                json = gson.toJson(content);
            }

            // The success callback parses "info" as CommentResult and clears the flag before any
            // dialog, so a rejected publish can be retried at once.
            new OkHttp3ClientMgr(this, ServerAction.AddBookFeel, null, json, new MyHandler() {
                @Override
                public void success(Message message) {
                    String info = message.getData().getString("info");

                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentResult>(){}.getType();
                    final CommentResult result = gson.fromJson(info, type);
                    _isUploading = false;

                    if(result != null && result.isOk()){
                        SweetAlertDialog alert = new SweetAlertDialog(WriteThoughtsActivity1.this, SweetAlertDialog.SUCCESS_TYPE);
                        alert.setTitleText("提示");
                        alert.setContentText("读后感发布成功");
                        alert.setConfirmText("确定");
                        // The remaining work waits for the alert to be dismissed. The local draft
                        // is overwritten with "", which Gson in getBookFeels parses to null and
                        // ignores. The event then reports the new feel id, and the activity
                        // closes.
                        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SPUtils.put(mContext, getThoughtKey(mBookId), "");
                                EventBus.getDefault().post(new WriteThoughtsEvent(objId, result.getFeelId()));
                                finish();
                            }
                        });
                        alert.show();
                    }else{
                        // Default text for a response that could not be parsed; a parsed error
                        // result shows its getMsg text instead.
                        String errStr = "发布感想失败";
                        if(result != null){
                            errStr = result.getMsg();
                        }

                        handleError(errStr);
                    }
                }

                @Override
                public void failed(Message message) {
                    String info = message.toString();
                }

                @Override
                public void cancleRetry() {
                    _isUploading = false;
                }
            }, OkHttp3ClientMgr.TYPE_POST);
        }else if(sourceType == 1001){
            String json = "";
            if(imgUrls != null && imgUrls.size()>0){

                ArrayList<String> imgBase64 = new ArrayList<>();
                for(String imgUrl : imgUrls){
                    if(Utility.isEmpty(imgUrl)){
                        continue;
                    }
                    Bitmap bitmap = Utility.handlePicFile(imgUrl);
                    String base64Img = Utility.bitmaptoString(bitmap);
                    if(!Utility.isEmpty(base64Img)){
                        imgBase64.add(base64Img);
                    }
                    if(bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }

                // The argument order here is objId, comeFrom, comment, unlike the 1000 branch,
                // which passes comment before comeFrom.
                WriteReadTaskThoughtsContentAndImage writeReadTaskThoughtsContentAndImage = new  WriteReadTaskThoughtsContentAndImage(objId, comeFrom, comment, imgBase64);
                Gson gson = new Gson();
                json = gson.toJson(writeReadTaskThoughtsContentAndImage);
            }else{
                WriteReadTaskThoughtsContent writeReadTaskThoughtsContent = new  WriteReadTaskThoughtsContent(objId, comeFrom, comment);
                Gson gson = new Gson();
                json = gson.toJson(writeReadTaskThoughtsContent);
            }
            new OkHttp3ClientMgr(this, ServerAction.WriteBookFeel, null, json, new MyHandler() {
                @Override
                public void success(Message message) {
                    String info = message.getData().getString("info");

                    // Only this branch checks for an empty response body before parsing, and
                    // reports the default error in that case.
                    if(Utility.isEmpty(info)){
                        _isUploading = false;
                        handleError("发布感想失败");
                    }else{
                        Gson gson = new Gson();
                        Type type = new TypeToken<CommentResult>(){}.getType();
                        final CommentResult result = gson.fromJson(info, type);

                        _isUploading = false;

                        if(result != null && result.isOk()){
                            SweetAlertDialog alert = new SweetAlertDialog(WriteThoughtsActivity1.this, SweetAlertDialog.SUCCESS_TYPE);
                            alert.setTitleText("提示");
                            alert.setContentText("读后感发布成功");
                            alert.setConfirmText("确定");
                            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    SPUtils.put(mContext, getThoughtKey(mBookId), "");
                                    // This event also carries the check, score, read and task
                                    // states from the result plus comeFrom; the feel id comes from
                                    // getFeelid, not getFeelId as in the 1000 branch.
                                    EventBus.getDefault().post(new WriteThoughtsEvent(objId, result.getFeelid(), result.getIscheck(), result.getScore(), result.getReadstate(), result.getTaskstate(), comeFrom));
                                    finish();
                                }
                            });
                            alert.show();
                        }else{
                            String errStr = "发布感想失败";
                            if(result != null){
                                errStr = result.getMsg();
                            }

                            handleError(errStr);
                        }
                    }
                }

                @Override
                public void failed(Message message) {
                    String info = message.toString();
                }

                @Override
                public void cancleRetry() {
                    _isUploading = false;
                }
            }, OkHttp3ClientMgr.TYPE_POST);

        }else if(sourceType == 1002){

            String json = "";
            if(imgUrls != null && imgUrls.size()>0){
                ArrayList<String> imgBase64 = new ArrayList<>();
                for(String imgUrl : imgUrls){
                    if(Utility.isEmpty(imgUrl)){
                        continue;
                    }
                    Bitmap bitmap = Utility.handlePicFile(imgUrl);
                    String base64Img = Utility.bitmaptoString(bitmap);
                    if(!Utility.isEmpty(base64Img)){
                        imgBase64.add(base64Img);
                    }
                    if(bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }

                // Contest entries send only objId, text and pictures; comeFrom is not part of this
                // body.
                WriteReadingContestThoughtsContentAndImage writeReadingContestThoughtsContentAndImage = new  WriteReadingContestThoughtsContentAndImage(objId, comment, imgBase64);
                Gson gson = new Gson();
                json = gson.toJson(writeReadingContestThoughtsContentAndImage);
            }else{
                WriteReadingContestThoughtsConent writeReadingContestThoughtsConent = new  WriteReadingContestThoughtsConent(objId, comment);
                Gson gson = new Gson();
                json = gson.toJson(writeReadingContestThoughtsConent);
            }

            new OkHttp3ClientMgr(this, ServerAction.SaveFeel, null, json, new MyHandler() {
                @Override
                public void success(Message message) {
                    String info = message.getData().getString("info");
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentResult>(){}.getType();
                    final CommentResult result = gson.fromJson(info, type);

                    _isUploading = false;

                    if(result != null && result.isOk()){
                        SweetAlertDialog alert = new SweetAlertDialog(WriteThoughtsActivity1.this, SweetAlertDialog.SUCCESS_TYPE);
                        alert.setTitleText("提示");
                        alert.setContentText("读后感发布成功");
                        alert.setConfirmText("确定");
                        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SPUtils.put(mContext, getThoughtKey(mBookId), "");
                                // Posts a different event type that carries only objId.
                                EventBus.getDefault().post(new EventWritethoughtsEvent(objId));

                                finish();
                            }
                        });
                        alert.show();
                    }else{
                        String errStr = "发布感想失败";
                        // Unlike the other branches, an empty server message keeps the default
                        // error text.
                        if(result != null && !Utility.isEmpty(result.getMsg())){
                            errStr = result.getMsg();
                        }

                        handleError(errStr);
                    }
                }

                @Override
                public void failed(Message message) {}

                @Override
                public void cancleRetry() {
                    _isUploading = false;
                }
            }, OkHttp3ClientMgr.TYPE_POST);

        }
    }

    /**
     * Shows an error alert with the given text; it does not touch _isUploading or the draft.
     */
    private void handleError(String content){
        SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alert.setTitleText("提示");
        alert.setContentText(content);
        alert.setConfirmText("确定");
        alert.show();
    }

    /**获取草稿
     */
    private void getBookFeels(){
        // Requests the server draft for this user and mBookId as a GET with query parameters. An
        // ok response restores text only, while a not-ok response or a failed request falls back
        // to the local DraftBean, which also restores pictures.
        UserSP userSP = new UserSP(this);
        Map<String, String> param = new HashMap<>();
        param.put("userId", String.valueOf(userSP.getUid()));
        param.put("bookId", String.valueOf(mBookId));

        new OkHttp3ClientMgr(this, ServerAction.draft, param, new MyHandler() {
            @Override
            public void success(Message message) {
                String str = message.toString();
                String info = message.getData().getString("info");

                Gson gson = new Gson();
                Type resultType = new TypeToken<CommentResult>(){}.getType();
                CommentResult result = gson.fromJson(info, resultType);


                // An ok result with empty data changes nothing and does not consult the local
                // copy.
                if(result != null && result.isOk()){
                    if(!TextUtils.isEmpty(result.getData())){
                        // Unlike the local-draft path, the cursor is not moved to the end here;
                        // the counter watcher already fires on this setText, and the next line
                        // sets the same value.
                        thoughtContent.setText(result.getData());
                        retainCount.setText(result.getData().length() + "/1000");
                    }
                }else{
                    /**查询草稿失败，获取缓存数据*/
                    String draftStr = (String) SPUtils.get(mContext, getThoughtKey(mBookId), "");
                    Type type = new TypeToken<DraftBean>(){}.getType();

                    // An empty or missing preference string parses to null, so nothing is
                    // restored.
                    DraftBean draftBean = gson.fromJson(draftStr, type);


                    // Pictures are restored only together with non-empty text; a draft holding
                    // only pictures is not restored.
                    if(draftBean != null && !Utility.isEmpty(draftBean.content)){
                        thoughtContent.setText(draftBean.content);
                        thoughtContent.setSelection(draftBean.content.length());
                        retainCount.setText(draftBean.content.length() + "/1000");
                        if(draftBean.imagUrls != null && draftBean.imagUrls.size() > 0){
                            _adapter.setData(draftBean.imagUrls);
                        }
                    }
                }
            }

            @Override
            public void failed(Message message) {
                //读取缓存数据
                String draftStr = (String) SPUtils.get(mContext, getThoughtKey(mBookId), "");
                // Same restore as the not-ok branch above, used when the request itself fails.
                Type type = new TypeToken<DraftBean>(){}.getType();
                Gson gson = new Gson();
                DraftBean draftBean = gson.fromJson(draftStr, type);

                if(draftBean != null && !Utility.isEmpty(draftBean.content)){
                    thoughtContent.setText(draftBean.content);
                    thoughtContent.setSelection(draftBean.content.length());
                    retainCount.setText(draftBean.content.length() + "/1000");
                    if(draftBean.imagUrls != null && draftBean.imagUrls.size() > 0){
                        _adapter.setData(draftBean.imagUrls);
                    }
                }
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }





    //保存草稿接口
    public void saveBookFeels(String content){
        // Sends the draft text for mBookId and the current user. The stored uid must be a numeric
        // string, since Integer.parseInt throws NumberFormatException otherwise. Both success and
        // failed call finish, so saving closes the screen once the request answers; the toast
        // appears only for an ok result.
        BookFeelBean bookFeelBean = new BookFeelBean();
        bookFeelBean.setBookId(mBookId);
        UserSP userSP = new UserSP(this);
        bookFeelBean.setUserId(Integer.parseInt(userSP.getUid()));
        bookFeelBean.setContent(content);

        Gson gson = new Gson();
        String json = gson.toJson(bookFeelBean);
        new OkHttp3ClientMgr(this, ServerAction.draft, null, json, new MyHandler() {
            @Override
            public void success(Message message) {

                String str = message.toString();

                String info = message.getData().getString("info");
                Gson gson = new Gson();
                Type type = new TypeToken<CommentResult>(){}.getType();
                final CommentResult result = gson.fromJson(info, type);
                _isUploading = false;

                if(result != null && result.isOk()){
                    T.showShort(WriteThoughtsActivity1.this, "草稿保存成功");
                }
                finish();
            }

            @Override
            public void failed(Message message) {
                String str = message.toString();
                finish();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode==KeyEvent.KEYCODE_BACK&&!ScreenUtils.isSoftShowing(this)&&thoughtContent.getText().toString().length()>0){
            final SweetAlertDialog dialog=new SweetAlertDialog(WriteThoughtsActivity1.this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("是否存草稿");
            dialog.setContentText("当前内容已经有修改，是否存储为草稿？");
            dialog.setConfirmText("确定");
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismissWithAnimation();
                }
            });
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismissWithAnimation();
                    Intent intent=getIntent();
                    int bookId = 0;

                    if(intent != null){
                        bookId = getIntent().getIntExtra("objId", 0);
                    }

                    // Same id rule as the other draft paths.
                    if(bookId < 0){
                        return;
                    }


                    String content = thoughtContent.getText().toString();
                    Gson gson = new Gson();
                    DraftBean draftBean = new DraftBean();
                    draftBean.content = content;
                    if(_adapter.getData() != null && _adapter.getData().size()>0){
                        draftBean.imagUrls = _adapter.getData();
                    }
                    String draftStr = gson.toJson(draftBean);

                    //上传到服务器
                    saveBookFeels(thoughtContent.getText().toString());

                    // Here the server save starts before the local write, as in the back arrow
                    // handler.
                    SPUtils.put(mContext,  getThoughtKey(bookId), draftStr);



                }
            });
            dialog.show();
            return true;
        }
        // The default back handling runs only when the prompt was not shown.
        return super.onKeyDown(keyCode, event);
    }

}
