/*
 * Holds references to one RecyclerView row's image and text views, looked up once in the
 * constructor so code binding the row can fill them through the getters without repeated lookups.
 * Construction also applies fonts through the shared Singleton: four labels get one typeface and
 * the power label another. The bottom-line view is not looked up here and stays null until
 * setBottomLine is called.
 */
package com.daldato.calendar.dao;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.calendar.R;
import com.daldato.calendar.Singleton;

public class DrmusicDataViewHolder extends RecyclerView.ViewHolder {

    public ImageView getIv_workout() {
        return iv_workout;
    }

    public void setIv_workout(ImageView iv_workout) {
        this.iv_workout = iv_workout;
    }

    public TextView getTv_program() {
        return tv_program;
    }

    public void setTv_program(TextView tv_program) {
        this.tv_program = tv_program;
    }

    public TextView getTv_workout() {
        return tv_workout;
    }

    public void setTv_workout(TextView tv_workout) {
        this.tv_workout = tv_workout;
    }

    public TextView getTv_starttime() {
        return tv_starttime;
    }

    public void setTv_starttime(TextView tv_starttime) {
        this.tv_starttime = tv_starttime;
    }

    public TextView getTv_usetime() {
        return tv_usetime;
    }

    public void setTv_usetime(TextView tv_usetime) {
        this.tv_usetime = tv_usetime;
    }

    public TextView getTv_power() {
        return tv_power;
    }

    public void setTv_power(TextView tv_power) {
        this.tv_power = tv_power;
    }

    private ImageView iv_workout;
    private TextView tv_program,tv_workout,tv_starttime,tv_usetime,tv_power;

    public View getBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(View bottomLine) {
        this.bottomLine = bottomLine;
    }

    private View bottomLine;

    /**
     * The casts assume the row layout defines each id with the matching view type, and
     * findViewById leaves a field null when its id is absent.
     */
    public DrmusicDataViewHolder(View v) {
        super(v);

        iv_workout=(ImageView)v.findViewById(R.id.iv_workout);

        tv_program=(TextView)v.findViewById(R.id.tv_program);
        tv_workout=(TextView)v.findViewById(R.id.tv_workout);
        tv_starttime=(TextView)v.findViewById(R.id.tv_starttime);
        tv_usetime=(TextView)v.findViewById(R.id.tv_usetime);
        tv_power=(TextView)v.findViewById(R.id.tv_power);

        // Each holder passes its row's context to the shared Singleton before the two font calls
        // below.
        Singleton.getInstance().setContext(v.getContext());
        Singleton.getInstance().setFallingSkyFontToView(tv_program, tv_workout, tv_starttime, tv_usetime);
        Singleton.getInstance().setNanumSquareFontToView(tv_power);
    }
}
