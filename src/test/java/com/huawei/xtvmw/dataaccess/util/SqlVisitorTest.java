/*
 * Checks that SqlVisitor turns a Program criteria into a where clause with placeholders, which
 * JdbcQueryHelper runs with the visitor binding the values. It also checks that the rows selected
 * in SQL are the ones CriteriaVerify selects in memory. createDatabase rebuilds a scratch database
 * from a classpath script once per class and keeps one connection open until close. visit maps
 * each bean property to a column, and search wraps the clause in a fixed select ordered by id, so
 * results compare as lists. The expectations assume the script inserts the same six rows as ROWS.
 */
package com.huawei.xtvmw.dataaccess.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.Conditions;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.CriteriaVerify;
import com.huawei.xtvmw.condition.EmptyCondition;
import com.huawei.xtvmw.condition.NullCondition;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A criteria is turned by SqlVisitor into a where clause with "?" placeholders, its values bound
 * by the visitor as the converters bind them through JdbcQueryHelper, and run on MariaDB.
 */
public class SqlVisitorTest
{
    /** A bean of the program table, one per row of the test data. */
    public static class Program
    {
        private final String id;

        private final String name;

        private final Integer level;

        Program(String id, String name, Integer level)
        {
            this.id = id;
            this.name = name;
            this.level = level;
        }

        public String getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public Integer getLevel()
        {
            return level;
        }
    }

    /**
     * The rows cover the edge cases: an apostrophe in a value, a null name for NullCondition, and
     * levels 0 and 5 around the between bounds.
     */
    private static final List<Program> ROWS = Arrays.asList(new Program("p1", "O'Neil", 1),
        new Program("p2", "O'Neil", 2), new Program("p3", "news", 3), new Program("p4", "sport", 2),
        new Program("p5", "film", 5), new Program("p6", null, 0));

    private static final String SCHEMA = "com/huawei/xtvmw/dataaccess/util/sqlvisitor-test.sql";

    /**
     * Reads the first column, which is the prog_id that search selects.
     */
    private static final JdbcQueryHelper.ObjectConverter<String> ID = new JdbcQueryHelper.ObjectConverter<String>()
    {
        public String convert(ResultSet rs) throws SQLException
        {
            return rs.getString(1);
        }
    };

    private static Connection conn;

    @BeforeClass
    public static void createDatabase() throws Exception
    {
        // The URL names no database because the database is dropped and re-created here. The
        // second connection names it.
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
            Statement stmt = con.createStatement();
            InputStream in = SqlVisitorTest.class.getClassLoader().getResourceAsStream(SCHEMA))
        {
            stmt.execute("DROP DATABASE IF EXISTS sqlvisitor_test");
            stmt.execute("CREATE DATABASE sqlvisitor_test");
            stmt.execute("USE sqlvisitor_test");
            // Lines starting with "--" are removed before the split on ";", so a semicolon inside
            // a comment line does not split a statement.
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
            for (String sql : script.split(";"))
            {
                // The text after the last ";" is blank and is skipped.
                if (sql.trim().length() > 0)
                {
                    stmt.execute(sql);
                }
            }
        }
        conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/sqlvisitor_test", "root", "");
    }

    @AfterClass
    public static void close() throws SQLException
    {
        conn.close();
    }

    private static Criteria<Program> criteria(Condition condition)
    {
        Criteria<Program> criteria = new Criteria<Program>(Program.class);
        criteria.setCondition(condition);
        return criteria;
    }

    private static SqlVisitor visit(Condition condition) throws Exception
    {
        Criteria<Program> criteria = criteria(condition);
        SqlVisitor visitor = new SqlVisitor(Program.class);
        // Each property maps to a column name, and level also carries "int" as a second entry.
        Map<String, String[]> fields = new HashMap<String, String[]>();
        fields.put("id", new String[] {"prog_id"});
        fields.put("name", new String[] {"prog_name"});
        fields.put("level", new String[] {"prog_level", "int"});
        visitor.setFieldMap(fields);
        // accept fills both the SQL text and the values the visitor binds later, so getSql is read
        // only after this call.
        criteria.accept(visitor);
        return visitor;
    }

    private static List<String> search(SqlVisitor visitor) throws SQLException
    {
        // The visitor is passed as the last argument, so the values collected in accept fill the
        // placeholders of getSql.
        return JdbcQueryHelper.query(conn, ID, "select prog_id from program where " + visitor.getSql()
            + " order by prog_id", visitor);
    }

    @Test
    public void criteriaValuesAreBoundAndSelectTheMatchingRows() throws Exception
    {
        // (name = O'Neil or id in (p3, p5)) and level >= 2
        SqlVisitor visitor = visit(Conditions.andCondition(
            Conditions.orCondition(Conditions.eqCondition("name", "O'Neil"),
                Conditions.inCondition("id", new Object[] {"p3", "p5"})),
            Conditions.geCondition("level", 2)));

        // The name value must not appear in the SQL text, which shows it travels as a bound
        // parameter.
        assertFalse(visitor.getSql(), visitor.getSql().contains("Neil"));
        // p1 fails level >= 2. p2 matches O'Neil at level 2. p3 and p5 match the IN at levels 3
        // and 5. p4 matches neither branch, and p6's null name fails the eq.
        assertEquals(Arrays.asList("p2", "p3", "p5"), search(visitor));
    }

    @Test
    public void likeNotNullEmptyAndBetweenSelectInSqlWhatTheInMemoryCheckSelects() throws Exception
    {
        Condition[] conditions = {Conditions.betweenCondition("level", 1, 5),
            Conditions.rightLikeCondition("name", "s"), Conditions.leftLikeCondition("name", "O'"),
            Conditions.likeCondition("name", "e"), Conditions.notCondition(Conditions.leCondition("level", 2)),
            new NullCondition("name"), new EmptyCondition("name")};
        // Each entry pairs with the condition at the same index. between 1 and 5 drops only p6 at
        // level 0. rightLike "s" matches "news" but not "sport", and leftLike "O'" matches names
        // that start with it. like "e" matches anywhere in the name, and NOT level <= 2 keeps
        // levels 3 and 5. p6's name is null but not empty.
        String[][] expected = {{"p1", "p2", "p3", "p4", "p5"}, {"p3"}, {"p1", "p2"}, {"p1", "p2", "p3"},
            {"p3", "p5"}, {"p6"}, {}};
        for (int i = 0; i < conditions.length; i++)
        {
            List<String> inMemory = new ArrayList<String>();
            for (Program row : ROWS)
            {
                if (CriteriaVerify.criteriaVerify(criteria(conditions[i]), row))
                {
                    inMemory.add(row.getId());
                }
            }
            // The condition's toString is the assertion message, so a failure names the condition
            // whose results differed.
            assertEquals(conditions[i].toString(), Arrays.asList(expected[i]), search(visit(conditions[i])));
            assertEquals(conditions[i].toString(), Arrays.asList(expected[i]), inMemory);
        }
    }

    @Test
    public void quotesInValuesStayInsideTheValue() throws Exception
    {
        // Each value holds a quote and an always-true clause. Bound as a parameter, it is compared
        // as one whole value, which no name or id equals, so no row is selected.
        assertEquals(Arrays.asList(),
            search(visit(Conditions.eqCondition("name", "x' or '1'='1"))));
        assertEquals(Arrays.asList(),
            search(visit(Conditions.inCondition("id", new Object[] {"p1' or '1'='1"}))));
    }
}
