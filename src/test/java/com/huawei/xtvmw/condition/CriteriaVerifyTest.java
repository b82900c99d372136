/*
 * Checks that a Criteria over the User bean gives the same result whether its condition is built
 * with the Conditions factories or parsed from a dotted parameter map by
 * ConditionConvertorHandler, and that CriteriaVerify evaluates it against beans in memory. The
 * verify helper wraps one condition in a fresh User criteria, so each operator can be checked in
 * one line against TOM, a fixed eight-year-old named tom with an empty email. Further tests pin
 * the value equality and hash codes of conditions, and the null results and the exception the
 * parameter parser gives on bad input.
 */
package com.huawei.xtvmw.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.xtvmw.condition.convertor.ConditionConvertorHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A criteria is built with Conditions or from a parameter map, and checked against a bean in
 * memory through CriteriaSatisfyJudge and MVEL.
 */
public class CriteriaVerifyTest
{
    /**
     * An immutable bean whose getters are the properties the conditions name: "name", "age" and
     * "email".
     */
    public static class User
    {
        private final String name;

        private final int age;

        private final String email;

        public User(String name, int age, String email)
        {
            this.name = name;
            this.age = age;
            this.email = email;
        }

        public String getName()
        {
            return name;
        }

        public int getAge()
        {
            return age;
        }

        public String getEmail()
        {
            return email;
        }
    }

    /**
     * Shared by every test. Its age 8 sits on the edge of several bounds below (lt 9 is true, lt 8
     * is false), and its empty email is what separates EmptyCondition from NullCondition.
     */
    private static final User TOM = new User("tom", 8, "");

    /**
     * Each call builds a new criteria, so no condition carries over between assertions. A null
     * condition is set as given, which the match-all case of the operator test relies on.
     */
    private static boolean verify(Condition condition, Object bean)
    {
        Criteria<User> criteria = new Criteria<User>(User.class);
        criteria.setCondition(condition);
        return CriteriaVerify.criteriaVerify(criteria, bean);
    }

    @Test
    public void criteriaFromConditionsAndFromParameterMapAreTheSameAndJudgeBeans()
    {
        Criteria<User> built = new Criteria<User>(User.class);
        // The query is age >= 7 AND name in (ann, tom). TOM (8, tom) matches, bob fails the IN,
        // and a six-year-old tom fails the bound.
        built.setCondition(Conditions.andCondition(Conditions.geCondition("age", "7"),
            Conditions.inCondition("name", new Object[] {"ann", "tom"})));

        // Every key is prefixed with the root key "c": "c" names the condition type, and "c.left"
        // and "c.right" name the two operands of the dual condition, each with its own dotted
        // fields. The IN values are given as one comma-separated string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("c", "DualCondition");
        params.put("c.operator", "AND");
        params.put("c.left", "SimpleCondition");
        params.put("c.left.propertyName", "age");
        params.put("c.left.operator", "GE");
        params.put("c.left.value", "7");
        params.put("c.right", "InCondition");
        params.put("c.right.propertyName", "name");
        params.put("c.right.values", "ann,tom");
        Criteria<User> parsed = new Criteria<User>(User.class);
        parsed.setCondition(ConditionConvertorHandler.getInstance().convert(params, "c"));

        // Criteria is a cache key: the same query built twice must be equal.
        assertEquals(built, parsed);
        // The hash codes are checked on their own because equal keys with different hashes would
        // make a hash-based cache miss.
        assertEquals(built.hashCode(), parsed.hashCode());

        assertTrue(CriteriaVerify.criteriaVerify(parsed, TOM));
        assertFalse(CriteriaVerify.criteriaVerify(parsed, new User("bob", 8, "")));
        assertFalse(CriteriaVerify.criteriaVerify(parsed, new User("tom", 6, "")));

        // The compiled and the string forms give the same answers.
        Serializable compiled = CriteriaVerify.makeCriteriaExpression(built);
        assertTrue(CriteriaVerify.criteriaVerify(compiled, TOM));
        assertFalse(CriteriaVerify.criteriaVerify(compiled, new User("tom", 6, "")));
        String text = CriteriaVerify.makeStringExpression(built);
        assertTrue(CriteriaVerify.criteriaVerify(text, TOM));
        assertFalse(CriteriaVerify.criteriaVerify(text, new User("bob", 8, "")));
    }

    @Test
    public void eachOperatorGivesTheRightAnswer()
    {
        assertTrue(verify(Conditions.eqCondition("name", "tom"), TOM));
        assertFalse(verify(Conditions.eqCondition("name", "ann"), TOM));
        assertTrue(verify(Conditions.neCondition("name", "ann"), TOM));
        assertFalse(verify(Conditions.neCondition("name", "tom"), TOM));
        // Each bound is tried on both sides of age 8, so mixing up a strict and an inclusive
        // comparison fails one assertion of the pair.
        assertTrue(verify(Conditions.ltCondition("age", 9), TOM));
        assertFalse(verify(Conditions.ltCondition("age", 8), TOM));
        assertTrue(verify(Conditions.leCondition("age", 8), TOM));
        assertFalse(verify(Conditions.leCondition("age", 7), TOM));
        assertTrue(verify(Conditions.gtCondition("age", 7), TOM));
        assertFalse(verify(Conditions.gtCondition("age", 8), TOM));
        assertTrue(verify(Conditions.geCondition("age", 8), TOM));
        assertFalse(verify(Conditions.geCondition("age", 9), TOM));
        // The lower end of between is included: 8 passes 8..10, while 9..10 rejects it.
        assertTrue(verify(Conditions.betweenCondition("age", 8, 10), TOM));
        assertFalse(verify(Conditions.betweenCondition("age", 9, 10), TOM));
        // A like condition matches a substring anywhere in the value, here the middle "o" of
        // "tom".
        assertTrue(verify(Conditions.likeCondition("name", "o"), TOM));
        assertFalse(verify(Conditions.likeCondition("name", "x"), TOM));
        assertTrue(verify(Conditions.notCondition(Conditions.eqCondition("age", 1)), TOM));
        assertFalse(verify(Conditions.notCondition(Conditions.eqCondition("age", 8)), TOM));
        // The email "" is empty but not null, so EmptyCondition holds and NullCondition fails.
        // Only the user built with a null email passes NullCondition.
        assertTrue(verify(new EmptyCondition("email"), TOM));
        assertFalse(verify(new NullCondition("email"), TOM));
        assertTrue(verify(new NullCondition("email"), new User("tom", 8, null)));
        assertTrue(verify(Conditions.trueCondition(), TOM));
        assertTrue(verify(Conditions.orCondition(Conditions.eqCondition("age", 1),
            Conditions.eqCondition("name", "tom")), TOM));
        assertFalse(verify(Conditions.orCondition(Conditions.eqCondition("age", 1),
            Conditions.eqCondition("name", "ann")), TOM));
        // An IN list joined by AND keeps its own grouping: false AND (a OR b) is false.
        assertFalse(verify(Conditions.andCondition(Conditions.eqCondition("name", "ann"),
            Conditions.inCondition("age", new Object[] {1, 8})), TOM));
        // The same check with the IN on the left, so the grouping holds whichever side the list is
        // on.
        assertFalse(verify(Conditions.andCondition(Conditions.inCondition("age", new Object[] {8, 1}),
            Conditions.eqCondition("name", "ann")), TOM));
        // No condition matches every bean; an IN with an empty value list matches none.
        assertTrue(verify(null, TOM));
        assertFalse(verify(Conditions.inCondition("name", new Object[0]), TOM));
    }

    @Test
    public void conditionsCompareByValue()
    {
        // Two criteria for the same class with no condition compare equal.
        assertEquals(new Criteria<User>(User.class), new Criteria<User>(User.class));
        assertEquals(Conditions.notCondition(Conditions.inCondition("a", new Object[] {1, 2})),
            Conditions.notCondition(Conditions.inCondition("a", new Object[] {1, 2})));
        assertEquals(Conditions.andCondition(new NullCondition("a"), new EmptyCondition("b")).hashCode(),
            Conditions.andCondition(new NullCondition("a"), new EmptyCondition("b")).hashCode());
        // Condition kinds differ even when they name the same property.
        assertFalse(new NullCondition("a").equals(new EmptyCondition("a")));
        // IN lists compare in order: {1, 2} and {2, 1} are different conditions even though they
        // match the same values.
        assertFalse(Conditions.inCondition("a", new Object[] {1, 2})
            .equals(Conditions.inCondition("a", new Object[] {2, 1})));
        assertEquals(new TextCondition("+code:\"x\"", "x"), new TextCondition("+code:\"x\"", "x"));
    }

    @Test
    public void parameterMapErrorPaths()
    {
        // convert returns null rather than throwing when a required field is missing or the type
        // name is unknown.
        ConditionConvertorHandler handler = ConditionConvertorHandler.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("c", "SimpleCondition");
        params.put("c.propertyName", "age");
        params.put("c.operator", "EQ");
        // no value
        assertNull(handler.convert(params, "c"));
        // The value is still unset here, so this null could come from either fault. Setting
        // c.value next is what leaves the operator as the only fault in the last case.
        params.put("c", "NoSuchCondition");
        assertNull(handler.convert(params, "c"));
        params.put("c", "SimpleCondition");
        params.put("c.value", "8");
        params.put("c.operator", "==");
        try
        {
            handler.convert(params, "c");
            org.junit.Assert.fail("an operator is given by its constant name");
        }
        catch (IllegalArgumentException expected)
        {
            // LogicalOperator.valueOf rejects a symbol
        }
    }
}
