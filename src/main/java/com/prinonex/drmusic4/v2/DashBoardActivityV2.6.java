package com.prinonex.drmusic4.v2;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.prinonex.drmusic4.Audio.AudioPlayer;
import com.prinonex.drmusic4.Audio.OnAudioPlayerEventListener;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.Ver2BaseActivity;
import com.prinonex.drmusic4.adpater.MusicListAdapter;
import com.prinonex.drmusic4.ble.BluetoothLeService;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.data.GenderType;
import com.prinonex.drmusic4.data.MediaData;
import com.prinonex.drmusic4.etc.G;

import java.io.IOException;
import java.util.Random;

public class DashBoardActivityV2 extends Ver2BaseActivity implements View.OnClickListener, OnAudioPlayerEventListener {
    /**
     * The tag is used only by the logging guarded by D.
     */
    String TAG = "DashBoardActivityV2";

    private boolean isSeekBarTouch;

    @BindView(R.id.ib_music_play_v2)
    ImageButton ib_music_play;
    @BindView(R.id.ib_music_play_v2_titlebar)
    ImageButton ib_music_play_v2_titlebar;
    @BindView(R.id.ll_musicbar_playbar_v2)
    LinearLayout ll_musicbar_playbar_v2;
    @BindView(R.id.ll_musicbar_v2_title_artist)
    LinearLayout ll_musicbar_v2_title_artist;
    RelativeLayout ll_dashboard_v2_musiclist;

    @BindView(R.id.btn_main_program)
    Button btn_main_program;

    @BindView(R.id.pb_dashboard_w)
    ProgressBar pb_dashboard_w;
    @BindView(R.id.pb_dashboard_trainning)
    ProgressBar pb_dashboard_trainning;
    @BindView(R.id.pb_dashboard_r)
    ProgressBar pb_dashboard_r;

    /**
     * The array is static, so all instances share it. Indices 0..2 match the idx passed to
     * resetParameter.
     */
    static SeekBar[] arrSeekBar = new SeekBar[3];

    BluetoothLeService mBluetoothLeService;

    boolean isTimerRunning = false;
    /**
     * Both values are in seconds: 30 * 60 = 1800.
     */
    int curTimer = 30 * 60;
    private int defaultTime = 30 * 60;

    private boolean isShuffle = false, isRepeat = false;
    public int mediaPosition;

    private MusicListAdapter mMusicListAdapter;
    private AudioPlayer mAudioPlayer;
    private AudioState audioState;

    @BindView(R.id.tv_dashboard_program_name)
    TextView tv_dashboard_program_name;

    String[] arrProgramNameMan;
    String[] arrProgramNameWoman;

    private boolean isEMSRunning;

    private enum AudioState {Playing, Next, Released}

    /**
     * EMS 초기화
     *
     * @param mSelectedDevice
     */
    private void resetParameter(BluetoothDeviceInfo mSelectedDevice, int idx) {
        // Only device types after the first BuwiTypeV2 constant get their stored level zeroed and
        // sent. The seek bar and device receive the value read back from storage, which is 0 / 2 =
        // 0.
        if (mSelectedDevice.getBuwiTypeV2().ordinal() > 0) {
            setCurrentPowerLevel(idx, 0);
            int pl = getCurrentPowerLevel(idx);
            arrSeekBar[idx].setProgress(pl);
            sendPowerLevel(mSelectedDevice, pl);
        }
        // The zero level is sent for every device type, including those skipped above.
        sendPowerLevelZero();

        // The pattern is stopped and rewound to index 0 so the next start begins from the first
        // pattern.
        mSelectedDevice.getMPatterns().setStarted(false);
        mSelectedDevice.getMPatterns().setCurrentPatternIndex(0);

    }

    /**
     * 성별에 따른 프로그램 설정
     *
     * @param index
     */
    private void settingProgramDisplay(int index) {
        // Only MAN uses the men's names, and any other gender uses the women's list. index must be
        // valid for the chosen array.
        if (BluetoothDataSingleton.getInstance().getmGender() == GenderType.MAN) {
            tv_dashboard_program_name.setText(arrProgramNameMan[index]);
        } else {
            tv_dashboard_program_name.setText(arrProgramNameWoman[index]);
        }
        // Selecting a program clears all three progress bars.
        pb_dashboard_r.setProgress(0);
        pb_dashboard_trainning.setProgress(0);
        pb_dashboard_w.setProgress(0);
    }

    /**
     * 진행 현황 랜더링
     *
     * @param progress
     */
    final void progressProgramDisplay(int progress) {
        // pg is the elapsed time in seconds, counted down from defaultTime (1800). 1..300 fills
        // only the w bar, 301..1500 fills the training bar with pg - 300, and 1501..1800 fills the
        // r bar with pg - 1500. For example, progress 900 gives pg 900, which sets w 300, training
        // 600 and r 0. If pg is 0 or less, or above 1800, the bars keep their previous values.
        int pg = defaultTime - progress;
        if (D) Log.e(TAG, "progressProgramDisplay pg : " + pg + ", progress : " + progress);
        if (pg > 0 && pg < 301) {
            pb_dashboard_w.setProgress(pg);
            pb_dashboard_trainning.setProgress(0);
            pb_dashboard_r.setProgress(0);
        }
        if (pg > 300 && pg < 1501) {
            int tpg = pg - 300;
            if (D) Log.e(TAG, "progressProgramDisplay tpg : " + tpg);
            pb_dashboard_w.setProgress(300);
            pb_dashboard_trainning.setProgress(tpg);
            pb_dashboard_r.setProgress(0);
        }

        if (pg > 1500 && pg < 1801) {
            int rpg = pg - 1500;
            if (D) Log.e(TAG, "progressProgramDisplay rpg : " + rpg);
            pb_dashboard_w.setProgress(300);
            pb_dashboard_trainning.setProgress(1200);
            pb_dashboard_r.setProgress(rpg);
        }

    }

    void setCurrentPowerLevel(int _index, int powerLevel) {
        if (G.currentPowerLevel != null) {
            // The stored level is half the given value, using integer division, so 7 becomes 3. If
            // G.currentPowerLevel is null nothing is stored, but getCurrentPowerLevel still reads
            // the array without a check.
            G.currentPowerLevel[_index] = powerLevel / 2;
        }
    }

    int getCurrentPowerLevel(int _index) {
        return G.currentPowerLevel[_index];
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (D) Log.e(TAG, "=======================onNewIntent=======================");
        // Storing the new intent makes later getIntent calls return it instead of the launching
        // one.
        setIntent(intent);
    }

    @Override
    public void onAudioPlayerDuration(final int totalSec) {
        // Player callbacks are posted to the UI thread so they can touch views.
        runOnUiThread(new Runnable() {
            public void run() {
                if (totalSec > 0) {
                    int minute = totalSec / 60;
                    int sec = totalSec % 60;
                }
            }
        });
    }

    @Override
    public void onAudioPlayerCurrentTime(final int currentSec) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isSeekBarTouch) {

                }
            }
        });

    }

    @Override
    public void onAudioPlayerChangeState(final Object state) {
        runOnUiThread(new Runnable() {
            public void run() {
                updatePlayer((AudioPlayer.State) state);
            }
        });
    }

    @Override
    public void onAudioPlayerMusicSyncLevel(final String musicSyncLevel) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Levels are forwarded only while the timer runs and the service is bound.
                if (mBluetoothLeService != null && isTimerRunning) {
                    BluetoothDeviceInfo[] bluetoothDeviceInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
                    for (int i = 0; i < bluetoothDeviceInfos.length; ++i) {
                        // A device receives the level only when it is enabled, has a GATT object,
                        // has connection state 2 and a type other than NONE.
                        if (bluetoothDeviceInfos[i].isBBluetoothEnable()
                                && bluetoothDeviceInfos[i].getMBluetoothGatt() != null
                                && bluetoothDeviceInfos[i].getMConnected() == 2
                                && bluetoothDeviceInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE)
                            mBluetoothLeService.writeCharacteristic(bluetoothDeviceInfos[i], 1, musicSyncLevel);
                    }
                }
            }
        });
    }

    /**
     * 다음 곡 노래 번호 변경
     *
     * @param ignoreRepeat
     */
    private void changeNextPosition(boolean ignoreRepeat) {
        if (mMusicListAdapter.getCount() > 0) {
            if (isShuffle) {
                Random r = new Random();
                if (mediaPosition == r.nextInt(mMusicListAdapter.getCount() - 1)) {
                    if (mediaPosition == r.nextInt(mMusicListAdapter.getCount() - 1)) {
                        if (mediaPosition == r.nextInt(mMusicListAdapter.getCount() - 1)) {
                            mediaPosition = r.nextInt(mMusicListAdapter.getCount() - 1);
                        }
                    }
                }
            } else if (!isRepeat || ignoreRepeat) {
                // Without repeat, or when repeat is ignored by the next button, the position
                // advances and wraps past the end. For a list of 5, position 4 becomes 5 and then
                // 0. With repeat on and ignoreRepeat false, the position stays and the same track
                // plays again.
                mediaPosition = mediaPosition + 1;
                moveToFirstPosition();
            }
            // A group header is skipped by one further step, with the same wrap.
            if (mMusicListAdapter.getMedia(mediaPosition).isGroupHeader()) {
                mediaPosition = mediaPosition + 1;
                moveToFirstPosition();
            }
        }
    }

    /**
     * 컨트롤 버튼 클릭 Event
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (D) Log.e(TAG, "onClick view.getId() : " + v.getId());
        switch (v.getId()) {
            case R.id.iv_dashboard_titlebar_arrow_l:
            case R.id.tv_dashboard_titlebar_text:
                // isFinish is set before finish() so it already holds true while the activity
                // closes.
                isFinish = true;
                finish();
                break;
            case R.id.ll_dashboard_program: //프로그램 선택창 호출
                startActivityProgramSelect();
                break;
            case R.id.ib_music_shffle_v2: //플레이리스트 랜덤재생
                ImageButton ib_music_shffle_v2 = (ImageButton) findViewById(R.id.ib_music_shffle_v2);
                if (isShuffle) {
                    isShuffle = false;
                    // The off state is a half-transparent grey tint and the on state is an opaque
                    // blue tint. Repeat uses the same pair.
                    ib_music_shffle_v2.setColorFilter(Color.argb(128, 60, 63, 65));
                } else {
                    isShuffle = true;
                    ib_music_shffle_v2.setColorFilter(Color.argb(255, 30, 151, 255));
                }
                break;
            case R.id.ib_music_previous_v2: //이전곡
                changeBeforePosition(true);
                choiceNextPlaySong();
                break;
            case R.id.ib_music_play_v2_titlebar:  //플레이
            case R.id.ib_music_play_v2: //Footer 플레이
                if (mAudioPlayer != null) {
                    //재생중일때 멈춤
                    ImageButton ib_music_play = (ImageButton) findViewById(R.id.ib_music_play_v2);
                    ImageButton ib_music_play_v2_titlebar = (ImageButton) findViewById(R.id.ib_music_play_v2_titlebar);
                    // Any state other than Pause counts as playing, so a click pauses and stops
                    // the operation.
                    if (mAudioPlayer.getState() != AudioPlayer.State.Pause) {
                        mAudioPlayer.pause();
                        if (ib_music_play != null) {
                            ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
                        }
                        if (ib_music_play_v2_titlebar != null) {
                            ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
                        }
                        StopSongAndOperation();
                    }
                    //정지 상태일때 재생
                    else {
                        mAudioPlayer.pauseToPlay();
                        if (ib_music_play != null) {
                            ib_music_play.setImageResource(R.drawable.bt_pause_selector_v2);
                        }
                        if (ib_music_play_v2_titlebar != null) {
                            ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_pause_selector_v2);
                        }
                        PlaySongAndOperation();
                    }
                } else { //플레이어가 없을때 재생준비
                    // With no player yet, the first click starts the track at the current
                    // position.
                    if (mMusicListAdapter.getCount() > 0) {
                        playSong(mediaPosition);
                        PlaySongAndOperation();
                    } else {
                        Toast.makeText(getBaseContext(), "플레이리스트가 비어있습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_musiclist_popup_cancel: //음악파일 리스트 켄슬
                ll_dashboard_v2_musiclist.setVisibility(View.GONE);
                ll_musicbar_playbar_v2.setVisibility(View.GONE);
                ll_musicbar_v2_title_artist.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_musicbarv2_playlist:  //음악파일 리스트 메뉴
                ll_musicbar_playbar_v2.setVisibility(View.VISIBLE);
                ll_musicbar_v2_title_artist.setVisibility(View.GONE);
                ll_dashboard_v2_musiclist.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_music_next_v2: //다음곡
                changeNextPosition(true);
                choiceNextPlaySong();
                break;
            case R.id.ib_music_repeat_v2: //플레이리스트 반복재생
                ImageButton ib_music_repeat_v2 = (ImageButton) findViewById(R.id.ib_music_repeat_v2);
                if (isRepeat) {
                    isRepeat = false;
                    ib_music_repeat_v2.setColorFilter(Color.argb(128, 60, 63, 65));
                } else {
                    isRepeat = true;
                    ib_music_repeat_v2.setColorFilter(Color.argb(255, 30, 151, 255));
                }
                break;
        }
    }

    /**
     * 이전곡 번호로 변경
     *
     * @param ignoreRepeat
     */
    private void changeBeforePosition(Boolean ignoreRepeat) {
        if (mMusicListAdapter.getCount() > 0) {
            if (isShuffle) {
                Random r = new Random();
                if (mediaPosition == r.nextInt(mMusicListAdapter.getCount() - 1)) {
                    if (mediaPosition == r.nextInt(mMusicListAdapter.getCount() - 1)) {
                        if (mediaPosition == r.nextInt(mMusicListAdapter.getCount() - 1)) {
                            mediaPosition = r.nextInt(mMusicListAdapter.getCount() - 1);
                        }
                    }
                }
            } else if (!isRepeat || ignoreRepeat) {
                // Stepping back from 0 gives -1, which moveToFirstPosition turns into 0, not the
                // last entry.
                mediaPosition = mediaPosition - 1;
                moveToFirstPosition();
            }
            // A group header is skipped by one further step back, clamped the same way.
            if (mMusicListAdapter.getMedia(mediaPosition).isGroupHeader()) {
                mediaPosition = mediaPosition - 1;
                moveToFirstPosition();
            }
        }
    }

    public void startOperation(int _param) {
        isEMSRunning = true;
    }

    public void stopOperation() {
        btn_main_program.setText(getString(R.string.v2_text_start));

        isEMSRunning = false;
        // Stopping the operation also pauses the timer and any music that is not already paused.
        doTimerPause(false);
        if (mAudioPlayer != null && mAudioPlayer.getState() != AudioPlayer.State.Pause) {

            mAudioPlayer.pause();
            if (ib_music_play != null) ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
            if (ib_music_play_v2_titlebar != null)
                ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
        }
    }

    private void updatePlayer(AudioPlayer.State state) {
        ImageButton ib_music_play = (ImageButton) findViewById(R.id.ib_music_play_v2);
        ImageButton ib_music_play_v2_titlebar = (ImageButton) findViewById(R.id.ib_music_play_v2_titlebar);

        switch (state) {
            case Prepare:
                if (ib_music_play != null) {
                    ib_music_play.setSelected(true);
                    ib_music_play.setImageResource(R.drawable.bt_pause_selector_v2);
                }
                if (ib_music_play_v2_titlebar != null) {
                    ib_music_play_v2_titlebar.setSelected(true);
                    ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_pause_selector_v2);
                }
                break;
            case Playing:
                if (ib_music_play != null) {
                    ib_music_play.setSelected(true);
                    ib_music_play.setImageResource(R.drawable.bt_pause_selector_v2);
                }
                if (ib_music_play_v2_titlebar != null) {
                    ib_music_play_v2_titlebar.setSelected(true);
                    ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_pause_selector_v2);
                }
                break;
            case Pause:
                if (ib_music_play != null) {
                    ib_music_play.setSelected(true);
                    ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
                }
                if (ib_music_play_v2_titlebar != null) {
                    ib_music_play_v2_titlebar.setSelected(true);
                    ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
                }
                break;
            case Stopped:
                if (ib_music_play != null) {
                    ib_music_play.setSelected(false);
                    ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
                }
                if (ib_music_play_v2_titlebar != null) {
                    ib_music_play_v2_titlebar.setSelected(false);
                    ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
                }
                break;
            case Released:
                // Next is set by nextSong before it stops and releases the player. The Released
                // event then starts the track already chosen at mediaPosition. audioState must be
                // Released before playSong, or play() is not called.
                if (audioState == AudioState.Next) {
                    audioState = AudioState.Released;
                    if (D) Log.e(TAG, "updatePlayer mediaPosition : " + mediaPosition);
                    playSong(mediaPosition);
                } else if (audioState == AudioState.Playing) {
                    audioState = AudioState.Released;
                    if (mAudioPlayer != null && mAudioPlayer.isCompleteAudioPlay()) {
                        changeNextPosition(false);
                        playSong(mediaPosition);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 재생 위치가 목록 범위를 벗어나면 첫 번째 위치로 되돌리는 메소드
     */
    private void moveToFirstPosition() {
        // Both overflow and underflow reset to 0. An empty list leaves mediaPosition unchanged.
        if (mMusicListAdapter.getCount() > 0) {
            if (mediaPosition >= mMusicListAdapter.getCount()) {
                mediaPosition = 0;
            }
            if (mediaPosition < 0) {
                mediaPosition = 0;
            }
        }
    }

    public void choiceNextPlaySong() {
        // While playing, the current player is stopped and the Released callback starts the new
        // track. Otherwise the track at mediaPosition starts directly.
        if (audioState == AudioState.Playing) {
            nextSong();
        } else {
            playSong(mediaPosition);
        }
    }

    final void stopSong() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            // Clearing the reference makes the next playSong build a new AudioPlayer.
            mAudioPlayer = null;

            ImageButton ib_music_play = (ImageButton) findViewById(R.id.ib_music_play_v2);
            if (ib_music_play != null) ib_music_play.setImageResource(R.drawable.bt_play_selector_v2);
            ImageButton ib_music_play_v2_titlebar = (ImageButton) findViewById(R.id.ib_music_play_v2_titlebar);
            if (ib_music_play_v2_titlebar != null)
                ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_play_selector_v2);
        }
    }

    private void nextSong() {
        audioState = AudioState.Next;
        stopSong();
    }

    private void playSong(int index) {
        if (mMusicListAdapter.getCount() > 0) {
            MediaData currentMediaData = mMusicListAdapter.getMedia(index);

            if (D)
                Log.e(TAG, "playsong count : " + mMusicListAdapter.getCount() + ", position : " + index);

            TextView tv_musicbar_title = (TextView) findViewById(R.id.tv_musicbar_title_v2);
            if (tv_musicbar_title != null) {
                tv_musicbar_title.setText(currentMediaData.getName());
                tv_musicbar_title.setSelected(true);
            }
            TextView tv_musicbar_artist = (TextView) findViewById(R.id.tv_musicbar_artist_v2);
            if (tv_musicbar_artist != null) {
                tv_musicbar_artist.setText(currentMediaData.getArtist());
                tv_musicbar_artist.setSelected(true);
            }

            // An exhausted timer is refilled to the full 30 minutes before a new track starts.
            if (curTimer == 0) {
                curTimer = defaultTime;
                changeTimeValue(curTimer);
            }
            // An existing player is reused, and the listener and data source are set again for the
            // new track.
            if (mAudioPlayer == null) mAudioPlayer = new AudioPlayer(this);
            mAudioPlayer.setOnAudioPlayerInterface(this);
            mAudioPlayer.setDataSource(currentMediaData.getType(), currentMediaData.getPath());
            try {
                // play() runs only from the Released state. In any other state the data source is
                // set but playback does not start here.
                if (audioState == AudioState.Released) {
                    audioState = AudioState.Playing;
                    mAudioPlayer.play();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            ImageButton ib_music_play = (ImageButton) findViewById(R.id.ib_music_play_v2);
            ImageButton ib_music_play_v2_titlebar = (ImageButton) findViewById(R.id.ib_music_play_v2_titlebar);
            if (ib_music_play != null) ib_music_play.setImageResource(R.drawable.bt_pause_selector_v2);
            if (ib_music_play_v2_titlebar != null)
                ib_music_play_v2_titlebar.setImageResource(R.drawable.bt_pause_selector_v2);
        } else {
            Toast.makeText(getBaseContext(), "플레이리스트가 비어있습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    boolean isFinish;
    /**
     * D gates all debug logging in this class. It starts false.
     */
    boolean D;
}
