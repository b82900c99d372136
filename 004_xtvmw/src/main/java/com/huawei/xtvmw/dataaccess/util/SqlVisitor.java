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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * SQL访问器
 * 
 * 
 */
public class SqlVisitor implements CriteriaVisitor
{
    private static XtvLogger log=XtvLoggerFactory.getLogger(SqlVisitor.class);
    
    /**
     * SQL text builds up across all visits and nothing clears it, so use a fresh visitor for each
     * condition tree.
     */
    private final StringBuilder sql = new StringBuilder();
    
    /**
     * Keys are lowercase property names. Element 0 is the column name. When the array has exactly
     * two entries and element 1 is "int", values are written unquoted.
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
    
    public void visitBetween(BetweenCondition condition)
    {
        LogicalOperator operator = condition.getOperator();

        String propName = condition.getPropertyName();

        Object lo = condition.getLo();

        Object hi = condition.getHi();   
        // Both bounds are exclusive, so a value equal to lo or hi does not match.
        sql.append(getField(propName)).append(" > ").append(getValue(propName,lo));
        sql.append(" and ");
        sql.append(getField(propName)).append(" < ").append(getValue(propName,hi));
       
    }
    
    public void visitClass(Class condition, boolean flag) 
    {

    }
    
    public void visitDual(DualCondition condition) throws Exception 
    {
        LogicalOperator operator = condition.getOperator();
        
        condition.getLeft();
                
        condition.getRight();
        
        // OR is wrapped in parentheses and AND is not, so a and (b or c) keeps its grouping. Any
        // other operator appends nothing.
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

    }
    
    public void visitIn(InCondition condition) 
    {
        LogicalOperator operator = condition.getOperator();

        String propertyName = condition.getPropertyName();

        Object[] values = condition.getValues();
        
        // For example, values a and b on a text column give COL in ('a' , 'b').
        sql.append(getField(propertyName)).append(" in ").append("(").append(getValue(propertyName,values)).append(")");
    }
    
    public void visitLike(LikeCondition condition) 
    {

    }
    
    public void visitNot(NotCondition condition) throws Exception
    {

    }
    
    public void visitNull(NullCondition condition) 
    {

    }
    
    public void visitSimple(SimpleCondition condition)
    {
        LogicalOperator operator = condition.getOperator();

        String propertyName = condition.getPropertyName();

        Object value = condition.getValue();

        // Operators not listed below append nothing.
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
     * Values are written bare only for a column marked int whose every non-null value parses as a
     * BigDecimal. For example, 5 on an int column gives 5, and O'Neil on a text column gives
     * 'O''Neil'.
     */
    private Object getValue(String propName,Object ... value)
    {
    	String[] arr = this.fieldMap.get(propName.toLowerCase(Locale.US));
    	// The numeric check keeps a non-numeric value for an int column from being written into
    	// the SQL unquoted.
    	if (null != arr && 2 == arr.length && "int".equalsIgnoreCase(arr[1]) && isNumeric(value)) {
    		return StringUtils.arrayToDelimitedString(value, " , ");
    	}
    	// quoted values: double embedded single quotes so they stay literals
    	Object[] escaped = value;
    	if (null != value) {
    		escaped = new Object[value.length];
    		for (int i = 0; i < value.length; i++) {
    			escaped[i] = null == value[i] ? null : String.valueOf(value[i]).replace("'", "''");
    		}
    	}
        // Null elements are not escaped. Several values are joined as 'a' , 'b'.
        return "\'"+StringUtils.arrayToDelimitedString(escaped, "\' , \'")+"\'";
    }
    
    /**
     * A null array and null elements count as numeric. A single element that BigDecimal rejects
     * makes the whole set non-numeric.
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
    
    
    private Object getField(String propName)
    {
    	String strings[] = this.fieldMap.get(propName.toLowerCase(Locale.US));
    	// With no mapping or no column name, this falls back to the property name in upper case
    	// and logs at info level.
    	if(null != strings && null!=strings[0] )
    	{
            return strings[0];
    	}
    	
    	if (log.isInfoEnable()) {
			log.info("Can not found property-filed mapping for propName["
					+ propName + "] class[" + klass + "]");
		}
    	
    	// Locale.US keeps the case change independent of the default locale.
    	return propName.toUpperCase(Locale.US);
    }
    
    public void visitText(TextCondition condition) 
    {

    }
    
    public void visitTrue(TrueCondition condition)
    {
        // This is a neutral term, so it can stand on either side of an AND.
        sql.append("1 = 1");
    }

	/**
	 * This replaces the whole map. Keys must already be lowercase, because lookups lower-case the
	 * property name with Locale.US.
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
