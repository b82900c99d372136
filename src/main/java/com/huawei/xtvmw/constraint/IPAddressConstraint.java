package com.huawei.xtvmw.constraint;

/**
 * ClassName: IPAddressConstraint <br/>
 * Description: IP address verification restrictions.<br/>
 * 
 */
public class IPAddressConstraint extends AbstractConstraint
{
    
    /**
     * the error code of object can't cast to specify type.
     */
    @Override
    public int getClassCastErrorCode()
    {
        return ConstraintErrors.STRING_CAST_ERROR_CODE;
    }
    
    /**
     * the error info of object can't cast to specify type.
     */
    @Override
    public String getClassCastErrorMsg()
    {
        return ConstraintErrors.STRING_CAST_ERROR_INFO;
    }
    
    /**
     * the error code when the prama is invalid.
     */
    @Override
    public int getValidateFalseErrorCode()
    {
        return ConstraintErrors.IP_VALIDATE_ERROR_CODE;
    }
    
    /**
     * the error info when the prama is invalid.
     */
    @Override
    public String getValidateFalseErrorMsg()
    {
        return ConstraintErrors.IP_VALIDATE_ERROR_INFO;
    }
    
    /**
     * verify the obj is valid ip or not. 
     * 
     * @param obj 
     *            its type should be String type.
     * @return  if each fragment is in 0 to 255 and have 4 fragment, return true, else return false
     */
    public boolean validate(Object obj)
    {
        String value = (String)obj;
        // split keeps trailing empty strings, so a trailing dot changes the part count, and an
        // inner empty part such as in "1..2.3" is kept and then fails the length check.
        String[] parts = value.split("\\.", -1);
        int part_count = 4;
        int max_part_value = 255;
        boolean validation = true;
        
        if(parts.length != part_count)
        {
            validation = false;
        }
        else
        {
            try
            {
                for(int i = 0; i < part_count; i++)
                {
                    // Each part must be one to three characters before parsing, so "0001" is
                    // rejected. Parsing is decimal, so "010" counts as 10.
                    if(parts[i].length() < 4 && parts[i].length() >= 1)
                    {
                        Integer intValue = new Integer(parts[i]);
                        // Range is 0 to 255 inclusive; 256 fails.
                        if(intValue.compareTo(0) > -1 && intValue.compareTo(max_part_value) < 1)
                        {
                            validation = true;
                        }
                        else
                        {
                            validation = false;
                            break;
                        }
                    }
                    else
                    {
                        validation = false;
                        break;
                    }
                } 
            }
            catch(NumberFormatException exception)
            {
                // A non-numeric part such as "a" makes the whole address invalid.
                validation = false;
            }
            
        }
        return validation;
    }
}
