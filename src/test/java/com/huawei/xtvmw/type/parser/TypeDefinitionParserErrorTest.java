/*
 * Wraps each typedefinition fragment in a beans root and loads it with a reader that is
 * namespace-aware but does not validate. parseError takes the DMCIllegalArgumentException out of
 * the BeanDefinitionStoreException that the load throws, and fails the test if the fragment loads.
 * One test runs a table of fragments that each lack one required attribute and checks the error
 * code and the attribute label in the message. The other checks only the parser's code for a
 * constraint parameter that has no value.
 */
package com.huawei.xtvmw.type.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.exception.DMCIllegalArgumentException;

import org.junit.Test;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ByteArrayResource;

/**
 * The parsers' own checks of required attributes. The schema already requires these attributes,
 * so the XML is read without schema validation to reach the parsers.
 */
public class TypeDefinitionParserErrorTest
{
    /**
     * A valid property, so the association and unique-def cases fail only because of the attribute
     * their own element lacks.
     */
    private static final String OK_PROPERTY = "<td:property name='p' type='string'/>";

    @Test
    public void missingRequiredAttributeIsRejected()
    {
        // Each row holds a fragment and the label that must appear between ", " and "," in the
        // message, e.g. a typedefinition without name must give a message containing ", name,".
        String[][] cases = {
            // element, attribute label in the error
            {"<td:typedefinition klass='a.B'/>", "name"},
            {"<td:typedefinition name='t'/>", "klass"},
            {"<td:typedefinition name='t' klass='a.B'><td:id name='id'/></td:typedefinition>", "type"},
            {"<td:typedefinition name='t' klass='a.B'><td:version type='integer'/></td:typedefinition>", "name"},
            {"<td:typedefinition name='t' klass='a.B'><td:property name='p'/></td:typedefinition>", "type"},
            {"<td:typedefinition name='t' klass='a.B'><td:property name='p' type='string'>"
                + "<td:constraint constraint-creator='PlatConstraintCreator'/></td:property></td:typedefinition>",
                "constType"},
            {"<td:typedefinition name='t' klass='a.B'>" + OK_PROPERTY
                + "<td:association name='a'/></td:typedefinition>", "targetTypeName"},
            {"<td:typedefinition name='t' klass='a.B'>" + OK_PROPERTY
                + "<td:unique-def><td:property-name>p</td:property-name></td:unique-def></td:typedefinition>", "id"},
        };
        for (String[] c : cases)
        {
            DMCIllegalArgumentException error = parseError(c[0]);
            // Every missing attribute gives the same code, "61012" followed by the parser's
            // constant. The fragment is the assertion message, so a failure names the row that
            // broke.
            assertEquals(c[0], "61012" + ParserErrors.ASS_NAME_ERROR_CODE, error.getCode());
            assertTrue(c[0] + " -> " + error.getMessage(), error.getMessage().contains(", " + c[1] + ","));
        }
    }

    @Test
    public void constraintParamWithoutValueIsRejected()
    {
        DMCIllegalArgumentException error = parseError("<td:typedefinition name='t' klass='a.B'>"
            + "<td:property name='p' type='string'><td:constraint constraint-creator='PlatConstraintCreator'"
            + " constraint-type='LengthConstraint'><td:constraint-param param-name='max'/></td:constraint>"
            + "</td:property></td:typedefinition>");
        // substring(5) drops the five-character prefix that the first test puts before the
        // parser's constant, so only the parser's own code is compared.
        assertEquals(ParserErrors.CONSTRAINT_PARAM_VALUE_ERROR_CODE, error.getCode().substring(5));
    }

    private static DMCIllegalArgumentException parseError(String typedefinition)
    {
        String xml = "<beans xmlns='http://www.springframework.org/schema/beans'"
            + " xmlns:td='http://www.vendor.example/schema/typedefinition'>" + typedefinition + "</beans>";
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(new DefaultListableBeanFactory());
        // The schema would already reject these fragments, so validation is off to let the
        // parsers' own checks run.
        reader.setValidating(false);
        // Namespace awareness lets the td prefix resolve to its namespace, so the typedefinition
        // parsers handle the elements.
        reader.setNamespaceAware(true);
        try
        {
            reader.loadBeanDefinitions(new ByteArrayResource(xml.getBytes()));
        }
        catch (BeanDefinitionStoreException e)
        {
            // Only a DMCIllegalArgumentException cause is returned; any other load failure is
            // thrown again unchanged.
            if (e.getCause() instanceof DMCIllegalArgumentException)
            {
                return (DMCIllegalArgumentException) e.getCause();
            }
            throw e;
        }
        fail("accepted: " + typedefinition);
        // fail always throws, so this return is never reached and only satisfies the declared
        // return type.
        return null;
    }
}
