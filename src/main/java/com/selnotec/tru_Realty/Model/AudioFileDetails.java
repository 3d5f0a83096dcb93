/*
 * Mutable holder filled field by field through its setters; nothing here reads values back or
 * checks them, so any field left unset stays null.
 */
package com.selnotec.tru_Realty.Model;

/**
 * A recorded call's audio file: its path, name, MIME type, size in bytes and Base64 content.
 */
public class AudioFileDetails {

    private String filePath;
    private String name;
    private String type;
    /**
     * Size is held as text rather than a number, so the caller decides how it is formatted.
     */
    private String size;
    private String content;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
