/*
 * Serializable holder for one mail; every field is a public string starting empty.
 */
package com.oa.calendar.bean;

import java.io.Serializable;

public class Mail implements Serializable {
    public String id = "";
    public String name = "";
    public String address = "";
    public String date = "";
    public String title = "";
    public String content = "";
}
