/*
 * Shows a flat list of section titles and event rows in a RecyclerView, where each String item is
 * a title and each ArrayList item is one event row. getItemViewType maps each item to SECTION or
 * DATA. onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the
 * holder's class to fill it. The first title also shows the current date, which is read from
 * Singleton and reformatted through CalendarUtils.
 */
package com.daldato.calendar.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.calendar.R;
import com.daldato.calendar.Singleton;
import com.daldato.calendar.dao.DrmusicDataViewHolder;
import com.daldato.calendar.dao.SectionTitleViewHolder;
import com.daldato.calendar.utils.CalendarUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class CalendarRowDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CalendarRowDataAdapter.class.getSimpleName();
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int SECTION = 0;
    private final int DATA = 1;
    /**
     * The caller's list is kept by reference, so item order here is row order on screen.
     */
    ArrayList<Object> mItems;
    Context mContext;

    public CalendarRowDataAdapter(ArrayList<Object> itemList, Context context) {
        mItems = itemList;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than SECTION, including the -1 from getItemViewType, gets the
        // event-row layout.
        if (viewType == SECTION)
            return new SectionTitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_section_title, parent, false));
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_event_desc_drmusic, parent, false);
        return new DrmusicDataViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder builds a SectionTitleViewHolder for a SECTION item and a
        // DrmusicDataViewHolder for any other.
        if (holder instanceof SectionTitleViewHolder)
            configureViewHolderSectionTitle((SectionTitleViewHolder) holder, position);
        else
            configureViewHolderSectionData((DrmusicDataViewHolder) holder, position);

    }

    // Each item is a list of program, workout, start time, use time and power.
    private void configureViewHolderSectionData(DrmusicDataViewHolder holder, int position) {
        // Indices 0 to 4 are read, so each row list needs at least five entries; an empty string
        // leaves that view's current text unchanged.
        ArrayList eventData = (ArrayList) mItems.get(position);
        if (!"".equals(eventData.get(0))) {
            holder.getTv_program().setText((CharSequence) eventData.get(0));
        }
        if (!"".equals(eventData.get(1))) {
            holder.getTv_workout().setText((CharSequence) eventData.get(1));

            // The checks run in order and the first match wins, so "Abs L-Arm" gets absfit; with
            // no match the image is left as it is.
            if (((String) eventData.get(1)).contains("Abs")) {
                holder.getIv_workout().setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.absfit));
            } else if (((String) eventData.get(1)).contains("L-Arm")) {
                holder.getIv_workout().setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.l_armfit));
            } else if (((String) eventData.get(1)).contains("R-Arm")) {
                holder.getIv_workout().setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.r_armfit));
            }


        }
        if (!"".equals(eventData.get(2))) {
            holder.getTv_starttime().setText((CharSequence) eventData.get(2));
        }
        if (!"".equals(eventData.get(3))) {
            holder.getTv_usetime().setText((CharSequence) eventData.get(3));
        }
        if (!"".equals(eventData.get(4))) {
            holder.getTv_power().setText((CharSequence) eventData.get(4));
        }

    }

    private void configureViewHolderSectionTitle(SectionTitleViewHolder holder, int position) {
        try {
            // The date is parsed before the position check, so a parse failure leaves every title
            // unset, not just the first, and only logs the error.
            String cDate = Singleton.getInstance().getCurrentDate();
            Date date = CalendarUtils.getCalendarDBFormat().parse(cDate);
            // Only the first row gets the date, shown as "title (date)" in the display format.
            if (position == 0) {
                holder.getTxtSection().setText(mItems.get(position).toString() + " (" +
                        CalendarUtils.getCalendarDateFormat().format(date) + ")");
            } else {
                holder.getTxtSection().setText(mItems.get(position).toString());
            }
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        // Counts title and event items together, since both are rows.
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's runtime class alone decides the row type.
        if (mItems.get(position) instanceof String) {
            return SECTION;
        } else if (mItems.get(position) instanceof ArrayList) {
            return DATA;
        }
        return -1;
    }
}
