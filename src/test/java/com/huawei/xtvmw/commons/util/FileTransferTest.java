package com.huawei.xtvmw.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.xtvmw.commons.remote.FtpFile;
import com.huawei.xtvmw.repository.edge.EdgeNodeJobTest;
import com.jcraft.jsch.ChannelSftp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MEMSFTP against an embedded SSH server (Apache MINA SSHD) whose host key is in the
 * known_hosts file MEMSFTP reads (~/.ssh/known_hosts, user.home pointed at a temporary folder);
 * FtpFile and RepositoryConfigUtil against an embedded FTP server (Apache FtpServer).
 */
public class FileTransferTest
{
    public static final String USER = "edge";

    public static final String PASSWORD = "secret";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File sftpRoot;

    private File ftpRoot;

    private SshServer sshd;

    private KeyPair hostKey;

    private FtpServer ftpServer;

    private int ftpPort;

    private String oldUserHome;

    private String oldAppHome;

    @Before
    public void startServers() throws Exception
    {
        sftpRoot = tmp.newFolder("sftp-root");
        ftpRoot = tmp.newFolder("ftp-root");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        hostKey = generator.generateKeyPair();
        sshd = sftpServer(sftpRoot, hostKey);
        ftpPort = freePort();
        ftpServer = EdgeNodeJobTest.ftp(ftpPort, ftpRoot);

        oldUserHome = System.getProperty("user.home");
        oldAppHome = System.getProperty("appserver.home");
        File home = tmp.newFolder("home");
        System.setProperty("user.home", home.getPath());
        System.setProperty("appserver.home", home.getPath());
    }

    @After
    public void stopServers() throws Exception
    {
        System.setProperty("user.home", oldUserHome);
        restore("appserver.home", oldAppHome);
        ftpServer.stop();
        sshd.stop(true);
    }

    @Test
    public void sftpUploadsListsRenamesDownloadsAndDeletes() throws Exception
    {
        trustHostKey();
        MEMSFTP memsftp = new MEMSFTP();
        ChannelSftp channel = memsftp.connect("127.0.0.1", String.valueOf(sshd.getPort()), USER, PASSWORD, "pkg");
        assertNotNull(channel);
        try
        {
            File local = write(tmp.newFile("data.txt"), "payload");
            assertTrue(memsftp.upload(local.getPath(), channel));
            assertEquals("payload", read(new File(sftpRoot, "pkg/data.txt")));

            assertTrue(memsftp.renameFileName("data.txt", "data2.txt", channel));
            List<String> names = new ArrayList<String>();
            for (Object entry : memsftp.listFiles(".", channel))
            {
                names.add(((ChannelSftp.LsEntry) entry).getFilename());
            }
            assertTrue(names.toString(), names.contains("data2.txt") && !names.contains("data.txt"));

            File saved = new File(tmp.getRoot(), "saved.txt");
            assertTrue(memsftp.download("data2.txt", saved.getPath(), channel));
            assertEquals("payload", read(saved));

            assertTrue(memsftp.delete("data2.txt", channel));
            assertFalse(new File(sftpRoot, "pkg/data2.txt").exists());
            assertFalse(memsftp.delete("data2.txt", channel));
            assertTrue(memsftp.removeDir("/pkg", channel));
            assertFalse(new File(sftpRoot, "pkg").exists());
        }
        finally
        {
            memsftp.disconnect(channel);
        }
        assertFalse(channel.isConnected());

        // directDownloadFile: connect into the file's directory, fetch it, disconnect
        new File(sftpRoot, "epg").mkdir();
        write(new File(sftpRoot, "epg/pack.dat"), "package");
        File target = tmp.newFolder("target");
        assertTrue(MEMSFTP.directDownloadFile("127.0.0.1", sshd.getPort(), USER, PASSWORD, "/epg/pack.dat", target.getPath()));
        assertEquals("package", read(new File(target, "pack.dat")));
    }

    @Test
    public void sftpConnectFailsOnUnknownHostKeyBadPasswordOrBadPort() throws Exception
    {
        MEMSFTP memsftp = new MEMSFTP();
        String port = String.valueOf(sshd.getPort());
        // StrictHostKeyChecking=yes: a host missing from known_hosts is refused
        assertNull(memsftp.connect("127.0.0.1", port, USER, PASSWORD, null));
        trustHostKey();
        assertNull(memsftp.connect("127.0.0.1", port, USER, "wrong", null));
        assertNull(memsftp.connect("127.0.0.1", "ssh", USER, PASSWORD, null));
        assertFalse(MEMSFTP.directDownloadFile("127.0.0.1", sshd.getPort(), USER, "wrong", "/epg/pack.dat",
                tmp.getRoot().getPath()));
    }

    @Test
    public void ftpFileListsSizesAndTransfersFromAnOffset() throws Exception
    {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) i;
        }
        new File(ftpRoot, "pkg").mkdir();
        Files.write(new File(ftpRoot, "pkg/data.bin").toPath(), data);
        write(new File(ftpRoot, "pkg/readme.txt"), "x");

        FtpFile ftpFile = new FtpFile("127.0.0.1", ftpPort, USER, PASSWORD);
        try
        {
            ftpFile.change("pkg");
            assertArrayEquals(new String[] {"data.bin"}, ftpFile.listFiles((dir, name) -> name.endsWith(".bin")));

            ftpFile.change("pkg/data.bin");
            assertEquals(data.length, ftpFile.getFileSize());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertEquals(data.length - 100, ftpFile.transferTo(100, data.length - 100, out));
            assertArrayEquals(Arrays.copyOfRange(data, 100, data.length), out.toByteArray());
            // the same connection serves the next transfer
            out.reset();
            assertEquals(data.length, ftpFile.transferTo(0, data.length, out));
            assertArrayEquals(data, out.toByteArray());
            // a length shorter than the rest of the file stops the copy after exactly that many bytes
            out.reset();
            assertEquals(1000, ftpFile.transferTo(100, 1000, out));
            assertArrayEquals(Arrays.copyOfRange(data, 100, 1100), out.toByteArray());

            ftpFile.change("pkg/missing.bin");
            try
            {
                ftpFile.getFileSize();
                throw new AssertionError("missing file has no size");
            }
            catch (IOException expected)
            {
                assertEquals("remote file does not exists.", expected.getMessage());
            }
        }
        finally
        {
            ftpFile.close();
        }

        try
        {
            new FtpFile("127.0.0.1", ftpPort, USER, "wrong").close();
            throw new AssertionError("login with a wrong password must fail");
        }
        catch (IOException expected)
        {
            assertTrue(expected.getMessage().contains("login failed"));
        }
    }

    @Test
    public void repositoryConfigStoresNewFtpAddressWithEncryptedPassword() throws Exception
    {
        File configDir = new File(System.getProperty("appserver.home"), "config");
        configDir.mkdirs();
        write(new File(configDir, "iptvmw.cfg"), "[security]\ndataBaseSecretKey = k3y\n");
        File repoCfg = write(new File(configDir, "repository.cfg"),
                "# file.remote.address=keep this comment\nfile.remote.address=ftp://mem:old@10.0.0.1:21/pkg\nother=1\n");
        write(new File(ftpRoot, "pack.zip"), "zip");

        String newAddress = "ftp://" + USER + ":" + PASSWORD + "@127.0.0.1:" + ftpPort + "/pack.zip";
        RepositoryConfigUtil util = RepositoryConfigUtil.getInstance();
        assertEquals(0, util.saveNewFtpAddress(repoCfg.getPath(), newAddress));

        String stored = util.getProperty(RepositoryConfigUtil.FILE_REMOTE_ADDRESS, repoCfg.getPath());
        assertFalse(stored, stored.contains(PASSWORD));
        assertTrue(read(repoCfg).startsWith("# file.remote.address=keep this comment\nfile.remote.address=ftp://" + USER + ":"));
        assertTrue(read(repoCfg).endsWith("\nother=1\n"));
        String plain = MEMFTPUtil.getInstance().decryptFtpUrl(stored, ";", "/");
        assertEquals(newAddress, plain);
        assertEquals("ftp://" + USER + ":other@127.0.0.1:" + ftpPort + "/pack.zip", util.getTmpRemoteURL(repoCfg.getPath(), "other"));

        // the stored address reaches the FTP server once decrypted
        String password = plain.substring(plain.indexOf(':', 6) + 1, plain.lastIndexOf('@'));
        FtpFile ftpFile = new FtpFile("127.0.0.1", ftpPort, USER, password);
        try
        {
            ftpFile.change("pack.zip");
            assertEquals(3, ftpFile.getFileSize());
        }
        finally
        {
            ftpFile.close();
        }

        assertEquals(602010020, util.saveNewFtpAddress(new File(configDir, "absent.cfg").getPath(), newAddress));
    }

    private void trustHostKey() throws IOException
    {
        trust(new File(System.getProperty("user.home")), sshd, hostKey);
    }

    /** An SFTP server on a free port of this machine serving the root to USER and PASSWORD. */
    public static SshServer sftpServer(File root, KeyPair hostKey) throws IOException
    {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(freePort());
        sshd.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        sshd.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        sshd.start();
        return sshd;
    }

    /** The server's host key in the known_hosts under the user home. */
    public static void trust(File userHome, SshServer sshd, KeyPair hostKey) throws IOException
    {
        File ssh = new File(userHome, ".ssh");
        ssh.mkdirs();
        write(new File(ssh, "known_hosts"),
                "[127.0.0.1]:" + sshd.getPort() + " " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n");
    }

    private static int freePort() throws IOException
    {
        ServerSocket socket = new ServerSocket(0);
        try
        {
            return socket.getLocalPort();
        }
        finally
        {
            socket.close();
        }
    }

    private static File write(File file, String text) throws IOException
    {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void restore(String key, String value)
    {
        if (null == value)
        {
            System.clearProperty(key);
        }
        else
        {
            System.setProperty(key, value);
        }
    }
}
