/*
 * Exercises EpointHDFSUtil against an in-process single-datanode HDFS cluster shared by all tests.
 * exercise runs every operation once for each URL form: with a root folder, without one, with two
 * host:port entries, and with extra cluster settings. The operations are stream and local upload,
 * download, mkdirs, create, list, status, rename, copy, directory copy and delete. readRaw checks
 * results on the cluster itself, so each form's root prefix is verified on real paths. Two more
 * tests cover a root ending in a slash with an open stream, and failures reaching the caller as
 * exceptions.
 */
package com.quaralia.core.utils.hadoop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.apache.hadoop.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EpointHDFSUtilTest
{
    /**
     * Started once in startCluster and shut down in stopCluster; readRaw reads through its
     * FileSystem.
     */
    private static MiniDFSCluster cluster;

    /**
     * Holds only the host and name-node port, so each test adds its own scheme, root or second
     * host.
     */
    private static String hostPort;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startCluster() throws IOException {
        cluster = new MiniDFSCluster.Builder(new Configuration()).numDataNodes(1).build();
        hostPort = "localhost:" + cluster.getNameNodePort();
    }

    @AfterClass
    public static void stopCluster() {
        cluster.shutdown();
    }

    /** 集群上的真实文件内容，直接读取，不经过被测类 */
    static byte[] readRaw(String path) throws IOException {
        FileSystem fs = cluster.getFileSystem();
        // Gives null for a missing path so callers can assert absence with assertNull.
        if (!fs.exists(new Path(path))) {
            return null;
        }
        try (InputStream in = fs.open(new Path(path))) {
            return readAll(in);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The final true makes copyBytes close both streams, so callers need not close the input
        // they pass.
        IOUtils.copyBytes(in, out, 4096, true);
        return out.toByteArray();
    }

    private static EpointHDFSUtil newUtil(String url, Map<String, Object> clusterConfig) throws Exception {
        // A null map picks the URL-only constructor, letting one helper cover both constructors.
        return clusterConfig == null ? new EpointHDFSUtil(url) : new EpointHDFSUtil(url, clusterConfig);
    }

    /** 每种地址写法都在各自的目录d下走一遍全部操作，root为集群上的实际根目录 */
    private void exercise(String url, Map<String, Object> clusterConfig, String root, String d) throws Exception {
        EpointHDFSUtil util = newUtil(url, clusterConfig);
        // root becomes the real cluster prefix, e.g. /withroot plus r gives /withroot/r, while
        // calls to util use paths starting at d.
        root += "/" + d;
        byte[] data = "hello hdfs".getBytes("utf-8");
        util.upload(new ByteArrayInputStream(data), "a.txt", d + "/up");
        // For the root form, the stream upload lands at /withroot/r/up/a.txt on the cluster.
        assertArrayEquals(data, readRaw(root + "/up/a.txt"));
        assertArrayEquals(data, readAll(util.getDownloadStream(d + "/up/a.txt")));

        File local = tmp.newFile("local.txt");
        Files.write(local.toPath(), data);
        util.upload(local.getPath(), d + "/fromlocal");
        // Uploading a local path keeps the local file's name inside the target folder.
        assertArrayEquals(data, readRaw(root + "/fromlocal/local.txt"));
        File back = new File(tmp.getRoot(), "back.txt");
        util.downloadLocal(d + "/fromlocal/local.txt", back.getPath());
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));

        // These calls use a leading slash, yet readRaw below shows they still resolve under the
        // root.
        assertTrue(util.mkdirs("/" + d + "/made/sub"));
        try (OutputStream out = util.createFile("/" + d + "/made/sub/c.txt")) {
            out.write(data);
        }
        assertArrayEquals(data, readRaw(root + "/made/sub/c.txt"));
        // Only the sub folder sits directly in made, so one entry is expected.
        assertEquals(1, util.listFile("/" + d + "/made").length);
        assertEquals(data.length, util.getFileStatus("/" + d + "/made/sub/c.txt").getLen());
        // A missing path gives a null status rather than an exception.
        assertNull(util.getFileStatus("/" + d + "/made/none.txt"));

        util.renameFile(d + "/up/a.txt", d + "/up/b.txt");
        assertNull(readRaw(root + "/up/a.txt"));
        assertArrayEquals(data, readRaw(root + "/up/b.txt"));

        util.copyfile(d + "/up/b.txt", d + "/up/copy.txt");
        assertArrayEquals(data, readRaw(root + "/up/copy.txt"));

        util.copyDir(d + "/made", d + "/dircopy");
        // copyDir copies the folder itself into the target, so made appears under dircopy.
        assertArrayEquals(data, readRaw(root + "/dircopy/made/sub/c.txt"));

        // deleteFile reports its outcome as the string success.
        assertEquals("success", util.deleteFile(d + "/up/copy.txt"));
        assertNull(readRaw(root + "/up/copy.txt"));

        // 新对象的rootpath未被其他方法改动过，与附件删除时一致
        assertEquals("success", newUtil(url, clusterConfig).epointdf("/" + d + "/dircopy/made/sub/c.txt"));
        // epointdf is expected to remove the file and its now-empty sub folder, but to stop there,
        // so made survives.
        assertFalse(cluster.getFileSystem().exists(new Path(root + "/dircopy/made/sub")));
        assertTrue(cluster.getFileSystem().exists(new Path(root + "/dircopy/made")));
    }

    @Test
    public void urlWithRootPath() throws Exception {
        exercise("hdfs://" + hostPort + "/withroot", null, "/withroot", "r");
    }

    @Test
    public void urlWithoutRootPath() throws Exception {
        exercise("hdfs://" + hostPort, null, "", "plain");
    }

    @Test
    public void twoHostList() throws Exception {
        // Two host:port entries for the same name node, separated by a comma, then the root.
        exercise("hdfs://" + hostPort + ",127.0.0.1:" + cluster.getNameNodePort() + "/ha", null, "/ha", "h");
    }

    @Test
    public void clusterConfig() throws Exception {
        Map<String, Object> clusterConfig = new HashMap<String, Object>();
        // Settings go in as a map; one replica matches the single datanode.
        clusterConfig.put("dfs.replication", 1);
        exercise("hdfs://" + hostPort, clusterConfig, "", "conf");
    }

    /** 根目录以/结尾时仍写在根目录下；其他调用不关闭仍在读的流 */
    @Test
    public void rootEndingInSlashAndOpenStream() throws Exception {
        EpointHDFSUtil util = new EpointHDFSUtil("hdfs://" + hostPort + "/slash/");
        byte[] data = "hello hdfs".getBytes("utf-8");
        util.upload(new ByteArrayInputStream(data), "a.txt", "s");
        // The slash-ended root still places the file under /slash.
        assertArrayEquals(data, readRaw("/slash/s/a.txt"));
        InputStream in = util.getDownloadStream("s/a.txt");
        // Deleting a file that does not exist still reports success.
        assertEquals("success", util.deleteFile("s/none.txt"));
        // Reading only now shows that the earlier delete call left this stream open.
        assertArrayEquals(data, readAll(in));
    }

    /** 上传、下载、复制失败时抛出异常，不当作成功 */
    @Test
    public void failuresReachTheCaller() throws Exception {
        EpointHDFSUtil util = new EpointHDFSUtil("hdfs://" + hostPort + "/fail");
        // f/file is now a file, so using it as a folder in the next upload must fail.
        util.upload(new ByteArrayInputStream(new byte[] { 1 }), "file", "f");
        assertThrows(RuntimeException.class,
                () -> util.upload(new ByteArrayInputStream(new byte[] { 1 }), "a.txt", "f/file"));
        // A missing source must throw instead of returning quietly.
        assertThrows(RuntimeException.class,
                () -> util.downloadLocal("f/none.txt", new File(tmp.getRoot(), "none.txt").getPath()));
        assertThrows(RuntimeException.class, () -> util.copyfile("f/none.txt", "f/copy.txt"));
    }
}
