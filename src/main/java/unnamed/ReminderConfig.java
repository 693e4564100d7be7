package unnamed;

import java.util.ArrayList;

/**
 * When reminders go out: whether the service is on, how many a day, and the hours ("9", "13", ...)
 * taken in turn.
 */
public class ReminderConfig {
    private final boolean serviceEnabled;
    /**
     * Reminders per day; this is not checked against the size of times.
     */
    private final int totalInDay;
    private final ArrayList<String> times;

    public ReminderConfig(boolean serviceEnabled, int totalInDay, ArrayList<String> times) {
        this.serviceEnabled = serviceEnabled;
        this.totalInDay = totalInDay;
        // The list is kept as given, not copied.
        this.times = times;
    }

    public ArrayList<String> getTimes() {
        return times;
    }

    public int getTotalInDay() {
        return totalInDay;
    }
}
