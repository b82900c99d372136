/*
 * Reads one remote file, or lists a remote path, over a single FTP connection that is opened at
 * construction and reopened when needed. Each public operation first calls ftpLogin. That call
 * does nothing while connected; otherwise it connects, logs in, and switches to passive mode and
 * binary transfers. change sets the remote path that listFiles, getFileSize and transferTo act on,
 * so it must be called before them. On I/O failure the size and transfer methods disconnect, so
 * the next call reconnects, and close ends the connection.
 */
package com.huawei.xtvmw.commons.remote;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FtpFile implements Closeable
{
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(FtpFile.class);
    
    /**
     * Largest chunk copied per read in transferTo.
     */
    private static final int TRANSFER_BLOCK_SIZE = 8 * 1024;
    
    /**
     * Milliseconds, passed to setConnectTimeout, so it bounds the connect step only.
     */
    private static final int DEFAULT_TIME_OUT = 20000;
    
    private String host;
    
    private int port;
    
    private String userName;
    
    private String password;
    
    private String fileName;
    
    private int timeout = DEFAULT_TIME_OUT;
    
    /**
     * Reused across calls; ftpLogin reconnects it after any disconnect.
     */
    private FTPClient ftpClient = new FTPClient();
    
    public FtpFile(String host, int port, String userName, String password)
            throws SocketException, IOException
    {
        this(host, port, userName, password, DEFAULT_TIME_OUT);
    }
    
    public FtpFile(String host, int port, String userName, String password, int timeout)
            throws SocketException, IOException
    {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.timeout = timeout;
        
        // Connects and logs in straight away, so an unreachable host or wrong credentials make the
        // constructor throw.
        initializeFtpClient(ftpClient);
    }
    
    private void initializeFtpClient(FTPClient ftpClient) throws SocketException, IOException
    {
        ftpClient.setConnectTimeout(timeout);
        ftpLogin(ftpClient);
    }
    
    /**
     * The filter receives the listed path as its directory argument and each entry's bare name,
     * and matches keep the server's order. A null listing gives an empty array.
     */
    public String[] listFiles(FilenameFilter filter) throws SocketException, IOException
    {
        ftpLogin(ftpClient);
        
        FTPFile[] files = ftpClient.listFiles(fileName);
        List<String> nameList = new ArrayList<String>();
        if (null != files)
        {
            // Built only to fit FilenameFilter's signature; creating it does not touch the local
            // file system.
            File pathFile = new File(fileName);
            for (FTPFile file : files)
            {
                if (filter.accept(pathFile, file.getName()))
                {
                    nameList.add(file.getName());
                }
            }
        }
        return nameList.toArray(new String[nameList.size()]);
    }
    
    /**
     * Only records the path; nothing is sent to the server until the next operation.
     */
    public void change(String fileName)
    {
        this.fileName = fileName;
    }
    
    /**
     * The size comes from the listing entry for the path, fetched through getRemoteFile.
     */
    public long getFileSize() throws SocketException, IOException
    {
        try
        {
            ftpLogin(ftpClient);
            FTPFile ftpFile = getRemoteFile(ftpClient);
            return ftpFile.getSize();
        }
        catch (SocketException e)
        {
            close(ftpClient);
            throw e;
        }
        catch (IOException e)
        {
            close(ftpClient);
            throw e;
        }
    }
    
    /**
     * Copies at most length bytes, starting at byte position of the remote file, into target and
     * returns the number copied. The count is lower when the file ends first. target is written to
     * but not closed.
     */
    public long transferTo(long position, long length, OutputStream target)
            throws SocketException, IOException
    {
        ftpLogin(ftpClient);
        
        long count = 0;
        // Makes the server start the download at position rather than at the beginning of the
        // file.
        ftpClient.setRestartOffset(position);
        InputStream in = null;
        byte[] buffer = new byte[TRANSFER_BLOCK_SIZE];
        try
        {
            in = ftpClient.retrieveFileStream(fileName);
            
            int size = 0;
            // Each read asks for no more than what remains. For example, length 10000 asks for
            // 8192 and then 1808, so nothing past the range is requested. A read returning 0 or -1
            // also ends the loop.
            while (count < length
                    && (size = in.read(buffer, 0, (int) Math.min(buffer.length, length - count))) > 0)
            {
                target.write(buffer, 0, size);
                count += size;
            }
            // The data stream is closed before completePendingCommand, which reads the server's
            // reply to the finished transfer. Otherwise the control connection falls out of step
            // for the next command.
            in.close();
            ftpClient.completePendingCommand();
        }
        catch (IOException e)
        {
            // Dropping the connection makes the next call reconnect from scratch.
            close(ftpClient);
            logger.error("ftp transfer failed.", e);
            throw e;
        }
        finally
        {
            // Covers the failure path, where in.close above was not reached.
            CommonUtils.closeQuietly(in);
        }
        
        return count;
    }
    
    private void close(FTPClient ftpClient)
    {
        try
        {
            ftpClient.disconnect();
        }
        catch (IOException e)
        {
            if (logger.isDebugEnable())
            {
                logger.debug("ftp client disconnect failed.", e);
            }
        }
    }
    
    private void ftpLogin(FTPClient ftpClient) throws SocketException, IOException
    {
        // Lets every operation call this freely; only a closed or dropped connection leads to a
        // new connect and login.
        if (ftpClient.isConnected())
        {
            return;
        }
        
        ftpClient.connect(host, port);
        // A rejected login disconnects first. Otherwise isConnected would make later calls skip
        // the login and reuse an unauthenticated session.
        if (!ftpClient.login(userName, password))
        {
            close(ftpClient);
            throw new IOException("ftp login failed, error username or password.");
        }
        // Passive mode has the client open the data connections. Binary type keeps sizes and
        // restart offsets byte-exact.
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
    }
    
    private FTPFile getRemoteFile(FTPClient ftpClient) throws IOException
    {
        FTPFile[] files = ftpClient.listFiles(fileName);
        // Anything other than exactly one entry, such as the empty listing of a missing path, is
        // reported as a missing file.
        if (files.length != 1)
        {
            throw new IOException("remote file does not exists.");
        }
        
        return files[0];
    }
    
    /**
     * Does nothing when already disconnected, so it can follow an internal disconnect after a
     * failed operation.
     */
    @Override
    public void close() throws IOException
    {
        if (ftpClient.isConnected())
        {
            ftpClient.disconnect();
        }
    }
    
}
