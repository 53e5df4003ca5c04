/*
 * Describes a paged list query: a builder fills in limit, page, startIndex, step and params, and
 * build copies them into a ListRequest. After building, only step, startIndex and params can
 * change.
 */
package com.alvilin.easyvideo.util;

import java.util.Map;

public class ListRequest {
    private int page;
    private int limit;
    private int startIndex;
    private int step;
    /**
     * Holds the builder's map reference; it is null unless setParams was called on the builder.
     */
    private Map<String, Object> params;

    public ListRequest(ListRequestBuilder builder) {
        this.page = builder.page;
        this.startIndex = builder.startIndex;
        this.step = builder.step;
        this.params = builder.params;
        this.limit = builder.limit;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStep() {
        return step;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public int getStartIndex() {
        return startIndex;
    }
    
    public int getPage() {
        return page;
    }
    
    /**
     * A null argument is ignored, so the current params are kept.
     */
    public void setParams(Map<String, Object> params) {
        if (params!=null) {
            this.params = params;
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListRequest) {
            ListRequest lr = (ListRequest)obj;
            // Requests are equal only when all five fields match, with params compared by
            // Map.equals.
            return (limit == lr.limit)
                    && (page == lr.page)
                    && (startIndex == lr.startIndex)
                    && (step == lr.step)
                    && params.equals(lr.params);
        }
        return false;
    }

    public static class ListRequestBuilder {
        /**
         * Defaults are limit 20 and page, startIndex and step all 1.
         */
        private int limit = 20;
        private int page = 1;
        private int startIndex = 1;
        private int step = 1;
        private Map<String, Object> params;

        public ListRequestBuilder() {
        }

        public ListRequestBuilder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public ListRequestBuilder setStartIndex(int startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public ListRequestBuilder setPage(int page) {
            this.page = page;
            return this;
        }

        public ListRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public ListRequestBuilder setStep(int step) {
            this.step = step;
            return this;
        }
        
        public ListRequest build() {
            return new ListRequest(this);
        }
    }
}
