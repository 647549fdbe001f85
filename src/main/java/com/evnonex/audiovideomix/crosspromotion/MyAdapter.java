/*
 * Binds a list of LaunchDataModel items to RecyclerView rows. onCreateViewHolder inflates
 * cross_promo_item once per holder, ViewHolder keeps that row's icon and name views, and
 * onBindViewHolder fills them for a position.
 */
package com.evnonex.audiovideomix.crosspromotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.audiovideomix.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each promoted app as its icon, loaded from icon_url, above its name.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private Context context;
    private ArrayList<LaunchDataModel> data;

    public MyAdapter(Context context, ArrayList<LaunchDataModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false takes the layout params from the RecyclerView but leaves
        // attaching the row to it.
        View view = LayoutInflater.from(context).inflate(R.layout.cross_promo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LaunchDataModel app = data.get(position);
        holder.name.setText(app.getApp_name());
        // Picasso shows the progress drawable while fetching and the error drawable if the fetch
        // fails; loading into a recycled holder's ImageView replaces the earlier request for that
        // view.
        Picasso.with(context).load(app.getIcon_url()).placeholder(R.drawable.progress_animation).error(R.drawable.error).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.promo_icon);
            name = (TextView) itemView.findViewById(R.id.promo_name);
        }
    }
}
