/*
 * Offers two ways to run a service: from explicit parameters, model data and specification, which
 * returns a Response, or from a Context alone, which returns nothing.
 */
package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.Response;

public interface Serviceable {
    Response service(Parameters params, MAEModelDataContainerIF modelDataContainer, Specification specification) throws ServiceException;

    void service(Context context) throws ServiceException;
}
