package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.remote.FtpFile;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.MEMFTPUtil;
import com.huawei.xtvmw.commons.util.MEMSFTP;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Data packages of the repositories: packing the data files of a deploy directory into
 * <code>&lt;prefix&gt;_&lt;16-digit version&gt;_&lt;hex checksum&gt;.pkg</code> (a zip; the version is
 * the packing time in seconds), finding and pruning them, and fetching them from the remote
 * address in <code>file.remote.address</code>, <code>ftp://user:password@host[:port]/path</code>
 * (commons {@link FtpFile}) or <code>sftp://...</code> (commons {@link MEMSFTP}). The path after
 * the host is taken relative to the login directory.
 */
public final class StrategyUtils {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(StrategyUtils.class);

    private static final String PKG_SUFFIX = ".pkg";

    private static final String TMP_SUFFIX = ".tmp";

    private static final String PKG_TAIL = "_(\\d{16})_[a-f0-9]+\\.pkg";

    private static final int DEFAULT_KEEP = 1;

    private static final int FTP_PORT = 21;

    private static final int SFTP_PORT = 22;

    private static final int BUFFER_SIZE = 8192;

    private StrategyUtils() {
    }

    /**
     * Packs the files of dir accepted by filter into a new package in dir.
     *
     * @return the package file name, or null when no file is accepted
     */
    public static String packageFiles(File dir, String prefix, FilenameFilter filter) {
        File[] files = dir.listFiles(filter);
        if (null == files || 0 == files.length) {
            if (logger.isWarnEnable()) {
                logger.warn("no file to package for '" + prefix + "' in " + dir.getAbsolutePath());
            }
            return null;
        }
        Arrays.sort(files);

        String stamp = prefix + "_" + String.format(Locale.US, "%016d", System.currentTimeMillis() / 1000);
        File tmpFile = new File(dir, stamp + TMP_SUFFIX);
        CRC32 checksum = new CRC32();
        ZipOutputStream zip = null;
        try {
            zip = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(tmpFile), checksum));
            byte[] buffer = new byte[BUFFER_SIZE];
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    for (int len = in.read(buffer); len > 0; len = in.read(buffer)) {
                        zip.write(buffer, 0, len);
                    }
                } finally {
                    CommonUtils.closeQuietly(in);
                }
                zip.closeEntry();
            }
            zip.close();
            zip = null;

            String fileName = stamp + "_" + Long.toHexString(checksum.getValue()) + PKG_SUFFIX;
            moveTo(tmpFile, new File(dir, fileName));
            if (logger.isInfoEnable()) {
                logger.info("package " + fileName + " created with " + files.length + " files.");
            }
            return fileName;
        } catch (IOException e) {
            throw new RuntimeException("package files of '" + prefix + "' in " + dir.getAbsolutePath() + " failed.", e);
        } finally {
            CommonUtils.closeQuietly(zip);
            if (tmpFile.exists() && !tmpFile.delete() && logger.isWarnEnable()) {
                logger.warn("delete file '" + tmpFile.getAbsolutePath() + "' failed.");
            }
        }
    }

    /**
     * Deletes the packages of prefix in dir but the newest one.
     */
    public static void deleteOldPackage(File dir, String prefix) {
        deleteOldPackage(dir, prefix, DEFAULT_KEEP);
    }

    /**
     * Deletes the packages of prefix in dir but the newest <code>keep</code>.
     */
    public static void deleteOldPackage(File dir, String prefix, int keep) {
        final Pattern pattern = Pattern.compile(Pattern.quote(prefix) + PKG_TAIL);
        String[] names = dir.list(new FilenameFilter() {
            public boolean accept(File d, String name) {
                return pattern.matcher(name).matches();
            }
        });
        if (null == names) {
            return;
        }
        List<String> packages = sortNewestFirst(names, pattern);
        for (int i = keep; i < packages.size(); i++) {
            File file = new File(dir, packages.get(i));
            if (!file.delete() && logger.isWarnEnable()) {
                logger.warn("delete file '" + file.getAbsolutePath() + "' failed.");
            }
        }
    }

    /**
     * @return the name of the newest package of name in dir (its own or one whose prefix ends with
     *         <code>_name</code>, such as a refresh package <code>r_name</code>), or null
     */
    public static String getNewestFile(File dir, String name) {
        return newest(dir.list(), name);
    }

    /**
     * Reads the password of the address through the configured key (a plain password is kept as
     * it is) and tries one login, logging the result.
     *
     * @return the address with the plain password, for the downloads that follow
     */
    public static String checkFtpLogin(String url) {
        RemoteAddress address = RemoteAddress.parse(url);
        address.password = MEMFTPUtil.decrypt(address.password);
        try {
            CommonUtils.closeQuietly(open(address));
            if (logger.isInfoEnable()) {
                logger.info("login to " + address.describe() + " succeeded.");
            }
        } catch (IOException e) {
            logger.error("login to " + address.describe() + " failed.", e);
        }
        return address.toURL();
    }

    /**
     * Downloads the newest package of alias from the remote directory into dir.
     *
     * @return the local package, or null when the remote directory holds none
     */
    public static File downloadFile(File dir, String url, final String alias) throws IOException {
        RemoteAddress address = RemoteAddress.parse(url);
        Remote remote = open(address);
        try {
            String fileName = newest(remote.list(), alias);
            if (null == fileName) {
                if (logger.isWarnEnable()) {
                    logger.warn("no package of '" + alias + "' at " + address.describe());
                }
                return null;
            }
            return fetch(remote, dir, fileName);
        } finally {
            CommonUtils.closeQuietly(remote);
        }
    }

    /**
     * Downloads the package fileName (named by the adjust service for alias) from the remote
     * directory into dir.
     *
     * @return the local package
     */
    public static File downloadFile(File dir, String url, String alias, String fileName) throws IOException {
        RemoteAddress address = RemoteAddress.parse(url);
        Remote remote = open(address);
        try {
            if (logger.isInfoEnable()) {
                logger.info("download " + fileName + " of '" + alias + "' from " + address.describe());
            }
            return fetch(remote, dir, fileName);
        } finally {
            CommonUtils.closeQuietly(remote);
        }
    }

    private static File fetch(Remote remote, File dir, String fileName) throws IOException {
        File tmpFile = new File(dir, fileName + TMP_SUFFIX);
        try {
            remote.get(fileName, tmpFile);
            File target = new File(dir, fileName);
            moveTo(tmpFile, target);
            return target;
        } finally {
            if (tmpFile.exists() && !tmpFile.delete() && logger.isWarnEnable()) {
                logger.warn("delete file '" + tmpFile.getAbsolutePath() + "' failed.");
            }
        }
    }

    private static void moveTo(File from, File to) throws IOException {
        if (to.exists() && !to.delete()) {
            throw new IOException("delete file " + to.getAbsolutePath() + " failed.");
        }
        if (!from.renameTo(to)) {
            throw new IOException("rename " + from.getAbsolutePath() + " to " + to.getName() + " failed.");
        }
    }

    private static String newest(String[] names, String name) {
        if (null == names) {
            return null;
        }
        Pattern pattern = Pattern.compile("(?:^|.*_)" + Pattern.quote(name) + PKG_TAIL);
        List<String> packages = sortNewestFirst(names, pattern);
        return packages.isEmpty() ? null : packages.get(0);
    }

    /**
     * @return the names matching pattern (its group 1 being the version), newest first
     */
    private static List<String> sortNewestFirst(String[] names, final Pattern pattern) {
        List<String> packages = new ArrayList<String>();
        for (String name : names) {
            if (pattern.matcher(name).matches()) {
                packages.add(name);
            }
        }
        packages.sort(new Comparator<String>() {
            public int compare(String o1, String o2) {
                Matcher m1 = pattern.matcher(o1);
                Matcher m2 = pattern.matcher(o2);
                m1.matches();
                m2.matches();
                int cmp = m2.group(1).compareTo(m1.group(1));
                return 0 != cmp ? cmp : o2.compareTo(o1);
            }
        });
        return packages;
    }

    private static Remote open(RemoteAddress address) throws IOException {
        if ("ftp".equals(address.scheme)) {
            return new FtpRemote(address);
        }
        if ("sftp".equals(address.scheme)) {
            return new SftpRemote(address);
        }
        throw new IOException("unsupported remote address " + address.describe());
    }

    /**
     * A logged-in connection to the remote package directory.
     */
    private interface Remote extends Closeable {
        String[] list() throws IOException;

        void get(String fileName, File target) throws IOException;
    }

    private static final class FtpRemote implements Remote {
        private final FtpFile ftp;

        private final String dir;

        FtpRemote(RemoteAddress address) throws IOException {
            this.ftp = new FtpFile(address.host, address.port(FTP_PORT), address.user, address.password);
            this.dir = address.path.length() == 0 ? "." : address.path;
        }

        public String[] list() throws IOException {
            ftp.change(dir);
            return ftp.listFiles(new FilenameFilter() {
                public boolean accept(File d, String name) {
                    return true;
                }
            });
        }

        public void get(String fileName, File target) throws IOException {
            ftp.change(dir + "/" + fileName);
            long size = ftp.getFileSize();
            OutputStream out = new FileOutputStream(target);
            long count;
            try {
                count = ftp.transferTo(0, size, out);
            } finally {
                out.close();
            }
            if (count != size) {
                throw new IOException("download " + fileName + " incomplete: " + count + " of " + size + " bytes.");
            }
        }

        public void close() throws IOException {
            ftp.close();
        }
    }

    private static final class SftpRemote implements Remote {
        private final MEMSFTP sftp = new MEMSFTP();

        private final ChannelSftp channel;

        SftpRemote(RemoteAddress address) throws IOException {
            this.channel = sftp.connect(address.host, String.valueOf(address.port(SFTP_PORT)), address.user,
                    address.password, address.path);
            if (null == channel) {
                throw new IOException("sftp login to " + address.describe() + " failed.");
            }
        }

        public String[] list() throws IOException {
            try {
                Vector<?> entries = sftp.listFiles(".", channel);
                List<String> names = new ArrayList<String>();
                for (Object entry : entries) {
                    names.add(((ChannelSftp.LsEntry) entry).getFilename());
                }
                return names.toArray(new String[names.size()]);
            } catch (SftpException e) {
                throw new IOException("list remote files failed.", e);
            }
        }

        public void get(String fileName, File target) throws IOException {
            if (!sftp.download(fileName, target.getAbsolutePath(), channel)) {
                throw new IOException("download " + fileName + " failed.");
            }
        }

        public void close() {
            sftp.disconnect(channel);
        }
    }

    /**
     * <code>scheme://user:password@host[:port][/path]</code>; the password runs to the last '@',
     * as RepositoryConfigUtil writes it.
     */
    private static final class RemoteAddress {
        String scheme;

        String user;

        String password;

        String host;

        int port = -1;

        String path = "";

        static RemoteAddress parse(String url) {
            int schemeEnd = null == url ? -1 : url.indexOf("://");
            if (schemeEnd <= 0) {
                throw new IllegalArgumentException("illegal remote address.");
            }
            RemoteAddress address = new RemoteAddress();
            address.scheme = url.substring(0, schemeEnd).toLowerCase(Locale.US);
            String rest = url.substring(schemeEnd + "://".length());
            int at = rest.lastIndexOf('@');
            String hostPart = rest.substring(at + 1);
            if (at >= 0) {
                String userInfo = rest.substring(0, at);
                int colon = userInfo.indexOf(':');
                address.user = colon < 0 ? userInfo : userInfo.substring(0, colon);
                address.password = colon < 0 ? "" : userInfo.substring(colon + 1);
            } else {
                address.user = "anonymous";
                address.password = "";
            }
            int slash = hostPart.indexOf('/');
            if (slash >= 0) {
                address.path = hostPart.substring(slash + 1);
                hostPart = hostPart.substring(0, slash);
            }
            int colon = hostPart.lastIndexOf(':');
            if (colon >= 0) {
                address.port = Integer.parseInt(hostPart.substring(colon + 1));
                hostPart = hostPart.substring(0, colon);
            }
            address.host = hostPart;
            return address;
        }

        int port(int defaultPort) {
            return port < 0 ? defaultPort : port;
        }

        String toURL() {
            return scheme + "://" + user + ":" + password + "@" + host + (port < 0 ? "" : ":" + port) + "/" + path;
        }

        /**
         * The address without its password, for messages.
         */
        String describe() {
            return scheme + "://" + user + "@" + host + (port < 0 ? "" : ":" + port) + "/" + path;
        }
    }
}
