/*
 * Checks a login form against one password digest kept in a config file under the application
 * server home. service sends only action_type=GET_REPOSITORY to processGetRepository, which
 * requires a verify code already stored in the session. It reloads the file through readFile into
 * configMap on every attempt, hashes "userName=pwd" with SHA256Coding and compares the result with
 * the USERPASS entry. The outcome goes into the session as checkResult (nofile, noconfig, ok or
 * fail); success redirects to the page saved in the session, and every other outcome forwards back
 * to the login page.
 */
package com.huawei.xtvmw.datarelay.monitor;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UnifyLoginServlet extends HttpServlet {

    private static final long serialVersionUID = -4808998969785187383L;

    private static final XtvLogger log = XtvLoggerFactory.getLogger(UnifyLoginServlet.class);

    // 统一登录配置文件相关数据
    public static final String CONFIGPATH = "config";

    public static final String CONFIGFILENAME = "pageUser.cfg";

    /**
     * Built once when the class initialises; if the appserver.home property is missing, trim()
     * throws and the class cannot initialise.
     */
    public static final String filePath = System.getProperty("appserver.home").trim()
            + System.getProperty("file.separator") + CONFIGPATH + System.getProperty("file.separator")
            + CONFIGFILENAME;

    private static final String ALGORITHM_PARM = "99991231";

    private static final int RET_LENGTH = 8;

    /**
     * Holds the lower-cased keys parsed from the config file. It is shared by all requests to this
     * servlet instance, so processGetRepository clears, fills and reads it while holding its lock.
     */
    private Map configMap = new HashMap();

    public UnifyLoginServlet() {

    }

    @Override
    public void init() throws ServletException {

    }

    /**
     * To clean to resource.
     * 
     * @see javax.servlet.Servlet#destroy()
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 根据action_type参数分发请求，GET_REPOSITORY时进行统一登录校验。
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html");
        String action = "";
        action = request.getParameter("action_type");

        // Any other action_type, including a missing one, gets an empty text/html response.
        if ("GET_REPOSITORY".equals(action)) {
            processGetRepository(request, response);
        }
    }

    /**
     * 校验用户名、密码和验证码，并跳转到相应页面
     * 
     * @param request
     * @param response
     */
    private void processGetRepository(HttpServletRequest request, HttpServletResponse response) {
        if (log.isDebugEnable())
            log.debug("Enter Action [GETREPOSITORY]");

        HttpSession session = request.getSession(true);

        String loginPage = "/unifyLogin.jsp";
        String pageName = "";
        
        // 登入成功后返回，记录页面的路径
        pageName = (String) session.getAttribute("url");

        if (pageName == null || "".equals(pageName)) {
            // 登录成功跳转的默认页面
            pageName = "../index/index.jsp";
        }

        // 会话过期page
        String sessionTimeOutPage = "../timeOut.jsp";

        // 获取用户名
        String userName = request.getParameter("userName");

        // 获取明文密码
        String pwd = request.getParameter("pwd");

        // 获取系统生成验证码
        String verifyCode = (String) session.getAttribute("VERIRY_CODE");

        // 获取页面输入验证码
        String enterVerifyCode = request.getParameter("enterVerifyCode");

        // 加密用户名以及明文密码
        String pwdstr = SHA256Coding(userName + "=" + pwd);

        try {

            // 如果验证码为空，判断已超时，或者该会话没有登陆统一登录页面
            if (verifyCode == null || "".equals(verifyCode)) {
                response.sendRedirect(sessionTimeOutPage);
                return;
            }

            File file = new File(filePath);

            if (!file.exists()) {
                if (log.isDebugEnable())
                    log.debug(file + "is not exist.");

                session.setAttribute("checkResult", "nofile");
                try {
                    request.getRequestDispatcher(loginPage).forward(request, response);
                } catch (ServletException e) {
                    log.error("The exception is " + e.toString());
                }
            } else {
                String pwdInFile;
                // Clearing, reloading and the lookup happen under one lock, so a concurrent
                // request cannot read a map that another request has emptied or only half filled.
                // Because the file is read again on every attempt, edits to it apply to the next
                // login.
                synchronized (this.configMap) {
                    // map清空
                    this.configMap.clear();

                    // 读取密码
                    readFile(file);

                    pwdInFile = getConfig("USERPASS");
                }

                if (null == pwdInFile) {
                    // 配置文件中没有密码时
                    session.setAttribute("checkResult", "noconfig");
                    try {
                        request.getRequestDispatcher(loginPage).forward(request, response);
                    } catch (ServletException e) {
                        log.error("The exception is " + e.toString());
                    }

                }
                // 比较密码和验证码
                else if (null != pwdstr && pwdstr.equals(pwdInFile) && verifyCode.equals(enterVerifyCode)) {
                    // 登入成功后返回
                    session.setAttribute("checkResult", "ok");

                    response.sendRedirect(pageName);
                } else {
                    // 密码或验证码不匹配, 登入失败
                    session.setAttribute("checkResult", "fail");
                    try {
                        request.getRequestDispatcher(loginPage).forward(request, response);
                    } catch (ServletException e) {
                        log.error("The exception is " + e.toString());
                    }
                }// 比较密码
            }

        } catch (IOException e) {
            log.error("Catch exception while redirect page,Message:" + e.toString());
        }
        if (log.isDebugEnable())
            log.debug("Exit Action [GETREPOSITORY]");
    }

    /**
     * Splits each line at its first '=', so a value may itself contain '='. Keys are lower-cased
     * with Locale.US and trimmed, and values are trimmed. Lines without '=' are ignored, and a
     * repeated key keeps its last value. Read errors are logged, and the map keeps whatever was
     * loaded before the error.
     */
    public void readFile(File file) {

        FileReader fileReader = null;

        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            String s = null;

            while ((s = bufferedReader.readLine()) != null) {
                s = s.trim();

                // 空行、注释行或节标题行直接跳过
                if ((s.length() == 0) || (s.charAt(0) == '#') || (s.charAt(0) == '[')) {
                    continue;
                }

                int splitPos = s.indexOf('=');// 按等号分割

                if (splitPos != -1) {
                    this.configMap.put(s.substring(0, splitPos).toLowerCase(Locale.US).trim(),
                            s.substring(splitPos + 1, s.length()).trim());
                }

            }
        } catch (Exception e) {
            log.error("Catch exception while read file,Message:" + e.toString());
        } finally {
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }

                if (null != fileReader) {
                    fileReader.close();
                }
            } catch (IOException e) {
                log.error("Catch exception while close fileReader,Message:" + e.toString());
            }
        }

    }

    /**
     * Lower-cases the key the same way readFile lower-cases file keys, so lookups ignore case; an
     * absent key gives null.
     */
    private String getConfig(String key) {
        String lowerKey = key.toLowerCase(Locale.US);
        if (this.configMap.containsKey(lowerKey)) {
            return (String) this.configMap.get(lowerKey);
        } else {
            return null;
        }
    }

    /**
     * 计算原文的SHA-256摘要，返回大写的16进制字符串；原文为空时返回null
     * 
     * @param original
     * @return
     */
    public static String SHA256Coding(String original) {
        // Whitespace-only input counts as empty and returns null.
        if (null == original || "".equals(original.trim())) {
            return null;
        }
        MessageDigest digest = null;
        String cryptograph = null;

        try {
            // SHA-256计算摘要
            digest = MessageDigest.getInstance("SHA-256");
            // Encodes with the platform default charset, so for non-ASCII input the stored digest
            // must have been made with the same encoding.
            digest.update(original.getBytes());
            cryptograph = bytes2Hex(digest.digest()).toUpperCase(Locale.US);
            return cryptograph;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * 字节数组转化成16进制字符串
     * 
     * @param bts
     * @return
     */
    private static String bytes2Hex(byte[] bts) {
        StringBuffer hex = new StringBuffer(bts.length);
        String byteHex = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF maps a negative byte to 0–255 first, so byte -1 becomes "ff"
            // rather than "ffffffff". Values below 16 get a leading zero, so each byte takes two
            // characters and a SHA-256 digest is 64 characters long.
            byteHex = Integer.toHexString(bts[i] & 0XFF);
            if (byteHex.length() == 1) {
                hex.append("0");
            }
            hex.append(byteHex);
        }
        return hex.toString();
    }

}
