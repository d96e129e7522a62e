/*
 * RecyclerView holder that looks up the txt_section TextView once at construction and exposes it
 * through getTxtSection for binding.
 */
package com.daldato.calendar.dao;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldato.calendar.R;

public class SectionTitleViewHolder extends RecyclerView.ViewHolder {

    private TextView txtSection;

    public TextView getTxtSection() {
        return txtSection;
    }

    public SectionTitleViewHolder(View v) {
        super(v);
        txtSection = (TextView) v.findViewById(R.id.txt_section);
    }
}
