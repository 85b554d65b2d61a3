/*
 * Serializable holder of three public strings, title, conetnt and type, all starting empty.
 */
package com.oa.calendar.bean;

import java.io.Serializable;

public class Noti implements Serializable {
    public String title = "";
    public String conetnt = "";
    public String type = "";

}
