/*
 * Checks, per attribute name, whether a value may be read or written in a given state by matching
 * the state's id text against regex patterns kept in an AttributeDefine, and checking the value's
 * class against the declared type. Definitions are registered with setAttribute into a HashMap,
 * and read, write and serializable each look them up first through getAttribute. Names with no
 * definition pass through: read returns the value unchanged, write returns quietly and
 * serializable answers false. A denied access raises AttributeAccessException with a read or write
 * error code.
 */
package com.huawei.xtvmw.statemachine.engine;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.exception.AttributeAccessException;
import com.huawei.xtvmw.statemachine.exception.DMCStateMachineErrorCode;
import com.huawei.xtvmw.statemachine.state.AbstractState;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 传递属性支持多种状态的受限须教程序 该类完成对传递属性在不同状态下的可读写和序列化的检查操作<br>
 * <br>
 * 
 */
public class AttributeAccessController implements AttributeAccesser
{
    /**
     * 日志
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(AttributeAccessController.class);
    
    /**
     * 记录属性表
     */
    private Map<String, AttributeDefine> attributeTable = new HashMap<String, AttributeDefine>();

    /**
     * 
     * 校验属性的可读性，非法会抛出异常<br>
     * 
     * @param attributeName 属性名称
     * @param state 阶段
     * @param value 返回值对象
     * @return 值对象
     */
    @Override
    public Object read(String attributeName, AbstractState state, Object value)
    {
        if (log.isDebugEnable())
        {
            log.debug("Entre func [read]" + ", attribute= " + attributeName + ", state= " + state + value);
        }
        
        AttributeDefine attribute = getAttribute(attributeName);
        if (attribute != null)
        {
            // A null or blank readable pattern means no read restriction, so the value is returned
            // without any type check.
            if (attribute.getReadable() == null || attribute.getReadable().trim().length() == 0)
            {
                if (log.isDebugEnable())
                {
                    log.debug("Exit Func [read]");
                }
                
                return value;
            }
            String readpatten = attribute.getReadable();
            // The declared type is normalised before the check, e.g. "String" becomes
            // "java.lang.String" so Class.forName can load it.
            String readtype = checkParameter(attribute.getType());
            Pattern pRead = Pattern.compile(readpatten);
            // Patterns are compiled again on every call, and matches() needs the whole state id
            // text to match, e.g. pattern "S1|S2" accepts "S1" but not "S10".
            Matcher readMatcher = pRead.matcher(state.getStateId().toString());
            
            // 支持写属性可读，因为写属性必须可读
            String writePatten = attribute.getWritable();
            
            // A state allowed to write may also read, so the write pattern is tried first; a type
            // mismatch here does not throw but falls through to the read pattern check.
            if (writePatten != null)
            {
                Pattern pWrite = Pattern.compile(writePatten);
                Matcher writeMatcher = pWrite.matcher(state.getStateId().toString());
                if (writeMatcher.matches())
                {
                    // A null value skips the type check and is accepted.
                    if (value == null || isDeliver(value.getClass(), readtype))
                    {
                        return value;
                    }
                    
                }
            }
            
            if (readMatcher.matches())
            {
                if (value == null || isDeliver(value.getClass(), readtype))
                {
                    return value;
                }
            }
            // Reached when neither pattern matches the state id, or when the value's class is not
            // assignable to the declared type.
            throw new AttributeAccessException(DMCStateMachineErrorCode.ATTRIBUTE_READ_ERROR);
        }
        else
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit Func [read]");
            }
            
            return value;
        }
        
    }
    
    /**
     * keep up format
     * @param type type
     * @return String
     * 
     */
    private static String checkParameter(String type)
    {
        StringBuffer builder = new StringBuffer();
        String dot = ".";
        String prefix = "java.lang.";
        
        // 不含包名的类型默认补全java.lang.前缀
        if (!type.contains(dot))
        {
            // Only names without a dot get the prefix: "Integer" becomes "java.lang.Integer",
            // while "com.example.Foo" is returned unchanged.
            return builder.append(prefix).append(type).toString();
        }
        else
        {
            return type;
        }
        
    }

	/**
     * 
     * 类对象是否实现了子类，这里不考虑集合等类型存在<br>
     * 
     * @param type 类对象
     * @param refrenceType 引用类型全名
     * @return boolean
     */
    private static boolean isDeliver(Class type, String refrenceType)
    {
        try
        {
            if (type == null)
            {
                return false;
            }
            // Loads the declared type by name; the value passes if its class is that type, a
            // subclass or an implementation of it.
            Class<?> clazz = Class.forName(refrenceType);
            if (clazz.isAssignableFrom(type))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (ClassNotFoundException e)
        {
            // A declared type that cannot be loaded is reported as a translate error rather than a
            // read or write error.
            throw new AttributeAccessException(DMCStateMachineErrorCode.ATTRIBUTE_TRANSILATE_ERROR, e);
        }
        
    }
    
    /**
     * 
     * 属性在当前阶段可以序列化<br>
     * 
     * @param attributeName 属性名称
     * @return boolean
     */
    @Override
    public boolean serializable(String attributeName)
    {
        if (log.isDebugEnable())
        {
            log.debug("Entre func [serializable]" + ", attribute= " + attributeName);
        }
        
        AttributeDefine attribute = getAttribute(attributeName);
        if (attribute != null)
        {
            // The serializable flag comes only from the definition; the current state plays no
            // part.
            boolean result = attribute.isSerializable();
            
            if (log.isDebugEnable())
            {
                log.debug("Exit func [serializable]");
            }
            
            return result;
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func [serializable]");
        }
        
        // Null or unregistered names are treated as not serializable.
        return false;
    }
    
    /**
     * 
     * 校验当时写属性对象是否可以正确写，非法会抛出异常<br>
     * 
     * @param attributeName 属性名称
     * @param state 当前阶段
     * @param value 值对象
     */
    @Override
    public void write(String attributeName, AbstractState state, Object value)
    {
        if (log.isDebugEnable())
        {
            log.debug("Entre func [write]" + ", attribute= " + attributeName + ", state= " + state + value);
        }
        
        AttributeDefine attribute = getAttribute(attributeName);
        if (attribute != null)
        {
            // A null or blank writable pattern means writes are unrestricted and no type check is
            // made.
            if (attribute.getWritable() == null || attribute.getWritable().trim().length() == 0)
            {
                if (log.isDebugEnable())
                {
                    log.debug("Exit func [write]" + " with null write attribute");
                }
                
                return;
            }
            
            // Writes are checked against the same declared type that read uses.
            String readType = checkParameter(attribute.getType());
            String writePatten = attribute.getWritable();
            Pattern pattern = Pattern.compile(writePatten);
            Matcher matcher = pattern.matcher(state.getStateId().toString());
            if (matcher.matches())
            {
                if (value == null || isDeliver(value.getClass(), readType))
                {
                    if (log.isDebugEnable())
                    {
                        log.debug("Exit func [write]");
                    }
                    return;
                }
            }
            // Thrown when the state id does not match the write pattern or the non-null value has
            // the wrong type.
            throw new AttributeAccessException(DMCStateMachineErrorCode.ATTRIBUTE_WRITE_ERROR);
        }
        else
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func [write]" + " with null  attributeDefine ");
            }
            return;
        }
        
    }
    
    /**
     * 
     * 设置属性<br>
     * 
     * @param attributeName 属性名称
     * @param ad 属性
     */
    public void setAttribute(String attributeName, AttributeDefine ad)
    {
        if (log.isDebugEnable())
        {
            log.debug("Entre func [setAttribute]" + ", attribute= " + ad + ", key= " + attributeName);
        }
        
        // Null definitions are ignored, so an earlier entry for the name stays; a second
        // definition for the same name replaces the first.
        if (ad != null)
        {
            this.attributeTable.put(attributeName, ad);
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func [setAttribute]");
        }
    }
    
    /**
     * 
     * 返回属性<br>
     * @return 属性
     * @param key the name of the attributeName
     */
    public AttributeDefine getAttribute(String key)
    {
        if (log.isDebugEnable())
        {
            log.debug("Entre func [getAttribute]" + ", key= " + key);
        }
        
        // A null key skips the table, so the result is null and callers treat the attribute as
        // undefined.
        if (key != null)
        {
            AttributeDefine attributedefine = this.attributeTable.get(key);
            if (log.isDebugEnable())
            {
                log.debug("Exit func [getAttribute]");
            }
            
            return attributedefine;
        }
        if (log.isDebugEnable())
        {
            log.debug("Exit func [getAttribute]");
        }
        
        return null;
    }
    
    /**
     * @return 每个transation的属性描述信息
     */
    public Map<String, AttributeDefine> getAttributeTable()
    {
        // Returns the internal map itself, so changes made through it alter what getAttribute
        // finds.
        return this.attributeTable;
    }
    
}
