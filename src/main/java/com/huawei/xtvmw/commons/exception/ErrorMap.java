/*
 * Translates error codes through a tree of sections read from a text resource, where each section
 * falls back to its parent. loadErrorMap parses the resource into a root map, creates a child for
 * each dotted header through getErrorMap, and passes every key/value line to setMapping on the
 * current section. getErrorCode searches its own section and then each ancestor, retries with the
 * key "default", and otherwise returns the input unchanged. Loaded maps are cached per resource
 * name, and defaults() holds the one for the built-in file name.
 */
package com.huawei.xtvmw.commons.exception;

import com.huawei.xtvmw.commons.lang.ResourceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.Resource;

public class ErrorMap {
    private static final String ERROR_CODE_FILE = "mem_errorcode.ecm";

    private static final String GENERIC_SECTION = "GENERIC";

    private static final String PRE_GENERIC = GENERIC_SECTION + '.';

    private static volatile ErrorMap DEFAULT_MAP;

    private Map<String, String> mappings;

    private Map<String, ErrorMap> groups = new ConcurrentHashMap<String, ErrorMap>();

    private ErrorMap parentMap = null;

    public ErrorMap() {
    }

    /**
     * Creates any missing child along the way and links it to its parent, so the result is never
     * null and the same path always returns the same instance; "a.b" gives child b of child a,
     * whose lookups fall back to a and then to this map.
     */
    public ErrorMap getErrorMap(String sectionName) {
        String[] sections = sectionName.split("\\.");

        ErrorMap current = this;

        for (String section : sections) {
            ErrorMap child = current.groups.get(section);
            if (null == child) {
                child = new ErrorMap();

                current.groups.put(section, child);

                child.parentMap = current;
            }

            current = child;
        }
        return current;
    }

    public int getErrorCode(int errorCode) {
        String codeStr = String.valueOf(errorCode);

        String result = this.findErrorCode(codeStr);
        if (null == result) {
            result = this.findErrorCode("default");
        }

        // Long.decode accepts decimal, "0x" or "#" hex and leading-zero octal, and intValue keeps
        // the low 32 bits; a mapped value that does not decode throws NumberFormatException here.
        return null == result ? errorCode : Long.decode(result).intValue();
    }

    public String getErrorCode(String errorCode) {
        String codeStr = String.valueOf(errorCode);

        String result = this.findErrorCode(codeStr);
        if (null == result) {
            result = this.findErrorCode("default");
        }

        return null == result ? errorCode : result;
    }

    private String findErrorCode(String errorCode) {
        // mappings stays null until the first setMapping, so a section with no entries of its own
        // defers entirely to its parent.
        String result = (null == this.mappings) ? null : this.mappings.get(errorCode);

        if (null == result) {
            result = (null != this.parentMap) ? this.parentMap.findErrorCode(errorCode) : null;
        }

        return result;
    }

    void setMapping(String leftCode, String rightCode) {

        // Uses the instance lock so two first callers cannot each install a separate map and lose
        // an entry.
        synchronized (this) {
            if (null == this.mappings) {
                this.mappings = new ConcurrentHashMap<String, String>();
            }
        }

        // When both sides decode as numbers, an extra entry is stored under their decimal int
        // forms so getErrorCode(int) can find pairs written in hex; "0x10=0x20" also stores "16"
        // -> "32". If either side fails to decode, only the raw pair below is stored.
        try {
            long longLeftCode = Long.decode(leftCode);
            this.mappings.put(String.valueOf((int) longLeftCode), String.valueOf(Long.decode(rightCode).intValue()));
        } catch (NumberFormatException e) {
        }

        this.mappings.put(leftCode, rightCode);
    }

    public static ErrorMap defaults() {
        // A null result is stored as well, so a missing resource is searched for again on the next
        // call.
        ErrorMap map = DEFAULT_MAP;
        if (null == map) {
            map = loadErrorMap(ERROR_CODE_FILE);
            DEFAULT_MAP = map;
        }

        return map;
    }

    private static final Map<String, ErrorMap> ERROR_MAPS = new ConcurrentHashMap<String, ErrorMap>();

    public static ErrorMap loadErrorMap(String resourceName) {
        ErrorMap result = ERROR_MAPS.get(resourceName);
        if (null != result) {
            return result;
        }

        // Returns null when the resource cannot be found; only successful loads go into the cache.
        Resource resource = ResourceUtils.getResource(resourceName);
        if (null != resource) {
            result = loadErrorMap(resource);
            ERROR_MAPS.put(resourceName, result);
        }

        return result;
    }

    /**
     * Parses "[section]" headers and "key=value" lines; lines starting with '#' are ignored.
     * 
     * @param resource
     *            resource
     * @return ErrorMap
     */
    static ErrorMap loadErrorMap(Resource resource) throws UnexpectException {
        BufferedReader br = null;
        InputStream inputStream = null;

        try {
            inputStream = resource.getInputStream();

            br = new BufferedReader(new InputStreamReader(inputStream));

            ErrorMap generic = new ErrorMap();
            
            ErrorMap current = generic;
            
            String currentSection = GENERIC_SECTION;

            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[")) {
                    int idx = line.indexOf(']');
                    if (idx > 0) {
                        line = line.substring(1/* '[' */, idx);
                        
                        // "[GENERIC]" switches back to the root, and the name check below then
                        // skips the child lookup; a "GENERIC." prefix is stripped, so
                        // "[GENERIC.x]" and "[x]" name the same child. Text after ']' is ignored,
                        // and a header with no ']' throws.
                        if(GENERIC_SECTION.equals(line)){
                            current = generic;
                            currentSection = GENERIC_SECTION;
                        }
                        
                        if(!currentSection.equals(line)){
                            if(line.startsWith(PRE_GENERIC)){
                                line = line.substring(PRE_GENERIC.length());
                            }
                            
                            currentSection = line;
                            current = generic.getErrorMap(currentSection);
                        }
                    } else {
                        throw new UnexpectException("section name can not be blank, resource=" + resource.getURL());
                    }

                } else if (line.startsWith("#") || 0 == line.length()) {
                    // nothing to do.
                } else {
                    // The split is at the first '=', so a value may itself contain '=', and spaces
                    // around it stay part of the key and the value; a non-comment line without '='
                    // throws.
                    int poskey = line.indexOf('=');
                    if (poskey >= 0) {
                        String key = line.substring(0, poskey);
                        String value = line.substring(poskey + 1, line.length());

                        current.setMapping(key, value);

                    } else {
                        throw new UnexpectException("none mapping exists, mapping=[" + line + "], resource=" + resource.getURL());
                    }
                }
            }

            return generic;

        } catch (IOException e) {
            throw new UnexpectException("IOException", e);
        } finally {
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(inputStream);
        }
    }
}
