package com.midedor.mae.glint.parser;

/**
 * MAEFunctionDef contains the text definition of functions required to be executed by the parser.
 */
class FunctionDef
{
	/**
	 * The name of the function.
	 */
	String funcName;
	/**
	 * Its MAE equivalent.
	 */
	String MAEFuncName;
	/**
	 * The correct constant representing the type of the result of this function.
	 */
	int retType;
}
