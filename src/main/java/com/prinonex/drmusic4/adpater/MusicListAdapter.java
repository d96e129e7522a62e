/*
 * Holds MediaData entries made of group headers and tracks and draws them with separate layouts,
 * like the list it trades tracks with. A track row's dot-menu area opens a popup whose one action
 * sends that track to the adapter held in G.fullMusicListAdapter, drops it from this list, and
 * refreshes both adapters. addMedia adds only entries not already contained, and clear empties the
 * list at once.
 */
package com.prinonex.drmusic4.adpater;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.MediaData;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.G;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {

	private boolean D = false;
	private Context mContext;
	private LayoutInflater mInflator;
	private ArrayList<MediaData> mMediaList;
	
	public MusicListAdapter(Context context) {
		super();
		mMediaList = new ArrayList<MediaData>();
		mInflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}
	
	public void addMedia(MediaData data) {
		// Duplicate detection relies on MediaData.equals through List.contains, so a track moved
		// back and forth is not added twice while equality holds.
		if(!mMediaList.contains(data)){
			mMediaList.add(data);
		}
	}
	
	public MediaData getMedia(int position){
		if(D) Log.e("MusicListAdapter", "getMedia position : " + position);
		
		// Out-of-range indexes are pulled to the nearest end: with 4 items, 9 becomes 3 and -2
		// becomes 0. An empty list turns the index into -1, but null is returned before get could
		// throw.
		if(position < 0) position = 0;
		if(position >= mMediaList.size()) position = mMediaList.size()-1;
		if(mMediaList.size() == 0) return null;
			
		return mMediaList.get(position);
	}
	
	public void clear() {
		mMediaList.clear();
	}

	@Override 
	public int getCount() {
		return mMediaList.size();
	}

	@Override
	public Object getItem(int index) {
		return mMediaList.get(index);
	}

	private void showPopupMenu(View view, int position) {
        PopupMenu popupMenu = new PopupMenu(mContext, view, Gravity.END);
        popupMenu.getMenuInflater().inflate(R.menu.music_list_del, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new MyMenuItemClickListener(this, position));

        popupMenu.show();
    }
	
	/**
	 * Holds the row position captured when the popup opened and the adapter that must be told the
	 * list changed.
	 */
	class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
		int position;
		BaseAdapter ba;
		
		MyMenuItemClickListener(BaseAdapter ba, int position) {
			this.position = position;
			this.ba = ba;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
          		case R.id.action_menu_music_list_del:
                	Debug.loge(new Exception(), "플레이 리스트 삭제 눌렀습니다." + position);

                	// Reading the entry before removing it matters, since remove shifts every
                	// later entry one place down.
                	G.fullMusicListAdapter.addMedia(getMedia(position));
                	mMediaList.remove(position);
                	
                	ba.notifyDataSetChanged();
                	G.fullMusicListAdapter.notifyDataSetChanged();
                	
                	return true;
              	 default: return false;
			}
		}
	}
	
	static class ViewHolder {
		TextView groupName;
		TextView musicName;
		TextView musicArtist;
		TextView musicTime;
		ImageView dotMenu;
		LinearLayout ll_dot_menu;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and convertView goes unused, so a header layout is never
		// handed a track entry or the reverse.
		View view = null;
		
		MediaData media = mMediaList.get(position);
		
		if(D) Log.i("TAG", "isGroup:"+ media.isGroupHeader()+"-:"+position);

		
		if(!media.isGroupHeader()){
			view = mInflator.inflate(R.layout.listitem_music, parent, false);
			
			TextView tv_music_name = (TextView) view.findViewById(R.id.tv_music_name);
			TextView tv_music_artist = (TextView) view.findViewById(R.id.tv_music_artist);
			TextView tv_music_time = (TextView) view.findViewById(R.id.tv_music_time);
			ImageView iv_dot_menu = (ImageView) view.findViewById(R.id.iv_dot_menu);
			LinearLayout ll_dot_menu =  (LinearLayout) view.findViewById(R.id.ll_dot_menu);
			
			ll_dot_menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					showPopupMenu(ll_dot_menu, position);
				}
			});
			
			tv_music_name.setText(media.getName());
			tv_music_time.setText(media.getTime());
			// A null artist is replaced by the unknow_artist string resource; any non-null value,
			// empty included, is shown directly.
			if(media.getArtist() != null) tv_music_artist.setText(media.getArtist());
			else                          tv_music_artist.setText(mContext.getString(R.string.unknow_artist));
			
		} else {
			// Header rows carry only the group name and no dot menu, so they cannot be sent to the
			// other list.
			view = mInflator.inflate(R.layout.group_header_item, parent, false);
			
			TextView header = (TextView) view.findViewById(R.id.header);
			header.setText(media.getName());
		}
		
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
