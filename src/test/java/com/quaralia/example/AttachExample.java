/*
 * Drives the HDFS attachment plugin from the command line. args[0] is the HDFS connection string,
 * and args[1] and args[2] are local files. It adds both files, then updates, renames and deletes
 * the first one, printing its content after each step. Reading the second file at the end shows
 * whether it survived. Each step uses the FrameAttachInfo that add built, and reads
 * first.getFilePath() again each time, so any path change the plugin records on that object shows
 * up in the printed lines.
 */
package com.quaralia.example;

import com.quaralia.basic.bizlogic.base.attach.extern.f94.AttachHDFSImpl;
import com.quaralia.frame.service.attach.api.IAttach;
import com.quaralia.frame.service.attach.entity.FrameAttachConfig;
import com.quaralia.frame.service.attach.entity.FrameAttachInfo;
import com.quaralia.frame.service.attach.entity.FrameAttachStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.hadoop.io.IOUtils;

/**
 * 示例：代替框架调用HDFS附件存储插件。参数：HDFS地址、两个本地文件
 */
public class AttachExample
{
    public static void main(String[] args) throws IOException {
        FrameAttachConfig config = new FrameAttachConfig();
        config.setAttachConnectionString(args[0]);
        config.setAttachConnectionStringName("hdfs-example");
        // The plugin is built directly from the config here, standing in for the framework.
        IAttach attach = new AttachHDFSImpl(config);
        System.out.println("identity: " + attach.getIdentity());

        FrameAttachInfo first = add(attach, new File(args[1]));
        FrameAttachInfo second = add(attach, new File(args[2]));
        System.out.println("getAttach " + first.getFilePath() + ": " + read(attach, first));

        // Replaces the first attachment's content with the second local file, so the next read
        // should print the second file's text.
        attach.updateAttach(first, new FileInputStream(args[2]));
        System.out.println("updateAttach -> " + first.getFilePath() + ": " + read(attach, first));

        attach.reNameAttach(first, "renamed-" + first.getAttachFileName());
        System.out.println("reNameAttach -> " + first.getFilePath() + ": " + read(attach, first));

        System.out.println("deleteAttach " + first.getFilePath() + ": " + attach.deleteAttach(first));
        // read returns null when getAttach gives no content stream, so a delete that worked prints
        // "null" here.
        System.out.println("getAttach after delete: " + read(attach, first));
        System.out.println("getAttach " + second.getFilePath() + ": " + read(attach, second));
    }

    /**
     * Uploads one local file and builds the FrameAttachInfo that later calls need. The guid is
     * read only after addAttach, so it shows whatever value that call left on the storage.
     */
    private static FrameAttachInfo add(IAttach attach, File file) throws IOException {
        FrameAttachStorage storage = new FrameAttachStorage();
        storage.setAttachFileName(file.getName());
        storage.setContent(new FileInputStream(file));
        storage.setSize(file.length());
        String path = attach.addAttach(storage);
        System.out.println("addAttach " + file + " -> " + path + " (guid " + storage.getAttachGuid() + ")");

        FrameAttachInfo info = new FrameAttachInfo();
        info.setAttachGuid(storage.getAttachGuid());
        // The same guid is used as both the attachment guid and the storage guid.
        info.setAttachStorageGuid(storage.getAttachGuid());
        info.setAttachFileName(storage.getAttachFileName());
        info.setFilePath(path);
        info.setAttachLength(storage.getSize());
        return info;
    }

    private static String read(IAttach attach, FrameAttachInfo info) throws IOException {
        InputStream in = attach.getAttach(info).getContent();
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copyBytes with close set to true closes both the HDFS input stream and the buffer,
        // copying in 4096-byte chunks.
        IOUtils.copyBytes(in, out, 4096, true);
        // Decoding as UTF-8 assumes the example files are text.
        return out.toString("utf-8");
    }
}
