/*
 * Holds one tag answer: a tag id, a tag and sub-tag, and the answer given, all Strings, with a
 * toString that prints each field quoted.
 */
package com.selnotec.tru_Realty.Model;

public class TagData {

    private String TagId;
    private String Tag;
    private String SubTag;
    private String Answer;

    @Override
    public String toString() {
        // A null field prints as 'null', so a fresh instance prints TagData{TagId='null',
        // Tag='null', SubTag='null', Answer='null'}.
        return "TagData{" +
                "TagId='" + TagId + '\'' +
                ", Tag='" + Tag + '\'' +
                ", SubTag='" + SubTag + '\'' +
                ", Answer='" + Answer + '\'' +
                '}';
    }

    public String getTagId() {
        return TagId;
    }

    public void setTagId(String tagId) {
        TagId = tagId;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getSubTag() {
        return SubTag;
    }

    public void setSubTag(String subTag) {
        SubTag = subTag;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }
}
