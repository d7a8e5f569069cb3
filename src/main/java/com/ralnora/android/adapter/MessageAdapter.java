/*
 * Binds chat conversation rows: a rounded avatar, user name, a formatted time, the last message,
 * and an unread badge that appears only when the count is positive.
 */
package com.ralnora.android.adapter;

import androidx.annotation.NonNull;

import com.android.library.util.DataConvertUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnora.android.bean.MessageBean;
import com.ralnora.android.chat.R;
import com.ralnora.android.widget.HiImageView;

import java.util.List;

/**
 * <pre>
 *     desc    : 新消息列表
 * </pre>
 */
public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter(List<MessageBean> data) {
        super(R.layout.item_chat_message, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MessageBean item) {
        HiImageView hiImageView = helper.getView(R.id.ic_chat_avatar);
        hiImageView.asyncLoadRoundImage(item.getProfile(),R.dimen.dp_4);
        helper.setText(R.id.ic_chat_name, item.getUserName());
        // The stored time is divided by 1000 before getStandardTime formats it.
        helper.setText(R.id.ic_chat_time, DataConvertUtil.getStandardTime(item.getTime() / 1000));
        helper.setText(R.id.ic_chat_message, item.getContent());
        // Both branches set the badge's visibility, since a recycled row may have shown a count
        // before; a count of 0 or below hides it.
        if (item.getUnReadCount() > 0) {
            helper.setVisible(R.id.un_read_view, true);
            helper.setText(R.id.un_read_view, item.getUnReadCount() + "");
        } else {
            helper.setGone(R.id.un_read_view, true);
        }
    }
}
