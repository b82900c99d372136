/*
 * Turns one typedefinition XML element into a Spring bean definition for TypeDefinition, registers
 * it under its trimmed name, and fills its property values from the element's attributes and child
 * elements. The name, parent-name and klass attributes are checked against character patterns. A
 * failure is logged and raised as DMCIllegalArgumentException with code 0008. Child elements go to
 * the helper parsers for id, version, model, property, association and unique-def. The first parse
 * by an instance also registers a PropertyDefinitionProcessor bean, and every type bean is made to
 * depend on the constraint creator beans named by the property parser.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.commons.exception.DMCIllegalArgumentException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.constraint.ConstraintCreatorRegistry;
import com.huawei.xtvmw.type.entity.TypeDefinition;
import com.huawei.xtvmw.type.entity.UniqueDefinition;

import java.text.ParseException;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

/**
 * 
 * 解析类型定义的XML元素的解析器，通过指定的XML元素获取相应的模型定义信息。
 * <ul>
 * <li>辅助类：
 * <ul>
 * <li>{@link IdDefintionParser} 唯一标识解析器</li>
 * <li>{@link PropertyDefinitionPaser} 类型属性解析器</li>
 * <li>{@link AssociationDefinitionParser} 类型关联属性解析器</li>
 * <li>{@link ModelDefintionParser} 模型版本解析器</li>
 * <li>{@link VersionDefinitionParser} 类型版本解析器</li>
 * <li>{@link UniqueDefinitionParser} 唯一性定义解析器</li>
 * </ul>
 * </li>
 * </ul>
 * <ul>
 * <li>name(att)</li>
 * <li>parent-name(att)</li>
 * <li>title(att)</li>
 * <li>converter(att)</li>
 * <li>klass(att)</li>
 * <li>id(obj)</li>
 * <li>version(obj)</li>
 * <li>model(obj)</li>
 * <li>property(obj)</li>
 * <li>association(obj)</li>
 * <li>unique-def(obj)</li>
 * </ul>
 */
public class TypeDefinitionParser implements BeanDefinitionParser {
    private static XtvLogger log = XtvLoggerFactory.getLogger(TypeDefinitionParser.class);

    
    /**
     * Guard so that the processor bean is registered only by the first parse of this instance; it
     * is read and written only inside synchronized(this).
     */
    private boolean isProcessorRegistered = false;
    
    /**
     * Built once in the constructor and used for that single registration.
     */
    private final RootBeanDefinition processorDefinition;
    
    public TypeDefinitionParser() {
        processorDefinition = new RootBeanDefinition(PropertyDefinitionProcessor.class);
    }
    
    @Override
    public BeanDefinition parse(Element element, ParserContext parserContext) {
        // Runs on every parse, before any bean is built from this element.
        ConstraintCreatorRegistry.initializeConstraintCreator(parserContext.getRegistry());
        
        // 注册一个默认的property的处理器
        synchronized(this) {
            // Later elements handled by the same parser instance skip this, so the processor bean
            // name is registered only once.
            if(!isProcessorRegistered) {
                parserContext.getRegistry().registerBeanDefinition(PropertyDefinitionProcessor.class.getName(), processorDefinition);
                isProcessorRegistered = true;
            }
        }
        
        RootBeanDefinition definition = new RootBeanDefinition();
        definition.setBeanClass(TypeDefinition.class);

        // DOM getAttribute returns an empty string, not null, when the attribute is absent. The
        // name may hold only letters, digits and underscore.
        String name = element.getAttribute(TypeDefnitionParseConstants.NAME);
        // 校验start
        if (!ParserUtil.validate(name, false, "[a-zA-Z0-9_]*")) {
            log.error("The type name is invalidity!");
            throw new DMCIllegalArgumentException("0008", new String[] {name,"name",name});
        }
        // 校验end
        BeanDefinitionHolder idHolder = new BeanDefinitionHolder(definition, name.trim());
        // The definition is registered before its property values are added; the same object keeps
        // being filled below.
        BeanDefinitionReaderUtils.registerBeanDefinition(idHolder, parserContext.getRegistry());

        definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.NAME, name.trim());

        String parentName = element.getAttribute(TypeDefnitionParseConstants.PARENT_NAME);
        // 校验start
        if (!ParserUtil.validate(parentName, true, "[a-zA-Z0-9_,]*")) {
            log.error("The type parentName is invalidity!");
            throw new DMCIllegalArgumentException("0008", new String[] {name,"parentName",parentName});
        }
        // 校验end

        if (parentName != null && !parentName.trim().equals("")) {
            // parent-name may list several parents separated by commas. Each trimmed part becomes
            // a runtime reference to the bean of that name, resolved when the TypeDefinition bean
            // is created; for example "Base, Media" gives references to "Base" and "Media".
            ManagedList parentBeans = new ManagedList();

            String[] parentNameArr = parentName.split(",");
            for (String singleParentName : parentNameArr) {
                parentBeans.add(new RuntimeBeanReference(singleParentName.trim()));
            }

            definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.PARENT_TYPE_DEFINITIONS,
                    parentBeans);
        }

        // The whole trimmed string is also kept as parentName, next to the resolved parent beans.
        if (parentName != null && !parentName.trim().equals("")) {
            definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.TYPE_PARENT_NAME,
                    parentName.trim());
        }

        String title = element.getAttribute(TypeDefnitionParseConstants.TITLE);
        // Title and converter are not validated; an absent attribute is stored as an empty string.
        definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.TITLE, title.trim());

        String converter = element.getAttribute(TypeDefnitionParseConstants.CONVERTER);
        definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.CONVERTER, converter.trim());
        
        // Unlike the name, klass also allows dots, so fully qualified class names pass the check.
        String klass = element.getAttribute(TypeDefnitionParseConstants.KLASS);
        // 校验start
        if (!ParserUtil.validate(klass, false, "[a-zA-Z0-9_.]*")) {
            log.error("The type klass is invalidity!");
            throw new DMCIllegalArgumentException("0008", new String[] {name,"klass",klass});
        }
        // 校验end
        definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.KLASS, klass.trim());

        // Only the first matching child is used, and the property stays unset when the child is
        // absent; version and model follow the same rule.
        Element idElement = DomUtils.getChildElementByTagName(element, TypeDefnitionParseConstants.ID);
        if (null != idElement) {
            definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.ID,
                    IdDefintionParser.parse(idElement));
        }

        Element versionElement = DomUtils.getChildElementByTagName(element, TypeDefnitionParseConstants.VERSION);
        if (null != versionElement) {
            definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.VERSION,
                    VersionDefinitionParser.parse(versionElement));
        }

        Element modelElement = DomUtils.getChildElementByTagName(element, TypeDefnitionParseConstants.MODEL);
        if (null != modelElement) {
            // The checked ParseException from the model parser is logged and rethrown unchecked
            // with code 0023, keeping it as the cause.
            try {
                definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.MODEL_DEF,
                        ModelDefintionParser.parse(modelElement));
            } catch (ParseException e) {
                log.error("#exception#",e);
                throw new DMCIllegalArgumentException("0023", e);
            }
        }

        List propertyElements = DomUtils.getChildElementsByTagName(element, TypeDefnitionParseConstants.PROPERTY);
        // The same parser instance is asked after parsing for constraint creator names. These
        // become this bean's depends-on list, so Spring creates those beans before this type.
        PropertyDefinitionPaser propPaser = new PropertyDefinitionPaser();
        definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.PROPER_DEF,
                propPaser.parse(propertyElements));
        
        // 增加对约束分析器的依赖性
        definition.setDependsOn(propPaser.getConstraintCreators().toArray(new String[propPaser.getConstraintCreators().size()]));

        List associationElements = DomUtils.getChildElementsByTagName(element, TypeDefnitionParseConstants.ASSOCIATION);
        definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.ASS_DEF,
                AssociationDefinitionParser.parse(associationElements));

        // The list from DomUtils may be empty but is not null here, so the stored unique
        // definitions are an empty list rather than null when the element has no unique-def
        // children.
        List uniqueElements = DomUtils.getChildElementsByTagName(element,TypeDefnitionParseConstants.UNIQUE);
        List<UniqueDefinition> uniqueDefinitions = UniqueDefinitionParser.parse(uniqueElements);
        definition.getPropertyValues().addPropertyValue(TypeDefnitionParseConstants.UNIQUE_DEF,uniqueDefinitions );
        
        // The returned definition is the same object registered above under the type name.
        return definition;
    }

}
