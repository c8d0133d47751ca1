package com.quaralia.frame.service.attach.entity;

/**
 * 附件存储配置
 */
public class FrameAttachConfig
{
    private String attachConnectionString;

    /**
     * AttachHDFSImpl copies this value onto every FrameAttachStorage it stores.
     */
    private String attachConnectionStringName;

    public String getAttachConnectionString() {
        return attachConnectionString;
    }

    public void setAttachConnectionString(String attachConnectionString) {
        this.attachConnectionString = attachConnectionString;
    }

    public String getAttachConnectionStringName() {
        return attachConnectionStringName;
    }

    public void setAttachConnectionStringName(String attachConnectionStringName) {
        this.attachConnectionStringName = attachConnectionStringName;
    }
}
