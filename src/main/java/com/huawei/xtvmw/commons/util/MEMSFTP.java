/*
 * Wraps JSch to open a password-authenticated SFTP channel and run single file operations over it.
 * connect builds a session with strict host key checking against the user's known_hosts file,
 * opens an sftp channel, can create and enter a remote directory, and hands the channel to the
 * caller. upload, download, delete, listFiles, removeDir and renameFileName each take that channel
 * and work relative to its current remote directory; they report failure by returning false,
 * except listFiles, which throws, and none of them closes the channel. The caller ends with
 * disconnect, which closes the channel and then its session. directDownloadFile chains connect,
 * download and disconnect for one file in a single static call.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds no per-instance state, so one instance can serve several channels; only the static logger
 * and timeout are shared.
 */
public class MEMSFTP
{
	private static XtvLogger logger = XtvLoggerFactory.getLogger(MEMSFTP.class);
    /**
     * Shared by every connect call and read only when the session timeout is set.
     */
    private static int CONNECT_TIMEOUT = 10000;
    
    public MEMSFTP()
    {
    }

    /**
     * Returns null when the port is not a number or any connect step fails; on success the caller
     * owns the channel and must pass it to disconnect.
     */
    public ChannelSftp connect(String host, String port_s, String username, String password, String remotePath)
    {
        // The message is built only when debug logging is on, and the password is not part of it.
        if (logger.isDebugEnable())
        {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("Enter SFTP connect,");
            sbuf.append("host: ");
            sbuf.append(host);
            sbuf.append(" port: ");
            sbuf.append(port_s);
            sbuf.append(" username: ");
            sbuf.append(username);
            sbuf.append(" remotePath: ");
            sbuf.append(remotePath);
            logger.debug(sbuf.toString());
        }
        ChannelSftp sftp = null;
        Session sshSession = null;
        Channel channel = null;
        int port = 0;
        
        //将字符串类型的端口号解析出来。
        try
        {
            // A port string such as "22" gives 22; " 22", "" or null throw NumberFormatException,
            // so connect returns null before any network work.
            port = Integer.parseInt(port_s);
        }
        catch (NumberFormatException e)
        {
            logger.error("Invalid port" + e.toString());
            return null;
        }
        // Every later failure, such as an unknown host key, a rejected password, a timeout, a
        // channel error or a failed cd, lands in the single catch below, which closes whatever was
        // opened so far.
        try
        {
            // A new JSch per call, so the known_hosts file is read again on each connect.
            JSch jsch = new JSch();
            // StrictHostKeyChecking is set to yes below, so the host must already be listed in
            // this known_hosts file or the session connect fails.
            jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
            // getSession only prepares the session; no network traffic happens until connect
            // below.
            sshSession = jsch.getSession(username, host, port);
            if(logger.isDebugEnable())
            {
                logger.debug("Session created.");
            }
            sshSession.setPassword(password);
            // Timeout is in milliseconds, 10000 = 10 seconds.
            sshSession.setTimeout(CONNECT_TIMEOUT);
            Properties sshConfig = new Properties();
            sshConfig.put("StrictHostKeyChecking", "yes");
            sshSession.setConfig(sshConfig);
            // TCP connect, key exchange, the host key check and password authentication all happen
            // here, and any failure throws.
            sshSession.connect();
            if (logger.isDebugEnable())
            {
                logger.debug("Session connected.");
            }
            // Opening a channel of type "sftp" is what makes the cast to ChannelSftp below hold.
            channel = sshSession.openChannel("sftp");
            channel.connect();
            if (logger.isDebugEnable())
            {
                logger.debug("Channel connected.");
            }
            sftp = (ChannelSftp) channel;
            // A null or empty remotePath leaves the channel in the login directory and skips the
            // mkdir and cd.
            if (null != remotePath && !"".equals(remotePath))
            {
                /**
                 * cd一个不存在的目录会抛异常
                 */
                String realpath = remoteAbsolutePath(sftp, remotePath);
                
                File dir = new File(realpath);
                
                // stat gives false both for a missing path and for a path that is a plain file.
                // SFTP mkdir creates only the last path component, so with home "/home/u" and
                // remotePath "a/b" it fails when "/home/u/a" does not exist.
                if (!remoteDirExists(sftp, realpath))
                {
                    try
                    {
                        // A failed mkdir is only printed; if the directory is still missing, the
                        // cd below throws and connect returns null.
                        sftp.mkdir(realpath);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // cd uses remotePath as given, so a relative path resolves against the login
                // directory.
                sftp.cd(remotePath);
            }
            if (logger.isDebugEnable())
            {
                logger.debug("Connected to " + host + ".");
            }
        }
        catch (Exception e)
        {
            logger.error(e.toString());
            // The channel is closed before its session; both helpers ignore null and unconnected
            // objects.
            disConnectChannel(channel);
            disConnectSession(sshSession);
            return null;
        }
        return sftp;
    }
    
    
    
    /**
     * Null or empty gives the home directory; a path starting with '/' is returned unchanged;
     * anything else is joined to home with one slash, e.g. "/home/u" + "data" and "/home/u/" +
     * "data" both give "/home/u/data".
     */
    public String remoteAbsolutePath(ChannelSftp sftp, String path) throws SftpException
    {
        if (StringUtil.isNullEmpty(path))
        {
            // getHome is a server query; its SftpException reaches the caller, and inside connect
            // it makes connect return null.
            return sftp.getHome();
        }
        if (path.charAt(0) == '/')
        {
            return path;
        }
        String cwd = sftp.getHome();
        if (cwd.endsWith("/"))
        {
            return cwd + path;
        }
        return cwd + "/" + path;
    }

    /**
     * Any stat failure, whether a missing path or a permission error, gives false instead of an
     * exception.
     */
    private boolean remoteDirExists(ChannelSftp sftp, String path)
    {
        try
        {
            return sftp.stat(path).isDir();
        }
        catch (SftpException e)
        {
            return false;
        }
    }

    /**
     * 关闭sftp通道及其会话
     * @param channel
     */
    public void disconnect(ChannelSftp channel)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("SFTP disconnect.");
        }
        // A null channel, for example from a failed connect, is only logged and ignored.
        if (null == channel)
        {
            if (logger.isInfoEnable())
            {
                logger.info("sftp channel is null, no need to close.");
            }
            return;
        }
        
        try
        {
            // The channel is closed first, then the session it was opened on. getSession can
            // throw, and that is only logged.
            if (channel.isConnected())
            {
                channel.disconnect();
            }
            Session session = channel.getSession();
            if(session != null && session.isConnected())
            {
                session.disconnect();
            }
        }
        catch (Exception e)
        {
            logger.error("disconnet error" +e.toString());
        }
    }

    /**
     * Used by connect's failure path, where the session is still null if getSession threw.
     */
    private void disConnectSession(Session session)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("disConnectSession, Session = " + session);
        }
        try
        {
            if (null != session && session.isConnected())
            {
                session.disconnect();
            }
        }
        catch (Exception e)
        {
            logger.error("disconnet error" +e.toString());
        }
    }

    /**
     * Takes the plain Channel type because connect can fail before the cast to ChannelSftp.
     */
    private void disConnectChannel(Channel channel)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("disConnectChannel, Channel = " + channel);
        }
        try
        {
            if (null != channel && channel.isConnected())
            {
                channel.disconnect();
            }
        }
        catch (Exception e)
        {
            logger.error("disconnet error" +e.toString());
        }
    }

    /**
     * @param uploadFile
     * @param sftp
     * @return
     */
    public boolean upload(String uploadFile, ChannelSftp sftp)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter SFTP upload.");
        }
        
        boolean isSuc = false;
        
        // A null or empty path returns false without touching the channel.
        if (uploadFile == null || "".equals(uploadFile))
        {
            if (logger.isDebugEnable())
            {
                logger.debug(" upload file is null.");
            }
            return isSuc;
        }
        if (logger.isDebugEnable())
        {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append(" uploadFile: ");
            sbuf.append(uploadFile);
            logger.debug(sbuf.toString());
        }
        
        FileInputStream inStream = null;
        try
        {
            // Only the local file's name is used remotely, so "/tmp/out/a.txt" is written as
            // "a.txt" in the channel's current directory. JSch's default put mode replaces an
            // existing file of that name.
            File file = new File(uploadFile);
            // A missing local file throws here, lands in the generic catch and gives false.
            inStream = new FileInputStream(file);
            sftp.put(inStream, file.getName());
            isSuc = true;
        }
        catch (Exception e)
        {
            logger.error(e.toString());
        }
        finally
        {
            // inStream is still null here when opening the local file failed.
            CommonUtils.closeQuietly(inStream);

        }
        return isSuc;
    }

    /**
     * @param downloadFile
     * @param saveFile
     * @param sftp
     * @return
     */
    public boolean download(String downloadFile, String saveFile, ChannelSftp sftp)
    {
        if (logger.isDebugEnable())
        {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("Enter SFTP download, ");
            sbuf.append("directory: ");
            sbuf.append(" downloadFile: ");
            sbuf.append(downloadFile);
            logger.debug(sbuf.toString());
        }
        boolean isSuc = false;
        FileOutputStream ouputStream = null;
        try
        {
            File file = new File(saveFile);
            // The local file is created or truncated before the transfer, so a failed get leaves
            // an empty or partial file behind.
            ouputStream = new FileOutputStream(file);
            // A relative downloadFile resolves against the channel's current remote directory.
            sftp.get(downloadFile, ouputStream);
            isSuc = true;
        }
        catch (Exception e)
        {
            logger.error(e.toString());
        }
        finally
        {
           CommonUtils.closeQuietly(ouputStream);
        }
        return isSuc;
    }

    /**
     * @param deleteFile
     * @param sftp
     * @return
     */
    public boolean delete(String deleteFile, ChannelSftp sftp)
    {
        if (logger.isDebugEnable())
        {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("Enter SFTP delete, ");
            sbuf.append("directory: ");
            sbuf.append(" deleteFile: ");
            sbuf.append(deleteFile);
            logger.debug(sbuf.toString());
        }
        
        boolean isSuc = false;
        try
        {
            // Any failure, such as a missing file or a denied permission, is logged and gives
            // false.
            sftp.rm(deleteFile);
            isSuc = true;
        
        }
        catch (Exception e)
        {
            logger.error(e.toString());
        }
        return isSuc;
    }

    /**
     * @param directory
     * @param sftp
     * @return
     * @throws SftpException 
     */
    public Vector listFiles(String directory, ChannelSftp sftp) throws SftpException
    {
        if (logger.isDebugEnable())
        {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("Enter SFTP delete, ");
            sbuf.append("directory: ");
            sbuf.append(directory);
            logger.debug(sbuf.toString());
        }
        // Returns JSch's raw Vector of ChannelSftp.LsEntry objects. Unlike the other operations, a
        // failure is thrown as SftpException and not logged.
        return sftp.ls(directory);
    }

	/**
	 * @param path
	 * @param sftp
	 * @return
	 */
	public boolean removeDir(String path,ChannelSftp sftp)
	{
		if (logger.isDebugEnable())
        {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("Enter SFTP delete directory: ");
            sbuf.append(path);
            logger.debug(sbuf.toString());
        }
        
        boolean rmOK = true;
        try
        {
        	// rmdir removes only an empty directory, so a non-empty or missing one gives false.
        	sftp.rmdir(path);
        }
        catch (SftpException e)
        {
            logger.error(e.toString());
            rmOK = false;
        }
        return rmOK;
	}
	
	 /**
     * 文件重命名
     * @param oldname
     * @param newname
     * @param sftp 
     * @return
     *
     */
    public boolean renameFileName(String oldname, String newname, ChannelSftp sftp)
    {
        if (logger.isDebugEnable())
        {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("Enter SFTP rename file: ");
            sbuf.append("oldname ").append(oldname).append(" to ");
            sbuf.append("newname : ").append(newname);
            logger.debug(sbuf.toString());
        }
        
        boolean renameOK = true;
        try
        {
            // Relative names resolve against the channel's current remote directory.
            sftp.rename(oldname, newname);
        }
        catch (SftpException e)
        {
            logger.error(e.toString());
            renameOK = false;
        }
        return renameOK;
    }
    
    /**
     * 将远端的文件直接下载到本地
     * @param host
     * @param port_s
     * @param username
     * @param password
     * @param remotePath
     * @param loclPath
     * @return
     *
     */
    public static boolean directDownloadFile(String host,int port_s,String username,String password,
    		String remotePath ,String loclPath)
    {
    	String tempPath = remotePath;
    	boolean downloadResult = false;
    	MEMSFTP sftp = new MEMSFTP();
    	// connect takes the port as a string and parses it back.
    	String port = String.valueOf(port_s);
		ChannelSftp channleSftp = null;
    	// Splits at the last '/'. "/data/epg/a.xml" gives directory "/data/epg" and name "a.xml".
    	// "a.xml" has index -1, which gives directory "" and the whole string as the name.
    	// "/a.xml" has index 0, which also gives directory "", so connect stays in the login
    	// directory instead of the root.
    	int index = tempPath.lastIndexOf("/");
        remotePath = index < 0 ? "" : tempPath.substring(0,index);
        String fileName = tempPath.substring(index+1);
		// A null result means nothing was opened, so this path needs no disconnect.
		channleSftp = sftp.connect(host, port, username, password, remotePath);
		if (null != channleSftp)
		{
			// loclPath is taken as a directory, and the local file keeps the remote file's name.
			File localFile = new File(loclPath, fileName);
			try {
				// An existing local copy is replaced; delete and create failures are only logged
				// and the download is still attempted.
				if (localFile.exists() && localFile.isFile()) {
					if (!localFile.delete()) {
						logger.error("delete local file " + fileName + " failed.");
					}
				}

				if (!localFile.createNewFile()) {
					logger.error("create file " + localFile.getAbsolutePath()
							+ " failed.");
				}

				// connect已进入remotePath目录，这里按文件名下载
				downloadResult = sftp.download(fileName, localFile.getAbsolutePath(),
						channleSftp);
			} catch (IOException e) {
				// createNewFile throws, for example when loclPath does not exist, and the download
				// is then skipped.
				logger.error("create file " + localFile.getAbsolutePath() + " failed.");
			} finally {
				// Runs on every path after a successful connect, so the session never outlives
				// this call.
				sftp.disconnect(channleSftp);
			}
		}
		// False when connect failed, the local file could not be created or the transfer failed.
		return downloadResult;
    }


}
