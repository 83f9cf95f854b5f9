/*
 * Holds one profile's descriptive text, counters, check-box style flags and its list of Group
 * objects as a plain mutable bean. Every field starts from a non-null default, with visible true
 * and validationResult "1", and callers fill it through the five-argument constructor or the
 * setters in any order. Value equality and hashing cover all twenty fields, including the group
 * list, while the text form is only the name.
 */
package com.renrirex.nonEctd.entity.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @DESCRIPTION : 基本信息
 */
public class Profile {

    /**
     * 元信息中的文本标签
     */
    private String lang = "";
    /**
     * 元信息中的application路径
     */
    private String applicationPath = "";
    /**
     * 元信息中的文本标签
     */
    private String fileName = "";

    /**
     * 元信息中的文本标签
     */
    private String name = "";
    /**
     * 图片地址
     */
    private String imgPth = "";
    /**
     * profile路径
     */
    private String profilePath = "";
    /**
     * 绝对路径
     */
    private String absolutePath = "";
    /**
     * 文件数量
     */
    private int fileNum = 0;
    /**
     * application字节大小
     */
    private String applicationSize = "";
    /**
     * 文件夹数量
     */
    private int directoryNum = 0;
    /**
     * 起始时间
     */
    private String startTime = "";
    /**
     * 结束时间
     */
    private String endTime = "";
    /**
     * 版本号
     */
    private String version = "";
    /**
     * PDF数量
     */
    private int pdfNum = 0;
    /**
     * 是否选中(单选框)
     */
    private boolean selected = false;
    /**
     * 是否处于不确定状态
     */
    private boolean indeterminate = false;
    /**
     * 是否禁用
     */
    private boolean disable = false;
    /**
     * 是否可见
     */
    private boolean visible = true;
    /**
     * Profile的validation结果
     * default:1
     */
    private String validationResult = "1";
    /**
     * 组信息列表
     */
    private List<Group> groupList=new ArrayList<>();

    /**
     * Returns the same String as isValidationResult; both accessors read one field, so either can
     * be used, and an untouched profile yields "1".
     */
    public String getValidationResult() {
        return validationResult;
    }

    /**
     * Sets only file name, language, name, version and group list; every other field keeps its
     * initializer value, for example fileNum 0 and visible true. The default ArrayList is built
     * first and then replaced by the argument, so a null groupList argument leaves the field null.
     */
    public Profile(String fileName, String lang, String name ,String version, List<Group> groupList) {
        this.lang = lang;
        this.name = name;
        this.groupList = groupList;
        this.version = version;
        this.fileName = fileName;
    }

    /**
     * Leaves every field at its initializer default, so getters return "" or 0 rather than null
     * until a setter changes them.
     */
    public Profile(){

    }

    public String getApplicationSize() {
        return applicationSize;
    }

    /**
     * The size is kept as text, so no numeric check or unit conversion happens here; whatever
     * string the caller builds is stored as given.
     */
    public void setApplicationSize(String applicationSize) {
        this.applicationSize = applicationSize;
    }

    public String getApplicationPath() {
        return applicationPath;
    }

    public void setApplicationPath(String applicationPath) {
        this.applicationPath = applicationPath;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPth() {
        return imgPth;
    }

    public void setImgPth(String imgPth) {
        this.imgPth = imgPth;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public int getDirectoryNum() {
        return directoryNum;
    }

    public void setDirectoryNum(int directoryNum) {
        this.directoryNum = directoryNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getPdfNum() {
        return pdfNum;
    }

    public void setPdfNum(int pdfNum) {
        this.pdfNum = pdfNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the held list itself, so adding or removing groups through the result changes this
     * profile and its hashCode.
     */
    public List<Group> getGroupList() {
        return groupList;
    }

    /**
     * Stores the given reference, so the caller and this profile share one list afterwards.
     */
    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }

    /**
     * Same value as getValidationResult despite the boolean-style name; it returns the String
     * result.
     */
    public String isValidationResult() {
        return validationResult;
    }

    public void setValidationResult(String validationResult) {
        this.validationResult = validationResult;
    }

    /**
     * Two profiles are equal only when they are the same class and all twenty fields match, flags
     * and counters included.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Profile profile = (Profile) o;
        // Primitives are compared first, then the strings and the group list through
        // Objects.equals, which is null-safe; the list comparison checks Group elements pairwise
        // in order.
        return fileNum == profile.fileNum &&
                directoryNum == profile.directoryNum &&
                pdfNum == profile.pdfNum &&
                selected == profile.selected &&
                indeterminate == profile.indeterminate &&
                disable == profile.disable &&
                visible == profile.visible &&
                Objects.equals(lang, profile.lang) &&
                Objects.equals(applicationPath, profile.applicationPath) &&
                Objects.equals(fileName, profile.fileName) &&
                Objects.equals(name, profile.name) &&
                Objects.equals(imgPth, profile.imgPth) &&
                Objects.equals(profilePath, profile.profilePath) &&
                Objects.equals(absolutePath, profile.absolutePath) &&
                Objects.equals(applicationSize, profile.applicationSize) &&
                Objects.equals(startTime, profile.startTime) &&
                Objects.equals(endTime, profile.endTime) &&
                Objects.equals(version, profile.version) &&
                Objects.equals(validationResult, profile.validationResult) &&
                Objects.equals(groupList, profile.groupList);
    }

    /**
     * Hashes the same twenty fields that equals compares, keeping the two consistent; because
     * setters change these fields, a profile's hash changes whenever it is modified, so it should
     * not be changed while held as a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(lang, applicationPath, fileName, name, imgPth, profilePath, absolutePath, fileNum, applicationSize, directoryNum, startTime, endTime, version, pdfNum, selected, indeterminate, disable, visible, validationResult, groupList);
    }

    /**
     * Yields only the name, so two profiles with equal names print the same even when other fields
     * differ; if the name was set to null the result is null.
     */
    @Override
    public String toString() {
        return this.name;
    }


}
