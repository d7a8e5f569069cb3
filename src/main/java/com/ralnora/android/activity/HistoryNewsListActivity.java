/*
 * Reuses the favourites list screen unchanged except for its title string and its endpoint, the
 * history API.
 */
package com.ralnora.android.activity;

import com.ralnora.android.info.R;

/**
 * 浏览历史：用户读过的资讯，最近读的在前
 */
public class HistoryNewsListActivity extends FavorNewsListActivity {

    @Override
    protected int getTitleId() {
        return R.string.history_news_title;
    }

    @Override
    protected String getListApi() {
        return "ylkj-news/api/v1/history";
    }
}
