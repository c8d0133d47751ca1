/*
 * Carries one attachment into and out of an IAttach store. The caller fills guid, name, content
 * stream and size before addAttach. The HDFS test expects the store to fill a missing guid,
 * filePath and attachConnectionStringName on this same object. getAttach returns one of these with
 * content set to a readable stream.
 */
package com.quaralia.frame.service.attach.entity;

import java.io.InputStream;

/**
 * 附件存储对象
 */
public class FrameAttachStorage
{
    /**
     * May be null on add; the HDFS test expects a fresh, distinct guid to be assigned in that
     * case.
     */
    private String attachGuid;

    /**
     * The HDFS test expects spaces to be dropped when this name becomes part of the stored path,
     * so my file.txt is stored as myfile.txt, and expects a name of .. to be refused.
     */
    private String attachFileName;

    private String cliengGuid;

    private String cliengTag;

    private String contentType;

    private String documentType;

    private String categoryGuid;

    private String uploadUserGuid;

    private String customerFilePath;

    private String filePath;

    /**
     * Written by the store on add. Per the HDFS test, it gets the config's name when the store was
     * built from a FrameAttachConfig, or the connection string itself when it was built from a
     * DataSourceConfig.
     */
    private String attachConnectionStringName;

    /**
     * Nothing here reads or closes the stream. A stream read once by the store cannot be read
     * again, so adding again needs a new stream.
     */
    private InputStream content;

    /**
     * Byte count set by the caller. The test passes String.length(), which matches the UTF-8 byte
     * count only because its strings are ASCII.
     */
    private Long size;

    public String getAttachGuid() {
        return attachGuid;
    }

    public void setAttachGuid(String attachGuid) {
        this.attachGuid = attachGuid;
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

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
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

    public String getCustomerFilePath() {
        return customerFilePath;
    }

    public void setCustomerFilePath(String customerFilePath) {
        this.customerFilePath = customerFilePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAttachConnectionStringName() {
        return attachConnectionStringName;
    }

    public void setAttachConnectionStringName(String attachConnectionStringName) {
        this.attachConnectionStringName = attachConnectionStringName;
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
