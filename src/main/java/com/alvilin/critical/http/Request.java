/*
 * Holds the plain settings of one request, which HttpConnectManager reads on a worker thread.
 * invalid and lastModified are volatile because the caller's thread and the worker both touch them
 * after submission. All other fields are meant to be set before doGet or doPost.
 */
package com.alvilin.critical.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request for HttpConnectManager. The url may get extra query params (addUriParam);
 * lastModified is sent as If-Modified-Since and replaced by the response's Last-Modified.
 * An invalidated request gets no callback.
 */
public class Request {
    private String url;
    private int requestType;
    private OnRequestListener listener;
    private boolean hasCacheControl;
    private String refreshServerHostKey;
    private List<NameValuePair> httpHead;
    /**
     * The list is final and only grows, so params added twice are sent twice.
     */
    private final List<NameValuePair> uriParams = new ArrayList<>();
    private HttpEntity postEntity;
    private volatile boolean invalid;
    private volatile String lastModified;

    public Request() {
    }

    public Request(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setOnRequestListener(OnRequestListener listener) {
        this.listener = listener;
    }

    public OnRequestListener getOnRequestListener() {
        return listener;
    }

    public void setHasCacheControl(boolean hasCacheControl) {
        this.hasCacheControl = hasCacheControl;
    }

    public boolean hasCacheControl() {
        return hasCacheControl;
    }

    public void setRefreshServerHostKey(String key) {
        this.refreshServerHostKey = key;
    }

    public String getRefreshServerHostKey() {
        return refreshServerHostKey;
    }

    public void setHttpHead(List<NameValuePair> head) {
        this.httpHead = head;
    }

    public List<NameValuePair> getHttpHead() {
        return httpHead;
    }

    public void addUriParam(NameValuePair param) {
        uriParams.add(param);
    }

    public void setPostEntity(HttpEntity entity) {
        this.postEntity = entity;
    }

    public HttpEntity getPostEntity() {
        return postEntity;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getLastModified() {
        return lastModified;
    }

    /**
     * The url with the added params appended as an encoded query.
     */
    public String getRequestGetUrl() {
        // A null url is returned as it is; submit has already refused empty urls.
        if (url == null || uriParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        try {
            for (NameValuePair p : uriParams) {
                sb.append(sep).append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
