/*
 * Multiscreen payload describing one account operation for a user: operate 1 adds, 2 deletes (the
 * default) and 3 updates. toXMLString renders it as a one-user XML document. clone copies the
 * account, operation and source terminal onto a new object for another user.
 */
package com.huawei.iptvmw.datarelay.multiscreen;

/**
 * 账号对象（加、删）
 * 
 */
public class AccountObject extends AbstractMultiScreenObject
{
    private static final long serialVersionUID = 6015166395471834927L;

    private String account; // 多屏账号

    private int operate = 2; // 操作类型：1：增加；2：删除；3：更新；默认为删除

    /**
     * 源用户ID
     */
    private String userId;

    public AccountObject(String userId, String account)
    {
        super();

        this.userId = userId;
        this.account = account;
    }

    public MutliScreenObject clone(String userId)
    {
        // The new object starts with default base fields, so targets, targetUserIds, srcUserId and
        // uiuid are not carried over.
        AccountObject acc = new AccountObject(userId, this.account);
        acc.setOperate(this.operate);
        acc.setSrcTerminal(this.getSrcTerminal());

        return acc;
    }

    /**
     * Returns this class's own userId field, which hides the inherited protected one; the
     * constructor and setUserId write this field as well.
     */
    public String getUserId()
    {
        return userId;
    }

    public String getAccount()
    {
        return account;
    }

    public int getOperate()
    {
        return operate;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setOperate(int operate)
    {
        this.operate = operate;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String toXMLString()
    {
        // For example, account a1, operate 1 and user u1 yield
        // <XML><usercount>1</usercount><user><uiuid>a1</uiuid><action>add</action><uid>u1</uid></user></XML>.
        StringBuffer sb = new StringBuffer("<XML>");
        sb.append("<usercount>1</usercount>");
        sb.append("<user>");
        sb.append("<uiuid>");
        sb.append(account);
        sb.append("</uiuid>");
        sb.append("<action>");
        // Any operate value outside 1 to 3 makes the method return null instead of partial XML.
        switch (operate)
        {
            case 1:
            {
                sb.append("add");
                break;
            }
            case 2:
            {
                sb.append("delete");
                break;
            }
            case 3:
            {
                sb.append("update");
                break;
            }
            default:
                return null;
        }

        sb.append("</action>");
        sb.append("<uid>");
        sb.append(this.userId);
        sb.append("</uid>");
        sb.append("</user>");
        sb.append("</XML>");

        return sb.toString();
    }
    
    /**
     * When toXMLString returns null, StringBuilder appends the text "null".
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append("\r\n");
        sb.append(this.toXMLString()).append("\r\n");
        
        return sb.toString();
    }
}
