/*
 * Record of an attachment as the framework keeps it after saving, handed to IAttach to find,
 * update, rename or delete the stored content. It is a mutable bean with no checks. Stores may
 * write back into it: the HDFS test expects filePath to change after a rename.
 */
package com.quaralia.frame.service.attach.entity;

/**
 * 附件信息
 */
public class FrameAttachInfo
{
    private String attachGuid;

    /**
     * The HDFS test's info helper copies the same guid into both this and attachGuid.
     */
    private String attachStorageGuid;

    private String attachFileName;

    /**
     * Fields and accessors keep the names cliengGuid and cliengTag as spelled, and callers
     * reference them by those names.
     */
    private String cliengGuid;

    private String cliengTag;

    private String contentType;

    private String categoryGuid;

    private String uploadUserGuid;

    /**
     * Location of the content inside the store. In the HDFS test it is relative to the configured
     * root and shaped as a date folder, then the guid, then the file name.
     */
    private String filePath;

    /**
     * Boxed Long, null until set; the test fills it from FrameAttachStorage.getSize.
     */
    private Long attachLength;

    public String getAttachGuid() {
        return attachGuid;
    }

    public void setAttachGuid(String attachGuid) {
        this.attachGuid = attachGuid;
    }

    public String getAttachStorageGuid() {
        return attachStorageGuid;
    }

    public void setAttachStorageGuid(String attachStorageGuid) {
        this.attachStorageGuid = attachStorageGuid;
    }

    public String getAttachFileName() {
        return attachFileName;
    }

    public void setAttachFileName(String attachFileName) {
        this.attachFileName = attachFileName;
    }

    public String getCliengGuid() {
        return cliengGuid;
    }

    public void setCliengGuid(String cliengGuid) {
        this.cliengGuid = cliengGuid;
    }

    public String getCliengTag() {
        return cliengTag;
    }

    public void setCliengTag(String cliengTag) {
        this.cliengTag = cliengTag;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCategoryGuid() {
        return categoryGuid;
    }

    public void setCategoryGuid(String categoryGuid) {
        this.categoryGuid = categoryGuid;
    }

    public String getUploadUserGuid() {
        return uploadUserGuid;
    }

    public void setUploadUserGuid(String uploadUserGuid) {
        this.uploadUserGuid = uploadUserGuid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getAttachLength() {
        return attachLength;
    }

    public void setAttachLength(Long attachLength) {
        this.attachLength = attachLength;
    }
}
