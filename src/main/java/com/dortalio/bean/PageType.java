package com.dortalio.bean;

/**
 * Where a web page asks to go: type "native" (a screen of the app) or "h5" (a page), the page,
 * the tag of the page to reuse, and the header of a new page. Read with a plain Gson, so the
 * keys are the field names.
 */
public class PageType {

    private String type;
    private String topage;
    private String totag;
    private Header header;

    public String getType() {
        return type;
    }

    public String getTopage() {
        return topage;
    }

    public String getTotag() {
        return totag;
    }

    public Header getHeader() {
        return header;
    }

    /** The title of the new page and where its back button goes. */
    public static class Header {
        private String title;
        private PageType left;

        public String getTitle() {
            return title;
        }

        public PageType getLeft() {
            return left;
        }
    }
}
