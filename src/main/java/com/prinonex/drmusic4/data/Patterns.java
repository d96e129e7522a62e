/*
 * Holds fixed tables of step strings, picks one table as the current pattern from a mode number,
 * the gender fixed at construction and a body-area enum, and turns single steps into three short
 * "H" messages. makeProtocolPatternMsg reads the table chosen by a setCurrentPattern overload, so
 * one of those must run first, and it returns null at the "E" terminator. The chosen table is held
 * by reference, and several table fields share one array object, so a change to an element shows
 * through every alias. The counters, start flag and timer arrays are only stored and reset here;
 * the class does not act on them.
 */
package com.prinonex.drmusic4.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class Patterns {
    /**
     * Tag passed to Log.d when makeProtocolPatternMsg reaches the "E" terminator.
     */
    private static final String TAG = "Patterns";
    private static final boolean D = false;
    public static final boolean FACTORY = false;
    // 공장 테스트 선언.

    String wmn_burn_abs_1[] = {"S,5,2,2.5,90,200,0.5,", "S,5,4,4,50,300,0.5,", "S,9,8,6,10,500,0.5,", "S,7,10,1,4,600,1.3,",
            "S,8,6,4,30,360,0.6,", "S,6,4,4,65,300,0.5,", "S,4,1.20,0.5,100,80,0.2,", "E"};
    /**
     * Each table is a run of steps ended by an "E" entry; every step starts with "S", carries six
     * more comma-separated values and ends in a comma, so String.split yields exactly seven
     * tokens, the one shape makeProtocolPatternMsg turns into messages.
     */
    String man_burn_abs_1[] = {"S,5,2,2.5,90,260,0.5,", "S,5,4,4,60,360,0.5,",
            "S,9,8,6,10,600,0.9,", "S,7,10,1,4,700,1.3,",
            "S,8,6,4,45,400,0.6,", "S,6,4,4,65,360,0.5,",
            "S,4,1.20,0.5,100,90,0.2,", "E"};
    String wmn_muscle_abs_1[] = {"S,5,4,3,80,300,0.5,",
            "S,5,6,4,60,340,0.5,",
            "S,9,1,0.5,50,300,0.5,",
            "S,7,10,4,10,400,0.5,",
            "S,8,4,3.5,40,300,0.5,",
            "S,6,8,3,10,400,0.5,",
            "S,4,2,0.5,100,80,0.2,", "E"};
    /**
     * Same array object as wmn_muscle_abs_1, not a copy, so both genders get identical steps here
     * and writing an element through one name changes the other. It must stay below the field it
     * reads, since Java rejects an instance initializer that reads a later field by simple name.
     */
    String man_muscle_abs_1[] = wmn_muscle_abs_1;

    String wmn_burn_arm_1[] = {"S,5,3,2.5,90,220,0.3,", "S,5,4,4,60,220,0.5,", "S,9,8,6,10,300,1.3,",
            "S,7,4,2,65,200,0.5,", "S,8,6,2,4,300,0.6,", "S,6,4,4,65,200,0.5,", "S,4,1.2,0.5,100,80,0.2,", "E"};
    String man_burn_arm_1[] = {"S,5,4,2.5,70,200,0.3,", "S,5,4,3,60,200,0.5,", "S,9,6,3,10,300,0.9,",
            "S,7,10,8,50,220,0.9,", "S,8,6,4,10,300,0.6,", "S,6,4,4,65,220,0.5,", "S,4,1.2,0.5,100,80,0.2,", "E"};
    String wmn_muscle_arm_1[] = {"S,5,2,2,75,200,0.5,",
            "S,5,4,3,60,240,0.5,",
            "S,9,6,4,10,300,0.5,",
            "S,7,4,3,50,200,0.5,",
            "S,8,6,1,4,360,0.5,",
            "S,6,3.5,4,70,200,0.5,",
            "S,4,2,0.5,100,80,0.2,", "E"};
    /**
     * Shares the woman's array object in the same way; wmn_muscle_arm_2 holds the same values as
     * wmn_muscle_arm_1 but in a separate array.
     */
    String man_muscle_arm_1[] = wmn_muscle_arm_1;

    /**
     * The burn _2 tables fill index 1 of the burn pairs below and are chosen only by the
     * BuwiTypeV2 overload in mode 1; the BuwiType overload uses the burn _1 tables.
     */
    String wmn_burn_abs_2[] = {"S,5,10,1,100,140,1.2,", "S,5,5,4,10,220,0.5,",
            "S,9,4,3.5,50,140,0.5,", "S,7,6,4,4,220,0.5,",
            "S,8,3,3.5,40,140,0.5,", "S,6,4,2,4,240,0.5,", "S,4,1.2,0.5,100,80,0.2,", "E"};
    String man_burn_abs_2[] = {"S,5,10,1,100,180,1.2,", "S,5,5,4,10,280,0.5,",
            "S,9,4,3.5,50,140,0.5,", "S,7,6,4,4,220,0.5,",
            "S,8,3,3.5,40,180,0.5,", "S,6,4,2,4,240,0.5,", "S,4,1.2,0.5,100,80,0.2,", "E"};
    /**
     * The muscle _2 tables fill index 1 of the muscle pairs and are chosen for mode 3 by both
     * setCurrentPattern overloads.
     */
    String wmn_muscle_abs_2[] = {"S,5,4,4,10,400,0.5,", "S,5,1,0.5,80,200,0.5,",
            "S,9,4,4,60,200,0.5,", "S,7,10,3,4,400,0.5,",
            "S,8,3,3,40,260,0.5,", "S,6,6,4,4,400,0.5,", "S,4,2,0.5,100,80,0.2,", "E"};
    String man_muscle_abs_2[] = {"S,5,4,4,20,460,0.5,", "S,5,1,0.5,70,240,0.5,",
            "S,9,5,4,60,220,0.5,", "S,7,10,3,4,400,0.5,",
            "S,8,4,4,40,280,0.5,", "S,6,6,4,4,400,0.5,", "S,4,2,0.5,100,80,0.2,", "E"};

    String wmn_burn_arm_2[] = {"S,5,3,3,90,150,0.3,", "S,5,3,2.5,60,150,0.5,",
            "S,9,5,3,10,220,1.3,", "S,7,1,0.3,4,300,0.9,",
            "S,8,4,4.5,45,200,0.6,", "S,6,6,6,65,200,0.5,", "S,4,2,0.5,90,80,0.2,", "E"};
    String man_burn_arm_2[] = {"S,5,2,2.5,90,200,0.3,", "S,5,4,4,60,200,0.5,",
            "S,9,8,6,10,260,1.3,", "S,7,10,1,4,300,0.9,",
            "S,8,6,4,45,220,0.6,", "S,6,4,4,65,220,0.5,", "S,4,1.2,0.5,100,80,0.2,", "E"};
    String wmn_muscle_arm_2[] = {"S,5,2,2,75,200,0.5,", "S,5,4,3,60,240,0.5,",
            "S,9,6,4,10,300,0.5,", "S,7,4,3,50,200,0.5,",
            "S,8,6,1,4,360,0.5,", "S,6,3.5,4,70,200,0.5,", "S,4,2,0.5,100,80,0.2,", "E"};
    String man_muscle_arm_2[] = wmn_muscle_arm_2;

    /**
     * The music tables feed the man_muscle_music and wmn_muscle_music pairs used in mode 2, where
     * index 0 serves limb areas and index 1 serves abs and gluteus.
     */
    String wmn_burn_music_abs_2[] = {"S,5,2,2.5,100,140,0.5,", "S,5,4,4,10,200,0.5,", "S,9,3,3.5,50,140,0.5,",
            "S,7,6,4,4,220,0.5,", "S,8,3,3.5,40,140,0.5,", "S,6,4,2,4,220,0.5,",
            "S,4,1.2,0.3,100,80,0.2,", "E"};
    /**
     * Alias, not a copy: the woman's mode 2 limb table is this same burn-music array.
     */
    String wmn_muscle_music_arm_1[] = wmn_burn_music_abs_2;
    String man_burn_music_abs_2[] = {"S,5,2,2.5,80,140,0.5,", "S,5,4,4,10,220,0.5,", "S,9,3,3.5,50,140,0.5,",
            "S,7,4,4,4,220,0.5,", "S,8,3,3.5,40,140,0.5,", "S,6,4,2,4,240,0.5,",
            "S,4,2,0.5,100,80,0.2,", "E"};
    /**
     * Alias of man_burn_music_abs_2, so the man's mode 2 limb table is that array.
     */
    String man_muscle_music_arm_1[] = man_burn_music_abs_2;

    String man_burn_music_arm_1[] = {"S,5,3,3.5,50,200,0.5,", "S,5,6,5,10,300,0.5,", "S,9,2,2.5,70,200,0.3,",
            "S,7,10,3,4,320,1.3,", "S,8,4,4.5,35,250,0.6,", "S,6,4,4,65,200,0.5,",
            "S,4,1.5,0.5,6,100,0.2,", "E"};

    /**
     * Both abs music fields point at man_burn_music_arm_1, so in mode 2 the abs and gluteus areas
     * get the same steps for both genders.
     */
    String man_muscle_music_abs_2[] = man_burn_music_arm_1;
    String wmn_muscle_music_abs_2[] = man_burn_music_arm_1;

    /**
     * Also the same array object as man_burn_music_arm_1.
     */
    String wmn_burn_music_arm_1[] = man_burn_music_arm_1;

    private int idx;
    private int cntDown;
    /**
     * isStarted and currentPatternIndex are only read and written through their accessors and
     * reset to false and 0; makeProtocolPatternMsg takes its step index as an argument instead of
     * reading currentPatternIndex.
     */
    private boolean isStarted;
    private int currentPatternIndex;

    /**
     * Null until a setCurrentPattern call matches both mode and area; afterwards it points at one
     * of the table arrays above, and getCurrentPattern hands out that same reference.
     */
    private String[] currentPattern;

    /**
     * Both timer arrays are stored and returned by reference through their accessors; nothing in
     * this class fills or reads them, and initialParametersPatterns leaves them as they are.
     */
    private int[] patternSequenceTimerValue;
    private int[] patternSequenceTimerValueOrignal;

    /**
     * Fixed at construction, with no setter; it selects between the MAN and WOMAN tables, and a
     * null value makes the switch in setCurrentPattern throw NullPointerException, as Java does
     * for a switch on a null enum.
     */
    private GenderType genderType;

    /**
     * Sets the same starting state that initialParametersPatterns restores; currentPattern stays
     * null here, so a setCurrentPattern call must precede makeProtocolPatternMsg.
     */
    public Patterns(GenderType genderType) {

        this.genderType = genderType;

        this.idx = 0;
        this.cntDown = 0;
        this.isStarted = false;
        this.currentPatternIndex = 0;
    }

    /**
     * Resets the counters and the start flag without touching the gender, the selected
     * currentPattern or the timer arrays, so the same table stays selected afterwards.
     */
    public void initialParametersPatterns() {
        this.idx = 0;
        this.cntDown = 0;
        this.isStarted = false;
        this.currentPatternIndex = 0;
    }

    public int[] getPatternSequenceTimerValue() {
        return patternSequenceTimerValue;
    }

    public void setPatternSequenceTimerValue(int[] patternSequenceTimerValue) {
        this.patternSequenceTimerValue = patternSequenceTimerValue;
    }

    public int[] getPatternSequenceTimerValueOriginal() {
        return patternSequenceTimerValueOrignal;
    }

    public void setPatternSequenceTimerValueOriginal(int[] patternSequenceTimerValueOrignal) {
        this.patternSequenceTimerValueOrignal = patternSequenceTimerValueOrignal;
    }

    public int getCurrentPatternIndex() {
        return currentPatternIndex;
    }

    public void setCurrentPatternIndex(int currentPatternIndex) {
        this.currentPatternIndex = currentPatternIndex;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    /**
     * Returns the live table array, not a copy, which may be one of several aliased fields.
     */
    public String[] getCurrentPattern() {
        return currentPattern;
    }

    /**
     * Two-level tables: index 0 holds the _1 table and index 1 the _2 table for each gender, goal
     * and area. Instance initializers run in textual order, so every one-level field these read is
     * already set.
     */
    String man_muscle_arm[][] = {man_muscle_arm_1, man_muscle_arm_2};
    String man_burn_arm[][] = {man_burn_arm_1, man_burn_arm_2};
    String man_muscle_abs[][] = {man_muscle_abs_1, man_muscle_abs_2};
    String man_burn_abs[][] = {man_burn_abs_1, man_burn_abs_2};
    /**
     * Music pairs hold the limb table at index 0 and the abs table at index 1, unlike the other
     * pairs where the index picks the _1 or _2 variant.
     */
    String man_muscle_music[][] = {man_muscle_music_arm_1, man_muscle_music_abs_2};
    String man_burn_music[][] = {man_burn_music_arm_1, man_burn_music_abs_2};

    String wmn_muscle_arm[][] = {wmn_muscle_arm_1, wmn_muscle_arm_2};
    String wmn_burn_arm[][] = {wmn_burn_arm_1, wmn_burn_arm_2};
    String wmn_muscle_abs[][] = {wmn_muscle_abs_1, wmn_muscle_abs_2};
    String wmn_burn_abs[][] = {wmn_burn_abs_1, wmn_burn_abs_2};
    String wmn_muscle_music[][] = {wmn_muscle_music_arm_1, wmn_muscle_music_abs_2};
    String wmn_burn_music[][] = {wmn_burn_music_arm_1, wmn_burn_music_abs_2};

    // Splits one pattern step into three "H" messages carrying at most 10 characters each.
    public String[] makeProtocolPatternMsg(int index) {
        // Reads the selected table, so this throws NullPointerException if no setCurrentPattern
        // call has matched yet, and ArrayIndexOutOfBoundsException for an index outside the table.
        String pattern = getCurrentPattern()[index];
        String splitChar = ",";
        // split drops trailing empty strings, so a step's final comma adds no token:
        // "S,5,2,2.5,90,200,0.5," gives seven tokens and "E" gives one.
        String[] tmp = pattern.split(splitChar);
        ArrayList<String> protocolMsg = new ArrayList<>();

        // A lone "E" marks the end of the table and returns null; any other one-token entry falls
        // through to the final return null.
        if (tmp.length == 1) {
            if (tmp[0].equals("E")) {
                Log.d(TAG, "makeProtocolPatternMsg EEEEEEEEEEEEEEEEEEEEEEEEE");
                return null;
            }
        } else if (tmp.length == 7) {
            // The original step string, trailing comma included, is what gets chunked, not the
            // parsed tokens; the tokens serve only to check the shape.
            String buzzerPattern = pattern;
            int msgLen = buzzerPattern.length();
            int first = 0;
            int blockSize = 10;

            // Always emits exactly three messages numbered 0, 1 and 2, so a step is covered up to
            // 30 characters and anything past that is not sent. Trace for "S,5,2,2.5,90,200,0.5,"
            // (21 characters): "H,0,10,S,5,2,2.5,", then "H,1,10,90,200,0.5", then "H,2,1,,".
            for (int i = 0; i <= 2; i++) {
                // Full block: the length field is 10, and both the remaining count and the start
                // offset move on by 10.
                if (msgLen >= blockSize) {
                    String msg = String.format(Locale.US, "H,%d,%d,%s", i, blockSize, buzzerPattern.substring(first, first + blockSize));
                    protocolMsg.add(msg);
                    msgLen = msgLen - blockSize;
                    first = first + blockSize;
                } else {
                    if (msgLen > 0) {
                        // Final partial block; here length minus msgLen equals first, so this
                        // takes the same tail the offset points at, and msgLen drops to 0 so any
                        // later block is empty.
                        String msg = String.format(Locale.US, "H,%d,%d,%s", i, msgLen, buzzerPattern.substring(buzzerPattern.length() - msgLen, buzzerPattern.length()));
                        protocolMsg.add(msg);
                        msgLen = 0;
                    } else {
                        // Padding block once the step is used up, for example "H,2,0," when the
                        // step has 20 characters or fewer; a step of 10 or fewer gets two such
                        // blocks.
                        String msg = String.format(Locale.US, "H,%d,%d,", i, msgLen);
                        protocolMsg.add(msg);
                    }
                }
            } // end of for

            // Converts the list of three messages into a String array for the caller.
            String str[] = new String[protocolMsg.size()];
            protocolMsg.toArray(str);
            return str;
        }

        // Any token count other than 1 or 7 returns the same null as the terminator.
        return null;
    }


    /**
     * Mode 0 takes the muscle _1 tables, 1 the burn _1 tables, 2 the muscle music pair and 3 the
     * muscle _2 tables, with L_ARM and R_ARM sharing one table. A mode outside 0 to 3 or an area
     * not listed leaves currentPattern as it was, which may still be null.
     */
    public void setCurrentPattern(int mainMode, BuwiType buwiType) {
        switch (mainMode) {
            case 1:
                // Nested switch: gender picks the man or woman tables, then the area picks the arm
                // or abs one; a null buwiType throws NullPointerException.
                switch (this.genderType) {
                    case MAN: {
                        switch (buwiType) {
                            case L_ARM:
                            case R_ARM:
                                currentPattern = man_burn_arm[0];
                                break;
                            case ABS:
                                currentPattern = man_burn_abs[0];
                                break;
                        }
                        break;
                    }
                    case WOMAN: {
                        switch (buwiType) {
                            case L_ARM:
                            case R_ARM:
                                currentPattern = wmn_burn_arm[0];
                                break;
                            case ABS:
                                currentPattern = wmn_burn_abs[0];
                                break;
                        }
                        break;
                    }
                }
                break;

            // Muscle mode at index 0; for the man both tables are the woman's arrays by aliasing,
            // so both genders get identical steps.
            case 0:
                switch (this.genderType) {
                    case MAN: {
                        switch (buwiType) {
                            case L_ARM:
                            case R_ARM:
                                currentPattern = man_muscle_arm[0];
                                break;
                            case ABS:
                                currentPattern = man_muscle_abs[0];
                                break;
                        }
                        break;
                    }
                    case WOMAN: {
                        switch (buwiType) {
                            case L_ARM:
                            case R_ARM:
                                currentPattern = wmn_muscle_arm[0];
                                break;
                            case ABS:
                                currentPattern = wmn_muscle_abs[0];
                                break;
                        }
                        break;
                    }
                }
                break;

            // Music mode indexes the pair by area, so 0 and 1 here mean limb and abs, not the _1
            // and _2 variants.
            case 2:
                switch (this.genderType) {
                    case MAN: {
                        switch (buwiType) {
                            case L_ARM:
                            case R_ARM:
                                currentPattern = man_muscle_music[0];
                                break;
                            case ABS:
                                // For the man this index-1 table is the same array object as
                                // man_burn_music_arm_1.
                                currentPattern = man_muscle_music[1];
                                break;
                        }
                        break;
                    }
                    case WOMAN: {
                        switch (buwiType) {
                            case L_ARM:
                            case R_ARM:
                                currentPattern = wmn_muscle_music[0];
                                break;
                            case ABS:
                                currentPattern = wmn_muscle_music[1];
                                break;
                        }
                        break;
                    }
                }
                break;

            // Index 1 selects the muscle _2 tables.
            case 3:
                switch (this.genderType) {
                    case MAN: {
                        switch (buwiType) {
                            case L_ARM:
                            case R_ARM:
                                currentPattern = man_muscle_arm[1];
                                break;
                            case ABS:
                                currentPattern = man_muscle_abs[1];
                                break;
                        }
                        break;
                    }
                    case WOMAN: {
                        switch (buwiType) {
                            case L_ARM:
                            case R_ARM:
                                currentPattern = wmn_muscle_arm[1];
                                break;
                            case ABS:
                                currentPattern = wmn_muscle_abs[1];
                                break;
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Every listed area maps onto one of two tables: FRONT_ABS and BACK_GLUTEUS take the abs
     * table, every other listed area takes the arm table. Modes 0, 2 and 3 choose the same pairs
     * and indexes as the BuwiType overload, while mode 1 takes the burn _2 tables at index 1
     * instead of index 0. Unmatched modes or areas leave currentPattern unchanged.
     */
    public void setCurrentPattern(int mainMode, BuwiTypeV2 buwiTypeV2) {
        switch (mainMode) {
            // Burn mode at index 1, so these steps differ from what the BuwiType overload selects
            // for the same mode.
            case 1:
                switch (this.genderType) {
                    case MAN: {
                        switch (buwiTypeV2) {
                            case FRONT_LEFT_BICEPS:
                            case FRONT_RIGHT_BICEPS:
                                currentPattern = man_burn_arm[1];
                                break;
                            case FRONT_ABS:
                                currentPattern = man_burn_abs[1];
                                break;
                            // Leg areas reuse the arm table; no leg-specific table exists in this
                            // class.
                            case FRONT_LEFT_QUADS:
                            case FRONT_RIGHT_QUADS:
                            case FRONT_LEFT_CALVES:
                            case FRONT_RIGHT_CALVES:
                                currentPattern = man_burn_arm[1];
                                break;
                            case BACK_LEFT_TRICEPS:
                            case BACK_RIGHT_TRICEPS:
                            case BACK_LEFT_OBLIQUE:
                            case BACK_RIGHT_OBLIQUE:
                                currentPattern = man_burn_arm[1];
                                break;
                            // The gluteus shares the abs table, as it does in every mode of this
                            // overload.
                            case BACK_GLUTEUS:
                                currentPattern = man_burn_abs[1];
                                break;
                            case BACK_LEFT_HAMS:
                            case BACK_RIGHT_HAMS:
                            case BACK_LEFT_SURAL:
                            case BACK_RIGHT_SURAL:
                                currentPattern = man_burn_arm[1];
                                break;
                        }
                        break;
                    }
                    case WOMAN: {
                        switch (buwiTypeV2) {
                            case FRONT_LEFT_BICEPS:
                            case FRONT_RIGHT_BICEPS:
                                currentPattern = wmn_burn_arm[1];
                                break;
                            case FRONT_ABS:
                                currentPattern = wmn_burn_abs[1];
                                break;
                            case FRONT_LEFT_QUADS:
                            case FRONT_RIGHT_QUADS:
                            case FRONT_LEFT_CALVES:
                            case FRONT_RIGHT_CALVES:
                                currentPattern = wmn_burn_arm[1];
                                break;
                            case BACK_LEFT_TRICEPS:
                            case BACK_RIGHT_TRICEPS:
                            case BACK_LEFT_OBLIQUE:
                            case BACK_RIGHT_OBLIQUE:
                                currentPattern = wmn_burn_arm[1];
                                break;
                            case BACK_GLUTEUS:
                                currentPattern = wmn_burn_abs[1];
                                break;
                            case BACK_LEFT_HAMS:
                            case BACK_RIGHT_HAMS:
                            case BACK_LEFT_SURAL:
                            case BACK_RIGHT_SURAL:
                                currentPattern = wmn_burn_arm[1];
                                break;
                        }
                        break;
                    }
                }
                break;

            // Muscle mode at index 0, matching the BuwiType overload, with the same area grouping
            // as burn mode.
            case 0:
                switch (this.genderType) {
                    case MAN: {
                        switch (buwiTypeV2) {
                            case FRONT_LEFT_BICEPS:
                            case FRONT_RIGHT_BICEPS:
                                currentPattern = man_muscle_arm[0];
                                break;
                            case FRONT_ABS:
                                currentPattern = man_muscle_abs[0];
                                break;
                            case FRONT_LEFT_QUADS:
                            case FRONT_RIGHT_QUADS:
                            case FRONT_LEFT_CALVES:
                            case FRONT_RIGHT_CALVES:
                                currentPattern = man_muscle_arm[0];
                                break;
                            case BACK_LEFT_TRICEPS:
                            case BACK_RIGHT_TRICEPS:
                            case BACK_LEFT_OBLIQUE:
                            case BACK_RIGHT_OBLIQUE:
                                currentPattern = man_muscle_arm[0];
                                break;
                            case BACK_GLUTEUS:
                                currentPattern = man_muscle_abs[0];
                                break;
                            case BACK_LEFT_HAMS:
                            case BACK_RIGHT_HAMS:
                            case BACK_LEFT_SURAL:
                            case BACK_RIGHT_SURAL:
                                currentPattern = man_muscle_arm[0];
                                break;
                        }
                        break;
                    }
                    case WOMAN: {
                        switch (buwiTypeV2) {
                            case FRONT_LEFT_BICEPS:
                            case FRONT_RIGHT_BICEPS:
                                currentPattern = wmn_muscle_arm[0];
                                break;
                            case FRONT_ABS:
                                currentPattern = wmn_muscle_abs[0];
                                break;
                            case FRONT_LEFT_QUADS:
                            case FRONT_RIGHT_QUADS:
                            case FRONT_LEFT_CALVES:
                            case FRONT_RIGHT_CALVES:
                                currentPattern = wmn_muscle_arm[0];
                                break;
                            case BACK_LEFT_TRICEPS:
                            case BACK_RIGHT_TRICEPS:
                            case BACK_LEFT_OBLIQUE:
                            case BACK_RIGHT_OBLIQUE:
                                currentPattern = wmn_muscle_arm[0];
                                break;
                            case BACK_GLUTEUS:
                                currentPattern = wmn_muscle_abs[0];
                                break;
                            case BACK_LEFT_HAMS:
                            case BACK_RIGHT_HAMS:
                            case BACK_LEFT_SURAL:
                            case BACK_RIGHT_SURAL:
                                currentPattern = wmn_muscle_arm[0];
                                break;
                        }
                        break;
                    }
                }
                break;

            // Music mode: index 0 of the music pair for limb areas, index 1 for FRONT_ABS and
            // BACK_GLUTEUS.
            case 2:
                switch (this.genderType) {
                    case MAN: {
                        switch (buwiTypeV2) {
                            case FRONT_LEFT_BICEPS:
                            case FRONT_RIGHT_BICEPS:
                                currentPattern = man_muscle_music[0];
                                break;
                            case FRONT_ABS:
                                currentPattern = man_muscle_music[1];
                                break;
                            case FRONT_LEFT_QUADS:
                            case FRONT_RIGHT_QUADS:
                            case FRONT_LEFT_CALVES:
                            case FRONT_RIGHT_CALVES:
                                currentPattern = man_muscle_music[0];
                                break;
                            case BACK_LEFT_TRICEPS:
                            case BACK_RIGHT_TRICEPS:
                            case BACK_LEFT_OBLIQUE:
                            case BACK_RIGHT_OBLIQUE:
                                currentPattern = man_muscle_music[0];
                                break;
                            case BACK_GLUTEUS:
                                currentPattern = man_muscle_music[1];
                                break;
                            case BACK_LEFT_HAMS:
                            case BACK_RIGHT_HAMS:
                            case BACK_LEFT_SURAL:
                            case BACK_RIGHT_SURAL:
                                currentPattern = man_muscle_music[0];
                                break;
                        }
                        break;
                    }
                    case WOMAN: {
                        switch (buwiTypeV2) {
                            case FRONT_LEFT_BICEPS:
                            case FRONT_RIGHT_BICEPS:
                                currentPattern = wmn_muscle_music[0];
                                break;
                            case FRONT_ABS:
                                currentPattern = wmn_muscle_music[1];
                                break;
                            case FRONT_LEFT_QUADS:
                            case FRONT_RIGHT_QUADS:
                            case FRONT_LEFT_CALVES:
                            case FRONT_RIGHT_CALVES:
                                currentPattern = wmn_muscle_music[0];
                                break;
                            case BACK_LEFT_TRICEPS:
                            case BACK_RIGHT_TRICEPS:
                            case BACK_LEFT_OBLIQUE:
                            case BACK_RIGHT_OBLIQUE:
                                currentPattern = wmn_muscle_music[0];
                                break;
                            case BACK_GLUTEUS:
                                currentPattern = wmn_muscle_music[1];
                                break;
                            case BACK_LEFT_HAMS:
                            case BACK_RIGHT_HAMS:
                            case BACK_LEFT_SURAL:
                            case BACK_RIGHT_SURAL:
                                currentPattern = wmn_muscle_music[0];
                                break;
                        }
                        break;
                    }
                }
                break;

            // Muscle mode at index 1, the _2 tables, with the same area grouping as the other
            // modes.
            case 3:
                switch (this.genderType) {
                    case MAN: {
                        switch (buwiTypeV2) {
                            case FRONT_LEFT_BICEPS:
                            case FRONT_RIGHT_BICEPS:
                                currentPattern = man_muscle_arm[1];
                                break;
                            case FRONT_ABS:
                                currentPattern = man_muscle_abs[1];
                                break;
                            case FRONT_LEFT_QUADS:
                            case FRONT_RIGHT_QUADS:
                            case FRONT_LEFT_CALVES:
                            case FRONT_RIGHT_CALVES:
                                currentPattern = man_muscle_arm[1];
                                break;
                            case BACK_LEFT_TRICEPS:
                            case BACK_RIGHT_TRICEPS:
                            case BACK_LEFT_OBLIQUE:
                            case BACK_RIGHT_OBLIQUE:
                                currentPattern = man_muscle_arm[1];
                                break;
                            case BACK_GLUTEUS:
                                currentPattern = man_muscle_abs[1];
                                break;
                            case BACK_LEFT_HAMS:
                            case BACK_RIGHT_HAMS:
                            case BACK_LEFT_SURAL:
                            case BACK_RIGHT_SURAL:
                                currentPattern = man_muscle_arm[1];
                                break;
                        }
                        break;
                    }
                    case WOMAN: {
                        switch (buwiTypeV2) {
                            case FRONT_LEFT_BICEPS:
                            case FRONT_RIGHT_BICEPS:
                                currentPattern = wmn_muscle_arm[1];
                                break;
                            case FRONT_ABS:
                                currentPattern = wmn_muscle_abs[1];
                                break;
                            case FRONT_LEFT_QUADS:
                            case FRONT_RIGHT_QUADS:
                            case FRONT_LEFT_CALVES:
                            case FRONT_RIGHT_CALVES:
                                currentPattern = wmn_muscle_arm[1];
                                break;
                            case BACK_LEFT_TRICEPS:
                            case BACK_RIGHT_TRICEPS:
                            case BACK_LEFT_OBLIQUE:
                            case BACK_RIGHT_OBLIQUE:
                                currentPattern = wmn_muscle_arm[1];
                                break;
                            case BACK_GLUTEUS:
                                currentPattern = wmn_muscle_abs[1];
                                break;
                            case BACK_LEFT_HAMS:
                            case BACK_RIGHT_HAMS:
                            case BACK_LEFT_SURAL:
                            case BACK_RIGHT_SURAL:
                                currentPattern = wmn_muscle_arm[1];
                                break;
                        }
                        break;
                    }
                }
                break;
        }
    }
}
