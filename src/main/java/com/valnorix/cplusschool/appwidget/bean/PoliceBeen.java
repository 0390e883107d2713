/*
 * Serializable bundle of one capture's state: flags for whether the front photo, back photo and
 * audio are present, their URLs, a longitude/latitude pair, and two camaca flags.
 * AppState.policeRecords keeps instances keyed by Integer. Getters and setters are plain and
 * return exactly what was stored, nulls included.
 */
package com.valnorix.cplusschool.appwidget.bean;

import java.io.Serializable;

public class PoliceBeen implements Serializable{
    /**
     * These three flags are independent of the URL fields; nothing here keeps isFontPhoto in step
     * with font_photo_url.
     */
    private boolean isFontPhoto;
    private boolean isBackPhoto;
    private boolean isUpAudio;
    private String font_photo_url;
    private String back_photo_url;
    private String audio_url;
    /**
     * Coordinates default to 0.0 until set, since neither constructor assigns them.
     */
    private double mLongitude;
    private double mLatitude;
    private boolean is_font_camaca;
    private boolean is_back_camaca;

    /**
     * Sets six of the ten fields; both coordinates stay 0.0 and both camaca flags stay false.
     */
    public PoliceBeen(boolean isFontPhoto, boolean isBackPhoto, boolean isUpAudio,
                      String font_photo_url, String back_photo_url, String audio_url) {
        this.isFontPhoto = isFontPhoto;
        this.isBackPhoto = isBackPhoto;
        this.isUpAudio = isUpAudio;
        this.font_photo_url = font_photo_url;
        this.back_photo_url = back_photo_url;
        this.audio_url = audio_url;
    }

    /**
     * Leaves every field at its default: false, null or 0.0.
     */
    public PoliceBeen() {
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getBack_photo_url() {
        return back_photo_url;
    }

    public String getFont_photo_url() {
        return font_photo_url;
    }

    public boolean isBackPhoto() {
        return isBackPhoto;
    }

    public boolean isFontPhoto() {
        return isFontPhoto;
    }

    public boolean isUpAudio() {
        return isUpAudio;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    /**
     * Writes isBackPhoto, pairing with the isBackPhoto() getter.
     */
    public void setBackPhoto(boolean backPhoto) {
        isBackPhoto = backPhoto;
    }

    public void setBack_photo_url(String back_photo_url) {
        this.back_photo_url = back_photo_url;
    }

    public void setFontPhoto(boolean fontPhoto) {
        isFontPhoto = fontPhoto;
    }

    public void setFont_photo_url(String font_photo_url) {
        this.font_photo_url = font_photo_url;
    }

    public void setUpAudio(boolean upAudio) {
        isUpAudio = upAudio;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public boolean isIs_font_camaca() {
        return is_font_camaca;
    }

    public void setIs_font_camaca(boolean is_font_camaca) {
        this.is_font_camaca = is_font_camaca;
    }

    public boolean isIs_back_camaca() {
        return is_back_camaca;
    }

    public void setIs_back_camaca(boolean is_back_camaca) {
        this.is_back_camaca = is_back_camaca;
    }
}
