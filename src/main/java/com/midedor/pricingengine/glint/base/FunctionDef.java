/*
 * Plain record of a return type code and two function name strings, with package-visible fields.
 */
package com.midedor.pricingengine.glint.base;

class FunctionDef {
    int retType;
    
    String funcName;
    
    String TPEFuncName;
}
