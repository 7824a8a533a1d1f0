/*
 * Holds the online-time reporting config that OnLineTimeHelper parses with Gson from a JSON asset.
 * It has one list of event items for tablets (pad) and one for phones (phone), and each item pairs
 * a minTime threshold with the event strings to report once that threshold is reached.
 */
package com.common.common.statistic;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class OnLineTimeStatis implements Serializable {
    private static final long serialVersionUID = 4150414563976416917L;

    public static class EventItem implements Serializable {
        private static final long serialVersionUID = -1291688953330167470L;
        private ArrayList<String> events;
        /**
         * OnLineTimeHelper multiplies this value by 60 before comparing it with the reported
         * online time.
         */
        private Double minTime;

        public ArrayList<String> getEvents() {
            return events;
        }

        public Double getMinTime() {
            return minTime;
        }

        public void setEvents(ArrayList<String> events) {
            this.events = events;
        }

        public void setMinTime(Double minTime) {
            this.minTime = minTime;
        }
    }

    /**
     * Gson fills these fields by matching their names to the JSON keys, so renaming pad or phone
     * stops the config from loading into them.
     */
    private ArrayList<EventItem> pad;
    private ArrayList<EventItem> phone;


    public ArrayList<EventItem> getPad() {
        return pad;
    }

    public ArrayList<EventItem> getPhone() {
        return phone;
    }

    public void setPad(ArrayList<EventItem> pad) {
        this.pad = pad;
    }

    public void setPhone(ArrayList<EventItem> phone) {
        this.phone = phone;
    }
}
