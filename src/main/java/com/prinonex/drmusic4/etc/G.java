package com.prinonex.drmusic4.etc;

import com.prinonex.drmusic4.adpater.FullMusicListAdapter;
import com.prinonex.drmusic4.adpater.MusicListAdapter;

/**
 * 앱 전역 값 (screens share these between each other).
 */
public class G {
    /// 선택한 프로그램 번호, -1 = 없음
    public static int SELECTED_PROGRAM_ID = -1;
    public static boolean SHOW_SCANACTIVITY = false;
    /// ForegroundServiceXPAD 가 시작되었는지
    public static boolean TFLAG = false;

    /// 기기별 세기 (slider / 2), sized from getMaxBluetoothDeviceCount()
    public static int[] currentPowerLevel;

    public static FullMusicListAdapter fullMusicListAdapter;
    public static MusicListAdapter selectedMusicListAdapter;

    /// 시작 시각 (ms)
    public static long startTimePlay;
    /// 일시정지 시각과 일시정지 누적 (s)
    public static long tempPauseTimePlaySum;
    public static long pauseTimePlaySum;
}
