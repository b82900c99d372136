/*
 * Converts IPv4 addresses between dotted text and 32-bit long values, tests whether two IPv4
 * ranges overlap, zero-pads dotted addresses into fixed-width digit strings, validates and fully
 * expands IPv6 literals, and picks an address from the local network interfaces. Parsing and
 * validation are delegated to the JDK's IPAddressUtil. textToNumericFormatV4 supplies the numbers
 * that isIpIntersection compares, and numericFormatV4ToText reverses it. Every method is static
 * and the class keeps no state beyond its logger and constants, so calls need no particular order.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

import sun.net.util.IPAddressUtil;

/**
* IP转换与校验
* 
*/
public class IPUtil {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(IPUtil.class);
    
    /**
     * Regex form of the dot: String.split treats its argument as a regular expression, and a bare
     * "." would match every character.
     */
    private static final String IP_SEPARATOR = "\\.";
    
    /**
     * Length of the longest dotted IPv4 text, 255.255.255.255. changeIP only pads strings up to
     * this length, and numericFormatV4ToText uses it to size its builder.
     */
    private static final int IP_LENGTH = 15;
    
    /**
     * long类型的ipv4地址转成字符串.
     * @param address addr
     * @return string
     */
    public static String numericFormatV4ToText(long address) {
        // Each shift-and-mask takes one octet from the low 32 bits, most significant first, and
        // any higher bits of the long are ignored. Example: 3232235777 is 0xC0A80101, which gives
        // 192, 168, 1, 1 and the text 192.168.1.1.
        short[] addr = new short[4];
        addr[0] = (short) ((address >>> 24) & 0xFF);
        addr[1] = (short) ((address >>> 16) & 0xFF);
        addr[2] = (short) ((address >>> 8) & 0xFF);
        addr[3] = (short) (address & 0xFF);
        
        StringBuilder stringBuilder = new StringBuilder(IP_LENGTH);
        stringBuilder.append(addr[0] & 0xFF);
        stringBuilder.append(".");
        stringBuilder.append(addr[1] & 0xFF);
        stringBuilder.append(".");
        stringBuilder.append(addr[2] & 0xFF);
        stringBuilder.append(".");
        stringBuilder.append(addr[3] & 0xFF);
        return stringBuilder.toString();
    }
    
    /**
     * 判断两个IP段是否有交集.
     * @param i_inceptIp IP
     * @param i_cutoutIp IP
     * @param newInceptIp IP
     * @param newCutoutIp IP
     * @return block
     */
    public static boolean isIpIntersection(final String i_inceptIp, final String i_cutoutIp, final long newInceptIp,
            final long newCutoutIp) {

        // Both bounds of the stored range are parsed to longs so they compare on the same scale as
        // the new bounds. Both inputs must be dotted IPv4 text.
        long inceptIp = textToNumericFormatV4(i_inceptIp);
        long cutoutIp = textToNumericFormatV4(i_cutoutIp);
        if (newInceptIp == inceptIp || newInceptIp == cutoutIp || newCutoutIp == inceptIp
                || newCutoutIp == cutoutIp) {
            return true;
        }

        if (newInceptIp <= cutoutIp && newCutoutIp >= inceptIp) {
            return true;
        }

        return false;
    }
    
    /**
     * 点分十进制方式的IP转换成long型数字.
     * @param ipAddr ipaddr
     * @return return
     */
    public static long textToNumericFormatV4(String ipAddr) {
        byte[] b = IPAddressUtil.textToNumericFormatV4(ipAddr);
        // Java bytes are signed, so each byte is sign-extended when widened, and each mask keeps
        // only that byte's eight bits in place. Example: 192 is stored as -64, and -64 << 24 &
        // 0xff000000L gives 3221225472 instead of a negative value.
        return (b[0] << 24 & 0xff000000L) | (b[1] << 16 & 0xff0000L)
                | (b[2] << 8 & 0xff00) | (b[3] << 0 & 0xff);
    }   
    
    /**
     * ip转换为字符串，每段补足三位后拼接.
     * @param ip ip
     * @return return
     */
    public static String changeIP(String ip) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter Func [changeIP]\uff0cip=" + ip);
        }
        // All later work uses the trimmed text, and this trimmed text is what comes back whenever
        // no padding happens.
        String tempStr = ip.trim();
        try {
            if (tempStr.length() <= IP_LENGTH) {
                String[] splitStr = tempStr.split(IP_SEPARATOR);
                StringBuffer ipStr = new StringBuffer(20);
                for (String value : splitStr) {
                    // Segments of one or two characters are left-padded with zeros to three
                    // characters; longer or empty segments are appended unchanged.
                    if (value.length() == 1) {
                        value = "00" + value;
                    } else if (value.length() == 2) {
                        value = "0" + value;
                    }
                    ipStr.append(value);
                }
                tempStr = ipStr.toString();
            }
        } catch (Exception ex) {
            // On any exception the trimmed input is returned, because tempStr is only replaced
            // after the loop finishes.
            logger.error("changeIP exception,IP:" + ip + "; " + ExceptionUtils.getStackTrace(ex));
        }
        logger.debug("Exit Func [changeIP]");
        return tempStr;
    }
    
    /**
     * 判断是否为ipv6地址.
     * @param ip ip
     * @return return
     */
    public static boolean isV6Ip(String ip) {
        // Unlike isIPv6Address, this passes the text straight to IPAddressUtil with no empty check
        // or logging.
        return IPAddressUtil.isIPv6LiteralAddress(ip);
    }
    
    /**
     * 判断是否为ipv4地址.
     * @param ip ip
     * @return return
     */
    public static boolean isV4Ip(String ip) {
        // Unlike isIPv4Address, this does no empty check and no logging.
        return IPAddressUtil.isIPv4LiteralAddress(ip);
    }
    
    /**
     * 获取ipv6地址，未找到非保留地址时返回最后遍历到的地址.
     * @return addresses.
     * @throws IOException  IOException
     *
     */
    public static String getLocalIPv6Address() throws IOException {
        
        InetAddress inetAddress = null;
        // The labeled break leaves both loops at the first non-reserved IPv6 address. If none is
        // found, inetAddress holds the last address visited.
        search:
        for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                networkInterfaces.hasMoreElements();) {
            for (Enumeration<InetAddress> inetAds = networkInterfaces.nextElement().getInetAddresses();
                    inetAds.hasMoreElements();) {
                inetAddress = inetAds.nextElement();
                
                if (inetAddress instanceof Inet6Address && !isReservedAddr(inetAddress)) {
                    break search;
                }
            }
        }
        
        // This is null only when no interface reports any address.
        if (null == inetAddress) {
            return "";
        }
        
        final String ipAddr = inetAddress.getHostAddress();
        // Strips a scope suffix, so 2001:db8::1%2 becomes 2001:db8::1. The check index > 0 leaves
        // text that begins with % unchanged.
        int index = ipAddr.indexOf('%');
        return index > 0 ? ipAddr.substring(0, index) : ipAddr;
    }
    
    /**
     * 获取ipv4地址，未找到非保留地址时返回最后遍历到的地址.
     * @return addresses.
     * @throws IOException  IOException
     *
     */
    public static String getLocalIPv4Address() throws IOException {
        
        InetAddress inetAddress = null;
        // Same labeled search as getLocalIPv6Address, but it stops at the first non-reserved
        // Inet4Address.
        search:
        for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                networkInterfaces.hasMoreElements();) {
            for (Enumeration<InetAddress> inetAds = networkInterfaces.nextElement().getInetAddresses();
                    inetAds.hasMoreElements();) {
                inetAddress = inetAds.nextElement();
                if (inetAddress instanceof Inet4Address && !isReservedAddr(inetAddress)) {
                    break search;
                }
            }
        }
        
        final String ipAddr = inetAddress.getHostAddress();
        int index = ipAddr.indexOf('%');
        return index > 0 ? ipAddr.substring(0, index) : ipAddr;
    }
    
    /**
     * 保留地址
     * @param inetAddr addr.
     * @return block.
     */
    private static boolean isReservedAddr(InetAddress inetAddr) {
        // Wildcard, link-local and loopback addresses count as reserved. Site-local addresses such
        // as 10.x or 192.168.x do not, so a private LAN address can be returned.
        if (inetAddr.isAnyLocalAddress() || inetAddr.isLinkLocalAddress() || inetAddr.isLoopbackAddress()) {
            return true;
        }

        return false;
    }
    
    /**
     * 全格式化IPv6地址.
     * @param address add
     * @return add
     */
    public static String addressIPv6Format(String address) {
        if (StringUtils.isEmpty(address)) {
            logger.error("Parameter is null !!!");
            return null;
        }
        
        if (!isIPv6Address(address.trim())) {
            logger.error("Not a IPv6 address");
            return null;
        }
        
        byte[] ipByte = IPAddressUtil.textToNumericFormatV6(address.trim());
        if (ipByte.length == 4) {
            byte[] mapped = new byte[16];
            mapped[10] = (byte) 0xff;
            mapped[11] = (byte) 0xff;
            System.arraycopy(ipByte, 0, mapped, 12, 4);
            ipByte = mapped;
        }
        
        // %02x prints each byte as two unsigned lowercase hex digits, so ::1 becomes
        // 0000:0000:0000:0000:0000:0000:0000:0001.
        return String.format("%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x",
                ipByte[0], ipByte[1], ipByte[2], ipByte[3], ipByte[4], ipByte[5], ipByte[6],
                ipByte[7], ipByte[8], ipByte[9], ipByte[10], ipByte[11], ipByte[12], ipByte[13],
                ipByte[14], ipByte[15]);
    }
    
    /**
     * 判断是否是IPv6地址.
     * @param address address
     * @return block
     */
    public static boolean isIPv6Address(String address) {
        // Null and empty text are rejected and logged before IPAddressUtil is called.
        if (StringUtils.isEmpty(address)) {
            logger.error("Parameter is null !!!");
            return false;
        }
        return IPAddressUtil.isIPv6LiteralAddress(address);
    }
    
    /**
     * 判断是否是IPv4地址.
     * @param address address
     * @return block
     */
    public static boolean isIPv4Address(String address) {
        if (StringUtils.isEmpty(address)) {
            logger.error("Parameter is null !!!");
            return false;
        }
        return IPAddressUtil.isIPv4LiteralAddress(address);
    }
}
