package com.huawei.xtvmw.repository.loader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.util.FileCopyUtils;

/**
 * The bean definitions named by an attemper element: the resource at path (Spring location, plain
 * paths on the class path), read with every occurrence of pattern replaced by the attemper value.
 * With no attemper value or no pattern the resource is read as it is.
 */
public class DescriptionResource extends AbstractResource {

    private static final String ENCODING = "UTF-8";

    private final Resource resource;

    private final String pattern;

    private String attemper;

    public DescriptionResource(String path, String pattern) {
        this.resource = new DefaultResourceLoader().getResource(path);
        this.pattern = pattern;
    }

    public void setAttemper(String attemper) {
        this.attemper = attemper;
    }

    public InputStream getInputStream() throws IOException {
        if (null == attemper || null == pattern || 0 == pattern.length()) {
            return resource.getInputStream();
        }
        String content = new String(FileCopyUtils.copyToByteArray(resource.getInputStream()), ENCODING);
        return new ByteArrayInputStream(content.replace(pattern, attemper).getBytes(ENCODING));
    }

    @Override
    public boolean exists() {
        return resource.exists();
    }

    @Override
    public Resource createRelative(String relativePath) throws IOException {
        return resource.createRelative(relativePath);
    }

    @Override
    public String getFilename() {
        return resource.getFilename();
    }

    public String getDescription() {
        return "description " + resource.getDescription() + (null == attemper ? "" : " [" + pattern + "=" + attemper + "]");
    }
}
