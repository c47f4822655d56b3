/*
 * Mutable record of one favourite image, passed between the favourites database code and the grid
 * adapter. The two-argument constructor leaves the id at 0, for entries that are about to be
 * added. The three-argument form carries an existing row's id, as deleteQuotes needs.
 */
package com.prinodor.navratrisms.utils;

/**
 * One favourite: its database id, a title and the url of its image.
 */
public class Quotes {

    int id;
    String title;
    String url;

    public Quotes() {
    }

    public Quotes(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public Quotes(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
