/*
 * Carries the values of a program list request. It is built once through Builder, then changed in
 * place by its setters as paging or sorting changes. Builder starts with page 1, a new empty
 * filter map, and 0 for category, order and page size, so any value left unset reaches PageParams
 * with these defaults.
 */
package com.alvilin.easyvideo.util;

import java.util.HashMap;

/** Paging and filter parameters of a program list request. */
public class PageParams {
    private int categoryId;
    private int orderBy;
    private int page;
    private int pageSize;
    private HashMap filterParams;

    public PageParams(Builder builder) {
        categoryId = builder.categoryId;
        orderBy = builder.orderBy;
        page = builder.page;
        pageSize = builder.pageSize;
        // Only the map reference is assigned, so later changes made through the builder's map also
        // show up here.
        filterParams = builder.filterParams;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public HashMap getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(HashMap filterParams) {
        this.filterParams = filterParams;
    }

    public static class Builder {
        private int categoryId;
        private int orderBy;
        private int page = 1;
        private int pageSize;
        private HashMap filterParams = new HashMap();

        public Builder setCategoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder setOrderBy(int orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setFilterParams(HashMap filterParams) {
            // Passing null replaces the default empty map, and getFilterParams() then returns
            // null.
            this.filterParams = filterParams;
            return this;
        }

        public PageParams build() {
            return new PageParams(this);
        }
    }
}
