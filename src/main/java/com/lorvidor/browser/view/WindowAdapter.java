/*
 * Shows window snapshots as grid cards, highlighting one selected position and passing delete and
 * select taps to a single listener. Callers set the width, selected position and listener first;
 * setItems then replaces the contents and triggers a full rebind. onBindViewHolder reads all of
 * these fields for each card. Items sit in an untyped list, and every element is cast to Bitmap.
 */
package com.lorvidor.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class WindowAdapter extends RecyclerView.Adapter<WindowAdapter.ViewHolder> {
    /**
     * Internal copy that setItems replaces wholesale; any element that is not a Bitmap makes
     * onBindViewHolder throw ClassCastException.
     */
    private List items = new ArrayList<>();
    private Context context;
    private int itemWidth;
    private Listener listener;
    /**
     * Defaults to 0, so the first card is highlighted if setSelectedPosition is never called.
     */
    private int selectedPosition;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        ImageView captureView;

        public ViewHolder(View view) {
            super(view);
            this.deleteButton = view.findViewById(R.id.delete);
            this.captureView = view.findViewById(R.id.captureView);
        }
    }

    public interface Listener {
        void onDelete(int position);

        void onSelect(int position);
    }

    public WindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Both click listeners capture this position, so their callbacks report the index from the
        // card's last bind.
        int adapterPosition = viewHolder.getAdapterPosition();
        Bitmap bitmap = (Bitmap) this.items.get(adapterPosition);
        if (adapterPosition == this.selectedPosition) {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_window_item_selected);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_window_item);
        }
        // Mutates the inflated layout params in place; the width is 0 if setItemWidth was never
        // called.
        viewHolder.itemView.getLayoutParams().width = this.itemWidth;
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WindowAdapter.this.listener != null) {
                    WindowAdapter.this.listener.onDelete(adapterPosition);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WindowAdapter.this.listener != null) {
                    WindowAdapter.this.listener.onSelect(adapterPosition);
                }
            }
        });
        // Round only the bottom corners of the window snapshot
        CornerTransform cornerTransform = new CornerTransform(this.context, DensityUtil.dpToPx(18.0f));
        cornerTransform.setCorners(false, false, true, true);
        // Glide loads the in-memory bitmap, runs it through the corner transform and sets the
        // result on the card's image view.
        Glide.with(this.context).asBitmap().load(bitmap).apply(new RequestOptions().transform(cornerTransform)).into(viewHolder.captureView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_window, viewGroup, false));
    }

    /**
     * A null list is ignored and the current cards stay; an empty list clears every card.
     */
    public void setItems(List list) {
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
            // A full refresh is used because the whole list is replaced, not edited.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter; the new highlight appears only on the next bind, such as after
     * setItems.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
