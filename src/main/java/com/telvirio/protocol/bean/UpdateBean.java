/*
 * Holds update and announcement info: a new-version flag, a download URL, update text, an update
 * type, an announcement URL and status, and a title.
 */
package com.telvirio.protocol.bean;

public class UpdateBean {
    private boolean newversion;
    private String versionurl;
    private String updatecontent;
    private String title;
    /**
     * The constructor always assigns updatetype, so this default of 2 never survives construction.
     */
    private int updatetype = 2;
    private String announcementurl;
    private String announcemenstatus;

    /**
     * title is not a parameter, so it stays null after construction.
     */
    public UpdateBean(boolean newversion, String versionurl, String updatecontent, int updatetype, String announcementurl, String announcemenstatus) {
        this.newversion = newversion;
        this.versionurl = versionurl;
        this.updatecontent = updatecontent;
        this.updatetype = updatetype;
        this.announcementurl = announcementurl;
        this.announcemenstatus = announcemenstatus;
    }

    /**
     * The getter and field both spell the name announcemenstatus, so both must change together.
     */
    public String getAnnouncemenstatus() {
        return announcemenstatus;
    }

    public String getAnnouncementurl() {
        return announcementurl;
    }

    public boolean getNewversion() {
        return newversion;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public int getUpdatetype() {
        return updatetype;
    }

    public String getVersionurl() {
        return versionurl;
    }

}
