/*
 * Stand-in for the image request that com.a.a.t.a(String) returns: hands each call on to
 * Picasso's RequestCreator.
 */
package com.a.a;

import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

public class u {

    private final RequestCreator request;

    u(RequestCreator request) {
        this.request = request;
    }

    public u a(int width, int height) {
        request.resize(width, height);
        return this;
    }

    public u a(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    public u b(int errorResId) {
        request.error(errorResId);
        return this;
    }

    public u a(p policy, p... additional) {
        NetworkPolicy[] more = new NetworkPolicy[additional.length];
        for (int i = 0; i < additional.length; i++) {
            more[i] = additional[i].policy;
        }
        request.networkPolicy(policy.policy, more);
        return this;
    }

    public void a(ImageView target, e callback) {
        request.into(target, callback);
    }
}
