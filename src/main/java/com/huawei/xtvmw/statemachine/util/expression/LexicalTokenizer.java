/*
 * Splits source text into words and operators for the expression compiler. The constructor turns
 * every character of every operator into a delimiter, along with whitespace, so that
 * StringTokenizer cuts the text at each operator character. lexiCode then regroups neighbouring
 * pieces: findNextToken extends a run only while the joined text is a known operator, and
 * whitespace runs are dropped.
 */
package com.huawei.xtvmw.statemachine.util.expression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class LexicalTokenizer
{

    // 第二分隔符（空字符）
    private static final String SECDELIM = " \r\n\t\f";

    // 运算符集合
    private Set<String> operators = new HashSet<String>();

    // 所有分隔符
    private String delim = null;

    // 最大运算符长度
    private int maxOperLen = 0;

    public LexicalTokenizer(String[] opers)
    {
        // Null entries are skipped; a null array leaves only whitespace as delimiters, so the text
        // splits on spaces alone.
        HashSet<String> delims = new HashSet<String>();
        if (null != opers)
        {
            for (String oper : opers)
            {
                if (null != oper)
                {
                    operators.add(oper);
                    for (int j = 0; j < oper.length(); j++)
                    {
                        delims.add(String.valueOf(oper.charAt(j)));
                    }
                    if (maxOperLen < oper.length())
                    {
                        maxOperLen = oper.length();
                    }
                }
            }
        }

        StringBuffer sb = new StringBuffer(delims.size());
        for (String s : delims)
        {
            sb.append(s);
        }
        sb.append(SECDELIM);
        delim = sb.toString();
    }

    /**
     * 对代码进行单词分析
     * 
     * @param code 代码
     * @return 单词数组
     */
    public String[] lexiCode(String code)
    {
        // 返回的单词列表
        ArrayList<String> lexcList = new ArrayList<String>();

        // 切分后的所有单词
        ArrayList<String> allTokenList = new ArrayList<String>();

        // 处理过程中的单词
        StringTokenizer st = new StringTokenizer(code, delim, true);

        // Delimiters are returned as pieces of their own, which lets multi-character operators be
        // rebuilt below.
        while (st.hasMoreTokens())
        {
            allTokenList.add(st.nextToken());
        }

        // 当前合并后的token
        StringBuffer token = new StringBuffer();

        // 下一个token开始的位置
        int nextPos = 0;

        // 当前token开始的位置
        int currentPos = 0;

        while (currentPos < allTokenList.size())
        {
            // 清空token
            token.setLength(0);

            // 获取一个token
            nextPos = findNextToken(allTokenList, currentPos);
            for (int i = currentPos; i < nextPos; i++)
            {
                token.append(allTokenList.get(i));
            }

            // 如果不是空格保存
            if (token.toString().trim().length() > 0)
            {
                // Whitespace pieces form runs of their own, because no operator contains
                // whitespace, and are discarded here.
                lexcList.add(token.toString());
            }

            // 准备处理下一个token
            currentPos = nextPos;
        }
        return lexcList.toArray(new String[lexcList.size()]);
    }

    /**
     * 查找下一个token截至位置
     * 
     * @param tokens 所有token
     * @param startPos token参与合并的开始位置
     * @return token的截至位置
     */
    private int findNextToken(List<String> tokens, int startPos)
    {
        StringBuffer sb = new StringBuffer(maxOperLen);
        sb.append(tokens.get(startPos));

        for (int i = startPos + 1; i < tokens.size(); i++)
        {
            // Each extension must itself be an operator. With operators <, = and <=, "a<=1" splits
            // into a, <, =, 1; from a, "a<" is not an operator, so a stands alone; from <, "<=" is
            // one, so it grows, then "<=1" is not, giving <=. With a space, "< =" yields < and =
            // separately.
            if (operators.contains(sb.toString() + tokens.get(i)))
            {
                sb.append(tokens.get(i));
            }
            else
            {
                return i;
            }
        }

        return tokens.size();
    }
}
