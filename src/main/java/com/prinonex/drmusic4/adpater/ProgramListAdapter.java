/*
 * Draws ProgramItem entries as rows with a numbered name and a time, reusing recycled rows through
 * a holder kept in the row's tag. Clicks on a row's title area, dashboard area and time text all
 * go to the one listener given to the second constructor; the title and dashboard areas are
 * re-tagged with the row position on every bind so that listener can tell rows apart. addProgram
 * appends with no duplicate check, and callers must notify the adapter after changing the list.
 */
package com.prinonex.drmusic4.adpater;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.ProgramItem;
import com.prinonex.drmusic4.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProgramListAdapter extends BaseAdapter {
	private boolean D = false;
	private List<ProgramItem> programItemList;
	LayoutInflater inflater;
	Context context;
	private View.OnClickListener ll_onClickListener;

	/**
	 * With this constructor ll_onClickListener stays null, so rows get no click handler from it.
	 */
	public ProgramListAdapter(Context context) {
		super();
		
		programItemList = new ArrayList<ProgramItem>(); 
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	public ProgramListAdapter(Context context, View.OnClickListener ll_onClickListener) {
		super();
		
		programItemList = new ArrayList<ProgramItem>(); 
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.ll_onClickListener = ll_onClickListener;
	}

	public void addProgram(ProgramItem programItem) {

		programItemList.add(programItem);
	}

	public void clear() {
		programItemList.clear();
	}

	@Override
	public int getCount() {
		return programItemList.size();
	}

	@Override
	public ProgramItem getItem(int index) {
		return programItemList.get(index);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	private ViewHolder viewHolder;
	private class ViewHolder {

		LinearLayout ll_program_title;
		LinearLayout ll_program_to_dashboard;
		TextView tv_programNo;
		TextView tv_programName;
		TextView tv_programTime;
		TextView tv_program_time;

		public ViewHolder() {}
	}
	
	@Override
	public View getView(int i, View itemView, ViewGroup viewGroup) {
		// Listener wiring, font setup and view lookups happen only when a row is first inflated; a
		// recycled row gets its holder back from the tag.
		if(itemView == null){
			itemView = inflater.inflate(R.layout.listitem_program, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.ll_program_title   = (LinearLayout) itemView.findViewById(R.id.ll_listitem_program_title);
			viewHolder.ll_program_to_dashboard = (LinearLayout) itemView.findViewById(R.id.ll_listitem_program_to_dashboard);
			viewHolder.ll_program_title.setOnClickListener(ll_onClickListener);

			viewHolder.ll_program_to_dashboard.setOnClickListener(ll_onClickListener);

			// tv_program_time and tv_programTime are looked up by the same id, so both fields
			// refer to one TextView.
			viewHolder.tv_program_time = (TextView) itemView.findViewById(R.id.item_program_time);
			viewHolder.tv_program_time.setOnClickListener(ll_onClickListener);
			viewHolder.tv_programNo = (TextView) itemView.findViewById(R.id.item_program_no);
			viewHolder.tv_programName = (TextView) itemView.findViewById(R.id.item_program_name);

			viewHolder.tv_programTime = (TextView) itemView.findViewById(R.id.item_program_time);
			
			Drmusic4Application.getDrmusic4Application(context).setFontNanumSquareRToView(viewHolder.tv_programTime);
			Drmusic4Application.getDrmusic4Application(context).setFallingSkyFontToView(viewHolder.tv_programName, viewHolder.tv_programNo);
			
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)itemView.getTag();
		}
		// Tags are reset on each bind because a recycled row may have shown another position; a
		// click handler can recover the current position through getTag.
		viewHolder.ll_program_title.setTag(i);
		viewHolder.ll_program_to_dashboard.setTag(i);
		
		ProgramItem program = programItemList.get(i);
		
		// Locale.US keeps ASCII digits whatever the device locale is; program number 7 becomes "7.
		// ".
		String progNoStr = String.format(Locale.US, "%d. ", program.getNo());
		
		String progName  = program.getProgramName();
		
		// Text sizes are set to 13dip on every bind, overriding whatever the layout declares.
		viewHolder.tv_programNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);		
		viewHolder.tv_programNo.setText(progNoStr);
		viewHolder.tv_programName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);		
		viewHolder.tv_programName.setText(progName);
		viewHolder.tv_programTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);		
		viewHolder.tv_programTime.setText(program.getTime());
		
		return itemView;
	}

}
