/*
 * Checks error-code handling. One test loads the two shipped XML files through a small
 * AbsErrorCode subclass, checks the display triple for a known and an unknown code, and reads the
 * default ErrorMap. Another test drives ErrorCodeProcessor directly to show its code limit, the
 * one-time hand-over of its map, and false results for an over-long message and a missing file. A
 * third test loads .ecm mappings and walks the fallback through parent sections to the default.
 * The last test checks the code strings that the DMC exceptions build.
 */
package com.huawei.xtvmw.commons.errorcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.exception.DMCDataRelayClientException;
import com.huawei.xtvmw.commons.exception.DMCSqlException;
import com.huawei.xtvmw.commons.exception.ErrorMap;
import com.huawei.xtvmw.commons.exception.UnexpectException;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * DMC* exception codes, ErrorMap code mappings (mem_errorcode.ecm) and the error-code XML
 * files read by ErrorCodeProcessor through Betwixt.
 */
public class ErrorCodesTest
{
    /**
     * Folder of the test resource files; file names are appended to it.
     */
    private static final String RULES = "com/huawei/xtvmw/commons/errorcode/";

    @Test
    public void shippedErrorCodeFilesGiveDisplayInfo()
    {
        for (String file : new String[] {ErrorCodeConstants.ERRORCODE_XMLFILE_EDS,
            ErrorCodeConstants.ERRORCODE_XMLFILE_EPG_GD})
        {
            DisplayCodes codes = new DisplayCodes(file);
            // refresh is expected to run load, which reads the file and keeps the processor's map
            // for display.
            codes.refresh();
            assertEquals(Arrays.asList("-1", "Unexpected error.", "Check the server log."), codes.display("-1"));
            // An unknown code gives three empty strings rather than null.
            assertEquals(Arrays.asList("", "", ""), codes.display("12345"));
        }
        assertNotNull(ErrorMap.defaults());
        // In the default map, 61037 maps to itself.
        assertEquals(61037, ErrorMap.defaults().getErrorCode(61037));
    }

    @Test
    public void processorKeepsTheCodeLimitAndStopsAtAnOverlongMessage()
    {
        ErrorCodeProcessor processor = new ErrorCodeProcessor();
        processor.setTotalCodeNum(2);
        processor.setDisplayMsgLength(144);
        // three codes, limit two: the third (a 147-byte message) is cut off
        assertTrue(processor.parseErrorCodes(RULES + "rules.xml"));
        Map<String, ErrorCode> codes = processor.getErrorCodeMaps();
        assertEquals(2, codes.size());
        // Codes are keyed by their code text, and properties such as displaycode are read by name.
        assertEquals("E2", codes.get("2").getProperty("displaycode"));
        // the map is handed over once
        assertTrue(processor.getErrorCodeMaps().isEmpty());

        processor.setTotalCodeNum(ErrorCodeConstants.ERRORCODE_TOTALNUM);
        // With the higher limit the third code is reached, and its 147-byte message exceeds 144,
        // so parsing returns false; the two codes read before it are still handed over.
        assertFalse(processor.parseErrorCodes(RULES + "rules.xml"));
        assertEquals(2, processor.getErrorCodeMaps().size());

        // A missing file also gives false.
        assertFalse(processor.parseErrorCodes(RULES + "absent.xml"));
    }

    @Test
    public void errorMapFallsBackThroughParentSectionsThenDefault()
    {
        ErrorMap root = ErrorMap.loadErrorMap(RULES + "rules.ecm");
        // Loading the same path again returns the same cached instance.
        assertSame(root, ErrorMap.loadErrorMap(RULES + "rules.ecm"));
        assertEquals(2001, root.getErrorCode(1001));
        // 5 has no mapping in the root section, so the default 9999 is returned.
        assertEquals(9999, root.getErrorCode(5));

        ErrorMap epg = root.getErrorMap("EPG");
        // EPG overrides 1001: the string form returns the mapped text 0x10 as written, while the
        // int form returns its value, 16.
        assertEquals(16, epg.getErrorCode(1001));
        assertEquals("0x10", epg.getErrorCode("1001"));
        // [GENERIC.EPG] is the same section as [EPG]
        assertEquals(1003, epg.getErrorCode(1002));

        ErrorMap vod = root.getErrorMap("EPG.VOD");
        // EPG.VOD has its own mapping for 3001, takes 1001 from its parent EPG, and falls back to
        // the default for 7.
        assertEquals(3002, vod.getErrorCode(3001));
        assertEquals(16, vod.getErrorCode(1001));
        assertEquals(9999, vod.getErrorCode(7));

        // A missing file gives null rather than an exception.
        assertNull(ErrorMap.loadErrorMap(RULES + "absent.ecm"));
        try
        {
            ErrorMap.loadErrorMap(RULES + "broken.ecm");
            fail("a line without '=' is refused");
        }
        catch (UnexpectException expected)
        {
            // The refusal is reported with error code -1 and a message naming the problem.
            assertEquals(-1, expected.getErrorCode());
            assertTrue(expected.getMessage().contains("not a mapping"));
        }
    }

    @Test
    public void dmcExceptionsBuildCodesFromPrefixModuleAndCode()
    {
        // The code passed in ends the result string; with only a cause, the shorter form with no
        // code appended is returned.
        assertEquals("610010005", new DMCDataRelayClientException("0005").getCode());
        assertEquals("61001", new DMCDataRelayClientException(new IllegalStateException()).getCode());
        assertEquals("6103701", new DMCSqlException("01").getCode());
        // Adding a cause does not change the code.
        assertEquals("6103701", new DMCSqlException("01", new IllegalStateException()).getCode());
        assertEquals("61037610", new DMCSqlException().getCode());
    }

    /** An error-code holder as a module declares one. */
    private static class DisplayCodes extends AbsErrorCode
    {
        /**
         * The XML file this holder reads, kept so that load can read it again on each refresh.
         */
        private final String file;

        private Map<String, ErrorCode> codes;

        DisplayCodes(String file)
        {
            this.file = file;
            // Each holder gets its own processor with the standard limits, since a processor hands
            // its map over only once.
            ErrorCodeProcessor processor = new ErrorCodeProcessor();
            processor.setTotalCodeNum(ErrorCodeConstants.ERRORCODE_TOTALNUM);
            processor.setDisplayMsgLength(ErrorCodeConstants.ERRORCODE_MSG_LENGTH);
            setErrorCodeProcessor(processor);
        }

        @Override
        protected void load()
        {
            load(file);
            // Taken right after load, because a second getErrorCodeMaps call returns an empty map.
            codes = errorCodeProcessor.getErrorCodeMaps();
        }

        java.util.List<String> display(String code)
        {
            // convertInfo gives a three-item list for the code, or three empty strings when the
            // code is absent.
            return convertInfo(codes, code);
        }
    }
}
