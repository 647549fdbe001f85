/*
 * Stand-in for the image loader that the app calls under the shortened name com.a.a.t.
 * A thin adapter that hands every call on to Picasso (com.squareup.picasso).
 */
package com.a.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    public u a(String url) {
        return new u(picasso.load(url));
    }
}
