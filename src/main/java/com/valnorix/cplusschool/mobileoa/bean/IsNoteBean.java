/*
 * Pairs a status string with a single nested ContentBean holding three int values; both references
 * are null until set, and the getters add no fallback.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class IsNoteBean implements Serializable{

    private ContentBean content;
    private String status;

    public ContentBean getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested class, so it can be built and serialized without an outer IsNoteBean. It must
     * be Serializable for the outer content field to serialize.
     */
    public static class ContentBean implements Serializable{

        /**
         * All three ints default to 0 and accept any value, so 0 cannot be told apart from unset.
         */
        private int sfjs;
        private int sfspr;
        private int sfyb;

        public int getSfjs() {
            return sfjs;
        }

        public int getSfspr() {
            return sfspr;
        }

        public int getSfyb() {
            return sfyb;
        }

        public void setSfjs(int sfjs) {
            this.sfjs = sfjs;
        }

        public void setSfspr(int sfspr) {
            this.sfspr = sfspr;
        }

        public void setSfyb(int sfyb) {
            this.sfyb = sfyb;
        }
    }
}
