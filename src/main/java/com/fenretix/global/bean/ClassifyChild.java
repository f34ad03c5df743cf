/*
 * Holds one child category's ID, name, path, intro, order number and summary image as strings.
 * Each field starts as "", so the getters return a non-null value unless a setter stores null. The
 * order number is a string, so sorting on it compares text: for example, "10" sorts before "9".
 */
package com.fenretix.global.bean;

import com.fenretix.global.net.http.QBDataModel;

public class ClassifyChild extends QBDataModel {
    private String childClassID = "";
    private String childClassName = "";
    private String childClassPath = "";
    private String childIntro = "";
    private String childOrderNum = "";
    private String childSummaryImg = "";
    public String getChildClassID() {
        return childClassID;
    }
    public void setChildClassID(String childClassID) {
        this.childClassID = childClassID;
    }
    public String getChildClassName() {
        return childClassName;
    }
    public void setChildClassName(String childClassName) {
        this.childClassName = childClassName;
    }
    public String getChildClassPath() {
        return childClassPath;
    }
    public void setChildClassPath(String childClassPath) {
        this.childClassPath = childClassPath;
    }
    public String getChildIntro() {
        return childIntro;
    }
    public void setChildIntro(String childIntro) {
        this.childIntro = childIntro;
    }
    public String getChildOrderNum() {
        return childOrderNum;
    }
    public void setChildOrderNum(String childOrderNum) {
        this.childOrderNum = childOrderNum;
    }
    public String getChildSummaryImg() {
        return childSummaryImg;
    }
    public void setChildSummaryImg(String childSummaryImg) {
        this.childSummaryImg = childSummaryImg;
    }
}
