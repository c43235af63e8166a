/*
 * Builds a tree from a variable description string: each node holds a resolved variable in
 * pVariable, a type code in nodeType, the argument strings parsed from the description, and a
 * child node for each argument. A description whose parsed name is a known transformation becomes
 * an inner node with children built recursively from its arguments; anything else becomes a leaf
 * resolved as a raw variable from the handler or as a boolean, string or numeric constant. After
 * building, initializeVariables walks the tree and gives each node's variable its children's
 * variables as arguments. The three parsing constructors differ in whether children are shared
 * through the string utility's repository and whether leaves consult the handler.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.transform.MAETransformationFactory;

import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is an internal data structure for the parsed output of variable
 * descriptions.
 */

public class MAEDescriptionNode implements Serializable {
    
private static Log log= LogFactory.getLog(MAEDescriptionNode.class);
    /**
     * Node type codes; they differ from the transformation and raw variable codes 0 to 10 that the
     * parsing constructors translate into them, e.g. code 2 becomes booleanScalar (8) and code 8
     * becomes date (11).
     */
    private static final int numericScalarTrans        = 2;
    private static final int numericVectorTrans        = 3;
    private static final int string                    = 4;
    private static final int stringVector              = 5;
    private static final int categoricalString         = 6;
    private static final int categoricalStringVector   = 7;
    private static final int booleanScalar             = 8;
    private static final int booleanVector             = 9;
    private static final int date                      = 11;
    private static final int dateVector                = 12;
    private static final int compositeNumericVector    = 13;
    
    private String           name = new String();
    public int               nodeType;
    public MAERawVariable    pVariable = null;
    /**
     * Argument strings filled by processString in the parsing constructors; each one is built into
     * a child node in nodes.
     */
    public Vector            args = new Vector();
    /**
     * Children in argument order; a child may be the very same object as another node's child when
     * it came from the repository.
     */
    public Vector            nodes = new Vector();        // a vector of MAEDescriptionNodes

    /**
     * Matches a short type code without regard to case, e.g. "CSV" gives categoricalStringVector;
     * an unknown code leaves nodeType at 0, which no constant uses, and pVariable stays null.
     */
    public MAEDescriptionNode(String name, String type) {
    this.name = name;
    if (type.equalsIgnoreCase("ns"))
        nodeType = numericScalarTrans;
    else if (type.equalsIgnoreCase("nv"))
        nodeType = numericVectorTrans;
    else if (type.equalsIgnoreCase("b"))
        nodeType = booleanScalar;
    else if (type.equalsIgnoreCase("bv"))
        nodeType = booleanVector;
    else if (type.equalsIgnoreCase("cs"))
        nodeType = categoricalString;
    else if (type.equalsIgnoreCase("csv"))
        nodeType = categoricalStringVector;
    else if (type.equalsIgnoreCase("s"))
        nodeType = string;
    else if (type.equalsIgnoreCase("sv"))
        nodeType = stringVector;
    else if (type.equalsIgnoreCase("d"))
        nodeType = date;
    else if (type.equalsIgnoreCase("dv"))
        nodeType = dateVector;
    else if (type.equalsIgnoreCase("cnv"))
        nodeType = compositeNumericVector;
    pVariable = null;
    }

    /**
     * Same type mapping, with the variable supplied by the caller instead of resolved from a
     * description.
     */
    public MAEDescriptionNode(String name, String type, MAERawVariable variable) {
    this(name, type);
    pVariable = variable;
    }

    /**
     * Parses the description into a function name and argument strings, then asks the factory for
     * the name's type; codes 0 to 10 mark a transformation, anything else a leaf.
     */
    public MAEDescriptionNode(String description, MAERawVariableHandler pHandler, MAEStringUtility stringUtility) throws MAEUnknownFunctionException, MAEUnknownRawVariableException, Exception {
    name = stringUtility.processString(description, args);
    int type = MAETransformationFactory.getTransformationType(name);
        if (log.isDebugEnabled()) log.debug("MAEDescriptionNode desc = "+description);
        if (log.isDebugEnabled()) log.debug("name = "+name);
        if (log.isDebugEnabled()) log.debug("type = "+type);
    if  (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9 || type == 10) {// transformation node
        
            // map the transformation type to the node type
            if (type == 0)
            nodeType = numericScalarTrans;
        else if (type == 1)
            nodeType = numericVectorTrans;
        else if (type == 4)
            nodeType = string;
        else if (type == 5)
            nodeType = stringVector;
        else if (type == 6)
            nodeType = categoricalString;
        else if (type == 7)
            nodeType = categoricalStringVector;
        else if (type == 2)
            nodeType = booleanScalar;
        else if (type == 3)
            nodeType = booleanVector;
        else if (type == 8)
            nodeType = date;
        else if (type == 9)
            nodeType = dateVector;
        else if (type == 10)
            nodeType = compositeNumericVector;
        // A known type code without a transformation object is reported as an unknown function,
        // which aborts this node and every parent whose construction is recursing into it.
        pVariable = MAETransformationFactory.getTransformation(name);
        if (pVariable == null)
            throw new MAEUnknownFunctionException(name);
        
        // Each child is looked up by its exact argument string in the repository shared through
        // stringUtility, and built and stored only on a miss, so repeated sub-expressions share
        // one node. Example: arguments x and x build x once, and nodes then holds that object
        // twice.
        for (int i = 0; i < args.size(); i++) {
            MAEDescriptionNode node = (MAEDescriptionNode)stringUtility.MAEDescriptionNodeRepository.get((String)args.elementAt(i));
            if (log.isDebugEnabled() && node != null) log.debug("Get raw variable node: "+(String)args.elementAt(i)+" from depository");
            if (node == null) {
                node = new MAEDescriptionNode((String)args.elementAt(i),  pHandler, stringUtility);
                stringUtility.MAEDescriptionNodeRepository.put((String)args.elementAt(i), node);
            }

            nodes.add(node);
        }
    }
        else {                     // raw variable node
            // check if it's a raw variable
            pVariable = pHandler.getRawVariable(description);
            if (log.isDebugEnabled() && pVariable!=null) log.debug("*****pVariable not null****");
            // The handler is queried with the whole description, not the parsed name; only when it
            // has no such variable is the text tried as a constant, in the order boolean, quoted
            // string, number.
            if (pVariable == null) {
                // check if it's a constant
                if (description.equals("TRUE") || description.equals("FALSE")) {
                    // Only the exact upper-case words TRUE and FALSE reach here; "true" has no
                    // quote and so goes on to the numeric attempt.
                    pVariable = MAETransformationFactory.getBooleanConstant(description);
                    if (pVariable == null)
                        throw new MAEUnknownRawVariableException(description);

                    nodeType = booleanScalar;
                }
                else if (description.indexOf((int)'"') != -1) {
                    // A double quote anywhere in the text selects the string constant path, not
                    // only a leading one.
                    pVariable = MAETransformationFactory.getStringConstant(description);
                    if (pVariable == null)
                        throw new MAEUnknownRawVariableException(description);

                    nodeType = string;
                }
                else {
                    // A null from the numeric factory ends construction with an unknown raw
                    // variable error.
                    pVariable = MAETransformationFactory.getNumericConstant(description);
                    if (pVariable == null)
                        throw new MAEUnknownRawVariableException(description);

                    nodeType = numericScalarTrans;
                }
            }
            else {
                // map the raw variable type to the node type
                type = pVariable.getRawVariableType();
                // A found raw variable's own type code uses the same 0 to 10 numbering as
                // transformations; a code outside it leaves nodeType at 0.
                if (type == 0)
                    nodeType = numericScalarTrans;
                else if (type == 1)
                    nodeType = numericVectorTrans;
                else if (type == 4)
                    nodeType = string;
                else if (type == 5)
                    nodeType = stringVector;
                else if (type == 6)
                    nodeType = categoricalString;
                else if (type == 7)
                    nodeType = categoricalStringVector;
                else if (type == 2)
                    nodeType = booleanScalar;
                else if (type == 3)
                    nodeType = booleanVector;
                else if (type == 8)
                    nodeType = date;
                else if (type == 9)
                    nodeType = dateVector;
                else if (type == 10)
                    nodeType = compositeNumericVector;
            }
        }
    }
    
    /**
     * Variant that never uses the repository: every argument gets a freshly built child, so
     * repeated sub-expressions become separate nodes.
     */
    public MAEDescriptionNode(String description, MAERawVariableHandler pHandler, MAEStringUtility stringUtility, int flag) throws MAEUnknownFunctionException, MAEUnknownRawVariableException, Exception {
    name = stringUtility.processString(description, args);
    int type = MAETransformationFactory.getTransformationType(name);
        if (log.isDebugEnabled()) log.debug("MAEDescriptionNode desc = "+description);
        if (log.isDebugEnabled()) log.debug("name = "+name);
        if (log.isDebugEnabled()) log.debug("type = "+type);
    if  (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9 || type == 10) {// transformation node
        
            // map the transformation type to the node type
            if (type == 0)
            nodeType = numericScalarTrans;
        else if (type == 1)
            nodeType = numericVectorTrans;
        else if (type == 4)
            nodeType = string;
        else if (type == 5)
            nodeType = stringVector;
        else if (type == 6)
            nodeType = categoricalString;
        else if (type == 7)
            nodeType = categoricalStringVector;
        else if (type == 2)
            nodeType = booleanScalar;
        else if (type == 3)
            nodeType = booleanVector;
        else if (type == 8)
            nodeType = date;
        else if (type == 9)
            nodeType = dateVector;
        else if (type == 10)
            nodeType = compositeNumericVector;
        pVariable = MAETransformationFactory.getTransformation(name);
        if (pVariable == null)
            throw new MAEUnknownFunctionException(name);
        
        // argument nodes are always built fresh, not taken from the repository
        for (int i = 0; i < args.size(); i++) {
           // The recursion keeps this variant, so the whole subtree is built without the handler.
           MAEDescriptionNode node = new MAEDescriptionNode((String)args.elementAt(i),  pHandler, stringUtility, 1);
                    
            nodes.add(node);
        }
    }
    else {                     // raw variable node
        // pVariable is still null here because this variant does not ask the handler, so each leaf
        // is resolved as a constant.
        if (pVariable == null) {
            // check if it's a constant
            if (description.equals("TRUE") || description.equals("FALSE")) {
                pVariable = MAETransformationFactory.getBooleanConstant(description);
                if (pVariable == null)
                    throw new MAEUnknownRawVariableException(description);

                nodeType = booleanScalar;
            }
                else if (description.indexOf((int)'"') != -1) {
                    pVariable = MAETransformationFactory.getStringConstant(description);
                    if (pVariable == null)
                        throw new MAEUnknownRawVariableException(description);

                    nodeType = string;
                }
            else {
                pVariable = MAETransformationFactory.getNumericConstant(description);
                if (pVariable == null)
                    throw new MAEUnknownRawVariableException(description);

                nodeType = numericScalarTrans;
            }
        }
        else {
            // map the raw variable type to the node type
            type = pVariable.getRawVariableType();
            if (type == 0)
                nodeType = numericScalarTrans;
            else if (type == 1)
                nodeType = numericVectorTrans;
            else if (type == 4)
                nodeType = string;
            else if (type == 5)
                nodeType = stringVector;
            else if (type == 6)
                nodeType = categoricalString;
            else if (type == 7)
                nodeType = categoricalStringVector;
            else if (type == 2)
                nodeType = booleanScalar;
            else if (type == 3)
                nodeType = booleanVector;
            else if (type == 8)
                nodeType = date;
            else if (type == 9)
                nodeType = dateVector;
            else if (type == 10)
                nodeType = compositeNumericVector;
        }
        // Leaves keep the full original description as their name, replacing what processString
        // returned.
        name=description;
    }
    }
    
    /**
     * Shares children through the repository like the first parsing constructor, but its first
     * three debug messages go to standard output instead of the log.
     */
    public MAEDescriptionNode(String description, MAERawVariableHandler pHandler, MAEStringUtility stringUtility, boolean global) throws MAEUnknownFunctionException, MAEUnknownRawVariableException, Exception {
    name = stringUtility.processString(description, args);
    int type = MAETransformationFactory.getTransformationType(name);
        if (log.isDebugEnabled()) System.out.println("MAEDescriptionNode desc = "+description);
        if (log.isDebugEnabled()) System.out.println("name = "+name);
        if (log.isDebugEnabled()) System.out.println("type = "+type);
    if  (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9 || type == 10) {// transformation node
        
                // map the transformation type to the node type
                if (type == 0)
                    nodeType = numericScalarTrans;
                else if (type == 1)
                    nodeType = numericVectorTrans;
                else if (type == 4)
                    nodeType = string;
                else if (type == 5)
                    nodeType = stringVector;
                else if (type == 6)
                    nodeType = categoricalString;
                else if (type == 7)
                    nodeType = categoricalStringVector;
                else if (type == 2)
                    nodeType = booleanScalar;
                else if (type == 3)
                    nodeType = booleanVector;
                else if (type == 8)
                    nodeType = date;
                else if (type == 9)
                    nodeType = dateVector;
                else if (type == 10)
                    nodeType = compositeNumericVector;
                pVariable = MAETransformationFactory.getTransformation(name);
                if (pVariable == null)
                    throw new MAEUnknownFunctionException(name);
        
                for (int i = 0; i < args.size(); i++) {
                    MAEDescriptionNode node = (MAEDescriptionNode)stringUtility.MAEDescriptionNodeRepository.get((String)args.elementAt(i));
                    
            if (log.isDebugEnabled() && node != null) log.debug("Get raw variable node: "+(String)args.elementAt(i)+" from depository");
                    if (node == null) {
                        // On a miss the child is built with this same variant and stored in the
                        // shared repository, so later descriptions parsed with the same
                        // stringUtility can reuse it.
                        node = new MAEDescriptionNode((String)args.elementAt(i),  pHandler, stringUtility, true);
                        stringUtility.MAEDescriptionNodeRepository.put((String)args.elementAt(i), node);
                    }

                    nodes.add(node);
                }
    }
    else {                     // raw variable node
        // check if it's a raw variable
        pVariable = pHandler.getRawVariable(description);
        // Leaf resolution matches the first parsing constructor: the handler first with the whole
        // description, then the constants.
        if (pVariable == null) {
            // check if it's a constant
            if (description.equals("TRUE") || description.equals("FALSE")) {
                pVariable = MAETransformationFactory.getBooleanConstant(description);
                if (pVariable == null)
                    throw new MAEUnknownRawVariableException(description);

                nodeType = booleanScalar;
            }
                else if (description.indexOf((int)'"') != -1) {
                    pVariable = MAETransformationFactory.getStringConstant(description);
                    if (pVariable == null)
                        throw new MAEUnknownRawVariableException(description);

                    nodeType = string;
                }
            else {
                pVariable = MAETransformationFactory.getNumericConstant(description);
                if (pVariable == null)
                    throw new MAEUnknownRawVariableException(description);

                nodeType = numericScalarTrans;
            }
        }
        else {
            // map the raw variable type to the node type
            type = pVariable.getRawVariableType();
            if (type == 0)
                nodeType = numericScalarTrans;
            else if (type == 1)
                nodeType = numericVectorTrans;
            else if (type == 4)
                nodeType = string;
            else if (type == 5)
                nodeType = stringVector;
            else if (type == 6)
                nodeType = categoricalString;
            else if (type == 7)
                nodeType = categoricalStringVector;
            else if (type == 2)
                nodeType = booleanScalar;
            else if (type == 3)
                nodeType = booleanVector;
            else if (type == 8)
                nodeType = date;
            else if (type == 9)
                nodeType = dateVector;
            else if (type == 10)
                        nodeType = compositeNumericVector;
        }
    }
    }
 
 /**
  * Gives each node's variable the list of its children's variables in child order, depth first;
  * leaves do nothing and the result is always 0. A node with children but no variable still
  * initializes its children.
  */
 public int initializeVariables() throws MAEInvalidArgumentException {
        int arity = nodes.size();
    if (arity > 0) {
           // Local list that hides the args field; the field keeps the argument strings while this
           // one holds variables.
           Vector args = new Vector();
        for (int i = 0; i < arity; i++)
        args.add(((MAEDescriptionNode)nodes.elementAt(i)).pVariable);

            // Child variables are collected before the children are initialized, which works
            // because initialization only calls setArgument and never replaces a child's
            // pVariable. A child shared through the repository is initialized once for each parent
            // that reaches it.
            for (int i = 0; i < arity; i++)
                ((MAEDescriptionNode)nodes.elementAt(i)).initializeVariables();
                
            if (pVariable != null)
        pVariable.setArgument(args);
    }

    return 0;
    }
    
    public void debug() {
     // Logs the node through toString; with debug logging off nothing is written.
     log.debug(this);
    }
    
    /**
     * Renders the subtree recursively as Node=name, followed by the children in parentheses
     * separated by a comma and a space. Example: a node f with leaves x and y gives Node=f(Node=x,
     * Node=y).
     */
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
    strBuf.append("Node=");
    strBuf.append(name);

        int arity = nodes.size();
    if (arity > 0) {
        strBuf.append("(");
        // The loop stops before the last child so that no separator is written after it.
        for (int i = 0; i < arity - 1; i++) {
          strBuf.append(nodes.elementAt(i));
          strBuf.append(", ");
        }
        strBuf.append(nodes.elementAt(arity-1));
            strBuf.append(")");
    }

    return strBuf.toString();
    }
}
