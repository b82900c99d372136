package com.huawei.xtvmw.constraint;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * ClassName: ConstraintCreatorRegistry <br/>
 * Description: a ConstraintCreatorRegistry. <br/>
 * 
 */
public class ConstraintCreatorRegistry
{
    
    /**
     * One static pool per class loader, keyed by bean name. Registering under an existing name
     * replaces the earlier creator. The map itself is not synchronized.
     */
    private static Map<String, ConstraintCreator> constraintCreatorPool = new HashMap<String, ConstraintCreator>();
    
    private static boolean initialized = false;
    
    /**
     * Description: through the creator name and creator instance to register the pamedium.
     * 
     * @param creatorName
     * @param creator
     */
    public static void registryConstraintCreator(String creatorName, ConstraintCreator creator)
    {
        constraintCreatorPool.put(creatorName, creator);
    }
    
    /**
     * Description: through the creator name which registry and get instance of the creator.
     * 
     * @param creatorName
     * @return
     */
    public static ConstraintCreator getConstraintCreator(String creatorName)
    {
        return constraintCreatorPool.get(creatorName);
    }
    
    /**
     * Description: if the constraint is supported, through the creator name, constraint type and param of create
     * param and return the constraint which created. If there has no effective value, this method returns null.
     * 
     * @param creatorName
     * @param constraintType
     * @param constraintParam
     * @return
     */
    public static Constraint createConstraint(String creatorName, String constraintType,
            Map<String, String> constraintParam)
    {
        // Throws NullPointerException when no creator is registered under creatorName. A
        // registered creator may still return null for a type it does not know.
        return constraintCreatorPool.get(creatorName).createConstraint(constraintType, constraintParam);
    }
    
    /**
     * Description: The general registration will be resolved to register in the spring xml of mainfile.
     */
    public static synchronized void initializeConstraintCreator(BeanDefinitionRegistry registry)
    {
        // If the operation has carried on, it will not to carry on need.
        if(!initialized)
        {
            // The flag is static, so this runs once per class loader, not once per registry. A
            // different registry passed in later gets no definition. The bean name is this class's
            // fully qualified name.
            RootBeanDefinition creatorProcesser = new RootBeanDefinition(ConstraintCreatorResource.class);
            registry.registerBeanDefinition(ConstraintCreatorRegistry.class.getName(), creatorProcesser);
            initialized = true;
        }
    }
    
}
