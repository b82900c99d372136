/*
 * Loads a Spring context that builds the serializer and injects it into a Store bean, then
 * round-trips values through serialize and deserialize and inspects the frame bytes. Both tests
 * share the one serializer created in startContext and closed in closeContext. The second test
 * switches the JDK fallback off and turns it back on in finally, so the shared instance is left as
 * it was found. typeOf reads the byte at index 4, the type code of the processor that wrote the
 * frame; roundTrip writes a value and reads it back.
 */
package com.huawei.xtvmw.commons.serialize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The serializer as serializer.xml wires it (SerializerAssambler, CreatorFactory, creators,
 * processors) writes objects that read back equal.
 */
public class SerializerTest
{
    private static ClassPathXmlApplicationContext context;

    private static Serializer serializer;

    @BeforeClass
    public static void startContext()
    {
        context = new ClassPathXmlApplicationContext("com/huawei/xtvmw/commons/serialize/serializer-test.xml");
        // Taken from the bean it was injected into, so the tests use the same reference the
        // container handed out.
        serializer = ((Store) context.getBean("store")).serializer;
    }

    @AfterClass
    public static void closeContext()
    {
        context.close();
    }

    @Test
    public void objectsOfEveryProcessorReadBackEqual() throws Exception
    {
        // The injected serializer is the very instance the assembler holds.
        assertSame(SerializerAssambler.getInstance().getSerializeHouse(), serializer);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "CCTV-1");
        // The null element checks that nulls inside collections survive.
        map.put("ids", new ArrayList<Object>(Arrays.asList("a", 1L, null)));
        List<Object> linked = new LinkedList<Object>(Arrays.asList("x", map));
        Map<String, Integer> concurrent = new ConcurrentHashMap<String, Integer>();
        concurrent.put("k", 7);
        // TreeMap has no creator and Date no processor: both go through JDK serialization
        Map<String, String> sorted = new TreeMap<String, String>();
        sorted.put("b", "2");
        // The trailing null checks that a null value itself round-trips.
        Object[] values = {"中文 text", linked, concurrent, sorted, new Date(1234567L), null};

        for (Object value : values)
        {
            Object back = roundTrip(value);
            assertEquals(value, back);
            // The class must match as well, so a LinkedList must not come back as some other List.
            assertSame(null == value ? null : value.getClass(), null == back ? null : back.getClass());
        }
        // The nested HashMap inside the list keeps its class too.
        assertTrue(((List<?>) roundTrip(linked)).get(1) instanceof HashMap);
        // the frame names the processor that wrote it
        assertEquals(SerializeTypes.LIST, typeOf(linked));
        assertEquals(SerializeTypes.MAP, typeOf(sorted));
        assertEquals(SerializeTypes.STRING, typeOf("s"));
        assertEquals(SerializeTypes.DEFAULT, typeOf(new Date()));
        assertEquals(40, typeOf(new String[0]));
        // Null array elements come back in place.
        assertArrayEquals(new String[] {"a", null, "c"}, (String[]) roundTrip(new String[] {"a", null, "c"}));
    }

    @Test
    public void unknownTypesAndDisabledJdkFallbackAreRefused() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.serialize(out, "text");
        byte[] bytes = out.toByteArray();
        // Overwrites the type code with 77, a value that no processor registers.
        bytes[4] = 77;
        try
        {
            serializer.deserialize(new ByteArrayInputStream(bytes));
            fail("type 77 is not registered");
        }
        catch (IllegalStateException expected)
        {
            assertEquals("unknown serialize type : 77", expected.getMessage());
        }
        try
        {
            // A frame written by the String processor is refused when read as a JDK frame.
            serializer.deserializeByJdk(new ByteArrayInputStream(out.toByteArray()));
            fail("a String frame is no JDK frame");
        }
        catch (IllegalStateException expected)
        {
            // expected
        }

        // The cast reaches the switch for the JDK fallback, which Serializer does not offer.
        SerializeHouse house = (SerializeHouse) serializer;
        house.disableJdkSerializer();
        try
        {
            // Date has no processor of its own, so it needs the JDK fallback, which is now off.
            serializer.serialize(new ByteArrayOutputStream(), new Date());
            fail("JDK serializer is disabled");
        }
        catch (UnsupportedOperationException expected)
        {
            assertEquals("JDK serializer is disabled.", expected.getMessage());
        }
        finally
        {
            // Turned back on in finally so that the shared serializer keeps working for the next
            // test.
            house.enableJdkSerializer();
        }

        // The buffer is reused for the explicit JDK round trip.
        out.reset();
        serializer.serializeByJdk(out, new ArrayList<String>(Arrays.asList("j")));
        assertEquals(Arrays.asList("j"), serializer.deserializeByJdk(new ByteArrayInputStream(out.toByteArray())));
        // null round-trips to null.
        assertNull(roundTrip(null));
    }

    private static int typeOf(Object value) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.serialize(out, value);
        // Index 4 is where the type code sits in every frame checked here.
        return out.toByteArray()[4];
    }

    private static Object roundTrip(Object value) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.serialize(out, value);
        return serializer.deserialize(new ByteArrayInputStream(out.toByteArray()));
    }

    /** A bean that gets the serializer injected, as DiskStore.Template does. */
    public static class Store implements SerializerAware
    {
        /**
         * Set by the container through setSerializer; the tests read it directly.
         */
        Serializer serializer;

        public void setSerializer(Serializer serializer)
        {
            this.serializer = serializer;
        }
    }
}
