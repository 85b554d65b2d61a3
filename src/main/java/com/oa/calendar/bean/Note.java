/*
 * Serializable record of one note: an int id plus public string fields, each starting as an empty
 * string rather than null.
 */
package com.oa.calendar.bean;

import java.io.Serializable;

public class Note implements Serializable {
    public int id;
    public String title = "";
    public String user = "";
    public String content = "";
    public String date = "";
    public String time = "";
    public String complete = "";
    public String imessage = "";
    public String read = "";
    public String sid = "";
}
