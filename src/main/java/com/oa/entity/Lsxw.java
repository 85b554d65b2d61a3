/*
 * Carries one historical news item's title, author, time and id as plain strings; unlike the other
 * entities, its setters store values as given, so the text "null" stays "null" and no check is
 * made.
 */
package com.oa.entity;

/**
 * 历史新闻实体类
 */
public class Lsxw {
	private String sdyw_title;
	private String sdyw_author;
	private String sdyw_time;
	private String sdyw_id;

	public String getSdyw_author() {
		return sdyw_author;
	}

	public void setSdyw_author(String sdywAuthor) {
		this.sdyw_author = sdywAuthor;
	}

	public String getSdyw_title() {
		return sdyw_title;
	}

	public void setSdyw_title(String sdywTitle) {
		this.sdyw_title = sdywTitle;
	}

	public String getSdyw_time() {
		return sdyw_time;
	}

	public void setSdyw_time(String sdywTime) {
		this.sdyw_time = sdywTime;
	}

	public String getSdyw_id() {
		return sdyw_id;
	}

	public void setSdyw_id(String sdyw_id) {
		this.sdyw_id = sdyw_id;
	}

}
