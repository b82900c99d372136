package com.huawei.xtvmw.constraint;

import java.util.Map;

/**
 * ClassName: ConstraintCreator <br/>
 * Description: The overall specification of the config of creating Constraint.Creator config differ to category of
 * property or category of Device template) <br/>
 * 
 */
public interface ConstraintCreator
{
    /**
     * 
     * Description: through the config information if the category is constraint specified, this method could be used to
     * create the corresponding constraint. If there has no effective value, this method returns null.
     * 
     * @param constraintType
     * @param constraintParam
     * @return
     */
    Constraint createConstraint(String constraintType, Map<String, String> constraintParam);
    
}
