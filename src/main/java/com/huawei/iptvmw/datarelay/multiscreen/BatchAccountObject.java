/*
 * Carries a list of AccountObject operations as one multiscreen payload. clone returns this same
 * instance and getUserId always returns null. AbstractMutualHandler therefore looks up positions
 * for a null user and sends this one object to each position it gets.
 */
package com.huawei.iptvmw.datarelay.multiscreen;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量账号对象（加、删）
 * 
 */
public class BatchAccountObject extends AbstractMultiScreenObject
{
    private static final long serialVersionUID = 1283067514174175571L;

    private List<AccountObject> accounts = new ArrayList<AccountObject>();

    public MutliScreenObject clone(String userId)
    {
        return this;
    }

    public String getUserId()
    {
        return null;
    }

    public List<AccountObject> getAccounts()
    {
        return accounts;
    }
    
    public void setAccounts(List<AccountObject> accounts)
    {
        this.accounts = accounts;
    }

    public String toXMLString()
    {
        // The result is not wrapped in <XML>. For example, two accounts give
        // <usercount>2</usercount> followed by each account's full <XML>…</XML> document, and an
        // account with an unknown operate contributes the text null.
        StringBuffer sb = new StringBuffer("<usercount>");
        sb.append(this.accounts.size());
        sb.append("</usercount>");

        for (AccountObject acc : this.accounts)
        {
            sb.append(acc.toXMLString());
        }

        return sb.toString();
    }
    
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append("\r\n");
        sb.append(this.toXMLString()).append("\r\n");
        
        return sb.toString();
    }
}
