/*
 * Captures a page into a caller-supplied stream. getOutputStream and getWriter share one lazily
 * built ServletOutputStream that writes straight into outstr, with getWriter adding a PrintWriter
 * on top of it. Status, header and cookie calls first update the local copies and then forward to
 * the wrapped response, so getStatus, getHeaders and getCookies report what the page set. Callers
 * must call flush or flushBuffer before reading outstr, because text can still sit in the writer's
 * encoder.
 */
package com.huawei.xtvmw.repository.ws;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that builds a page snapshot: the body goes only to the given stream, while
 * status, headers and cookies are recorded and also passed on to the wrapped response. Headers are
 * kept as <code>String[]{name, value}</code>; the content type is recorded as a Content-Type
 * header. flushBuffer only flushes into the stream, so the wrapped response is not committed.
 */
public class XtvHttpResponse extends HttpServletResponseWrapper {

    /**
     * setContentType records its value under this name; names compare without case, so a later
     * setHeader("content-type", ...) replaces it.
     */
    private static final String CONTENT_TYPE = "Content-Type";

    /**
     * formatDate applies this pattern with Locale.US and GMT; for example, 0 gives "Thu, 01 Jan
     * 1970 00:00:00 GMT".
     */
    private static final String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private final OutputStream outstr;

    /**
     * Starts at 200, so getStatus reports 200 when the page never sets a status; the value is not
     * read back from the wrapped response.
     */
    private int status = SC_OK;

    /**
     * Kept in call order; set-style calls drop earlier entries of the same name, while add-style
     * calls append duplicates.
     */
    private final List<String[]> headers = new ArrayList<String[]>();

    private final List<Cookie> cookies = new ArrayList<Cookie>();

    private ServletOutputStream outputStream;

    private PrintWriter writer;

    public XtvHttpResponse(HttpServletResponse response, OutputStream outstr) {
        super(response);
        this.outstr = outstr;
    }

    @Override
    public ServletOutputStream getOutputStream() {
        // Built once and then reused, so bytes written directly and bytes written through the
        // writer reach outstr in the order they are flushed.
        if (null == outputStream) {
            outputStream = new ServletOutputStream() {
                @Override
                public void write(int b) throws IOException {
                    outstr.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    outstr.write(b, off, len);
                }

                @Override
                public void flush() throws IOException {
                    outstr.flush();
                }

                @Override
                public boolean isReady() {
                    // Writes go straight to outstr and block there, so the stream is always
                    // reported ready.
                    return true;
                }

                @Override
                public void setWriteListener(WriteListener writeListener) {
                    throw new UnsupportedOperationException("asynchronous output is not supported.");
                }
            };
        }
        return outputStream;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (null == writer) {
            // The encoding is read from the response on the first call only, so a charset must be
            // set before getWriter. Auto-flush applies only to println, printf and format.
            writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()), true);
        }
        return writer;
    }

    /**
     * Pushes what the writer holds into the stream.
     */
    public void flush() throws IOException {
        // The writer is flushed first because its encoder may hold characters not yet passed to
        // outputStream; outputStream.flush then flushes outstr.
        if (null != writer) {
            writer.flush();
        }
        if (null != outputStream) {
            outputStream.flush();
        }
    }

    @Override
    public void flushBuffer() throws IOException {
        // super.flushBuffer is not called, so nothing is flushed to the wrapped response.
        flush();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int sc) {
        this.status = sc;
        super.setStatus(sc);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setStatus(int sc, String sm) {
        this.status = sc;
        super.setStatus(sc, sm);
    }

    @Override
    public void sendError(int sc) throws IOException {
        this.status = sc;
        super.sendError(sc);
    }

    @Override
    public void sendError(int sc, String msg) throws IOException {
        this.status = sc;
        super.sendError(sc, msg);
    }

    @Override
    public void sendRedirect(String location) throws IOException {
        // SC_MOVED_TEMPORARILY is 302, the status sendRedirect produces.
        this.status = SC_MOVED_TEMPORARILY;
        super.sendRedirect(location);
    }

    @Override
    public void setContentType(String type) {
        setRecordedHeader(CONTENT_TYPE, type);
        super.setContentType(type);
    }

    @Override
    public void setHeader(String name, String value) {
        setRecordedHeader(name, value);
        super.setHeader(name, value);
    }

    @Override
    public void addHeader(String name, String value) {
        // Earlier values are kept, so a name can appear several times, as with repeated Set-Cookie
        // or Vary headers.
        headers.add(new String[] {name, value});
        super.addHeader(name, value);
    }

    @Override
    public void setDateHeader(String name, long date) {
        // Recorded as formatted text, while the wrapped response receives the raw millisecond
        // value.
        setRecordedHeader(name, formatDate(date));
        super.setDateHeader(name, date);
    }

    @Override
    public void addDateHeader(String name, long date) {
        headers.add(new String[] {name, formatDate(date)});
        super.addDateHeader(name, date);
    }

    @Override
    public void setIntHeader(String name, int value) {
        setRecordedHeader(name, String.valueOf(value));
        super.setIntHeader(name, value);
    }

    @Override
    public void addIntHeader(String name, int value) {
        headers.add(new String[] {name, String.valueOf(value)});
        super.addIntHeader(name, value);
    }

    @Override
    public void addCookie(Cookie cookie) {
        cookies.add(cookie);
        super.addCookie(cookie);
    }

    /**
     * @return the recorded headers, each a <code>String[]{name, value}</code>
     */
    public Collection<String[]> getHeaders() {
        // The live list is returned, so changes made by a caller alter the recorded headers.
        return headers;
    }

    public Collection<Cookie> getCookies() {
        return cookies;
    }

    private static String formatDate(long date) {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(date));
    }

    private void setRecordedHeader(String name, String value) {
        // Removes every case-insensitive match, then appends. For example, [Content-Type:
        // text/html] followed by setHeader("content-type", "text/plain") leaves [content-type:
        // text/plain] at the end.
        for (Iterator<String[]> it = headers.iterator(); it.hasNext();) {
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        headers.add(new String[] {name, value});
    }
}
