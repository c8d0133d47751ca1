/*
 * Holds one uploaded attachment as a mutable bean with no checks: identifiers and names as
 * strings, the content as an InputStream and the size as a nullable Long.
 */
package com.quaralia.basic.faces.fileupload;

import java.io.InputStream;

/**
 * 上传附件存储对象
 */
public class AttachStorage
{
    private String attachGuid;

    private String attachFileName;

    private String contentType;

    private String customerFilePath;

    /**
     * The stream is only held; nothing here reads or closes it. Whoever reads it consumes it, so
     * the holder decides when to close it.
     */
    private InputStream in;

    /**
     * Boxed Long, so it stays null until set rather than reading as 0.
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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCustomerFilePath() {
        return customerFilePath;
    }

    public void setCustomerFilePath(String customerFilePath) {
        this.customerFilePath = customerFilePath;
    }

    public InputStream getIn() {
        return in;
    }

    public void setIn(InputStream in) {
        this.in = in;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
