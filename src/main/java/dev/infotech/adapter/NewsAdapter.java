/*
 * Shows a list of NewsItem titles and messages in a RecyclerView. onCreateViewHolder inflates the
 * news row layout into a NewsViewHolder, and onBindViewHolder casts the holder back and copies the
 * item at that position into its two text views. The adapter keeps a reference to the list it was
 * given, so later changes to that list appear only after the RecyclerView is told to refresh.
 */
package dev.infotech.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.infotech.earning.R;
import dev.infotech.model.NewsItem;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter {

    public NewsAdapter(Context context, ArrayList<NewsItem> items) {

        this.items = items;
        this.context = context;

    }

    public Context context;
    private ArrayList<NewsItem> items;
    /**
     * Holds the two TextViews, which are looked up once per inflated row so that binding does not
     * search the views again.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView messageView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_noti_title);
            messageView = itemView.findViewById(R.id.tv_noti_message);
        }
    }
    @Override
    public long getItemId(int position) {
        // Uses the position as the item ID, so item 3 gets ID 3.
        return position;
    }

    @Override
    public int getItemCount() {
        // Throws a NullPointerException if the constructor was given a null list.
        return items.size();
    }

    public NewsViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {

        // Passing false stops the inflater from attaching the row to the parent, because the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_news, viewGroup, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        // The cast holds because onCreateViewHolder creates only NewsViewHolder instances.
        bindViewHolder((NewsViewHolder) v, i);
    }

    public void bindViewHolder(NewsViewHolder vh, int position) {

        vh.titleView.setText(this.items.get(position).getTitle());
        vh.messageView.setText(this.items.get(position).getMessage());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }
}
