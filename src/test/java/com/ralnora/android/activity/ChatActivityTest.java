/*
 * Drives ChatActivity under Robolectric against the local server, which answers the chat HTTP
 * calls and holds a CIM push connection. openChat runs the splash to fetch the IM config, logs in,
 * opens the chat through Go2Util as the app does, and waits until the push connection has bound
 * the user. messages reads the adapter's list, layout gives a list a fixed size so its rows get
 * views, and sendAndAwaitReply sends text and waits for both the user's own message and the pushed
 * reply. Pushed messages are simulated by broadcasting a CIM message intent inside the app.
 */
package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.logIn;
import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.util.SPUtils;
import com.farsunset.cim.sdk.android.CIMEventBroadcastReceiver;
import com.farsunset.cim.sdk.android.model.Message;
import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ralnora.android.api.SendMsgApi;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.variable.Variable;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.ralnora.android.adapter.ChatAdapter;
import com.ralnora.android.chat.R;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.Utils;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Customer-service chat over the mall-im endpoints and the CIM push. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    /**
     * The splash fetches the IM config, the user logs in, and Chat opens the way the app names it; returns once
     * its push connection has bound the user (the stand-in pushes only to a bound account).
     */
    static ChatActivity openChat(String key, String value) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash stores the IM config under "im_config"; the chat is opened only once that
        // value is non-empty.
        assertTrue(waitFor(() -> !SPUtils.getInstance().getString("im_config").isEmpty()));
        logIn("13800000001");
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the queue makes the next getNextStartedActivity return the chat that Go2Util
        // starts.
        shadowOf(app).clearNextStartedActivities();
        Go2Util.startDetailActivity(app, "Chat", bundle);
        // The connection count is taken before the chat is built and is passed with the user id to
        // cimBound for the wait below.
        int connections = AppTestSupport.server.cimConnections();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> AppTestSupport.server.cimBound(Utils.initUserBean().getId(), connections)));
        return chat;
    }

    static List<Message> messages(ChatActivity chat) {
        return ((ChatAdapter) ((RecyclerView) chat.findViewById(R.id.rv_list)).getAdapter()).getData();
    }

    static void layout(View view) {
        // An exact 320 by 400 measure and layout give the list row views, which
        // findViewHolderForAdapterPosition and getChildAt need.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 400);
    }

    static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat)).setText(text);
        // The send button is expected to show only once the box has text, so this checks that
        // before clicking.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());
        chat.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Sends the text once the store's service is known and its history has loaded (the loading dialog is gone), and
     * waits until the text and the service's auto reply have joined as the last two messages, in either order: the
     * own one joins with chat/send's answer, the reply comes by CIM push on another thread. Returns the own message's
     * position.
     */
    static int sendAndAwaitReply(ChatActivity chat, String text) {
        // Waits until the toolbar names the service and the history loading dialog has closed, so
        // the history cannot join after the count below is taken.
        assertTrue(waitFor(() -> AppTestSupport.describe(chat.findViewById(R.id.toolbar)).contains("\"绿色生活客服\"") && !chat.isShowDialog()));
        int before = messages(chat).size();
        send(chat, text);
        // The own text and the reply join by two separate paths, so either one may end up last.
        assertTrue(waitFor(() -> messages(chat).size() == before + 2 && ("cs1".equals(last(chat, 0).getSender()) && text.equals(last(chat, 1).getContent())
            || "cs1".equals(last(chat, 1).getSender()) && text.equals(last(chat, 0).getContent()))));
        // With 6 messages, the result is 5 when the own text is last and 4 when the reply is last.
        return messages(chat).size() - (text.equals(last(chat, 0).getContent()) ? 1 : 2);
    }

    @Test
    public void storeChatSendsReceivesTheAutoReplyAndWithdraws() {
        ChatActivity chat = openChat("storeId", "1");
        int own = sendAndAwaitReply(chat, "你好");
        int count = messages(chat).size();
        assertEquals(1, messages(chat).get(own).getItemType());
        // The reply is whichever of the last two is not the own message.
        assertEquals(4, messages(chat).get(own == count - 1 ? count - 2 : count - 1).getItemType());

        RecyclerView list = chat.findViewById(R.id.rv_list);
        // Scrolls and lays out so the own message's row has a view holder to press.
        list.scrollToPosition(own);
        layout(list);
        list.findViewHolderForAdapterPosition(own).itemView.findViewById(R.id.fl_message).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.rv_menu_list);
        layout(items);
        // delete, copy, withdraw (inside the 2-minute window)
        assertEquals(chat.getString(R.string.chat_withdraw), ((TextView) items.getChildAt(2).findViewById(R.id.tv_menu_text)).getText().toString());
        // The third menu entry withdraws the message.
        items.getChildAt(2).performClick();
        assertTrue(waitFor(() -> messages(chat).size() == count - 1));
        // Whichever of the two was last, removing the own message leaves the reply last.
        assertEquals("cs1", last(chat, 0).getSender());
    }

    @Test
    public void aPushedRevokeRemovesThatMessageOnly() {
        ChatActivity chat = openChat("storeId", "1");
        int own = sendAndAwaitReply(chat, "在吗");
        int count = messages(chat).size();
        String replyId = messages(chat).get(own == count - 1 ? count - 2 : count - 1).getId();
        // A revoke for an id that matches nothing must leave the list unchanged.
        push("no-such-id");
        assertEquals(count, messages(chat).size());
        push(replyId);
        // Revoking the reply removes only that one message, so the own text becomes the last.
        assertEquals(count - 1, messages(chat).size());
        assertEquals("在吗", last(chat, 0).getContent());
    }

    private static Message last(ChatActivity chat, int back) {
        List<Message> list = messages(chat);
        // back counts from the end: 0 is the last message and 1 is the one before it.
        return list.get(list.size() - 1 - back);
    }

    private static void push(String id) {
        // The revoke names the target message's id in extra.
        deliver("{\"action\":\"revoke\",\"sender\":\"cs1\",\"extra\":\"" + id + "\"}");
    }

    private static void deliver(String json) {
        Message message = new Gson().fromJson(json, Message.class);
        // what the CIM client broadcasts for a pushed line, read by the app's CIMPushMessageReceiver
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(CIMEventBroadcastReceiver.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
            .putExtra(CIMEventBroadcastReceiver.EXTRA_MESSAGE, message));
        // Runs the main looper so the receiver has handled the message before the caller checks
        // the list.
        settle(0);
    }

    @Test
    public void aStoreWithoutServiceSaysSoAndSendingFails() {
        ChatActivity chat = openChat("storeId", "2");
        // Store "2" has no service, so the chat announces that with a toast.
        assertTrue(waitFor(() -> "该店暂无客服".equals(ShadowToast.getTextOfLatestToast())));
        send(chat, "有人吗");
        assertTrue(waitFor(() -> chat.getString(R.string.chat_send_msg_fail).equals(ShadowToast.getTextOfLatestToast())));
        // A failed send adds nothing to the list.
        assertTrue(messages(chat).isEmpty());
    }

    @Test
    public void historyOfOneMessageShowsItsTime() {
        ChatActivity chat = openChat("userId", "10003");
        send(chat, "第一条");
        assertTrue(waitFor(() -> messages(chat).size() == 1));
        chat.finish();
        Bundle bundle = new Bundle();
        bundle.putString("userId", "10003");
        // A fresh screen for the same user loads the stored history from the server.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class,
            new Intent(chat, ChatActivity.class).putExtra("extra", bundle)).setup().get();
        assertTrue(waitFor(() -> messages(again).size() == 1));
        assertEquals(1, messages(again).get(0).getItemType());
        // Even when the history holds a single message, that message carries the shown-time flag.
        assertTrue(messages(again).get(0).isShowTime());
    }

    @Test
    public void withoutAnImConfigTheChatStillOpensSendsAndOffersItsMenu() {
        logIn("13800000001");
        // Clears the stored IM config before the chat opens, so the screen runs without it.
        SPUtils.getInstance().put("im_config", "");
        Bundle bundle = new Bundle();
        bundle.putString("userId", "10004");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extra", bundle)).setup().get();
        send(chat, "没有配置");
        assertTrue(waitFor(() -> messages(chat).size() == 1));
        RecyclerView list = chat.findViewById(R.id.rv_list);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_message).performLongClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list);
        layout(items);
        // delete and copy; with no configured window there is no withdraw
        assertEquals(2, items.getChildCount());
    }

    @Test
    public void holdingAPictureOpensItsMenuOnlyNotThePreview() {
        ChatActivity chat = openChat("userId", "10005");
        // Delivered as if pushed; format "2" is expected to produce an item of type 5.
        deliver("{\"action\":\"single\",\"sender\":\"10005\",\"format\":\"2\",\"content\":\"http://127.0.0.1:9/a.jpg\",\"extra\":\"p1\"}");
        assertEquals(5, last(chat, 0).getItemType());
        RecyclerView list = chat.findViewById(R.id.rv_list);
        layout(list);
        View picture = list.findViewHolderForAdapterPosition(messages(chat).size() - 1).itemView.findViewById(R.id.image);
        shadowOf(chat).clearNextStartedActivities();
        long down = SystemClock.uptimeMillis();
        // Only a press is sent, and the looper then runs past the long-press timeout, so the long
        // press fires while the finger is still down.
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list) != null);
        picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing after the long press must not start the preview screen.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aPictureOrVideoThatCannotBePreparedEndsTheLoadingAndSaysSo() throws Exception {
        ChatActivity chat = openChat("userId", "10006");
        // Lets the opening requests finish before the media callbacks run.
        settle(0);
        // a file that is no picture does not decode, as on a device
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Reads the screen's private picker callback so the picked files can be passed in
        // directly.
        OnResultCallbackListener<LocalMedia> picked = ReflectionHelpers.getField(chat, "onResultCallbackListener");
        for (String name : new String[] {"broken.jpg", "clip.mp4"}) {
            File file = new File(chat.getCacheDir(), name);
            // Each file holds plain text under a media name, so preparing it fails.
            Files.write(file.toPath(), "not media".getBytes());
            LocalMedia media = new LocalMedia();
            media.setRealPath(file.getAbsolutePath());
            // Resets the toasts so the check below sees only this round's toast.
            ShadowToast.reset();
            picked.onResult(new ArrayList<>(List.of(media)));
            settle(0);
            // The file name labels the assertion, so a failure shows which kind of media broke.
            assertFalse(name, chat.isShowDialog());
            assertEquals(name, chat.getString(R.string.chat_send_msg_fail), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(messages(chat).isEmpty());
    }

    @Test
    public void aFailedHistoryPullStopsTheSpinnerAndTheNextPullLoadsThatPage() {
        ChatActivity chat = openChat("userId", "10007");
        AtomicInteger sent = new AtomicInteger();
        // Sends 21 messages straight to the server, counting each successful answer, so the
        // history runs past one page.
        for (int i = 0; i < 21; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("sender", Variable.USER_ID);
            map.put("receiver", "10007");
            map.put("action", "single");
            map.put("content", "第" + i + "条");
            map.put("messageType", "1");
            EasyHttp.post(chat).server(AppTestSupport.server.baseUrl()).api(new SendMsgApi()).json(map)
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        sent.incrementAndGet();
                    }
                });
        }
        // The history is read only after all 21 sends have been answered.
        assertTrue(waitFor(() -> sent.get() == 21));
        Bundle bundle = new Bundle();
        bundle.putString("userId", "10007");
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class,
            new Intent(chat, ChatActivity.class).putExtra("extra", bundle)).setup().get();
        // the newest page is the last: the one message past the first 20
        assertTrue(waitFor(() -> messages(again).size() == 1));
        SmartRefreshLayout refresh = again.findViewById(R.id.rl_refresh);
        // the login lapses: the server refuses the older page
        EasyConfig.getInstance().addHeader("X-Access-Token", "expired");
        refresh.autoRefresh();
        // Each poll moves the clock on 100 ms, so the refresh animation can end and the layout
        // return to its idle state.
        assertTrue(waitFor(() -> ticked() && refresh.getState() == RefreshState.None));
        // The failed pull must add nothing.
        assertEquals(1, messages(again).size());
        // Restores the real token so the next pull succeeds.
        EasyConfig.getInstance().addHeader("X-Access-Token", Utils.initUserBean().getToken());
        refresh.autoRefresh();
        // The same older page is loaded this time, bringing the total to 21.
        assertTrue(waitFor(() -> ticked() && messages(again).size() == 21 && refresh.getState() == RefreshState.None));
    }

    /** Runs the looper's clock on, for the refresh layout's animations. */
    private static boolean ticked() {
        // Always returns true, so it can be joined with && inside a waitFor condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }
}
