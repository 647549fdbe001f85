/*
 * Stand-in for the image loader's callback under the shortened name com.a.a.e: Picasso's Callback.
 */
package com.a.a;

import com.squareup.picasso.Callback;

public interface e extends Callback {
}
