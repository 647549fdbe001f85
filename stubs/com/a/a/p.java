/*
 * Stand-in for the image loader's network policy under the shortened name com.a.a.p: maps to
 * Picasso's NetworkPolicy.
 */
package com.a.a;

import com.squareup.picasso.NetworkPolicy;

public enum p {
    NO_CACHE(NetworkPolicy.NO_CACHE),
    NO_STORE(NetworkPolicy.NO_STORE);

    final NetworkPolicy policy;

    p(NetworkPolicy policy) {
        this.policy = policy;
    }
}
