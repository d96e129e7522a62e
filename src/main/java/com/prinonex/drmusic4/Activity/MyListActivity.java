/*
 * Shows a calendar screen and fills it with sample events on five fixed dates. onCreate sets the
 * layout, hides the action bar when one exists, and gives each date a count together with a list
 * of that many randomly built entries from getEventDataList.
 */
package com.prinonex.drmusic4.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.daldato.calendar.CustomCalendar;
import com.daldato.calendar.dao.EventData;
import com.daldato.calendar.dao.dataAboutDate;
import com.daldato.calendar.utils.CalendarUtils;
import com.prinonex.drmusic4.R;

import java.util.ArrayList;
import java.util.Random;

public class MyListActivity extends AppCompatActivity {
    private CustomCalendar customCalendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylist);
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();
        customCalendar = (CustomCalendar)findViewById(R.id.customCalendar);

        // Sample event dates
        String date1 = "2018-06-10";
        String date2 = "2018-06-11";
        String date3 = "2018-06-15";
        String date4 = "2018-06-16";
        String date5 = "2018-06-25";

        // The count passed as the second argument matches the size of the generated list for each
        // date; for example, the first date gets 10 and a list of 10 entries.
        customCalendar.addAnEvent(date1, 10, getEventDataList(10));
        customCalendar.addAnEvent(date2, 2, getEventDataList(2));
        customCalendar.addAnEvent(date3, 1, getEventDataList(1));
        customCalendar.addAnEvent(date4, 3, getEventDataList(3));
        customCalendar.addAnEvent(date5, 5, getEventDataList(5));
    }

    /**
     * Builds size EventData objects, each holding a one-element list with a single dataAboutDate;
     * a size of 0 or less skips the loop and returns an empty list.
     */
    public ArrayList<EventData> getEventDataList(int size){
        ArrayList<EventData> dataList = new ArrayList<>();
        for (int i = 0;i<size;i++){
            EventData data = new EventData();
            ArrayList<dataAboutDate> dataAboutDates=new ArrayList<>();

            dataAboutDate data_about_date = new dataAboutDate();

            Random random = new Random();

            // One index in [0, EVENTS length) picks a row, and the same index reads the program,
            // workout, power, start time and use time arrays, so each of those must be at least as
            // long as EVENTS or this throws ArrayIndexOutOfBoundsException.
            int rNum=random.nextInt(CalendarUtils.getEVENTS().length);


            data_about_date.setProgram(CalendarUtils.getPROGRAMS()[rNum]);
            data_about_date.setWorkout(CalendarUtils.getWORKOUTS()[rNum]);

            data_about_date.setPower(CalendarUtils.getPOWER()[rNum]);
            data_about_date.setStartTime(CalendarUtils.getSTARTTIME()[rNum]);
            data_about_date.setUseTime(CalendarUtils.getUSETIME()[rNum]);

            // The type comes from the chosen workout text, tested in order: Abs gives 1, L-Arm
            // gives 2 and R-Arm gives 4. A text containing both Abs and L-Arm gets 1, and a text
            // with none of them leaves setType uncalled.
            if(CalendarUtils.getWORKOUTS()[rNum].contains("Abs"))
                data_about_date.setType(1);
            else if(CalendarUtils.getWORKOUTS()[rNum].contains("L-Arm"))
                data_about_date.setType(2);
            else if(CalendarUtils.getWORKOUTS()[rNum].contains("R-Arm"))
                data_about_date.setType(4);


            dataAboutDates.add(data_about_date);
            data.setData(dataAboutDates);
            dataList.add(data);
        }
        return dataList;
    }
}
