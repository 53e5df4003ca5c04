/*
 * Builds a ListRequest with a distinct value for each paging setter and checks that page, start
 * index and step come back unchanged, so any two crossed fields would fail.
 */
package com.alvilin.easyvideo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Paging values of a list request as its builder sets them. */
public class ListRequestTest {
    @Test
    public void theBuilderValuesReachTheirOwnFields() {
        ListRequest request = new ListRequest.ListRequestBuilder().setPage(3).setStartIndex(41).setStep(2).setLimit(20).build();
        assertEquals(3, request.getPage());
        assertEquals(41, request.getStartIndex());
        assertEquals(2, request.getStep());
    }
}
