/*
 * Shows a list of strings in a RecyclerView, one row per string, with each row inflated from
 * command_result_item through its binding class. The adapter keeps the caller's list reference
 * rather than its own copy, so a caller that changes the list must notify the adapter itself.
 */
package com.fentalio.dqt.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentalio.dqt.R;
import com.fentalio.dqt.databinding.CommandResultItemBinding;

import java.util.List;

/**
 * ping 命令的输出，一行一项
 */
public class CommandAdapter extends RecyclerView.Adapter<CommandAdapter.ViewHolder> {
    private Context context;
    /**
     * Read on every count and bind; a null list gives zero rows instead of an exception.
     */
    private List<String> list;

    public CommandAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view to the parent itself.
        CommandResultItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.command_result_item, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to getItemCount minus one, so it always indexes the current list.
        holder.binding.tvResult.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CommandResultItemBinding binding;

        ViewHolder(CommandResultItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
