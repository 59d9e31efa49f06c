/*
 * Unlike the MoPub SDK's adapter, which places native ads among the wrapped adapter's items and
 * shifts positions around them, this stub gives each position, count and view type exactly as the
 * wrapped adapter has them, so a position here is always the same position there.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MoPub SDK's native-ad adapter (not served by any registry; ad services are not
 * rebuilt): as no ad ever loads, it places none, and hands every call on to the adapter it wraps
 * (and the wrapped adapter's change notices on to its own observers), so the list shows normally.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter original;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();

    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter) {
        original = originalAdapter;
        super.setHasStableIds(original.hasStableIds());
        original.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { notifyDataSetChanged(); }

            @Override
            public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start, count); }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start, count, payload); }

            @Override
            public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start, count); }

            @Override
            public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start, count); }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                for (int i = 0; i < count; i++) notifyItemMoved(from + i, to + i);
            }
        });
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    /** No ad is requested: ad services are not rebuilt. */
    public void loadAds(String adUnitId) { }

    public void destroy() {
        renderers.clear();
    }

    @Override
    public int getItemCount() { return original.getItemCount(); }

    @Override
    public int getItemViewType(int position) { return original.getItemViewType(position); }

    @Override
    public long getItemId(int position) { return original.getItemId(position); }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return original.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        original.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        original.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) { original.onViewRecycled(holder); }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) { return original.onFailedToRecycleView(holder); }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) { original.onViewAttachedToWindow(holder); }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) { original.onViewDetachedFromWindow(holder); }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) { original.onAttachedToRecyclerView(recyclerView); }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) { original.onDetachedFromRecyclerView(recyclerView); }
}
