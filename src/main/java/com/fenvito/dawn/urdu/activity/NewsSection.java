package com.fenvito.dawn.urdu.activity;

/**
 * A section of the news list; its title names the tab and keys its list in FeedHolder.
 */
public class NewsSection {

    private final String title;

    public NewsSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
