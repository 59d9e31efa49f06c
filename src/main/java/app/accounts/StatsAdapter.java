/*
 * RecyclerView adapter for statistic rows, each showing a title, a shortened total and an optional
 * badge for new entries. Binding reads the StatsItem at the row's position and sets a
 * StatsClickListener that holds this adapter and the holder. Numbers are shortened by formatCount.
 * The listener passed in is only stored, so the click handler can reach it.
 */
package app.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnerix.android.R;

import java.text.DecimalFormat;
import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<StatsItem> items;
    public StatsListener adapterListener;

    public StatsAdapter(Context context, List<StatsItem> items, StatsListener adapterListener) {
        this.context = context;
        this.items = items;
        this.adapterListener = adapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_button, parent, false);
        return new StatsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StatsItem item = items.get(position);

        StatsViewHolder statsHolder = (StatsViewHolder) holder;

        // A new listener is set on every bind; it reads the position from the holder at click
        // time, so it still points to the right row after rows move.
        statsHolder.itemView.setOnClickListener(new StatsClickListener(this, statsHolder));

        statsHolder.titleView.setText(item.title);
        statsHolder.countView.setText(formatCount(item.count));

        // The badge shows only for a positive new count; otherwise it is hidden, which clears a
        // badge a recycled row may still show from an earlier bind.
        if (item.newCount > 0) {
            statsHolder.newCountView.setVisibility(View.VISIBLE);

            // Rows at adapter positions 1 and 2 get the red badge background, and all other rows
            // get the default one.
            if (statsHolder.getAdapterPosition() == 1 || statsHolder.getAdapterPosition() == 2) {
                statsHolder.newCountView.setBackgroundResource(R.drawable.list_new_count_background_red);
            } else {
                statsHolder.newCountView.setBackgroundResource(R.drawable.list_new_count_background);
            }

            statsHolder.newCountView.setText(formatCount(item.newCount) + " " + context.getString(R.string._new));
        } else {
            statsHolder.newCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Up to 9999 the count prints unchanged, and negative counts take this path too. From 10000 to
     * 99999 it shows in thousands with at most one decimal, so 12345 gives 12.3 plus the thousand
     * suffix. From 100000 to 999999 it shows whole truncated thousands, so 123456 gives 123. Below
     * 100000000 it shows millions with one decimal, so 2500000 gives 2.5. Above that it shows
     * whole millions.
     */
    public final String formatCount(int count) {
        String text;
        if (count > 999999) {
            if (count < 100000000) {
                DecimalFormat df = new DecimalFormat("#.#");
                text = df.format((double)count/1000000d) + context.getString(R.string.m_million);
            } else {
                text = count/1000000 + context.getString(R.string.m_million);
            }
        } else if (count > 9999) {
            if (count < 100000) {
                DecimalFormat df = new DecimalFormat("#.#");
                text = df.format((double)count/1000d) + context.getString(R.string.k_thousand);
            } else {
                text = count/1000 + context.getString(R.string.k_thousand);
            }
        } else {
            text = String.valueOf(count);
        }
        return text;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class StatsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView countView;
        public TextView newCountView;

        public StatsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.count);
            newCountView = itemView.findViewById(R.id.newCount);
        }
    }

    public interface StatsListener {

    }
}
