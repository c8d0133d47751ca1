/*
 * Contract for one attachment storage back end: store, fetch, list, replace, rename and delete
 * content, report the back end's identity, and test a connection from a DataSourceConfig. It
 * extends Serializable, so an implementation's fields must be serializable for instances to
 * serialize.
 */
package com.quaralia.frame.service.attach.api;

import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.frame.service.attach.entity.FrameAttachInfo;
import com.quaralia.frame.service.attach.entity.FrameAttachStorage;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 附件存储方式接口
 */
public interface IAttach extends Serializable
{
    FrameAttachStorage getAttach(FrameAttachInfo info);

    List<FrameAttachStorage> getAttachList(FrameAttachInfo info, boolean fetchContent);

    String deleteAttach(FrameAttachInfo info);

    String addAttach(FrameAttachStorage frameAttachStorage);

    void updateAttach(FrameAttachInfo info, InputStream content);

    String getIdentity();

    void reNameAttach(FrameAttachInfo info, String newFileName);

    String checkConnection(DataSourceConfig attachConfig);
}
