/*
 * Collects the constraint data parsed for one property and later turns it into that property's
 * constraint through the superclass setter. Creator names, constraint types and parameter maps are
 * kept in three separate lists, and types and parameter maps are matched by position.
 * lazyInitlizeConstraint pairs entry i of each list with creator i of the list passed in. One type
 * yields a single constraint, several are wrapped in a CompositeConstraint, and none leaves the
 * setter uncalled. initMandatoryConstraint calls the same setter on its own, so whichever of the
 * two runs last decides the constraint.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.constraint.CompositeConstraint;
import com.huawei.xtvmw.constraint.Constraint;
import com.huawei.xtvmw.constraint.ConstraintCreator;
import com.huawei.xtvmw.type.entity.PropertyDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * PropertyDefinition的代理类。子类化PropertyDefinition类，用于统一存放从XML文件
 * 解析的Property信息及约束分析器信息，并据此创建约束。
 */
public class PropertyDefinitionProxy extends PropertyDefinition {

    /**
     * 该Property的约束分析器名称列表
     */
    private List<String> constraintCreatorNames = new ArrayList<String>();

    /**
     * Constraint type names, aligned by index with constraintParams; the type at position i is
     * built with the map at position i.
     */
    private List<String> constraintTypes = new ArrayList<String>();

    /**
     * One parameter map per constraint type at the same index; createConstraint writes extra keys
     * into these maps in place.
     */
    private List<Map<String, String>> constraintParams = new ArrayList<Map<String, String>>();

    /**
     * 添加新约束分析器名称
     * 
     * @param creatorName
     *            约束分析器名称
     */
    public void addConstraintCreator(String creatorName) {
        // Only stored here; no method of this class reads the names, and they leave only through
        // getConstraintCreatorNames.
        constraintCreatorNames.add(creatorName);
    }

    /**
     * Must be called once for each addConstraintType and in the same order, or
     * lazyInitlizeConstraint pairs the wrong map with a type; a missing map makes get(i) throw
     * IndexOutOfBoundsException.
     */
    public void addConstraintParam(Map<String, String> constraintParam) {
        constraintParams.add(constraintParam);
    }

    /**
     * 根据已添加的约束类型和参数创建约束；多个约束时组合为CompositeConstraint
     */
    public void lazyInitlizeConstraint(List<ConstraintCreator> constraintCreators) {
        String constraintType;
        Map<String, String> constraintParam;
        Constraint constraint;
        // With zero types nothing is set. The creator list passed in must hold at least as many
        // entries as there are types, because creators are taken by the same index.
        if (constraintTypes.size() == 1) {
            constraintParam = constraintParams.get(0);
            constraintType = constraintTypes.get(0);
            constraint = this.createConstraint(constraintType, constraintParam, constraintCreators.get(0));
            super.setContraint(constraint);
        } else if (constraintTypes.size() > 1) {
            // Example: for types [A, B], constraints are built from (A, params[0], creators[0])
            // and (B, params[1], creators[1]), both are added to the composite, and the composite
            // is set as the property's constraint.
            CompositeConstraint compositeConstraint = new CompositeConstraint();
            constraintType = null;
            constraintParam = null;
            constraint = null;
            for (int i = 0; i < constraintTypes.size(); i++) {
                constraintType = constraintTypes.get(i);
                constraintParam = constraintParams.get(i);

                constraint = this.createConstraint(constraintType, constraintParam, constraintCreators.get(i));
                compositeConstraint.addConstraint(constraint);
            }

            super.setContraint(compositeConstraint);
        }
    }

    /**
     * 初始化必选约束
     */
    public void initMandatoryConstraint(ConstraintCreator constraintCreator) {

        // A fresh empty map; createConstraint adds the property name, property type and allowNull
        // before passing it to the creator.
        Map<String, String> constraintParam = new HashMap<String, String>();

        String constraintType = "MandatoryConstraint";

        Constraint constraint = this.createConstraint(constraintType, constraintParam, constraintCreator);
        super.setContraint(constraint);
    }

    /**
     * 
     * @param constraintType
     * @param constraintParam
     * @param constraintCreator
     * @return 创建的约束
     * 
     */
    private Constraint createConstraint(String constraintType, Map<String, String> constraintParam,
            ConstraintCreator constraintCreator) {
        // These puts overwrite any same-named keys already in a map from the XML, and because the
        // stored map itself is changed, the keys stay in it afterwards.
        constraintParam.put("PropertyName", this.getName());
        constraintParam.put("PropertyType", this.getType());

        // allowNull follows the mandatory flag: a mandatory property gets "false", any other gets
        // "true".
        if (isMandatory()) {
            constraintParam.put("allowNull", "false");
        }
        else {
            constraintParam.put("allowNull", "true");
        }
        return constraintCreator.createConstraint(constraintType, constraintParam);
    }

    /**
     * 获取该Property的约束分析器名称列表
     * 
     * @return 名称列表
     */
    public List<String> getConstraintCreatorNames() {
        // Returns the field itself, so changes made by a caller show up in this proxy.
        return constraintCreatorNames;
    }

    /**
     * 
     * 添加约束器类型
     * @param constraintType
     */
    public void addConstraintType(String constraintType) {
        // Pairs by position with the next addConstraintParam call.
        constraintTypes.add(constraintType);
    }

}
