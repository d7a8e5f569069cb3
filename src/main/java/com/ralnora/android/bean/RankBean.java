/*
 * Wraps a ranking result: a total rank count plus one page of RankRecordBean records with its page
 * count and current page, every number kept as a String.
 */
package com.ralnora.android.bean;

import java.util.List;

public class RankBean {
    private String rankCount;
    private PageRankBean page;

    public String getRankCount() {
        return rankCount;
    }

    public void setRankCount(String rankCount) {
        this.rankCount = rankCount;
    }

    public PageRankBean getPage() {
        return page;
    }

    public void setPage(PageRankBean page) {
        this.page = page;
    }

    /**
     * PageRankBean is an inner, non-static class, so Java code must create it through an enclosing
     * RankBean, as in rank.new PageRankBean().
     */
    public class PageRankBean {
        private String pages;
        private String current;
        private List<RankRecordBean> records;

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public String getCurrent() {
            return current;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public List<RankRecordBean> getRecords() {
            return records;
        }

        public void setRecords(List<RankRecordBean> records) {
            this.records = records;
        }
    }
}
