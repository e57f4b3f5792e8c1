package com.selnelix.sql;

/**
 * One news item: a row of news or newslist, or an item of the news list from the server.
 */
public class NewsEntity {
	private String newsid;
	private String newstitle;
	private String newsimg;
	private String newstime;

	public String getNewsid() {
		return newsid;
	}
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}
	public String getNewstitle() {
		return newstitle;
	}
	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}
	public String getNewsimg() {
		return newsimg;
	}
	public void setNewsimg(String newsimg) {
		this.newsimg = newsimg;
	}
	public String getNewstime() {
		return newstime;
	}
	public void setNewstime(String newstime) {
		this.newstime = newstime;
	}

}
