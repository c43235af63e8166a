/*
 * Serializable pair of a raw variable name and its value for an item.
 */
package com.midedor.pricingengine.glint.base;

import java.io.Serializable;

class itemElemsStruct implements Serializable
{
public String rvName;
public Object valueObj;
}
