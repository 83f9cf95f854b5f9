/*
 * Holds one record of sixteen String columns. With the no-argument constructor they all default to
 * a single space and are then filled through plain setters. Lombok generates toString, equals and
 * hashCode over the instance fields. @Builder works with the hand-written Tdrde0103Builder, which
 * collects values and passes them to the all-arguments constructor. Builder fields start as null
 * rather than a space, so a builder-made object carries null for every column left unset, whereas
 * new Tdrde0103() carries " ". No field is validated, trimmed or formatted.
 */
package com.renrirex.common.entity;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * equals and hashCode compare all sixteen instance fields, so two records that differ only in
 * recReviseTime are unequal.
 */
@ToString
@EqualsAndHashCode
@Builder
public class Tdrde0103 {
    /**
     * Static, so it takes no part in toString, equals or hashCode.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The " " default holds only on the no-argument constructor path; the all-arguments
     * constructor overwrites it with whatever is passed, null included.
     */
    private String applicationNo = " ";
    private String dataType = " ";
    private String de01Id = " ";
    private String filePath = " ";
    private String fileName = " ";
    private String docId = " ";
    private String signature = " ";
    private String remark = " ";
    private String recId = " ";
    private String recCreator = " ";
    /**
     * recCreateTime and recReviseTime are plain Strings; no date format is parsed or checked
     * anywhere in this class.
     */
    private String recCreateTime = " ";
    private String recRevisor = " ";
    private String recReviseTime = " ";
    private String archiveFlag = " ";
    private String common1 = " ";
    private String common2 = " ";


    /**
     * Copies every argument as given, with no null check. build in the builder passes its values
     * positionally in this same order, so any change to the parameter order must be mirrored
     * there, or values land in the wrong fields.
     */
    public Tdrde0103(String applicationNo, String dataType, String de01Id, String filePath, String fileName, String docId, String signature, String remark, String recId, String recCreator, String recCreateTime, String recRevisor, String recReviseTime, String archiveFlag, String common1, String common2) {
        this.applicationNo = applicationNo;
        this.dataType = dataType;
        this.de01Id = de01Id;
        this.filePath = filePath;
        this.fileName = fileName;
        this.docId = docId;
        this.signature = signature;
        this.remark = remark;
        this.recId = recId;
        this.recCreator = recCreator;
        this.recCreateTime = recCreateTime;
        this.recRevisor = recRevisor;
        this.recReviseTime = recReviseTime;
        this.archiveFlag = archiveFlag;
        this.common1 = common1;
        this.common2 = common2;
    }

    /**
     * Leaves every field at " ", for callers that fill the object field by field through the
     * setters.
     */
    public Tdrde0103() {
    }


    /**
     * Getters return the stored value unchanged, which may be " " or null depending on how the
     * object was made.
     */
    public String getApplicationNo() {
        return this.applicationNo;
    }

    public String getDataType() {
        return this.dataType;
    }

    public String getDe01Id() {
        return this.de01Id;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getDocId() {
        return this.docId;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getRecId() {
        return this.recId;
    }

    public String getRecCreator() {
        return this.recCreator;
    }

    public String getRecCreateTime() {
        return this.recCreateTime;
    }

    public String getRecRevisor() {
        return this.recRevisor;
    }

    public String getRecReviseTime() {
        return this.recReviseTime;
    }

    public String getArchiveFlag() {
        return this.archiveFlag;
    }

    public String getCommon1() {
        return this.common1;
    }

    public String getCommon2() {
        return this.common2;
    }

    /**
     * Setters accept any value, null included, and return nothing, so unlike the builder methods
     * they cannot be chained.
     */
    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDe01Id(String de01Id) {
        this.de01Id = de01Id;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setRecCreator(String recCreator) {
        this.recCreator = recCreator;
    }

    public void setRecCreateTime(String recCreateTime) {
        this.recCreateTime = recCreateTime;
    }

    public void setRecRevisor(String recRevisor) {
        this.recRevisor = recRevisor;
    }

    public void setRecReviseTime(String recReviseTime) {
        this.recReviseTime = recReviseTime;
    }

    public void setArchiveFlag(String archiveFlag) {
        this.archiveFlag = archiveFlag;
    }

    public void setCommon1(String common1) {
        this.common1 = common1;
    }

    public void setCommon2(String common2) {
        this.common2 = common2;
    }


    public static class Tdrde0103Builder {
        /**
         * Builder fields start null; any one that is never set reaches the constructor as null.
         */
        private String applicationNo;
        private String dataType;
        private String de01Id;
        private String filePath;
        private String fileName;
        private String docId;
        private String signature;
        private String remark;
        private String recId;
        private String recCreator;
        private String recCreateTime;
        private String recRevisor;
        private String recReviseTime;
        private String archiveFlag;
        private String common1;
        private String common2;

        /**
         * Package-private, so code outside this package obtains a builder through
         * Tdrde0103.builder().
         */
        Tdrde0103Builder() {
        }

        /**
         * Each builder method stores its value and returns the same builder so calls can be
         * chained; setting a field twice keeps the last value.
         */
        public Tdrde0103Builder applicationNo(String applicationNo) {
            this.applicationNo = applicationNo;
            return this;
        }

        public Tdrde0103Builder dataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public Tdrde0103Builder de01Id(String de01Id) {
            this.de01Id = de01Id;
            return this;
        }

        public Tdrde0103Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Tdrde0103Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Tdrde0103Builder docId(String docId) {
            this.docId = docId;
            return this;
        }

        public Tdrde0103Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public Tdrde0103Builder remark(String remark) {
            this.remark = remark;
            return this;
        }

        public Tdrde0103Builder recId(String recId) {
            this.recId = recId;
            return this;
        }

        public Tdrde0103Builder recCreator(String recCreator) {
            this.recCreator = recCreator;
            return this;
        }

        public Tdrde0103Builder recCreateTime(String recCreateTime) {
            this.recCreateTime = recCreateTime;
            return this;
        }

        public Tdrde0103Builder recRevisor(String recRevisor) {
            this.recRevisor = recRevisor;
            return this;
        }

        public Tdrde0103Builder recReviseTime(String recReviseTime) {
            this.recReviseTime = recReviseTime;
            return this;
        }

        public Tdrde0103Builder archiveFlag(String archiveFlag) {
            this.archiveFlag = archiveFlag;
            return this;
        }

        public Tdrde0103Builder common1(String common1) {
            this.common1 = common1;
            return this;
        }

        public Tdrde0103Builder common2(String common2) {
            this.common2 = common2;
            return this;
        }

        /**
         * Makes a new object from the builder's current values on each call; the builder can be
         * reused, and later changes to it do not alter objects already built.
         */
        public Tdrde0103 build() {
            return new Tdrde0103(applicationNo, dataType, de01Id, filePath, fileName, docId, signature, remark, recId, recCreator, recCreateTime, recRevisor, recReviseTime, archiveFlag, common1, common2);
        }

        /**
         * Prints every field, nulls included, in the order build passes them, prefixed with the
         * nested class name.
         */
        public String toString() {
            return "Tdrde0103.Tdrde0103Builder(applicationNo=" + this.applicationNo + ", dataType=" + this.dataType + ", de01Id=" + this.de01Id + ", filePath=" + this.filePath + ", fileName=" + this.fileName + ", docId=" + this.docId + ", signature=" + this.signature + ", remark=" + this.remark + ", recId=" + this.recId + ", recCreator=" + this.recCreator + ", recCreateTime=" + this.recCreateTime + ", recRevisor=" + this.recRevisor + ", recReviseTime=" + this.recReviseTime + ", archiveFlag=" + this.archiveFlag + ", common1=" + this.common1 + ", common2=" + this.common2 + ")";
        }
    }
}
