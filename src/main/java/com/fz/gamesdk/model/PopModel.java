/*
 * Holds one record of id, title, content, pic1, link, dtime and ext strings, each starting empty;
 * setters store values as given and getters return them without substituting for null.
 */
package com.fz.gamesdk.model;

public class PopModel {
	String id = "";
	String title = "";
	String content = "";
	String pic1 = "";
	String link = "";
	String dtime = "";
	String ext = "";

	public String getContent() {
		return content;
	}

	public String getDtime() {
		return dtime;
	}

	public String getExt() {
		return ext;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getPic1() {
		return pic1;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
