/*
 * Extends Glide's RequestBuilder; each override calls the parent and then returns this same
 * instance. apply, transition and load are declared to return the raw RequestBuilder, so a chain
 * continuing after them loses this class's methods. applyOptions and transitionOptions do the same
 * work typed as GlideRequestBuilder, which lets the GlideApp chains in GlideStrategy continue to
 * listener and into.
 */
package com.alvilin.common.imageloader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {


    GlideRequestBuilder(Glide glide,
                        RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, android.content.Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions options) {
        // The parent's return value is dropped and this is returned, so the same instance carries
        // the options.
        super.apply(options);
        return this;
    }

    @Override
    public RequestBuilder clone() {
        // The cast holds because the copy keeps this subclass's runtime type.
        return (GlideRequestBuilder) super.clone();
    }

    // Applies the options and keeps this builder's own type for chaining.
    public GlideRequestBuilder<TranscodeType> applyOptions(RequestOptions options) {
        super.apply(options);
        return this;
    }

    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    /**
     * Has the same effect as transition, but is typed so that listener and the rest of the chain
     * stay on this class.
     */
    public GlideRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }


    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        // The covariant return type keeps GlideRequestBuilder for the following into call.
        super.listener(listener);
        return this;
    }

    @Override
    public RequestBuilder load(Object model) {
        super.load(model);
        return this;
    }

}
