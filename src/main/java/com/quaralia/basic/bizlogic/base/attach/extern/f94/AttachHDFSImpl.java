/*
 * Stores attachment files in HDFS behind the IAttach contract, building an EpointHDFSUtil from a
 * connection string for each operation. Every method picks that string the same way: configstr
 * when it is not blank, otherwise the DataSourceConfig's connection string. addAttach derives a
 * folder with calcPath, strips the file name with baseFileName, uploads, and writes the resulting
 * path and guid back to the storage object. getAttach, deleteAttach and reNameAttach all work on
 * the FilePath that addAttach recorded. updateAttach chains deleteAttach and addAttach, so a
 * file's stored path can change on update.
 */
package com.quaralia.basic.bizlogic.base.attach.extern.f94;

import com.quaralia.basic.faces.fileupload.AttachStorage;
import com.quaralia.core.utils.date.EpointDateUtil;
import com.quaralia.core.utils.hadoop.EpointHDFSUtil;
import com.quaralia.core.utils.log.LogUtil;
import com.quaralia.core.utils.string.StringUtil;
import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.frame.service.attach.api.EpointAttach;
import com.quaralia.frame.service.attach.api.IAttach;
import com.quaralia.frame.service.attach.entity.FrameAttachConfig;
import com.quaralia.frame.service.attach.entity.FrameAttachInfo;
import com.quaralia.frame.service.attach.entity.FrameAttachStorage;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * 
 * 附件HDFS存储方式
 * 
 */
@EpointAttach
public class AttachHDFSImpl implements IAttach
{
    private static final long serialVersionUID = 7377367422726566598L;

    private static transient Logger log = LogUtil.getLog(AttachHDFSImpl.class);

    /**
     * Name recorded on uploaded attachments as their source connection; set only by the
     * FrameAttachConfig constructor.
     */
    private String connStrName;

    /**
     * Fallback connection source, used only when configstr is blank; stays null when the object is
     * built from a FrameAttachConfig or with the no-argument constructor.
     */
    private DataSourceConfig config;

    /**
     * Connection string handed to EpointHDFSUtil; it takes precedence over config whenever it is
     * not blank.
     */
    private String configstr;

    /**
     * 无参构造函数
     * 
     */
    public AttachHDFSImpl() {

    }

    /**
     * 获得上传附件类
     * 
     * @param config
     */
    public AttachHDFSImpl(DataSourceConfig config) {
        // Keeps the config as a fallback and copies its connection string up front; with a null
        // config both stay unset.
        this.config = config;
        if (config != null) {
            configstr = config.getConntectionStr();
        }
    }

    /**
     * 获得上传附件类
     * 
     * @param config
     */
    public AttachHDFSImpl(FrameAttachConfig config) {
        // Leaves config null, so every connection lookup on this instance relies on configstr.
        configstr = config.getAttachConnectionString();
        connStrName = config.getAttachConnectionStringName();
    }

    /**
     * 根据附件信息获取附件
     * 
     * @param info
     * @return {@link FrameAttachStorage}
     */
    @Override
    public FrameAttachStorage getAttach(FrameAttachInfo info) {
        long startTime = System.currentTimeMillis();
        log.debug("(" + info.getAttachGuid() + ")从hadoop服务器获得附件...");
        // The result copies descriptive fields from info; its guid comes from the storage guid,
        // not from the attachment guid used in the log lines.
        FrameAttachStorage result = new FrameAttachStorage();
        result.setAttachFileName(info.getAttachFileName());
        result.setAttachGuid(info.getAttachStorageGuid());
        result.setCliengGuid(info.getCliengGuid());
        result.setCliengTag(info.getCliengTag());
        result.setContentType(info.getContentType());
        EpointHDFSUtil util = null;
        try {
            // When the client cannot be built, the method returns null instead of throwing, unlike
            // addAttach.
            util = new EpointHDFSUtil(StringUtil.isBlank(configstr) ? config.getConntectionStr() : configstr);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The stream is not read or closed here; whoever receives result holds it. A null stream
        // is still returned inside result rather than failing the call.
        InputStream in = util.getDownloadStream(info.getFilePath());
        result.setContent(in);
        log.debug("(" + info.getAttachGuid() + ")从hadoop获得附件流" + in + (in == null ? ":null" : ""));
        // Elapsed time uses integer division, so 1999 ms is logged as 1 second.
        log.debug("(" + info.getAttachGuid() + ")从hadoop获得附件流所用时间为:"
                + ((System.currentTimeMillis() - startTime) / 1000) + "秒");
        return result;
    }

    /**
     * 获取附件列表，此存储方式返回空列表
     * 
     * @param info
     * @param fetchContent
     * @return
     */
    @Override
    public List<FrameAttachStorage> getAttachList(FrameAttachInfo info, boolean fetchContent) {
        // Returns a new empty list on each call, whatever info and fetchContent are.
        return new ArrayList<FrameAttachStorage>();
    }

    /**
     * 根据附件信息删除附件
     * 
     * @param info
     */
    @Override
    public String deleteAttach(FrameAttachInfo info) {
        EpointHDFSUtil util = null;
        try {
            // Returns null when the client cannot be created; otherwise it returns whatever
            // epointdf reports for the stored path.
            util = new EpointHDFSUtil(StringUtil.isBlank(configstr) ? config.getConntectionStr() : configstr);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return util.epointdf(info.getFilePath());
    }

    /***
     * 根据传的路径生成文件夹路径，未指定路径时根据日期生成附件路径
     * 
     * @param frameAttachStorage
     * @return
     * @throws UnsupportedEncodingException
     */
    private String calcPath(FrameAttachStorage frameAttachStorage, String attachGuid)
            throws UnsupportedEncodingException {

        // Worked examples: a customer path of "a%2Fb" decodes to "a/b", gains a trailing slash,
        // and with guid g gives "a/b/g/". With no customer path, the empty string does not end in
        // a slash, so the result is "/" + today + "/g/".
        String path = "";
        if (StringUtil.isNotBlank(frameAttachStorage.getCustomerFilePath())) {
            path += URLDecoder.decode(frameAttachStorage.getCustomerFilePath(), "utf-8");
            if (!path.endsWith("/")) {
                path += "/";
            }
        }
        String today = EpointDateUtil.convertDate2String(new Date());

        // A non-blank customer path already ends with a slash at this point, so the date folder is
        // added only when no customer path was given.
        if (!path.endsWith("/")) {
            path += "/" + today + "/";
        }
        // The guid is the one addAttach uses, generated there when the storage object has none.
        path += attachGuid + "/";

        // Splits on both slash and backslash, so a ".." segment is rejected in either form.
        // Because the check runs after decoding, this includes one hidden in a URL-encoded
        // customer path.
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                throw new IllegalArgumentException("附件路径不合法：" + path);
            }
        }

        return path;

    }

    /**
     * 取文件名中最后一级名称，去掉可能携带的目录部分
     * 
     * @param filename
     * @return
     */
    private static String baseFileName(String filename) {
        // Keeps the text after whichever separator comes last, so "dir\sub/report.pdf" gives
        // "report.pdf". A name ending in a separator yields an empty string and is rejected.
        String name = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            throw new IllegalArgumentException("附件文件名不合法：" + filename);
        }
        return name;
    }

    /**
     * 添加附件
     * 
     * @param frameAttachStorage
     *            附件存储系统对象所需要实现的字段：FilePath
     */
    @Override
    public String addAttach(FrameAttachStorage frameAttachStorage) {
        long startTime = System.currentTimeMillis();
        log.debug("(" + frameAttachStorage.getAttachGuid() + ")hadoop上传");
        try {
            AttachStorage storage = new AttachStorage();
            storage.setAttachFileName(frameAttachStorage.getAttachFileName());
            storage.setAttachGuid(frameAttachStorage.getAttachGuid());
            storage.setContentType(frameAttachStorage.getContentType());
            storage.setIn(frameAttachStorage.getContent());
            storage.setSize(frameAttachStorage.getSize());
            storage.setCustomerFilePath(frameAttachStorage.getCustomerFilePath());

            String attachGuid = frameAttachStorage.getAttachGuid();
            // The generated guid is only written back after upload; calcPath is handed it directly.
            if (StringUtil.isBlank(attachGuid)) {
                // 当获取不到附件唯一标识的时候生成一个唯一标识
                attachGuid = UUID.randomUUID().toString();
            }

            // 获取文件路径
            String path = calcPath(frameAttachStorage, attachGuid);
            // Spaces are removed before baseFileName, so a name like " .. " becomes ".." and is
            // rejected. A null file name throws and ends up wrapped in the RuntimeException below.
            String filename = frameAttachStorage.getAttachFileName();
            filename = filename.replaceAll(" ", "");// 去掉文件名中的空格
            filename = baseFileName(filename);

            log.info("*******************准备初始化：" + (StringUtil.isBlank(configstr) ? config.getConntectionStr() : configstr));
            EpointHDFSUtil util = new EpointHDFSUtil(
                    StringUtil.isBlank(configstr) ? config.getConntectionStr() : configstr);
            log.info("*******************准备上传：" + filename + "   " + path);
            // The upload reads the caller's content stream. FilePath and guid are written back
            // only after the upload returns, so a failed upload leaves frameAttachStorage
            // unchanged.
            util.upload(frameAttachStorage.getContent(), filename, path);

            frameAttachStorage.setFilePath(path + filename);
            // When none was supplied, the guid written back is the generated one, so callers can
            // read it from frameAttachStorage afterwards. The source name falls back to the config
            // connection string when connStrName is blank.
            frameAttachStorage.setAttachGuid(attachGuid);
            // 附件来源数据库名称
            frameAttachStorage
                    .setAttachConnectionStringName(StringUtil.isBlank(connStrName) && config != null
                            ? config.getConntectionStr() : connStrName);
            log.debug("(" + attachGuid + ")从hadoop上传附件流所用时间为:"
                    + ((System.currentTimeMillis() - startTime) / 1000) + "秒");
        }
        catch (Exception e) {
            // Every failure surfaces as this RuntimeException with the cause attached, including
            // an illegal path or file name from calcPath or baseFileName.
            throw new RuntimeException("附件操作执行发生了异常  sorry -_-", e);
        }

        // Returns the path just stored; for example, folder "a/b/g/" and name "report.pdf" give
        // "a/b/g/report.pdf".
        return frameAttachStorage.getFilePath();

    }

    /**
     * 更新附件，主要是重新设置文件流即可
     * 
     * @param info
     * @param content
     */
    @Override
    public void updateAttach(FrameAttachInfo info, InputStream content) {
        log.debug("(" + info.getAttachGuid() + ")更新Hadoop共享目录附件...");

        // 先删除原来的文件
        this.deleteAttach(info);

        // 然后上传新的文件
        FrameAttachStorage attachStorage = new FrameAttachStorage();

        // Reusing the storage guid keeps the same guid folder. No customer path is copied, so
        // calcPath places the new file under a fresh date folder and the stored path changes.
        attachStorage.setContent(content);
        attachStorage.setAttachFileName(info.getAttachFileName());
        attachStorage.setCliengGuid(info.getCliengGuid());
        attachStorage.setCliengTag(info.getCliengTag());
        attachStorage.setContentType(info.getContentType());
        attachStorage.setDocumentType(info.getContentType());
        attachStorage.setAttachGuid(info.getAttachStorageGuid());
        attachStorage.setCategoryGuid(info.getCategoryGuid());
        attachStorage.setSize(info.getAttachLength());
        attachStorage.setUploadUserGuid(info.getUploadUserGuid());

        this.addAttach(attachStorage);
        // info takes the new path. The length written back is the same value set from info above,
        // since addAttach does not change size.
        info.setFilePath(attachStorage.getFilePath());
        info.setAttachLength(attachStorage.getSize());
    }

    /**
     * 存储方式名称
     * 
     * @return
     */
    @Override
    public String getIdentity() {
        // Fixed identifier for this storage type.
        return "HDFS-9.4";
    }

    /**
     * 重命名
     * 
     * @param info
     * @param newFileName
     */
    @Override
    public void reNameAttach(FrameAttachInfo info, String newFileName) {
        // The folder is everything up to the last slash of the old path, so "docs/g1/a.txt"
        // renamed to "b c.txt" becomes "docs/g1/bc.txt". With no slash, lastIndexOf gives -1 and
        // the new path is the bare name.
        String oldPath = info.getFilePath();
        try {
            // The new name follows the file-name rules of addAttach and stays in the same folder.
            String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1)
                    + baseFileName(newFileName.replaceAll(" ", ""));
            EpointHDFSUtil epointHDFSUtil = new EpointHDFSUtil(
                    StringUtil.isBlank(configstr) ? config.getConntectionStr() : configstr);
            epointHDFSUtil.renameFile(oldPath, newPath);
            // info is updated only after the rename returns; any failure leaves its FilePath
            // unchanged and is rethrown.
            info.setFilePath(newPath);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("附件操作执行发生了异常  sorry -_-", e);
        }

    }

    /**
     * 检测连接
     * 
     * @param attachConfig
     * @return
     */
    @Override
    public String checkConnection(DataSourceConfig attachConfig) {
        // Returns an empty string without contacting HDFS.
        return "";
    }
}
