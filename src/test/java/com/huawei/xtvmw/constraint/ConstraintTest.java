/*
 * Exercises constraints that PlatConstraintCreator builds from a kind name and a map of string
 * parameters. Each constraint is validated against a ValidationContextImpl, which collects error
 * codes and messages instead of throwing. One test registers the creator as a Spring bean so that
 * ConstraintCreatorRegistry can find it by bean name; the others call the creator directly. The
 * check helper runs one value in a fresh context and turns the outcome into 0 or the first error
 * code, so each kind is tested as a pair of good and bad values. CompositeConstraint is shown to
 * run each member and collect all of their failures.
 */
package com.huawei.xtvmw.constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.exception.DMCPropertyFrameworkException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Constraints built by PlatConstraintCreator from their parameter names validate values and
 * report errors to the context.
 */
public class ConstraintTest
{
    /**
     * Pairs alternate key then value. An odd count makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... keyValues)
    {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2)
        {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Validates one value in a fresh context and returns the error code, or 0 when valid. */
    private static int check(Constraint constraint, Object value)
    {
        ValidationContextImpl context = new ValidationContextImpl();
        boolean valid = constraint.validate(context, value);
        // The boolean result and the context must agree. A constraint that returned false without
        // recording an error would fail here, before get(0) is reached.
        assertEquals(valid, !context.hasError());
        return valid ? 0 : context.getErrors().get(0).getErrorCode();
    }

    @Test
    public void creatorRegisteredInSpringBuildsConstraintsThatReportErrors()
    {
        GenericApplicationContext context = new GenericApplicationContext();
        // The bean name is the key that is later passed to createConstraint, so the two strings
        // must match.
        context.registerBeanDefinition("PlatConstraintCreator", new RootBeanDefinition(PlatConstraintCreator.class));
        // The registry gets the context before refresh, and it is first used after refresh.
        ConstraintCreatorRegistry.initializeConstraintCreator(context);
        context.refresh();

        // The kind is written in lower case here, while the direct calls below use
        // "LengthConstraint", so both spellings are expected to give the same constraint.
        Constraint length = ConstraintCreatorRegistry.createConstraint("PlatConstraintCreator", "lengthconstraint",
            params("min", "2", "max", "4", "PropertyName", "code", "allowNull", "false"));
        // One context is reused for three validations, so errors accumulate in order. "abcde" is
        // over max 4, and null is rejected because allowNull is false, which gives two entries.
        ValidationContextImpl errors = new ValidationContextImpl();
        assertTrue(length.validate(errors, "abc"));
        assertFalse(errors.hasError());
        assertFalse(length.validate(errors, "abcde"));
        assertFalse(length.validate(errors, null));
        assertEquals(2, errors.getErrors().size());
        assertEquals(ConstraintErrors.LENGTH_VALIDATE_ERROR_CODE, errors.getErrors().get(0).getErrorCode());
        // The message is prefixed with the value of the PropertyName parameter.
        assertEquals("The property name is code," + ConstraintErrors.LENGTH_VALIDATE_ERROR_INFO,
            errors.getErrors().get(0).getMessage());
        assertEquals(ConstraintErrors.NULL_OBJ_ERROR_CODE, errors.getErrors().get(1).getErrorCode());
        context.close();
    }

    @Test
    public void eachConstraintKindAcceptsGoodAndRejectsBadValues()
    {
        PlatConstraintCreator creator = new PlatConstraintCreator();
        // One hour either side of now keeps the future and past checks well clear of the instant
        // of validation.
        long hour = 3600 * 1000L;

        Constraint future = creator.createConstraint("FutureConstraint", params());
        assertEquals(0, check(future, new Date(System.currentTimeMillis() + hour)));
        assertEquals(ConstraintErrors.DATE_VALIDATE_ERROR_CODE, check(future, new Date(System.currentTimeMillis() - hour)));

        Constraint past = creator.createConstraint("PastConstraint", params());
        assertEquals(0, check(past, new Date(System.currentTimeMillis() - hour)));
        assertEquals(ConstraintErrors.DATE_VALIDATE_ERROR_CODE, check(past, new Date(System.currentTimeMillis() + hour)));

        Constraint ip = creator.createConstraint("IPAddress", params());
        // Each part must be within 0..255: 255 passes, 256 fails, and three parts are too few.
        assertEquals(0, check(ip, "10.0.255.1"));
        assertEquals(ConstraintErrors.IP_VALIDATE_ERROR_CODE, check(ip, "10.0.256.1"));
        assertEquals(ConstraintErrors.IP_VALIDATE_ERROR_CODE, check(ip, "10.0.1"));
        // a trailing dot leaves an empty fifth part
        assertEquals(ConstraintErrors.IP_VALIDATE_ERROR_CODE, check(ip, "10.0.1.1."));

        Constraint mandatory = creator.createConstraint("MandatoryConstraint", params("allowNull", "false"));
        assertEquals(0, check(mandatory, "x"));
        assertEquals(ConstraintErrors.NULL_OBJ_ERROR_CODE, check(mandatory, null));

        Constraint permit = creator.createConstraint("PermitConstraint", params("permitChars", "abc"));
        assertEquals(0, check(permit, "cab"));
        assertEquals(ConstraintErrors.PERMIT_VALIDATE_ERROR_CODE, check(permit, "abd"));

        Constraint regex = creator.createConstraint("RegexConstraint", params("regex", "[0-9]+"));
        assertEquals(0, check(regex, "123"));
        assertEquals(ConstraintErrors.REGEX_VALIDATE_ERROR_CODE, check(regex, "12a"));

        // minIncluded false makes 1 itself out of range, while maxValue 10 stays included.
        // Integer, Long and Double inputs are all accepted: 10 and 1.5d pass, and 1 and 11L fail.
        Constraint range = creator.createConstraint("RangeConstraint",
            params("minValue", "1", "maxValue", "10", "minIncluded", "false"));
        assertEquals(0, check(range, 10));
        assertEquals(0, check(range, 1.5d));
        assertEquals(ConstraintErrors.RANGE_VALIDATE_ERROR_CODE, check(range, 1));
        assertEquals(ConstraintErrors.RANGE_VALIDATE_ERROR_CODE, check(range, 11L));

        // Without explicit bounds the range of the property type applies.
        Constraint intRange = creator.createConstraint("RangeConstraint", params("PropertyType", "int"));
        assertEquals(0, check(intRange, (long)Integer.MAX_VALUE));
        assertEquals(ConstraintErrors.RANGE_VALIDATE_ERROR_CODE, check(intRange, Integer.MAX_VALUE + 1L));
        // the float and double ranges reach down to -MAX_VALUE, so zero and negatives are in range
        Constraint floatRange = creator.createConstraint("RangeConstraint", params("PropertyType", "float"));
        assertEquals(0, check(floatRange, 0f));
        assertEquals(0, check(floatRange, -1.5f));
        Constraint doubleRange = creator.createConstraint("RangeConstraint", params("PropertyType", "double"));
        assertEquals(0, check(doubleRange, 0d));
        assertEquals(0, check(doubleRange, -1.5d));

        // InConstraint is made directly from its allowed strings rather than through the creator.
        Constraint in = new InConstraint(new String[] {"a", "b"});
        assertEquals(0, check(in, "b"));
        assertEquals(ConstraintErrors.IN_VALIDATE_ERROR_CODE, check(in, "c"));
    }

    @Test
    public void compositeReportsTheErrorOfEveryFailingMember()
    {
        PlatConstraintCreator creator = new PlatConstraintCreator();
        CompositeConstraint composite = new CompositeConstraint();
        // Errors are recorded in the order of addConstraint. "12ab" has four characters, over max
        // 3, and contains letters outside the permitted digits, so the length error comes before
        // the permit error.
        composite.addConstraint(creator.createConstraint("LengthConstraint", params("max", "3")));
        composite.addConstraint(creator.createConstraint("PermitConstraint", params("permitChars", "0123456789")));
        // an unknown type gives no constraint and is skipped
        composite.addConstraint(creator.createConstraint("NoSuchConstraint", params()));

        ValidationContextImpl context = new ValidationContextImpl();
        assertTrue(composite.validate(context, "123"));
        assertFalse(context.hasError());
        assertFalse(composite.validate(context, "12ab"));
        assertEquals(2, context.getErrors().size());
        assertEquals(ConstraintErrors.LENGTH_VALIDATE_ERROR_CODE, context.getErrors().get(0).getErrorCode());
        assertEquals(ConstraintErrors.PERMIT_VALIDATE_ERROR_CODE, context.getErrors().get(1).getErrorCode());
    }

    @Test
    public void errorPaths()
    {
        PlatConstraintCreator creator = new PlatConstraintCreator();
        assertNull(creator.createConstraint("NoSuchConstraint", params()));
        // RegexConstraint without a regex parameter also gives null rather than a constraint.
        assertNull(creator.createConstraint("RegexConstraint", params()));
        // a value of the wrong type is reported, not thrown
        assertEquals(ConstraintErrors.STRING_CAST_ERROR_CODE,
            check(creator.createConstraint("LengthConstraint", params("max", "3")), 12));
        assertEquals(ConstraintErrors.DATE_CAST_ERROR_CODE,
            check(creator.createConstraint("FutureConstraint", params()), "tomorrow"));
        try
        {
            creator.createConstraint("RangeConstraint", params("minValue", "10", "maxValue", "1"));
            fail("max below min");
        }
        catch (DMCPropertyFrameworkException expected)
        {
            // the bounds are checked when the constraint is built
        }
    }
}
