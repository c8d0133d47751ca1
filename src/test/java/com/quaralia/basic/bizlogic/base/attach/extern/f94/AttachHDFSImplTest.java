/*
 * Runs AttachHDFSImpl against an in-process single-datanode HDFS cluster started once for the
 * class. One test walks an attachment through add, read, update, rename and delete, using a
 * FrameAttachConfig whose URL carries an /attach root. Another uses a DataSourceConfig with a bare
 * cluster URL and attachments that have no guid. The last expects a .. file name to be refused.
 * Helpers build the storage object, derive the FrameAttachInfo the framework would keep after
 * saving, read content back through getAttach, and check paths directly on the cluster.
 */
package com.quaralia.basic.bizlogic.base.attach.extern.f94;

import static com.quaralia.core.utils.hadoop.EpointHDFSUtilTest.readAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.frame.service.attach.entity.FrameAttachConfig;
import com.quaralia.frame.service.attach.entity.FrameAttachInfo;
import com.quaralia.frame.service.attach.entity.FrameAttachStorage;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AttachHDFSImplTest
{
    /**
     * Shared by all tests, which therefore use distinct guids and paths so their files never
     * clash.
     */
    private static MiniDFSCluster cluster;

    private static String url;

    @BeforeClass
    public static void startCluster() throws IOException {
        cluster = new MiniDFSCluster.Builder(new Configuration()).numDataNodes(1).build();
        // The name node picks its own port, so the URL is built from the running cluster.
        url = "hdfs://localhost:" + cluster.getNameNodePort();
    }

    @AfterClass
    public static void stopCluster() {
        cluster.shutdown();
    }

    private static FrameAttachStorage storage(String guid, String name, String content) throws IOException {
        FrameAttachStorage storage = new FrameAttachStorage();
        storage.setAttachGuid(guid);
        storage.setAttachFileName(name);
        storage.setContent(new ByteArrayInputStream(content.getBytes("utf-8")));
        // A character count that equals the byte count here because every test string is ASCII.
        storage.setSize((long) content.length());
        return storage;
    }

    /** 框架保存附件后记录的附件信息 */
    private static FrameAttachInfo info(FrameAttachStorage storage) {
        FrameAttachInfo info = new FrameAttachInfo();
        info.setAttachGuid(storage.getAttachGuid());
        // The storage guid equals the attachment guid. filePath is copied only after addAttach has
        // set it, so call this helper after adding.
        info.setAttachStorageGuid(storage.getAttachGuid());
        info.setAttachFileName(storage.getAttachFileName());
        info.setFilePath(storage.getFilePath());
        info.setAttachLength(storage.getSize());
        return info;
    }

    private static String read(AttachHDFSImpl attach, FrameAttachInfo info) throws IOException {
        // readAll closes the stream after copying, so each read opens a fresh one through
        // getAttach.
        return new String(readAll(attach.getAttach(info).getContent()), "utf-8");
    }

    private static boolean exists(String path) throws IOException {
        // Checks the cluster directly, so the answer does not depend on the class under test.
        return cluster.getFileSystem().exists(new Path(path));
    }

    @Test
    public void lifecycleFromAttachConfig() throws Exception {
        FrameAttachConfig config = new FrameAttachConfig();
        config.setAttachConnectionString(url + "/attach");
        config.setAttachConnectionStringName("hdfs");
        AttachHDFSImpl attach = new AttachHDFSImpl(config);

        FrameAttachStorage storage = storage("g1", "my file.txt", "one");
        String path = attach.addAttach(storage);
        // Expected layout, relative to the /attach root: a yyyy-MM-dd folder, the guid folder,
        // then the name with its space removed.
        assertTrue(path, path.matches("/\\d{4}-\\d{2}-\\d{2}/g1/myfile\\.txt"));
        assertEquals("hdfs", storage.getAttachConnectionStringName());
        FrameAttachInfo info = info(storage);
        assertEquals("one", read(attach, info));
        assertTrue(attach.getAttachList(info, true).isEmpty());

        attach.updateAttach(info, new ByteArrayInputStream("two".getBytes("utf-8")));
        // An update keeps the same path and changes only the content.
        assertEquals(path, info.getFilePath());
        assertEquals("two", read(attach, info));

        attach.reNameAttach(info, "new name.txt");
        // folder keeps its trailing slash, e.g. /2020-01-01/g1/ from /2020-01-01/g1/myfile.txt, so
        // the renamed path is folder plus newname.txt.
        String folder = path.substring(0, path.lastIndexOf('/') + 1);
        assertEquals(folder + "newname.txt", info.getFilePath());
        // The old file is looked up under the /attach root because paths in info are relative to
        // it.
        assertFalse(exists("/attach" + path));
        assertEquals("two", read(attach, info));

        assertEquals("success", attach.deleteAttach(info));
        // Deleting the only file is expected to remove its guid folder as well.
        assertFalse(exists("/attach" + folder));
    }

    @Test
    public void attachmentsWithoutGuidFromDataSourceConfig() throws Exception {
        DataSourceConfig config = new DataSourceConfig();
        config.setConntectionStr(url);
        AttachHDFSImpl attach = new AttachHDFSImpl(config);

        FrameAttachStorage first = storage(null, "a.txt", "A");
        FrameAttachStorage second = storage(null, "b.txt", "B");
        attach.addAttach(first);
        attach.addAttach(second);
        // With no guid given, each add must assign its own distinct guid.
        assertNotEquals(first.getAttachGuid(), second.getAttachGuid());
        assertTrue(first.getFilePath().contains("/" + first.getAttachGuid() + "/"));
        // Without a FrameAttachConfig name, the connection string itself is recorded.
        assertEquals(url, first.getAttachConnectionStringName());

        attach.deleteAttach(info(first));
        // There is no root folder here, so filePath is already the absolute cluster path and can
        // be checked unchanged.
        assertFalse(exists(first.getFilePath()));
        // Deleting the first attachment must leave the second one readable.
        assertEquals("B", read(attach, info(second)));
    }

    @Test(expected = RuntimeException.class)
    public void parentFileNameRefused() throws Exception {
        DataSourceConfig config = new DataSourceConfig();
        config.setConntectionStr(url);
        // A name of .. would step out of the guid folder, so the add is expected to throw.
        new AttachHDFSImpl(config).addAttach(storage("g2", "..", "x"));
    }
}
