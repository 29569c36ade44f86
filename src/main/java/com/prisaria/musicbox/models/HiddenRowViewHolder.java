/*
 * RecyclerView holder that only wraps the root view of an inflated HiddenRowBinding.
 */
package com.prisaria.musicbox.models;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaria.musicbox.databinding.HiddenRowBinding;

public class HiddenRowViewHolder extends RecyclerView.ViewHolder {
    public HiddenRowViewHolder(HiddenRowBinding binding) {
        super(binding.getRoot());
    }
}
