/*
 * Exposes the values of a RefreshableConfig as an in-memory properties file, so Spring code that
 * reads Resource objects, such as the placeholder configurer, can use the config. The snapshot is
 * taken once in the constructor, and later changes to the config are not seen.
 */
package com.huawei.xtvmw.datarelay.config;

import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.Resource;

public class RefreshableConfigResource extends AbstractResource implements
        Resource {
    private String fileName;
    private ByteArrayInputStream stream;

    public RefreshableConfigResource(String fileName, RefreshableConfig config)
            throws IOException {
        this.fileName = fileName;
        Properties props = new Properties();
        Set<String> propNames = config.stringPropertyNames();
        for (String name : propNames) {
            String value = config.getSingleProperty(name);
            // Properties rejects null values, so names without a single value are left out.
            if (null != value) {
                props.put(name, value);
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // store writes escaped key=value lines after a comment header, and Properties.load
            // reads them back as the same pairs.
            props.store(baos, "");
            stream = new ByteArrayInputStream(baos.toByteArray());
        } finally {
            CommonUtils.closeQuietly(baos);
        }
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return stream;
    }

    @Override
    public String getFilename() throws IllegalStateException {
        return fileName;
    }

}
