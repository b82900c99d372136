package com.huawei.xtvmw.dataaccess.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.Conditions;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * K1: a criteria is turned by SqlVisitor into a where clause with "?" placeholders, its values bound
 * by the visitor as the converters bind them through JdbcQueryHelper, and run on MariaDB.
 */
public class SqlVisitorTest
{
    /** A bean of the program table; only its class is used by the criteria. */
    public static class Program
    {
    }

    private static final String SCHEMA = "com/huawei/xtvmw/dataaccess/util/sqlvisitor-test.sql";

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
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
            Statement stmt = con.createStatement();
            InputStream in = SqlVisitorTest.class.getClassLoader().getResourceAsStream(SCHEMA))
        {
            stmt.execute("DROP DATABASE IF EXISTS sqlvisitor_test");
            stmt.execute("CREATE DATABASE sqlvisitor_test");
            stmt.execute("USE sqlvisitor_test");
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
            for (String sql : script.split(";"))
            {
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

    private static SqlVisitor visit(Condition condition) throws Exception
    {
        Criteria<Program> criteria = new Criteria<Program>(Program.class);
        criteria.setCondition(condition);
        SqlVisitor visitor = new SqlVisitor(Program.class);
        Map<String, String[]> fields = new HashMap<String, String[]>();
        fields.put("id", new String[] {"prog_id"});
        fields.put("name", new String[] {"prog_name"});
        fields.put("level", new String[] {"prog_level", "int"});
        visitor.setFieldMap(fields);
        criteria.accept(visitor);
        return visitor;
    }

    private static List<String> search(SqlVisitor visitor) throws SQLException
    {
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

        assertFalse(visitor.getSql(), visitor.getSql().contains("Neil"));
        assertEquals(Arrays.asList("p2", "p3", "p5"), search(visitor));
    }

    @Test
    public void betweenExcludesBothBoundsAndNotEqualKeepsTheRest() throws Exception
    {
        assertEquals(Arrays.asList("p2", "p3", "p4"),
            search(visit(Conditions.betweenCondition("level", 1, 5))));
        assertEquals(Arrays.asList("p1", "p2", "p3", "p5"),
            search(visit(Conditions.neCondition("name", "sport"))));
    }

    @Test
    public void quotesInValuesStayInsideTheValue() throws Exception
    {
        assertEquals(Arrays.asList(),
            search(visit(Conditions.eqCondition("name", "x' or '1'='1"))));
        assertEquals(Arrays.asList(),
            search(visit(Conditions.inCondition("id", new Object[] {"p1' or '1'='1"}))));
    }
}
