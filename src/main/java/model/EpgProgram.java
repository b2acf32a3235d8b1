package model;

import java.util.Vector;

/**
 * One catch-up programme of a channel (get_simple_data_table), grouped by day on the catch-up screen.
 */
public class EpgProgram {
    /** The day tags shown in the day list, in order. */
    public static Vector<String> days = new Vector<>();
    public static String selectedTag = "";

    public String title;
    public String description;
    /** "yyyy-MM-dd HH:mm:ss", as the panel sends it; used to build the timeshift URL. */
    public String start;
    public String startTime;
    public String endTime;
    /** Length in minutes. */
    public long duration;
    /** The day tag this programme belongs to (an entry of days). */
    public String day;
    public String date;
    public int hasArchive;
    public int isRecording;
    public int isScheduled;

    public EpgProgram() {
    }
}
