package com.evnonex.audiovideomix;

import android.content.Context;

import com.evnonex.audiovideomix.crosspromotion.LaunchDataModel;
import com.evnonex.audiovideomix.crosspromotion.MyAdapter;

import java.util.ArrayList;

/**
 * The launch screen's grid of promoted apps: the same item as the exit dialog's list.
 */
public class FirstScreenCrossPromoAdapter extends MyAdapter {

    public FirstScreenCrossPromoAdapter(Context context, ArrayList<LaunchDataModel> data) {
        super(context, data);
    }
}
