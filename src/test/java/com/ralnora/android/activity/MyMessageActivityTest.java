/*
 * Tests the conversations list. ChatActivityTest helpers first send a message in a store chat and
 * wait for the reply. The list is then opened and its first row tapped, and the chat is built from
 * the intent that tap started. The test checks the partner's name in the toolbar, that the earlier
 * history loads, and that a failed pull stops the refresh indicator.
 */
package com.ralnora.android.activity;

import static com.ralnora.android.activity.ChatActivityTest.messages;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnora.android.chat.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import io.dcloud.H581D6468.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat list shows the conversations and a row reopens that chat. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void aRowReopensTheChatWithThatPartner() {
        // Opens a chat with the partner given by the key "storeId" and the value "1".
        ChatActivity chat = ChatActivityTest.openChat("storeId", "1");
        ChatActivityTest.sendAndAwaitReply(chat, "请问营业时间");
        // Finishes the first chat so the list is the next screen opened.
        chat.finish();

        MyMessageActivity list = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() > 0));
        // Lays out the rows so getChildAt(0) returns a view.
        ChatActivityTest.layout(rows);
        // describe renders a view's text, so the partner's name is matched with its quotes.
        assertTrue(AppTestSupport.describe(rows.getChildAt(0)).contains("\"绿色生活客服\""));
        rows.getChildAt(0).performClick();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        assertTrue(AppTestSupport.describe(again.findViewById(R.id.toolbar)).contains("\"绿色生活客服\""));
        // the partner's id arrived, so the history with the service loads
        assertTrue(waitFor(() -> messages(again).size() >= 2));
        // The message before the last is the one sent earlier, so the history reached the reopened
        // chat.
        assertEquals("请问营业时间", messages(again).get(messages(again).size() - 2).getContent());

        // a pull that fails stops the indicator
        SmartRefreshLayout pull = list.findViewById(R.id.rl_refresh);
        AppTestSupport.serverDown(true);
        RefreshState failed = AppTestSupport.pull(pull);
        AppTestSupport.serverDown(false);
        assertEquals(RefreshState.None, failed);
    }
}
