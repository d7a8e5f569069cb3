/*
 * Renders a chat conversation in which each message's item type picks the sender side and layout,
 * and its message type picks text, image or video content. Both sides go through the same binding
 * steps: content views first, then name, avatar and an optional timestamp. A long press on a
 * message opens a menu, and the chosen entry is passed to the registered OnItemClickListener,
 * which carries out the delete, withdraw or copy. The other party's name and avatar come from
 * setUserdata, while the current user's are read lazily from the stored user.
 */
package com.ralnora.android.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.library.CoreImageLoaderUtil;
import com.android.library.bean.UserBean;
import com.android.library.util.KeyboardUtils;
import com.android.library.util.SPUtils;
import com.android.library.util.SizeUtils;
import com.android.library.util.TimeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.farsunset.cim.sdk.android.model.Message;
import com.ralnora.android.bean.IMConfigBean;
import com.ralnora.android.chat.R;
import com.ralnora.android.dialog.MenuDialog;
import com.ralnora.android.listener.OnMultiClickListener;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.JsonUtil;
import com.ralnora.android.utils.Utils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<Message, BaseViewHolder> {

    /**
     * The current user's avatar and name are filled from Utils.initUserBean the first time one of
     * the user's own messages is bound while the avatar is still empty.
     */
    private String myAvatar;
    private String myName;
    /**
     * The other party's avatar and name stay null until setUserdata is called.
     */
    private String otherProfile;
    private String otherName;

    /**
     * Receives menu choices; when it is null, picking an entry in the menu does nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void chatDelete(Message message);

        void chatWithdraw(Message message);

        void chatCopy(Message message);
    }

    /**
     * Item types 1 to 3 are the user's own messages and 4 to 6 are the other party's; types 2 and
     * 3 share one image layout, and so do types 5 and 6.
     */
    public ChatAdapter() {
        addItemType(1, R.layout.item_message_me_text);
        addItemType(2, R.layout.item_message_me_img);
        addItemType(3, R.layout.item_message_me_img);
        addItemType(4, R.layout.item_message_other_text);
        addItemType(5, R.layout.item_message_other_img);
        addItemType(6, R.layout.item_message_other_img);
    }

    /**
     * Stores the other party's details and redraws every row, since each incoming message row
     * shows them.
     */
    public void setUserdata(String otherProfile, String otherName) {
        this.otherProfile = otherProfile;
        this.otherName = otherName;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, Message item) {
        // Item types outside 1 to 6 bind nothing.
        switch (item.getItemType()) {
            case 1:
            case 2:
            case 3:
                setMeData(holder, item);
                break;
            case 4:
            case 5:
            case 6:
                setOtherData(holder, item);
                break;
            default:
                break;
        }
    }

    private void setMeData(BaseViewHolder holder, Message item) {

        initChildView(holder, item);

        // 设置头像名称
        if (TextUtils.isEmpty(myAvatar)) {
            // The result is cached after the first lookup; if the stored avatar is empty, the
            // lookup runs again on each bind.
            UserBean userBean = Utils.initUserBean();
            myAvatar = userBean.getHeadImg();
            myName = userBean.getUserName();
        }
        holder.setText(R.id.tv_name, myName);
        CoreImageLoaderUtil.loadingImg(getContext(), myAvatar, holder.getView(R.id.iv_avatar), R.drawable.ic_default_avatar);

        // Visibility is set in both branches because holders are recycled and may still carry a
        // timestamp shown for an earlier message.
        if (item.isShowTime()) {
            holder.setVisible(R.id.tv_time, true);
            holder.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
        } else {
            holder.setGone(R.id.tv_time, true);
        }
    }

    private void setOtherData(BaseViewHolder holder, Message item) {

        initChildView(holder, item);

        holder.setText(R.id.tv_name, otherName);
        CoreImageLoaderUtil.loadingImg(getContext(), otherProfile, holder.getView(R.id.iv_avatar), R.drawable.ic_default_avatar);

        if (item.isShowTime()) {
            holder.setVisible(R.id.tv_time, true);
            holder.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
        } else {
            holder.setGone(R.id.tv_time, true);
        }
    }

    /**
     * Any other message type binds no content, so the content views keep whatever a recycled
     * holder last showed.
     */
    private void initChildView(BaseViewHolder holder, Message message) {
        switch (message.getMessageType()) {
            case "1": // 文字
                initTextView(holder, message);
                break;
            case "2": // 图片
                initImgView(holder, message);
                break;
            case "3": // 视频
                initVideoView(holder, message);
                break;
        }
    }

    private void initTextView(BaseViewHolder holder, Message message) {
        FrameLayout flMessage = holder.getView(R.id.fl_message);
        TextView textView = holder.getView(R.id.content);
        // Only item type 1 gets the blue bubble with white text; every other type, including the
        // other party's text type 4, gets the white bubble with black text.
        if (message.getItemType() == 1) {
            flMessage.setBackgroundResource(R.drawable.bg_blue_corners_6);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            flMessage.setBackgroundResource(R.drawable.bg_white_corners_6);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
        textView.setText(message.getContent());
        // Returns false, so the long press is not marked as consumed, unlike the image and video
        // handlers, which return true.
        flMessage.setOnLongClickListener(v -> {
            showMenuDialog(message);
            return false;
        });
    }

    private void initImgView(BaseViewHolder holder, Message message) {
        ImageView imageView = holder.getView(R.id.image);
        // The message content is loaded as the image, with 4 dp rounded corners.
        CoreImageLoaderUtil.loadingCircleImage(getContext(), message.getContent(), imageView, SizeUtils.dp2px(4));
        imageView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The adapter's context is cast to Activity, so the adapter must be used with an
                // Activity context.
                KeyboardUtils.hideSoftInput((Activity) getContext());
                // The preview gets a one-item list at index 0, so only this image is shown, not
                // the chat's other images.
                ArrayList<String> list = new ArrayList<>();
                list.add(message.getContent());
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image", list);
                bundle.putInt("index", 0);
                Go2Util.startDetailActivity(getContext(), "ImagePreview", bundle);
            }
        });
        imageView.setOnLongClickListener(v -> {
            showMenuDialog(message);
            return true;
        });
    }

    private void initVideoView(BaseViewHolder holder, Message message) {
        ImageView imageView = holder.getView(R.id.image);
        ImageView videoPlayImageView = holder.getView(R.id.iv_video_play);
        // The play icon is made visible for video rows, and the content value is loaded as the
        // thumbnail and also passed as the playback URL.
        videoPlayImageView.setVisibility(View.VISIBLE);
        CoreImageLoaderUtil.loadingCircleImage(getContext(), message.getContent(), imageView, SizeUtils.dp2px(4));
        imageView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                KeyboardUtils.hideSoftInput((Activity) getContext());
                Bundle bundle = new Bundle();
                bundle.putString("url", message.getContent());
                Go2Util.startDetailActivity(getContext(), "PlayEmptyControl", bundle);
            }
        });
        imageView.setOnLongClickListener(v -> {
            showMenuDialog(message);
            return true;
        });
    }

    private void showMenuDialog(Message message) {
        KeyboardUtils.hideSoftInput((Activity) getContext());
        String deleteText = getContext().getString(R.string.chat_delete);
        String copyText = getContext().getString(R.string.chat_copy);
        String withdrawText = getContext().getString(R.string.chat_withdraw);
        // Delete is always offered, copy only for text messages, and withdraw only while the
        // message is inside the configured withdraw window.
        List<Object> list = new ArrayList<>();
        list.add(deleteText);
        if (TextUtils.equals("1", message.getMessageType())) {
            list.add(copyText);
        }
        // The IM config is read as JSON from shared preferences under "im_config"; when no bean
        // comes back, the window below becomes -1.
        String imJson = SPUtils.getInstance().getString("im_config");
        IMConfigBean imConfigBean = JsonUtil.getEntityByString(imJson, IMConfigBean.class);
        // The config value is turned into milliseconds as minutes: 2 gives 2 × 60 × 1000 = 120000
        // ms. Without a stored config there is no window, so withdraw is not offered.
        long withdrawTimeLine = imConfigBean != null ? imConfigBean.getIM_CONFIG().getWithdrawMinutes() * 60 * 1000 : -1;
        // A message without a creation time never offers withdraw; otherwise
        // TimeUtils.inWithdrawMillis decides whether the creation time is still inside the window.
        if (message.getCreateTime() != null && TimeUtils.inWithdrawMillis(message.getCreateTime(), withdrawTimeLine)) {
            list.add(withdrawText);
        }

        MenuDialog.Builder builder = new MenuDialog.Builder(getContext());
        builder.setList(list);
        // Entries are matched by their text rather than by position because the list varies: a
        // text message inside the window gives delete, copy, withdraw, while an image gives
        // delete, withdraw, so position 1 means different actions.
        builder.setListener((dialog, position, string) -> {
                    if (TextUtils.equals(deleteText, String.valueOf(string))) {
                        if (onItemClickListener != null) {
                            onItemClickListener.chatDelete(message);
                        }
                    } else if (TextUtils.equals(withdrawText, String.valueOf(string))) {
                        if (onItemClickListener != null) {
                            onItemClickListener.chatWithdraw(message);
                        }
                    } else if (TextUtils.equals(copyText, String.valueOf(string))) {
                        if (onItemClickListener != null) {
                            onItemClickListener.chatCopy(message);
                        }
                    }
                }).create().show();
    }
}
