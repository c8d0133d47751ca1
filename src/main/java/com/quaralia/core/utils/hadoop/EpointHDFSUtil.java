/*
 * Reaches an HDFS cluster through Hadoop's FileSystem API, mapping caller paths under a root path.
 * A constructor builds the Configuration, logging in to Kerberos first when krb5.conf and
 * user.keytab both exist in the classes directory, and sets rootpath and ha. Each file method then
 * joins rootpath with its argument. The upload, delete, download, rename and copy methods open
 * their own FileSystem with newInstance and close it in finally. createFile, mkdirs,
 * getDownloadStream, listFile and getFileStatus instead use the cached one from FileSystem.get and
 * leave it open. Several methods trim rootpath, so joined paths depend on which methods ran
 * before.
 */
package com.quaralia.core.utils.hadoop;

import com.quaralia.bigdata.Hadoop;
import com.quaralia.core.utils.classpath.ClassPathUtil;
import com.quaralia.core.utils.file.FileManagerUtil;
import com.quaralia.core.utils.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Hadoop相关Api的封装
 */
public class EpointHDFSUtil
{
    private Logger logger = Logger.getLogger(EpointHDFSUtil.class);

    private String hdfsUrl;

    private Configuration conf;

    /**
     * The absolute HDFS prefix for every caller path, "/" when the URL has none. Trimming turns
     * "/" into "", and joins such as "" + "/a" still give "/a".
     */
    private String rootpath;

    /**
     * Chooses in getFileSystem between the configured default file system (true) and the explicit
     * hdfsUrl (false).
     */
    private boolean ha;

    public EpointHDFSUtil(String hdfsUrl)
        throws Exception {
        logger.info("hdfsUrl:" + hdfsUrl);
        // Passing true loads Hadoop's default resources, such as a core-site.xml on the classpath,
        // before the settings below are applied.
        this.conf = new Configuration(true);
        ha = false;
        String confpath = ClassPathUtil.getClassesPath();
        // Kerberos login runs only when both files exist; if either is missing, the cluster is
        // reached without it.
        if (FileManagerUtil.isExist(confpath + "krb5.conf", false)
                && FileManagerUtil.isExist(confpath + "user.keytab", false))
        {
            try {
                Hadoop.authKerberos();
            }
            catch (Exception e) {
                throw new Exception("请确认该集群是否开启kerberos，如果未开启，请删除classes下面的krb5.conf以及user.keytab。kerberos认证失败", e);
            }
            conf.set("fs.hdfs.impl", "org.apache.hadoop.hdfs.DistributedFileSystem");
        }
        String address = hdfsUrl.substring("hdfs://".length());
        int p = address.indexOf("/");
        // p > 0 means a path follows the host list; in the example p is 17, host is
        // "nn1:8020,nn2:8020" and rootpath is "/data". An address that starts with "/" (p == 0)
        // takes the else branch.
        if (p > 0) {
            // 找到第一个/
            String host = address.substring(0, p);
            // A comma marks a namenode list; only the second entry is kept for hdfsUrl, here
            // "nn2:8020", and ha is switched on.
            if (host.contains(",")) {
                host = host.split(",")[1];
                ha = true;
            }
            this.hdfsUrl = "hdfs://" + host;
            rootpath = address.substring(p);
        }
        else {
            String host = "";
            if (address.contains(",")) {
                host = address.split(",")[1];
                ha = true;
            }
            else {
                host = address;
            }
            this.hdfsUrl = "hdfs://" + host;
            rootpath = "/";
        }

        // 高可用
        conf.set("fs.defaultFS", "hdfs://hacluster");
        conf.set("dfs.nameservices", "hacluster");

        // 故障转移代理
        conf.set("dfs.client.failover.proxy.provider.hacluster",
                "org.apache.hadoop.hdfs.server.namenode.ha.ConfiguredFailoverProxyProvider");

        // 各namenode的rpc地址
        String[] hosts = address.split(",");
        String namenodes = "";
        // Each entry of the full comma list becomes namenode masterN with any path cut off. The
        // example yields master0 = nn1:8020 and master1 = nn2:8020, not only the host kept in
        // hdfsUrl.
        for (int i = 0; i < hosts.length; i++) {
            namenodes += "master" + i + ",";
            if (hosts[i].indexOf("/") != -1) {
                conf.set("dfs.namenode.rpc-address.hacluster.master" + i,
                        hosts[i].substring(0, hosts[i].indexOf("/")));
            }
            else {
                conf.set("dfs.namenode.rpc-address.hacluster.master" + i, hosts[i]);
            }
        }
        // Drops the trailing comma, turning "master0,master1," into "master0,master1".
        if (StringUtil.isNotBlank(namenodes)) {
            namenodes = namenodes.substring(0, namenodes.lastIndexOf(","));
        }

        conf.set("dfs.ha.namenodes.hacluster", namenodes);
        // Makes the client reach datanodes by hostname rather than by the addresses the namenode
        // reports.
        conf.set("dfs.client.use.datanode.hostname", "true");
    }

    /**
     * Cluster settings come from the caller, and every value is set as its String.valueOf form; a
     * null value becomes the text "null". Here ha is always true and rootpath is "/", as for a URL
     * without a root path.
     */
    public EpointHDFSUtil(String hdfsUrl, Map<String, Object> clusterConfig)
        throws Exception {
        logger.info("hdfsUrl:" + hdfsUrl);
        ha = true;
        rootpath = "/";
        this.conf = new Configuration(true);
        String confpath = ClassPathUtil.getClassesPath();
        if (FileManagerUtil.isExist(confpath + "krb5.conf", false)
                && FileManagerUtil.isExist(confpath + "user.keytab", false))
        {
            try {
                Hadoop.authKerberos();
            }
            catch (Exception e) {
                throw new Exception("请确认该集群是否开启kerberos，如果未开启，请删除classes下面的krb5.conf以及user.keytab。kerberos认证失败", e);
            }

            conf.set("fs.hdfs.impl", "org.apache.hadoop.hdfs.DistributedFileSystem");
        }
        conf.set("fs.defaultFS", hdfsUrl);
        // Entries are applied after fs.defaultFS, so a key of that name in clusterConfig replaces
        // hdfsUrl. A null clusterConfig throws NullPointerException here.
        for (String key : clusterConfig.keySet()) {
            conf.set(key, String.valueOf(clusterConfig.get(key)));
        }
        conf.set("dfs.client.use.datanode.hostname", "true");
    }

    /**
     * Both branches return a cached instance that other FileSystem.get callers share. An
     * IOException or a malformed hdfsUrl is printed and yields null instead of an exception.
     */
    public FileSystem getFileSystem() {
        try {
            if (ha) {
                return FileSystem.get(this.conf);
            }
            else {
                return FileSystem.get(new URI(this.hdfsUrl), this.conf);
            }
        }
        catch (IOException | URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike getFileSystem, this ignores ha, always resolves fs.defaultFS, and wraps IOException
     * in RuntimeException instead of returning null.
     */
    public FileSystem getFileSystemByConf() {
        try {
            return FileSystem.get(this.conf);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the live Configuration, so changes made by a caller affect every later call on this
     * instance.
     */
    public Configuration getConfig() {
        return conf;
    }

    /**
     * Writes the stream to rootpath + folder + fileName, overwriting any existing file. copyBytes
     * with close=true closes both streams, even on success. The FileSystem is a new instance of
     * this call, closed here, so the cached one that other callers share stays open. Failures are
     * rethrown as RuntimeException.
     */
    @SuppressWarnings("deprecation")
    public void upload(InputStream in, String fileName, String newFolder)
        throws InterruptedException {
        FSDataOutputStream outputStream = null;
        FileSystem fs = null;
        try {
            fs = FileSystem.newInstance(this.conf);
            // The folder is normalised to start and end with "/". For example, "a" becomes "/a/",
            // so with rootpath "/data" and fileName "x.txt" the target is "/data/a/x.txt". A null
            // newFolder throws NullPointerException, which is not caught here.
            if (!newFolder.startsWith("/")) {
                newFolder = "/" + newFolder;
            }
            if (!newFolder.endsWith("/")) {
                newFolder += "/";
            }
            // This drops the trailing "/" of rootpath for the whole object, not only for this call.
            // A root of "/" becomes "" and "/data/" becomes "/data"; later methods see the new
            // value. Other methods repeat this step.
            if (rootpath.endsWith("/")) {
                rootpath = rootpath.substring(0, rootpath.length() - 1);
            }

            outputStream = fs.create(new Path(rootpath + newFolder + fileName), true);
            IOUtils.copyBytes(in, outputStream, this.conf, true);
            outputStream.close();
        }

        catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally {
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 上传本地文件到指定目录
     *
     * @param local
     * @param newFolder
     */
    @SuppressWarnings("deprecation")
    public void upload(String local, String newFolder) {
        FileSystem fs = null;
        try {
            fs = FileSystem.newInstance(this.conf);
            Path resP = new Path(local);
            // This method treats "/" as empty instead of trimming rootpath. So rootpath "/" with
            // "docs" gives "/docs", and "/data" with "/docs" gives "/data/docs". A blank newFolder
            // targets rootpath itself.
            String dest = rootpath;
            if (StringUtil.isNotBlank(newFolder)) {
                if (dest.equals("/")) {
                    dest = "";
                }
                if (newFolder.startsWith("/")) {
                    dest += newFolder;
                }
                else {
                    dest += "/" + newFolder;
                }
            }
            Path destP = new Path(dest);
            // The target directory exists before the copy, so copyFromLocalFile places the local
            // file inside it under its own name.
            if (!fs.exists(destP)) {
                fs.mkdirs(destP);
            }
            fs.copyFromLocalFile(resP, destP);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally {
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 描述：创建新文件
     * 
     * @param filePath
     *            新文件的绝对路径
     * @return 输出流
     */
    @SuppressWarnings("deprecation")
    public OutputStream createFile(String filePath) {
        try {
            // filePath is appended unchanged, so it needs its own leading "/": rootpath "/data"
            // with "x" gives "/datax". With rootpath "/" and "/a", the "//a" is cut to "/a".
            String path = rootpath + filePath;
            if (path.startsWith("//")) {
                path = path.substring(1);
            }

            // The returned stream belongs to the caller to close, and the cached FileSystem behind
            // it stays open. Path's IllegalArgumentException and IOException both become
            // RuntimeException.
            return getFileSystemByConf().create(new Path(path));
        }
        catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("deprecation")
    public InputStream getDownloadStream(String dest) {
        FileSystem fs = null;
        FSDataInputStream fsdi = null;
        try {
            // The cached FileSystem is left open because the returned stream reads through it;
            // only the caller closes the stream.
            fs = FileSystem.get(this.conf);

            if (!dest.startsWith("/")) {
                dest = File.separator + dest;
            }
            if (rootpath.endsWith("/")) {
                rootpath = rootpath.substring(0, rootpath.length() - 1);
            }
            fsdi = fs.open(new Path(rootpath + dest));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException, such as a missing file, the trace is printed and null is returned, so
        // callers must check for null.
        return fsdi;
    }

    /**
     * 描述：级联创建文件夹
     * 
     * @param filePath
     * @return
     */
    @SuppressWarnings("deprecation")
    public boolean mkdirs(String filePath) {
        try {
            // Joins paths as createFile does and returns Hadoop's mkdirs result, creating any
            // missing parent directories.
            String path = rootpath + filePath;
            if (path.startsWith("//")) {
                path = path.substring(1);
            }
            return getFileSystemByConf().mkdirs(new Path(path));
        }
        catch (IllegalArgumentException | IOException e) {
            // Unlike createFile, the error is wrapped without printing a trace.
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("deprecation")
    public String onlyDeleteFile(String filePath) {
        FileSystem fs = null;
        try {
            fs = FileSystem.newInstance(this.conf);
            if (!filePath.startsWith("/")) {
                filePath = "/" + filePath;
            }
            if (rootpath.endsWith("/")) {
                rootpath = rootpath.substring(0, rootpath.length() - 1);
            }
            // Deletes recursively, so a directory goes with its contents. delete's false result
            // for a missing path is ignored, and "success" is still returned.
            fs.delete(new Path(rootpath + filePath), true);
        }

        catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a null filePath, is reported as "fail" rather than
            // thrown.
            return "fail";
        }
        finally {
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "success";
    }

    /**
     * Runs the same steps and returns the same strings as onlyDeleteFile.
     */
    @SuppressWarnings("deprecation")
    public String deleteFile(String filePath) {
        FileSystem fs = null;
        try {
            fs = FileSystem.newInstance(this.conf);
            if (!filePath.startsWith("/")) {
                filePath = "/" + filePath;
            }
            if (rootpath.endsWith("/")) {
                rootpath = rootpath.substring(0, rootpath.length() - 1);
            }
            fs.delete(new Path(rootpath + filePath), true);
        }

        catch (Exception e) {
            e.printStackTrace();
            return "fail";
        }
        finally {
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "success";
    }

    @SuppressWarnings("deprecation")
    public void downloadLocal(String dest, String local) {
        FileSystem fs = null;
        FSDataInputStream fsdi = null;
        OutputStream output = null;
        try {
            fs = FileSystem.newInstance(this.conf);

            if (!dest.startsWith("/")) {
                dest = "/" + dest;
            }
            if (rootpath.endsWith("/")) {
                rootpath = rootpath.substring(0, rootpath.length() - 1);
            }
            // For example, "a/b.txt" with rootpath "/data" opens "/data/a/b.txt".
            fsdi = fs.open(new Path(rootpath + dest));

            // This creates or overwrites the local file. A missing local parent directory raises
            // FileNotFoundException, which is rethrown as RuntimeException.
            output = new FileOutputStream(local);
            // Copies in 4096-byte chunks and closes both streams itself; the closes in finally
            // then run again on closed streams.
            IOUtils.copyBytes(fsdi, output, 4096, true);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally {
            if (output != null) {
                try {
                    output.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fsdi != null) {
                try {
                    fsdi.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recursively deletes the parent directory of filePath, not the file itself. A path with no
     * "/" makes substring(0, -1) throw, which is caught and printed. The method returns "fail"
     * on any error, else "success".
     */
    @SuppressWarnings("deprecation")
    public String epointdf(String filePath) {
        FileSystem fs = null;
        try {
            fs = FileSystem.newInstance(this.conf);
            // rootpath is not trimmed here; the "//" check covers a root of "/". For example,
            // "/a/b.txt" gives "//a" and then "/a".
            String path = rootpath + filePath.substring(0, filePath.lastIndexOf("/"));
            if (path.startsWith("//")) {
                path = path.substring(1);
            }
            fs.delete(new Path(path), true);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "fail";
        }

        finally {
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "success";
    }

    /**
     * 描述：遍历指定目录下的所有文件
     * 
     * @param filePath
     * @return
     */
    public FileStatus[] listFile(String filePath) {
        try {
            FileSystem fs = FileSystem.get(this.conf);
            // For a directory, the result holds one status per direct child, without recursion;
            // for a file, it holds that file's status. A missing path is wrapped in
            // RuntimeException.
            String path = rootpath + filePath;
            if (path.startsWith("//")) {
                path = path.substring(1);
            }
            return fs.listStatus(new Path(path));
        }
        catch (Exception e) {
            throw new RuntimeException("list file error:", e);
        }
    }

    /**
     * 查看文件状态
     * 
     * @param filePath
     *            文件地址
     * @return 文件状态
     */
    public FileStatus getFileStatus(String filePath) {
        try {
            FileSystem fs = FileSystem.get(this.conf);
            String path = rootpath + filePath;
            if (path.startsWith("//")) {
                path = path.substring(1);
            }
            // A missing path returns null before getFileStatus could throw; any other error is
            // wrapped in RuntimeException.
            if (!fs.exists(new Path(path))) {
                return null;
            }
            return fs.getFileStatus(new Path(path));
        }
        catch (Exception e) {
            throw new RuntimeException("list file error:", e);
        }
    }

    /** 文件重命名 */
    @SuppressWarnings("deprecation")
    public void renameFile(String oldPath, String newPath) {
        FileSystem fs = null;
        try {
            fs = FileSystem.newInstance(this.conf);
            if (!oldPath.startsWith("/")) {
                oldPath = "/" + oldPath;
            }
            if (!newPath.startsWith("/")) {
                newPath = "/" + newPath;
            }
            if (rootpath.endsWith("/")) {
                rootpath = rootpath.substring(0, rootpath.length() - 1);
            }
            // For example, "a.txt" to "b.txt" under root "/data" renames "/data/a.txt" to
            // "/data/b.txt".
            Path srcPath = new Path(rootpath + oldPath);
            Path dstPath = new Path(rootpath + newPath);
            // A false result, for example for a missing source or an existing target, is thrown
            // like any other failure.
            if (!fs.rename(srcPath, dstPath)) {
                throw new IOException("rename failed: " + srcPath + " -> " + dstPath);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        finally {
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void copyfile(String src, String dsc) {
        FileSystem fs = null;
        FSDataInputStream input = null;
        FSDataOutputStream output = null;
        try {
            fs = FileSystem.newInstance(this.conf);
            if (!src.startsWith("/")) {
                src = "/" + src;
            }
            if (!dsc.startsWith("/")) {
                dsc = "/" + dsc;
            }
            if (rootpath.endsWith("/")) {
                rootpath = rootpath.substring(0, rootpath.length() - 1);
            }
            input = fs.open(new Path(rootpath + src));
            // create overwrites an existing destination and makes its missing parent directories.
            output = fs.create(new Path(rootpath + dsc));
            byte[] b = new byte[1024];
            int hasRead = 0;
            // Copies through a 1024-byte buffer until read returns -1; each write covers only the
            // hasRead bytes actually filled.
            while ((hasRead = input.read(b)) > 0) {
                output.write(b, 0, hasRead);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        finally {
            // Both streams are closed before the FileSystem they depend on, output first.
            if (output != null) {
                try {
                    output.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void copyDir(String src, String dsc) {
        FileSystem fs = null;
        try {
            if (!src.startsWith("/")) {
                src = "/" + src;
            }
            if (!dsc.startsWith("/")) {
                dsc = "/" + dsc;
            }
            if (rootpath.endsWith("/")) {
                rootpath = rootpath.substring(0, rootpath.length() - 1);
            }
            fs = FileSystem.newInstance(this.conf);
            Path srcPath = new Path(rootpath + src);
            // 保存文件名
            String[] segments = src.split("/");
            // The last path segment becomes the target name; split drops the empty segment after a
            // trailing "/", so "/a/b/" also gives "b".
            String lastName = segments[segments.length - 1];
            if (fs.isDirectory(srcPath)) {
                // For a directory, a directory named after the source is made inside dsc. Copying
                // "/a" to "/b" creates "/b/a", and the children go there.
                fs.mkdirs(new Path(rootpath + dsc + "/" + lastName));
                // 源文件是目录时
                FileStatus[] fileStatus = fs.listStatus(srcPath);
                for (FileStatus fileSta : fileStatus) {
                    String fileStaPath = fileSta.getPath().toString();
                    String clusterName = "";
                    // The two replaces strip the scheme, authority and rootpath to get back a
                    // root-relative path. The first matches the hdfsUrl form and the second the
                    // listed authority, so with rootpath "/data" the example becomes "/a/f.txt".
                    // Recursion then resolves that path under the root again.
                    if (fileStaPath.startsWith("hdfs://")) {
                        clusterName = fileStaPath.substring("hdfs://".length());
                        clusterName = clusterName.substring(0, clusterName.indexOf("/"));
                    }

                    // Each recursive call opens and closes its own FileSystem instance, as copyfile
                    // does.
                    copyDir(fileStaPath.replace(hdfsUrl + rootpath, "").replace("hdfs://" + clusterName + rootpath, ""),
                            dsc + "/" + lastName);
                }
            }
            else {
                // A plain file is copied into dsc as a directory. mkdirs makes dsc, then copyfile
                // writes dsc + "/" + lastName, so "/a/f.txt" to "/b/a" lands at "/b/a/f.txt".
                fs.mkdirs(new Path(rootpath + dsc));
                copyfile(src, dsc + "/" + lastName);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        finally {
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
