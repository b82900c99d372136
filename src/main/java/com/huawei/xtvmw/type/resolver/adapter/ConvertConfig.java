/*
 * Builds an XML content-model file from every TypeDefinition bean in the Spring context and writes
 * it into the directory that holds the classpath's cms folder. convert drives the work: addModel
 * creates the root element, and addTypes adds one type element per bean through addType, which
 * emits properties, components and associations in that order. The fields rootEle and typesEle are
 * singleton state that each convert call replaces. A property that is an enum, or whose DMC type
 * is a key of dmcToCmpTypeMap, is written as a property; any other property becomes a component.
 */
package com.huawei.xtvmw.type.resolver.adapter;

import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.type.entity.AssociationDefinition;
import com.huawei.xtvmw.type.entity.PropertyDefinition;
import com.huawei.xtvmw.type.entity.TypeDefinition;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.springframework.core.io.ClassPathResource;

public final class ConvertConfig {

    private static final String DMC_INTEGER = "integer";

    private static final String DMC_LONG = "long";

    private static final String DMC_SHORT = "short";

    private static final String DMC_FLOAT = "float";

    private static final String DMC_DOUBLE = "double";

    private static final String DMC_CHARACTER = "character";

    private static final String DMC_BYTE = "byte";

    private static final String DMC_BOOLEAN = "boolean";

    private static final String DMC_STRING = "string";

    private static final String DMC_DATE = "date";

    private static final String DMC_TIME = "time";

    private static final String DMC_MAP = "map";

    private static final String DMC_SET = "set";

    private static final String DMC_LIST = "list";

    private static final String DMC_BIG_DECIMAL = "big_decimal";

    private static final String DMC_BIG_INTEGER = "big_integer";

    private static final String CMP_STRING = "string";

    private static final String CMP_INTEGER = "integer";

    private static final String CMP_LONG = "long";

    private static final String CMP_FLOAT = "float";

    private static final String CMP_DOUBLE = "double";

    private static final String CMP_TIMESTAMP = "timestamp";

    private static final String CMP_BOOLEAN = "boolean";

    private static final String BRACKET_RIGHT = ")";

    private static final String BRACKET_LEFT = "(";

    /**
     * Maps a DMC type name to the target type written in property elements, and its keys also
     * decide which definitions count as plain properties in addType. Several names share one
     * target: "short" and "integer" both give "integer", and "date" gives "timestamp".
     */
    private final Map<String, String> dmcToCmpTypeMap = new HashMap<String, String>();

    private final Map<String, String> cmpToDmcTypeMap = new HashMap<String, String>();

    /**
     * Created eagerly, and the private constructor fills the map once, so every caller shares the
     * same maps and element fields.
     */
    private static ConvertConfig instance = new ConvertConfig();

    private Element rootEle;

    private Element typesEle;

    private ConvertConfig() {
        dmcToCmpTypeMap.put(DMC_INTEGER, CMP_INTEGER);
        dmcToCmpTypeMap.put(DMC_BOOLEAN, CMP_BOOLEAN);
        dmcToCmpTypeMap.put(DMC_DATE, CMP_TIMESTAMP);
        dmcToCmpTypeMap.put(DMC_DOUBLE, CMP_DOUBLE);
        dmcToCmpTypeMap.put(DMC_FLOAT, CMP_FLOAT);
        dmcToCmpTypeMap.put(DMC_STRING, CMP_STRING);
        dmcToCmpTypeMap.put(DMC_SHORT, CMP_INTEGER);
        dmcToCmpTypeMap.put("object", "dataobject");
        dmcToCmpTypeMap.put("dataobject", "dataobject");
    }

    public static ConvertConfig getInstance() {
        return instance;
    }

    /**
     * Resolves cms/model/systemModel.xml as a file and climbs three parents (model, cms, then the
     * folder holding cms), so classes/cms/model/systemModel.xml gives classes/dmc_model.xml.
     * Spring's getFile throws when the resource is not a plain file, for example inside a jar. An
     * existing output file is overwritten, and the absolute path is returned.
     */
    @SuppressWarnings("unchecked")
    public String convert() throws IOException {
        ClassPathResource modelResource = new ClassPathResource(
                "cms" + "/model/systemModel.xml");
        File dir = modelResource.getFile().getParentFile().getParentFile()
                .getParentFile();
        File outputFile = new File(dir.getAbsolutePath() + File.separatorChar
                + "dmc_model.xml");
        Document document = DocumentHelper.createDocument();
        rootEle = addModel(document);
        // Keys of the bean map become the type names written into the document.
        Map<String, Object> typeDefMap = SpringContextHolder
                .getBeanOfType(TypeDefinition.class);
        addTypes(typeDefMap, rootEle);

        // The writer is also closed in finally, so the file handle is released when write throws.
        XMLWriter writer = null;
        try {
            writer = new XMLWriter(new FileWriter(outputFile),
                    OutputFormat.createPrettyPrint());
            writer.write(document);
            writer.close();
        } finally {
            if (null != writer) {
                writer.close();
            }
        }
        return outputFile.getAbsolutePath();
    }

    /**
     * Creates the single types element under root and keeps it in typesEle. Types appear in the
     * map's iteration order, not in any sorted order.
     */
    private void addTypes(Map<String, Object> map, Element root) {
        Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
        typesEle = root.addElement("types");
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String name = entry.getKey();
            // Every bean value is cast to TypeDefinition; a value of another class throws
            // ClassCastException and stops convert before the file is written.
            TypeDefinition def = (TypeDefinition) entry.getValue();
            addType(name, def, typesEle);
        }
    }

    /**
     * A null or empty parent name falls back to "content", so every type element carries a parent;
     * a name such as "media" is kept as is.
     */
    private String getParentName(String parentName) {
        String retName = "content";
        if (!StringUtil.isNullEmpty(parentName)) {
            retName = parentName;
        }
        return retName;
    }

    /**
     * Emits, in order, a comment, the title and parent, then plain properties, then components,
     * then associations, and finally a fixed indexable ref-feature. Plain properties therefore
     * always come before components, whatever their order in the definition.
     */
    private void addType(String name, TypeDefinition typeDef, Element ele) {
        ele.addComment(name + " type definition " );
        Element typeEle = ele.addElement("type");
        typeEle.addAttribute(" name", name);
        typeEle.addElement("title").addText(name);
        typeEle.addElement("parent").addText(getParentName(typeDef.getParentName()));
        List<PropertyDefinition> propList = new ArrayList<PropertyDefinition>();
        List<PropertyDefinition> compList = new ArrayList<PropertyDefinition>();
        // Splits by type: an enum, or a key of the map such as "date", stays a property, while
        // "list" or "big_decimal", which have no entry, go to compList.
        for (PropertyDefinition propertyDef : typeDef.getPropertyDefintions()) {
            if (propertyDef.isEnum()
                    || dmcToCmpTypeMap.containsKey(propertyDef.getType())) {
                propList.add(propertyDef);
            } else {
                compList.add(propertyDef);
            }
        }

        for (PropertyDefinition propertyDef : propList) {
            addProperty(propertyDef, typeEle);
        }

        for (PropertyDefinition propertyDef : compList) {
            addComponent(propertyDef, typeEle);
        }

        for (AssociationDefinition assoDef : typeDef.getAssociationDefinitions()) {
            addAssociation(assoDef, typeEle);
        }

        typeEle.addElement("ref-feature").addAttribute("ref", "indexable");
    }

    /**
     * Writes the DMC type name unchanged, so a "list" property gives type list. mandatory is
     * always false here whatever the definition says, and multiple follows isMultiValued.
     */
    private void addComponent(PropertyDefinition propertyDef, Element typeEle) {
        Element componentEle = typeEle.addElement("component");
        componentEle.addAttribute("name", propertyDef.getName());
        componentEle.addElement("type").addText(propertyDef.getType());
        componentEle.addElement("mandatory").addText("false");
        componentEle.addElement("multiple").addText(
                propertyDef.isMultiValued() ? "true" : "false");

    }

    /**
     * Uses the target type name as the type. multiple reflects isTargetMany, so a one-to-many
     * association writes true, and mandatory comes from the association itself.
     */
    private void addAssociation(AssociationDefinition assoDef, Element typeEle) {
        Element assoEle = typeEle.addElement("association");
        assoEle.addAttribute(" name", assoDef.getName());
        assoEle.addElement("type").addText(assoDef.getTargetTypeName());
        assoEle.addElement("mandatory").addText(
                assoDef.isMandatory() ? "true" : "false");
        assoEle.addElement("multiple").addText(
                assoDef.isTargetMany() ? "true" : "false");
        assoEle.addElement("isCascade").addText(
                assoDef.isCascade() ? "true" : "false");
        assoEle.addElement("isIndexCascade").addText(
                assoDef.isCascade() ? "true" : "false");
    }

    /**
     * Enums are always written as string, whatever their declared type; other properties take
     * their mapped type, so "short" becomes "integer". Only keys of dmcToCmpTypeMap reach the else
     * branch, because addType sends every other type to addComponent, so the lookup never yields
     * null.
     */
    private void addProperty(PropertyDefinition propertyDef, Element type) {
        String dmcType = propertyDef.getType();
        Element proptyEle = type.addElement("property");
        proptyEle.addAttribute(" name", propertyDef.getName());
        if (propertyDef.isEnum()) {
            proptyEle.addElement("type").addText(CMP_STRING);
        } else {
            proptyEle.addElement("type").addText(dmcToCmpTypeMap.get(dmcType));
        }
        proptyEle.addElement("mandatory").addText(
                propertyDef.isMandatory() ? "true" : "false");
        proptyEle.addElement("multiple").addText(
                propertyDef.isMultiValued() ? "true" : "false");
        // Every plain property is marked as indexed.
        proptyEle.addElement("isIndexed").addText("true");
    }

    /**
     * Creates the root model element with name, namespace and schema-location attributes, joining
     * the location's two parts with the platform line separator. Adds fixed description, author
     * and version children, and returns the element that types are attached to.
     */
    private Element addModel(Document document) {
        Element ele = document.addElement("model");
        ele.addAttribute(" name", "dmctypedefinition");
        ele.addAttribute(" xmlns", "http://www.vendor.example/cms/1.0");
        ele.addAttribute(" xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        ele.addAttribute(" xsi:schemaLocation", "http://www.vendor.example/cms/1.0"
                + System.getProperty("line.separator") + "model.xsd");

        ele.addElement("description").addText("CMS Content Model");
        ele.addElement("author").addText("MDSP");
        ele.addElement("version").addText("0.1");
        return ele;
    }

}
