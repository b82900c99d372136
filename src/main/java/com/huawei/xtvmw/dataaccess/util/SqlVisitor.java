/*
 * Turns a condition tree into SQL condition text with "?" placeholders: each visit method appends
 * to one shared buffer, while getValue records the bound values in the same order. Dual and not
 * conditions recurse through accept, so nested conditions land inside their parent's text. Column
 * names come from the field map via getField. Set the map, visit the tree once, then read getSql
 * and bind with setParameter; nothing clears the buffer or the values, so one instance serves one
 * query.
 */
package com.huawei.xtvmw.dataaccess.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.condition.BetweenCondition;
import com.huawei.xtvmw.condition.CriteriaVisitor;
import com.huawei.xtvmw.condition.DualCondition;
import com.huawei.xtvmw.condition.EmptyCondition;
import com.huawei.xtvmw.condition.InCondition;
import com.huawei.xtvmw.condition.LikeCondition;
import com.huawei.xtvmw.condition.LogicalOperator;
import com.huawei.xtvmw.condition.NotCondition;
import com.huawei.xtvmw.condition.NullCondition;
import com.huawei.xtvmw.condition.SimpleCondition;
import com.huawei.xtvmw.condition.TextCondition;
import com.huawei.xtvmw.condition.TrueCondition;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * SQL访问器. Each condition value becomes a "?" placeholder; the values are kept in order and bound
 * by {@link #setParameter(PreparedStatement)}.
 * 
 * 
 */
public class SqlVisitor implements CriteriaVisitor, JdbcQueryHelper.ParameterSetter
{
    private static XtvLogger log=XtvLoggerFactory.getLogger(SqlVisitor.class);
    
    /**
     * Holds the text in the order the visit methods append it; its placeholders match the size of
     * parameters, because getValue adds one value for each "?" it returns.
     */
    private final StringBuilder sql = new StringBuilder();
    
    /**
     * Values of the placeholders in the SQL text, in order.
     */
    private final List<Object> parameters = new ArrayList<Object>();
    
    /**
     * Keys are lowercase property names. Element 0 is the column name. When the array has exactly
     * two entries and element 1 is "int", numeric values are bound as numbers.
     */
    private Map<String, String[]> fieldMap=new HashMap<String, String[]>();
    
    private final Class klass;
    
    public SqlVisitor(Class klass)
    {
        this.klass=klass;
    }
    
    public String getSql()
    {
        return this.sql.toString();
    }
    
    /**
     * Binds the values to the placeholders of {@link #getSql()}, starting at index 1.
     */
    public void setParameter(PreparedStatement stmt) throws SQLException
    {
        // JDBC indexes start at 1, so value i goes to placeholder i + 1; for example, three values
        // fill placeholders 1, 2 and 3.
        for (int i = 0; i < parameters.size(); i++)
        {
            Object value = parameters.get(i);
            if (null == value)
            {
                // A null value is bound as SQL NULL declared as VARCHAR, whatever the column's
                // type.
                stmt.setNull(i + 1, Types.VARCHAR);
            }
            else
            {
                stmt.setObject(i + 1, value);
            }
        }
    }
    
    /**
     * Emits lo before hi, so the values are stored in text order; for example, lo 1 and hi 9 on an
     * int column AGE give AGE >= ? and AGE <= ?, bound to the numbers 1 and 9, with no parentheses
     * around the pair.
     */
    public void visitBetween(BetweenCondition condition)
    {
        LogicalOperator operator = condition.getOperator();

        String propName = condition.getPropertyName();

        Object lo = condition.getLo();

        Object hi = condition.getHi();   
        // Both bounds are inclusive, as in the condition itself.
        sql.append(getField(propName)).append(" >= ").append(getValue(propName,lo));
        sql.append(" and ");
        sql.append(getField(propName)).append(" <= ").append(getValue(propName,hi));
       
    }
    
    public void visitClass(Class condition, boolean flag) 
    {

    }
    
    /**
     * AND appends its two sides bare, while OR wraps the whole disjunction in parentheses, so a
     * AND (b OR c) gives A = ? and (B = ? or C = ?) and keeps its grouping.
     */
    public void visitDual(DualCondition condition) throws Exception 
    {
        LogicalOperator operator = condition.getOperator();
        
        condition.getLeft();
                
        condition.getRight();
        
        // An operator other than AND or OR matches neither branch and appends nothing.
        if(operator.equals(LogicalOperator.AND))
        {
            condition.getLeft().accept(this);
            sql.append(" and ");
            condition.getRight().accept(this);
        }
        else if(operator.equals(LogicalOperator.OR))
        {
            sql.append("(");
            condition.getLeft().accept(this);
            sql.append(" or ");
            condition.getRight().accept(this);
            sql.append(")");
        }
    }
    
    public void visitEmpty(EmptyCondition condition) 
    {
        sql.append(getField(condition.getPropertyName())).append(" = ''");
    }
    
    public void visitIn(InCondition condition) 
    {
        LogicalOperator operator = condition.getOperator();

        String propertyName = condition.getPropertyName();

        Object[] values = condition.getValues();
        
        // For example, values a and b give COL in (? , ?) with parameters "a" and "b".
        sql.append(getField(propertyName)).append(" in ").append("(").append(getValue(propertyName,values)).append(")");
    }
    
    public void visitLike(LikeCondition condition) 
    {
        LogicalOperator operator = condition.getOperator();

        String propertyName = condition.getPropertyName();

        // String.valueOf turns a null value into the text "null", which is then wrapped in the
        // pattern like any other text.
        String value = String.valueOf(condition.getValue());

        // like: contains, leftlike: starts with, rightlike: ends with. Other operators append nothing.
        if(operator.equals(LogicalOperator.LIKE))
        {
            sql.append(getField(propertyName)).append(" like ").append(getValue(propertyName,"%" + value + "%"));
        }
        else if(operator.equals(LogicalOperator.LEFTLIKE))
        {
            sql.append(getField(propertyName)).append(" like ").append(getValue(propertyName,value + "%"));
        }
        else if(operator.equals(LogicalOperator.RIGHTLIKE))
        {
            sql.append(getField(propertyName)).append(" like ").append(getValue(propertyName,"%" + value));
        }
    }
    
    /**
     * The parentheses make the negation cover the whole inner condition, e.g. not (A = ? and B =
     * ?), rather than only its first comparison.
     */
    public void visitNot(NotCondition condition) throws Exception
    {
        sql.append("not (");
        condition.getCondition().accept(this);
        sql.append(")");
    }
    
    public void visitNull(NullCondition condition) 
    {
        sql.append(getField(condition.getPropertyName())).append(" is null");
    }
    
    /**
     * Handles EQ, GE, GT, LT, LE and NE, with NE written as <>; any other operator appends
     * nothing.
     */
    public void visitSimple(SimpleCondition condition)
    {
        LogicalOperator operator = condition.getOperator();

        String propertyName = condition.getPropertyName();

        Object value = condition.getValue();

        if(operator.equals(LogicalOperator.EQ))
        {
            sql.append(getField(propertyName)).append(" = ").append(getValue(propertyName,value));
        }
        else if(operator.equals(LogicalOperator.GE))
        {
            sql.append(getField(propertyName)).append(" >= ").append(getValue(propertyName,value));
        }
        else if(operator.equals(LogicalOperator.GT))
        {
            sql.append(getField(propertyName)).append(" > ").append(getValue(propertyName,value));
        }
        else if(operator.equals(LogicalOperator.LT))
        {
            sql.append(getField(propertyName)).append(" < ").append(getValue(propertyName,value));
        }
        else if(operator.equals(LogicalOperator.LE))
        {
            sql.append(getField(propertyName)).append(" <= ").append(getValue(propertyName,value));
        }
        else if(operator.equals(LogicalOperator.NE))
        {
            sql.append(getField(propertyName)).append(" <> ").append(getValue(propertyName,value));
        }

    }
    
    /**
     * Adds the values as parameters and returns their placeholders, joined as "? , ?". The values
     * are bound as numbers only for a column marked int whose every non-null value parses as a
     * BigDecimal; otherwise as their text. For example, 5 on an int column gives 5, and O'Neil on a
     * text column gives "O'Neil". Null elements stay null; no values give one empty-text value.
     */
    private Object getValue(String propName,Object ... value)
    {
    	String[] arr = this.fieldMap.get(propName.toLowerCase(Locale.US));
    	if (null == value || 0 == value.length) {
    		value = new Object[] {""};
    	}
    	// The number check covers the whole array at once, so one value that does not parse makes
    	// all of them text: values 1 and x on an int column bind "1" and "x".
    	boolean numeric = null != arr && 2 == arr.length && "int".equalsIgnoreCase(arr[1]) && isNumeric(value);
    	String[] placeholders = new String[value.length];
    	for (int i = 0; i < value.length; i++) {
    		if (null == value[i]) {
    			parameters.add(null);
    		} else {
    			parameters.add(numeric ? new BigDecimal(String.valueOf(value[i])) : String.valueOf(value[i]));
    		}
    		placeholders[i] = "?";
    	}
        return StringUtils.arrayToDelimitedString(placeholders, " , ");
    }
    
    /**
     * Null elements are skipped, so an array of only nulls counts as numeric; any text BigDecimal
     * accepts passes, such as "1e3" or "-0.5", while "abc" returns false at once.
     */
    private static boolean isNumeric(Object[] values)
    {
        if (null == values) {
            return true;
        }
        for (Object v : values) {
            if (null == v) {
                continue;
            }
            try {
                new BigDecimal(String.valueOf(v));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Returns element 0 of the mapping when it is present and not null; otherwise it logs and
     * falls back to the property name in upper case, so contentId with no mapping becomes
     * CONTENTID.
     */
    private Object getField(String propName)
    {
    	String mapping[] = this.fieldMap.get(propName.toLowerCase(Locale.US));
    	if(null != mapping && null!=mapping[0] )
    	{
            return mapping[0];
    	}
    	
    	if (log.isInfoEnable()) {
			log.info("Can not found property-filed mapping for propName["
					+ propName + "] class[" + klass + "]");
		}
    	
    	return propName.toUpperCase(Locale.US);
    }
    
    public void visitText(TextCondition condition) 
    {

    }
    
    public void visitTrue(TrueCondition condition)
    {
        // A condition that is always true and needs no parameter, so it can stand alone or sit
        // inside and, or and not without changing the placeholder count.
        sql.append("1 = 1");
    }

	/**
	 * Keeps the caller's map itself in place of the empty default; call it before visiting, since
	 * getField and getValue read it while the text is being appended.
	 */
	public void setFieldMap(Map<String, String[]> fieldMap) {
		this.fieldMap = fieldMap;
	}

	public Map<String, String[]> getFieldMap() {
		return fieldMap;
	}

	public static void main(String[] args) throws Exception
	{
		
		
	}
    
	
	public void visitCriteriaOrder(List orders) {
		
	}
}
