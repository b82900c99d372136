/*
 * Checks two ways of building configuration properties. PropertyCreator.createProperty takes a
 * name, a modifiable flag, a kind name, a value-type name and a value string. PropertyFactoryImpl
 * takes values that are already typed objects. The layout of the value string depends on the kind:
 * a single value, comma-separated key:value entries, or a comma-separated list. The error cases
 * show which inputs yield null and which throw.
 */
package com.huawei.xtvmw.property.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.xtvmw.constraint.Constraint;
import com.huawei.xtvmw.constraint.LengthConstraint;
import com.huawei.xtvmw.property.RangeProperty;
import com.huawei.xtvmw.property.SimpleConfigProperty;
import com.huawei.xtvmw.property.SimpleProperty;
import com.huawei.xtvmw.property.StaticChoiceProperty;
import com.huawei.xtvmw.property.value.ConfigurationListValue;
import com.huawei.xtvmw.property.value.ConfigurationRangeValue;
import com.huawei.xtvmw.property.value.ConfigurationSimpleValue;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

/**
 * PropertyCreator (from strings) and PropertyFactoryImpl (from objects) create each kind of
 * property.
 */
public class PropertyCreatorTest
{
    @Test
    public void propertyCreatorBuildsEachKindFromItsValueString()
    {
        // The value type "integer" turns the text "8080" into an Integer, not a String.
        SimpleProperty<?> simple =
            (SimpleProperty<?>)PropertyCreator.createProperty("port", true, "SimpleProperty", "integer", "8080");
        assertEquals("port", simple.getName());
        assertTrue(simple.isCanModify());
        assertEquals(Integer.valueOf(8080), simple.getPropertyValue().getValue());

        // A config value is a comma-separated list of key:value entries; here defaultValue 1 and
        // value 5 are both parsed as Long.
        SimpleConfigProperty<?> config = (SimpleConfigProperty<?>)PropertyCreator.createProperty("timeout", false,
            "SimpleConfigProperty", "long", "defaultValue:1,value:5");
        ConfigurationSimpleValue<?> configValue = (ConfigurationSimpleValue<?>)config.getPropertyValue().getValue();
        assertEquals(Long.valueOf(1), configValue.getDefaultValue());
        assertEquals(Long.valueOf(5), configValue.getValue());

        // BigDecimal.equals also compares scale, so each expected value is built from the same
        // text as the input; "8.5" stays exact.
        RangeProperty<?> range = (RangeProperty<?>)PropertyCreator.createProperty("rate", true, "RangeProperty",
            "big_decimal", "defaultFrom:0,defaultTo:10,from:2,to:8.5");
        ConfigurationRangeValue<?> rangeValue = (ConfigurationRangeValue<?>)range.getPropertyValue().getValue();
        assertEquals(new BigDecimal("0"), rangeValue.getDefaultFrom());
        assertEquals(new BigDecimal("10"), rangeValue.getDefaultTo());
        assertEquals(new BigDecimal("2"), rangeValue.getFrom());
        assertEquals(new BigDecimal("8.5"), rangeValue.getTo());

        // A choice value is a plain comma-separated list, and each item is converted to Boolean in
        // order.
        StaticChoiceProperty<?> choice = (StaticChoiceProperty<?>)PropertyCreator.createProperty("mode", true,
            "StaticChoiceProperty", "boolean", "true,false");
        ConfigurationListValue<?> listValue = (ConfigurationListValue<?>)choice.getPropertyValue().getValue();
        assertEquals(Arrays.asList(Boolean.TRUE, Boolean.FALSE), listValue.getValues());

        // a value type the converter does not know keeps the text
        SimpleProperty<?> text =
            (SimpleProperty<?>)PropertyCreator.createProperty("label", true, "SimpleProperty", "string", "abc");
        assertEquals("abc", text.getPropertyValue().getValue());
    }

    @Test
    public void propertyFactoryBuildsEachKindFromObjects()
    {
        PropertyFactory factory = new PropertyFactoryImpl();
        // The factory stores the typed object it is given; the int 8080 compares equal after
        // autoboxing to Integer.
        SimpleProperty<?> simple = factory.createSimpleProperty("port", true, 8080);
        assertEquals(8080, simple.getPropertyValue().getValue());

        SimpleConfigProperty<?> config = factory.createSimpleConfigProperty("timeout", false, 1, 5);
        assertEquals(5, ((ConfigurationSimpleValue<?>)config.getPropertyValue().getValue()).getValue());

        // Of the four range values, the last one becomes the "to" bound.
        RangeProperty<?> range = factory.createRangeProperty("rate", true, 0, 10, 2, 8);
        assertEquals(8, ((ConfigurationRangeValue<?>)range.getPropertyValue().getValue()).getTo());

        Constraint validator = new LengthConstraint(3, 1);
        // One of the two booleans after the modifiable flag is reported by isMultiSelected. The
        // validator is kept as the very same object, as assertSame shows.
        StaticChoiceProperty<?> choice =
            factory.createStaticChoiceProperty("mode", true, true, false, validator, Arrays.asList("a", "b"));
        assertEquals("mode", choice.getName());
        assertTrue(choice.isMultiSelected());
        assertSame(validator, choice.getValidator());
        assertEquals(Arrays.asList("a", "b"), ((ConfigurationListValue<?>)choice.getPropertyValue().getValue()).getValues());
    }

    @Test
    public void errorPaths()
    {
        // A blank name and an empty kind name both yield null rather than an exception.
        assertNull(PropertyCreator.createProperty(" ", true, "SimpleProperty", "integer", "1"));
        assertNull(PropertyCreator.createProperty("port", true, "", "integer", "1"));
        PropertyFactory factory = new PropertyFactoryImpl();
        // A null value, a null range bound and an empty choice list each make the factory return
        // null.
        assertNull(factory.createSimpleProperty("port", true, null));
        assertNull(factory.createRangeProperty("rate", true, 0, 10, null, 8));
        assertNull(factory.createStaticChoiceProperty("mode", true, false, false, null, Arrays.asList()));
        try
        {
            // Parse failures are not caught, so NumberFormatException reaches the caller.
            PropertyCreator.createProperty("port", true, "SimpleProperty", "integer", "eighty");
            org.junit.Assert.fail("not an integer");
        }
        catch (NumberFormatException expected)
        {
            // the value text must fit the value type
        }
        try
        {
            // An entry without ':' surfaces as ArrayIndexOutOfBoundsException rather than as a
            // null result.
            PropertyCreator.createProperty("timeout", true, "SimpleConfigProperty", "long", "defaultValue");
            org.junit.Assert.fail("an entry without ':'");
        }
        catch (ArrayIndexOutOfBoundsException expected)
        {
            // each entry of a config value is key:value
        }
    }
}
