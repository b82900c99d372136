package com.huawei.xtvmw.statemachine.util.expression;

/**
 * Turns a token into the value compared by ExpressionCompiler; null and Boolean values have
 * special handling there.
 */
public interface IdentMaker
{
    /**
     * 
     * 创建ident实体
     * @param token
     * @return
     */
    Object makeIdent(String token);
}
