/*
 * Forms a menu tree in which each node pairs a PageBean of attributes with child nodes of the same
 * type, so the nesting depth is unbounded.
 */
package com.ralnora.android.bean;

import com.android.library.bean.PageBean;

import java.util.List;

/**
 * 菜单管理
 */
public class PageManageBean {
    private PageBean attributes;
    /**
     * The children list stays null until set.
     */
    private List<PageManageBean> children;

    public PageBean getAttributes() {
        return attributes;
    }

    public void setAttributes(PageBean attributes) {
        this.attributes = attributes;
    }

    public List<PageManageBean> getChildren() {
        return children;
    }

    public void setChildren(List<PageManageBean> children) {
        this.children = children;
    }
}
