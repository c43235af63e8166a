/*
 * Serializable pair of a raw variable name and its value for an observation.
 */
package com.midedor.pricingengine.glint.base;

import java.io.Serializable;

class obsElemsStruct implements Serializable
{
public String rvName;
public Object valueObj;
}
