/*
 * Keeps its own copy of the items, the single source for getItemCount and getItem.
 * onCreateViewHolder gets a holder from getViewHolder and gives it one click listener.
 * onBindViewHolder hands each position's item to the subclass's bindData, and refresh swaps the
 * whole list and redraws every row.
 */
package com.lorvidor.storelib.widget.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items: subclasses name the row layout per view type and bind each item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> clickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, T item, int position);
    }

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(List<T> list) {
        // Copies the elements, so later changes to the caller's list stay unseen until refresh.
        if (list != null) items.addAll(list);
    }

    /** 0 when the subclass builds its rows itself in getViewHolder. */
    protected int getItemLayoutId(int viewType) {
        return 0;
    }

    protected abstract void bindData(RecyclerViewHolder holder, int position, T item);

    protected RecyclerViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflating layout id 0 throws, so a subclass overrides either getItemLayoutId or this
        // method. attachToRoot is false because RecyclerView adds the row itself.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false));
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = getViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured here, so a holder reused for
            // another row reports that row. NO_POSITION, as during a pending removal, is ignored.
            int position = holder.getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION)
                clickListener.onItemClick(v, getItem(position), position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindData(holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        // Out of range, e.g. -1 or size(), gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Returns the live list, not a copy, so a caller who changes it must notify the adapter.
     */
    public List<T> getItems() {
        return items;
    }

    public void refresh(List<T> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        clickListener = listener;
    }
}
