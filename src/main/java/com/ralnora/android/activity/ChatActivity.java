/*
 * A one-to-one chat screen between the current user (Variable.USER_ID) and a single receiver. The
 * receiver is either passed in as a userId extra or looked up as a store's customer-service
 * account from a storeId extra. initData reads the cached IM config to set apiHost and connect the
 * push client, reads the extras, then loads the newest history page, either directly or after the
 * service account is resolved. Text, images and videos are sent through HTTP and added to the list
 * only once the server returns an id, while push events append the receiver's messages and drop
 * revoked ones by id. Three panel flags plus isSwitch keep the emoji panel, media panel and soft
 * keyboard in step with each other.
 */
package com.ralnora.android.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.MediaSelectorUtil;
import com.android.library.bean.UserBean;
import com.android.library.util.DeviceUtils;
import com.android.library.util.KeyboardUtils;
import com.android.library.util.LogUtil;
import com.android.library.util.SPUtils;
import com.android.library.util.TimeUtils;
import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.dialog.PhotoItemSelectedDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralnora.android.adapter.ChatAdapter;
import com.ralnora.android.aop.Permissions;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.api.CloseChatApi;
import com.ralnora.android.api.GetChatListApi;
import com.ralnora.android.api.GetChatListNewestApi;
import com.ralnora.android.api.GetCustomerServiceApi;
import com.ralnora.android.api.SendMsgApi;
import com.ralnora.android.api.UpdateFileApi;
import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.android.base.HiManager;
import com.ralnora.android.bean.ChatListBean;
import com.ralnora.android.bean.CustomerBean;
import com.ralnora.android.bean.IMConfigBean;
import com.ralnora.android.bean.ImageBean;
import com.ralnora.android.chat.R;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.listener.SoftKeyBoardListener;
import com.ralnora.android.utils.Compressor;
import com.ralnora.android.utils.FileUtils;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.JsonUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.utils.VideoUtil;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.emoji.EmojiSelectFaceHelper;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is both the pull-down refresh listener that pages back through history and the
 * push-client event listener; both depend on receiver and apiHost having been set during initData.
 */
public class ChatActivity extends BaseSimpleActivity implements OnRefreshListener, CIMEventListener {
    /**
     * Action values compared with Message.getAction(); every message this screen sends uses
     * SINGLE_MESSAGE, and onMessageReceived appends single and system actions and handles revoke
     * by removing the matching id.
     */
    public static final String SINGLE_MESSAGE = "single";//单聊
    public static final String REVOKE_MESSAGE = "revoke";//撤回消息
    public static final String READ_MESSAGE = "read";//已读消息体
    public static final String SYSTEM_MESSAGE = "system";//系统消息
    private LinearLayout mContentLayout;
    private TitleBar mToolbar;
    private SmartRefreshLayout mRlRefresh;
    private RecyclerView mRvList;
    private AppCompatEditText mEtChat;
    private ChatAdapter chatAdapter;
    private AppCompatImageView mChatEmojiIv;
    private AppCompatImageView mChatAddIv;
    private AppCompatTextView mBtnSend;
    private RelativeLayout mChatBottomLayout;
    private RelativeLayout mChatEmojiLayout;
    private LinearLayout mChatMediaLayout;
    private EmojiSelectFaceHelper mFaceHelper;
    /**
     * Set when the emoji or media panel takes the keyboard's place, so the keyboard-hide callback
     * that follows returns once without collapsing the newly opened panel.
     */
    private boolean isSwitch;//是否的切换切换弹起方式 edittext的弹起，和表情的弹起
    /**
     * At most one of these three flags is true: each show method sets its own flag and clears the
     * other two, and hideBottomLayout clears all three.
     */
    private boolean isEditContentShow;
    private boolean isEmojiShow;
    private boolean isMediaShow;
    /**
     * Server message-type codes; setMeType maps them to adapter view types 1 to 3 and setOtherType
     * to 4 to 6, in the order text, image, video.
     */
    public static final String MSG_TEXT = "1";
    public static final String MSG_IMG = "2";
    public static final String MSG_VIDEO = "3";
    /**
     * History requests pass SENDER_TYPE_USER, and openChat and deleteMessage send the same value
     * as the literal "1".
     */
    public static final String SENDER_TYPE_USER = "1";//用户
    public static final String SENDER_TYPE_CUSTOMER = "2";//客服
    /**
     * Filled only from the storeId extra; when non-empty, the receiver is resolved through
     * getCustomerServer instead of being read from the extras.
     */
    private String storeId;
    /**
     * Id of the other party, used as receiver in every send, history and open request and to
     * filter incoming push messages; it stays null until initBundleData or getCustomerServer sets
     * it.
     */
    private String receiver;
    private String receiverName;
    private String profile;//头像
    private String apiHost;
    /**
     * Page counter for history. It is set by the newest-messages request and lowered once per
     * pull-to-refresh, and raised back when that page fails to load.
     */
    private int pages = 0;
    /**
     * Created in initData; pick, take and onPhotoItemSelected all use it.
     */
    private MediaSelectorUtil mediaSelectorUtil;
    private LinearLayout mChatPickLayout;
    private LinearLayout mChatTakeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_view;
    }

    @Override
    protected void initView() {
        mContentLayout = findViewById(R.id.content_layout);
        mToolbar = findViewById(R.id.toolbar);
        mRlRefresh = findViewById(R.id.rl_refresh);
        mRvList = findViewById(R.id.rv_list);
        mEtChat = findViewById(R.id.et_chat);
        mChatEmojiIv = findViewById(R.id.chat_emoji_iv);
        mChatAddIv = findViewById(R.id.chat_add_iv);
        mBtnSend = findViewById(R.id.btn_send);
        mChatBottomLayout = findViewById(R.id.chat_bottom_layout);
        mChatEmojiLayout = findViewById(R.id.chat_emoji_layout);
        mChatMediaLayout = findViewById(R.id.chat_media_layout);
        mChatPickLayout = findViewById(R.id.chat_pick_layout);
        mChatTakeLayout = findViewById(R.id.chat_take_layout);
        // Only pull-down is enabled, and it loads older pages; nothing loads at the bottom.
        mRlRefresh.setEnableLoadMore(false);
        mRlRefresh.setOnRefreshListener(this);
        // The layout is not reversed, so index 0 is the oldest message: older pages are inserted
        // at 0 and new messages appended at the end.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter();
        mRvList.setAdapter(chatAdapter);
        setListener();
    }

    private void setListener() {
        // Registers for push events here; registerIM later removes this listener and registers it
        // again before connecting.
        CIMListenerManager.registerMessageListener(this);
        getStatusBarConfig().titleBar(mToolbar).keyboardEnable(true).init();
        // The edit text is included so that a tap on it while a panel is open goes through onClick
        // and switches back to the keyboard.
        setOnClickListener(mBtnSend, mEtChat, mChatEmojiIv, mChatAddIv, mChatPickLayout, mChatTakeLayout);
        mEtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the send button and hides the add icon; empty text does
                // the reverse. sendMessage clears the field, which swaps them back.
                if (!TextUtils.isEmpty(mEtChat.getText().toString())) {
                    mChatAddIv.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    mChatAddIv.setVisibility(View.VISIBLE);
                    mBtnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Each time the keyboard appears the state moves to edit mode;
                // showEditContentLayout returns early when it already is.
                showEditContentLayout();
            }

            @Override
            public void keyBoardHide(int height) {
                // isSwitch is true only right after a panel replaced the keyboard; clearing it
                // here lets that one hide pass, and a later hide collapses the bottom area as
                // usual.
                if (isSwitch) {
                    isSwitch = false;
                    return;
                }
                hideBottomLayout();
            }
        });
        // A tap on the content area outside the input closes the keyboard and both panels.
        mContentLayout.setOnClickListener(v -> hideBottomLayout());
        // Any touch on the list triggers the content layout's click handler to collapse the bottom
        // area; returning false leaves the touch for the list, so it still scrolls.
        mRvList.setOnTouchListener((view, motionEvent) -> {
            mContentLayout.performClick();
            return false;
        });
        chatAdapter.setOnItemClickListener(new ChatAdapter.OnItemClickListener() {
            @Override
            public void chatDelete(Message message) {
                deleteMessage(message);
            }

            @Override
            public void chatWithdraw(Message message) {
                revokeMessage(message);
            }

            @Override
            public void chatCopy(Message message) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(message.getContent());
            }
        });
    }

    @Override
    protected void initData() {
        // registerIM must run first because it sets apiHost, which the requests below use, and
        // initBundleData must run before the branch because it sets storeId.
        super.initData();
        mediaSelectorUtil = new MediaSelectorUtil(this);
        registerIM();
        initBundleData();
        // Without a storeId the receiver already came from the extras, so history loads at once;
        // with one, the service account is fetched first and history loads from its callback.
        if (TextUtils.isEmpty(storeId)) {
            getChatListNewest();
        } else {
            getCustomerServer();
        }
    }

    private void initBundleData() {
        // A non-empty storeId extra wins; the userId, userName and profile extras are read only
        // when it is absent, and the title and adapter user data are set from them right away.
        if (!TextUtils.isEmpty(getString("storeId"))) {
            storeId = getString("storeId");
        } else {
            receiver = getString("userId");
            String userName = getString("userName");
            profile = getString("profile");
            chatAdapter.setUserdata(profile, userName);
            mToolbar.setTitle(userName);
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v == mBtnSend) {
            // The send button is visible only while the field is non-empty; the text is sent as
            // typed, without trimming.
            String content = mEtChat.getText().toString();
            sendMessage(new Message(SINGLE_MESSAGE, content, MSG_TEXT, 1));
        } else if (v == mChatEmojiIv) {
            // The emoji icon toggles: with the emoji panel open it returns to the keyboard,
            // otherwise it opens the panel.
            if (isEmojiShow) {
                showEditContentLayout();
            } else {
                showEmotionLayout();
            }
        } else if (v == mChatAddIv) {
            showMediaLayout();
        } else if (v == mEtChat) {
            showEditContentLayout();
        } else if (v == mChatPickLayout) {
            pick();
        } else if (v == mChatTakeLayout) {
            take();
        }
    }

    @Permissions({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void pick() {
        mediaSelectorUtil.pickMultipleAll(9, new ArrayList<>(), onResultCallbackListener);
    }

    /**
     * Audio permission is added because the dialog also offers recording a video.
     */
    @Permissions({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    private void take() {
        PhotoItemSelectedDialog photoItemSelectedDialog = PhotoItemSelectedDialog.newInstance();
        photoItemSelectedDialog.setOnItemClickListener((view, position) -> onPhotoItemSelected(view, position));
        photoItemSelectedDialog.show(getSupportFragmentManager(), "PhotoItemSelectedDialog");
    }

    private void onPhotoItemSelected(View view, int position) {
        // Position 0 takes one photo and position 1 records one video; any other position does
        // nothing.
        if (position == 0) {
            mediaSelectorUtil.takeOnePhoto(onResultCallbackListener);
        } else if (position == 1) {
            mediaSelectorUtil.takeOneVideo(onResultCallbackListener);
        }
    }

    /**
     * Fills receiver, receiverName and profile from the store's customer-service account and only
     * then loads history. A null data body returns quietly and leaves the screen empty.
     */
    private void getCustomerServer() {
        EasyHttp.get(this)
                .server(apiHost)
                .api(new GetCustomerServiceApi().setStoreId(storeId))
                .request(new HttpCallback<HttpData<CustomerBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<CustomerBean> data) {
                        if (data.getData() == null) {
                            return;
                        }
                        receiver = data.getData().getUserId();
                        receiverName = data.getData().getNickname();
                        profile = data.getData().getGravatar();
                        mToolbar.setTitle(receiverName);
                        chatAdapter.setUserdata(profile, receiverName);
                        // An empty user id means the store has no service account; a toast is
                        // shown and no history is requested.
                        if (!TextUtils.isEmpty(receiver)) {
                            getChatListNewest();
                        } else {
                            toast("该店暂无客服");
                        }
                    }
                });
    }

    /**
     * Loads the newest page of 20 messages and records the total page count, which onRefresh then
     * counts down to fetch older pages.
     */
    private void getChatListNewest() {
        EasyHttp.get(this)
                .server(apiHost)
                .api(new GetChatListNewestApi()
                        .setSenderType(SENDER_TYPE_USER)
                        .setPageSize(20)
                        .setSender(Variable.USER_ID)
                        .setReceiver(receiver)
                ).request(new HttpCallback<HttpData<ChatListBean>>(this) {
            @Override
            public void onSucceed(HttpData<ChatListBean> data) {
                // Example: with 3 pages, the first pull decrements to 2 and requests page 2, the
                // next requests page 1, and the third reaches 0 and only ends the refresh.
                pages = data.getData().getPages();
                setDataToList(data.getData().getRecords());
                postDelayed(() -> mRvList.smoothScrollToPosition(chatAdapter.getData().size()), 100);
            }
        });
    }

    /**
     * Tags each record with a view type by comparing its sender with the current user, sets time
     * headers within this batch, then inserts the whole batch at index 0. A page must therefore
     * arrive oldest first to keep the list in order; a null or empty list is ignored.
     */
    private void setDataToList(List<Message> list) {
        if (list != null && list.size() > 0) {
            for (Message bean : list) {
                if (TextUtils.equals(bean.getSender(), Variable.USER_ID)) {
                    setMeType(bean);
                } else {
                    setOtherType(bean);
                }
            }
            showMsgTime(list);
            chatAdapter.addData(0, list);
        }
    }

    /**
     * Own messages get view types 1, 2 or 3 for text, image or video; any other message type
     * leaves the type as it was.
     */
    private void setMeType(Message bean) {
        if (TextUtils.equals(bean.getMessageType(), MSG_TEXT)) {
            bean.setType(1);
        } else if (TextUtils.equals(bean.getMessageType(), MSG_IMG)) {
            bean.setType(2);
        } else if (TextUtils.equals(bean.getMessageType(), MSG_VIDEO)) {
            bean.setType(3);
        }
    }

    /**
     * Messages from the other party get view types 4, 5 or 6; any other message type, which can
     * include system messages, keeps its current type.
     */
    private void setOtherType(Message bean) {
        if (TextUtils.equals(bean.getMessageType(), MSG_TEXT)) {
            bean.setType(4);
        } else if (TextUtils.equals(bean.getMessageType(), MSG_IMG)) {
            bean.setType(5);
        } else if (TextUtils.equals(bean.getMessageType(), MSG_VIDEO)) {
            bean.setType(6);
        }
    }

    /**
     * Posts the message and adds it to the list only on success, setting the id the server
     * returns; revokeMessage and deleteMessage later rely on that id. Sent messages are appended
     * without a showMsgTime pass.
     */
    private void sendMessage(Message message) {
        // One timestamp is used for both the local message and the createTime field of the
        // request.
        long createTime = System.currentTimeMillis();
        message.setCreateTime(createTime);
        // The field is cleared before the request is made and is not refilled if the request
        // fails.
        mEtChat.setText("");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sender", Variable.USER_ID);
        hashMap.put("receiver", receiver);
        hashMap.put("action", message.getAction());
        hashMap.put("content", message.getContent());
        hashMap.put("messageType", message.getMessageType());
        hashMap.put("createTime", String.valueOf(createTime));
        EasyHttp.post(this)
                .server(apiHost)
                .api(new SendMsgApi())
                .json(hashMap)
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        message.setId(data.getData());
                        // Every message sent from this screen uses SINGLE_MESSAGE, so this branch
                        // is taken after each successful send.
                        if (TextUtils.equals(message.getAction(), SINGLE_MESSAGE)) {
                            chatAdapter.addData(message);
                            postDelayed(() -> mRvList.smoothScrollToPosition(chatAdapter.getData().size()), 100);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        toast(R.string.chat_send_msg_fail);
                    }
                });
    }

    /**
     * Handles one selected file at a time: the first entry is compressed and uploaded, and after a
     * successful send the four-argument overload removes it and calls back here for the next.
     * Files therefore go out in selection order, about one second apart.
     */
    private void uploadFile(List<LocalMedia> result) {
        if (result != null && result.size() > 0) {
            LocalMedia localMedia = result.get(0);
            String realPath;
            // Prefers the real filesystem path and falls back to getPath when it is empty.
            if (!TextUtils.isEmpty(localMedia.getRealPath())) {
                realPath = localMedia.getRealPath();
            } else {
                realPath = localMedia.getPath();
            }
            // Content starts empty; it becomes the uploaded file's URL before sendMessage posts
            // it.
            Message message = new Message(SINGLE_MESSAGE, "", "", 1);
            if (Utils.isSuffixOfImage(realPath)) {
                message.setMessageType(MSG_IMG);
                message.setType(2);
                try {
                    showDialog();
                    LogUtil.i("压缩前的 file  大小是  " + FileUtils.formatFileSize(FileUtils.getFileSize(new File(realPath))));
                    // Compression runs on this thread before the upload starts; the progress
                    // dialog stays up until the upload callback hides it or the catch below does.
                    File file = HiManager.getBean(Compressor.class).compressToFile(new File(realPath));
                    LogUtil.i("压缩后的 file  大小是  " + FileUtils.formatFileSize(FileUtils.getFileSize(file)));
                    uploadFile(result, localMedia, file, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideDialog();
                    toast(R.string.chat_send_msg_fail);
                }
            } else if (Utils.isSuffixOfVideo(realPath)) {
                try {
                    message.setMessageType(MSG_VIDEO);
                    message.setType(3);
                    // Builds a destination in the camera cache directory named from the current
                    // time to the second, creates that path, and gets the FFmpeg arguments for
                    // source and destination from VideoUtil.
                    final String videoName = "VID_" + TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyyMMddHHmmss")) + ".mp4";
                    FileUtils.makeFilePath(FileUtils.getCamCacheDirectory(), videoName);
                    String dest = FileUtils.getCamCacheDirectory() + videoName;
                    String[] cmds = VideoUtil.compressVideo(realPath, dest);
                    // The dialog opens when compression starts, and onFinish uploads the
                    // compressed file, so the dialog stays until the upload callback hides it;
                    // onError hides it and shows the send-failure toast.
                    RxFFmpegInvoke.getInstance().runCommandRxJava(cmds).subscribe(new RxFFmpegSubscriber() {

                        @Override
                        public void onFinish() {
                            uploadFile(result, localMedia, new File(dest), message);
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            LogUtil.i("压缩进度" + progress);
                        }

                        @Override
                        protected void onStart() {
                            super.onStart();
                            showDialog();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(String message) {
                            hideDialog();
                            toast(R.string.chat_send_msg_fail);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads without apiHost, so it goes to the default server, then sends a message whose
     * content is the returned URL. result is the caller's own list, so removing localMedia here
     * advances the queue.
     */
    private void uploadFile(List<LocalMedia> result, LocalMedia localMedia, File file, Message message) {
        EasyHttp.post(this).api(new UpdateFileApi().setFile(file)).request(new HttpCallback<HttpData<ImageBean>>(null) {
            @Override
            public void onSucceed(HttpData<ImageBean> data) {
                hideDialog();
                String url = data.getData().getAnnexUrl();
                message.setContent(url);
                sendMessage(message);
                // Only a successful upload removes the file and schedules the next one; onFail
                // hides the dialog and the remaining files are not sent.
                result.remove(localMedia);
                postDelayed(() -> {
                    if (result.size() > 0) {
                        uploadFile(result);
                    }
                }, 1000);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Decrements first and requests that page only while the count stays above zero; at zero
        // or below the refresh just ends. Example: after page 1 has loaded the count is 1, and the
        // next pull drops it to 0 and stops.
        pages -= 1;
        if (pages > 0) {
            EasyHttp.get(this)
                    .server(apiHost)
                    .api(new GetChatListApi()
                            .setPageNo(pages)
                            .setSenderType(SENDER_TYPE_USER)
                            .setPageSize(20)
                            .setSender(Variable.USER_ID)
                            .setReceiver(receiver)
                    )
                    .request(new HttpCallback<HttpData<ChatListBean>>(null) {
                        @Override
                        public void onSucceed(HttpData<ChatListBean> data) {
                            setDataToList(data.getData().getRecords());
                            mRlRefresh.finishRefresh();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // The page was not loaded, so the next pull asks for it again.
                            pages += 1;
                            mRlRefresh.finishRefresh(false);
                        }
                    });
        } else {
            mRlRefresh.finishRefresh();
        }
    }

    /**
     * Tells the server that a chat between the user and the receiver, with storeId when present,
     * has opened; it is called when the bind reply arrives, and the response is ignored.
     */
    private void openChat() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sender", Variable.USER_ID);
        hashMap.put("receiver", receiver);
        hashMap.put("storeId", storeId);
        hashMap.put("senderType", "1");
        EasyHttp.post(this)
                .server(apiHost)
                .api("mall-im/api/v1/chat/open")
                .json(hashMap)
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                    }
                });
    }

    //显示时间，间隔不足两分钟不显示，超过两分钟显示
    private void showMsgTime(List<Message> list) {
        // Only neighbours inside one batch are compared, and the first item always gets a header.
        // Example: 10:00:00, 10:01:30, 10:04:00 give headers on the first and third, since 90 s is
        // not over 120 s and 150 s is. The division truncates, so a gap up to 120.999 s counts as
        // 120 and shows no header.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                list.get(0).setShowTime(true);
            } else {
                long time = list.get(i).getCreateTime() - list.get(i - 1).getCreateTime();
                if (time / 1000 > 2 * 60L) {
                    list.get(i).setShowTime(true);
                }
            }
        }
    }

    /**
     * The message is removed from the list only after the server accepts the revoke; on failure it
     * stays.
     */
    private void revokeMessage(Message message) {
        EasyHttp.post(this)
                .server(apiHost)
                .api("mall-im/api/v1/chat-list/revoke/" + message.getId())
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        chatAdapter.remove(message);
                    }
                });
    }

    /**
     * Sends the single message id as ids, together with the user sender type, and removes the
     * message locally only on success.
     */
    private void deleteMessage(Message message) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("senderType", "1");
        hashMap.put("ids", message.getId());
        EasyHttp.post(this)
                .server(apiHost)
                .api("mall-im/api/v1/chat-list/delete")
                .json(hashMap)
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        chatAdapter.remove(message);
                    }
                });
    }

    /**
     * Called from onDestroy with only the sender id; the response is ignored.
     */
    private void closeChat() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sender", Variable.USER_ID);
        EasyHttp.post(this)
                .server(apiHost)
                .json(hashMap)
                .api(new CloseChatApi())
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                    }
                });
    }

    /**
     * 注册IM 监听
     */
    private void registerIM() {
        // Reads the cached IM config JSON; when it yields null, apiHost stays null and no push
        // connection is made.
        String json = SPUtils.getInstance().getString("im_config");
        IMConfigBean imConfigBean = JsonUtil.getEntityByString(json, IMConfigBean.class);
        // apiHost must be set here before initData starts any request, since every chat request
        // except file upload uses it as its server. Without a stored config it stays null and
        // those requests go to the default server.
        apiHost = imConfigBean != null ? imConfigBean.getIM_CONFIG().getApiHost() : null;
        // Tears down any earlier push connection and listener registration before connecting
        // again, so a reopened screen does not keep the previous session.
        CIMPushManager.destroy(getContext());
        CIMListenerManager.removeMessageListener(this);
        CIMListenerManager.registerMessageListener(this);
        UserBean userBean = Utils.initUserBean();
        // Connects only when both a user bean and an IM config exist; binding then follows in
        // onConnectFinished.
        if (userBean != null && imConfigBean != null) {
            CIMPushManager.connect(getActivity(), imConfigBean.getIM_CONFIG().getImHost(), imConfigBean.getIM_CONFIG().getImPort());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the push listener and connection and tells the server the chat closed. If fewer
        // than two activities are tracked, this is the last screen, so the splash activity is
        // launched by class name before finishing.
        CIMListenerManager.removeMessageListener(this);
        CIMPushManager.destroy(this);
        closeChat();
        if (ActivityStackManager.getInstance().getActivitySet().size() < 2) {
            Go2Util.startDetailActivity(getContext(), "io.dcloud.H581D6468.SplashActivity");
        }
        super.onDestroy();
    }

    @Override
    public int getEventDispatchOrder() {
        return 0;
    }

    @Override
    public void onMessageReceived(Message message) {
        // A non-empty format field overrides messageType, and extra carries the server message id,
        // which revoke handling and the delete and revoke actions use.
        if (!TextUtils.isEmpty(message.getFormat())) {
            message.setMessageType(message.getFormat());
        }
        message.setId(message.getExtra());
        if (TextUtils.equals(message.getAction(), SYSTEM_MESSAGE) || TextUtils.equals(message.getAction(), SINGLE_MESSAGE)) {
            // Only messages whose sender is the current receiver are shown; they are all given the
            // other party's view types.
            if (TextUtils.equals(message.getSender(), receiver)) {
                setOtherType(message);
                chatAdapter.addData(message);
                postDelayed(() -> mRvList.smoothScrollToPosition(chatAdapter.getData().size()), 100);
            }
        } else if (TextUtils.equals(message.getAction(), REVOKE_MESSAGE)) {
            // For revoke notices, extra is the id of the revoked message; it is removed only if it
            // is found in the list.
            int position = getMessagePosition(message.getExtra());
            if (position != -1) {
                chatAdapter.removeAt(position);
            }
        }
    }

    /**
     * Returns the last index whose id equals msgId, scanning from the newest message, or -1 when
     * the list is empty or nothing matches.
     */
    private int getMessagePosition(String msgId) {
        List<Message> list = chatAdapter.getData();
        if (list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(list.get(i).getId(), msgId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onReplyReceived(ReplyBody replyBody) {
        // When the reply to the bind request arrives, openChat is sent; other reply keys are
        // ignored.
        if (replyBody.getKey().equals("client_bind")) {
            openChat();
        }
    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onConnectFinished(boolean isClientStart) {
        // After each connection the push session is bound to the current user and this device's
        // Android id; without a user bean nothing is bound.
        UserBean userBean = Utils.initUserBean();
        if (userBean != null) {
            CIMPushManager.bind(getActivity(), userBean.getId(), userBean.getHeadImg(), userBean.getToken(), userBean.getUserName(), DeviceUtils.getAndroidID());
        }
    }

    @Override
    public void onConnectionClosed() {

    }

    @Override
    public void onSendFinished(SentBody sentBody) {

    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {

    }

    /**
     * 显示表情
     */
    private void showEmotionLayout() {
        // Returns early when already open. isSwitch is set before the keyboard is hidden, so the
        // keyBoardHide callback that follows leaves this panel open.
        if (isEmojiShow) {
            return;
        }
        isSwitch = true;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mChatBottomLayout.getLayoutParams();
        // Restores the wrap-content height that hideBottomLayout sets to 0.
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mChatBottomLayout.setLayoutParams(linearParams);
        // The emoji helper is created the first time the panel opens and reused after that.
        if (mFaceHelper == null) {
            mFaceHelper = new EmojiSelectFaceHelper(this, mChatEmojiLayout);
            mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener); //设置表情监听
        }
        // While the panel is open the emoji button shows a keyboard icon, because a tap then
        // returns to typing.
        mChatEmojiIv.setImageResource(R.drawable.ic_chat_keyboard_small_icon);
        KeyboardUtils.hideSoftInput(this);
        Utils.setVisibility(mChatEmojiLayout, View.VISIBLE);
        Utils.setVisibility(mChatMediaLayout, View.GONE);
        postDelayed(() -> mRvList.smoothScrollToPosition(chatAdapter.getData().size()), 100);
        isEmojiShow = true;
        isEditContentShow = false;
        isMediaShow = false;
    }

    /**
     * 展示多媒体的内容
     */
    private void showMediaLayout() {
        // A second tap on the add icon while the media panel is open switches back to the
        // keyboard; otherwise isSwitch keeps the keyboard-hide callback from collapsing this
        // panel.
        if (isMediaShow) {
            showEditContentLayout();
            return;
        }
        isSwitch = true;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mChatBottomLayout.getLayoutParams();
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mChatBottomLayout.setLayoutParams(linearParams);
        KeyboardUtils.hideSoftInput(this);
        Utils.setVisibility(mChatEmojiLayout, View.GONE);
        Utils.setVisibility(mChatMediaLayout, View.VISIBLE);
        mChatEmojiIv.setImageResource(R.drawable.ic_chat_emoji);
        postDelayed(() -> mRvList.smoothScrollToPosition(chatAdapter.getData().size()), 100);
        isEmojiShow = false;
        isEditContentShow = false;
        isMediaShow = true;
    }

    /**
     * 显示输入编辑
     */
    private void showEditContentLayout() {
        // isSwitch is cleared because the keyboard is the wanted state now, so a later keyboard
        // hide collapses the bottom area.
        if (isEditContentShow) {
            return;
        }
        isSwitch = false;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mChatBottomLayout.getLayoutParams();
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mChatBottomLayout.setLayoutParams(linearParams);
        KeyboardUtils.showSoftInput(this);
        Utils.setVisibility(mChatEmojiLayout, View.GONE);
        Utils.setVisibility(mChatMediaLayout, View.GONE);
        mChatEmojiIv.setImageResource(R.drawable.ic_chat_emoji);
        postDelayed(() -> mRvList.smoothScrollToPosition(chatAdapter.getData().size()), 100);
        isEmojiShow = false;
        isEditContentShow = true;
        isMediaShow = false;
    }

    /**
     * Collapses the bottom container to height 0, hides the keyboard and both panels, and clears
     * every panel flag; isSwitch is left unchanged.
     */
    private void hideBottomLayout() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mChatBottomLayout.getLayoutParams();
        linearParams.height = 0;// 收起底部面板
        mChatBottomLayout.setLayoutParams(linearParams);
        KeyboardUtils.hideSoftInput(this);
        Utils.setVisibility(mChatEmojiLayout, View.GONE);
        Utils.setVisibility(mChatMediaLayout, View.GONE);
        mChatEmojiIv.setImageResource(R.drawable.ic_chat_emoji);
        isEmojiShow = false;
        isEditContentShow = false;
        isMediaShow = false;
    }

    /**
     * 表情选择响应
     */
    EmojiSelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new EmojiSelectFaceHelper.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(String faceName) {
            // Inserts the emoji text at the selection start; a selected range is not replaced.
            int editStart = mEtChat.getSelectionStart();
            mEtChat.getText().insert(editStart, faceName);
        }

        @Override
        public void onFaceDeleted() {
        }
    };

    /**
     * 选择媒体后的回调，上传所选文件
     */
    private OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener() {
        // Picked or captured media arrive here and are passed to uploadFile one by one.
        @Override
        public void onResult(ArrayList result) {
            uploadFile(result);
        }

        @Override
        public void onCancel() {
        }
    };
}
