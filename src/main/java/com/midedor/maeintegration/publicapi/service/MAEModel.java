package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.activity.Disposable;
import com.midedor.maeintegration.publicapi.configuration.Configurable;
import com.midedor.maeintegration.publicapi.configuration.Reconfigurable;
import com.midedor.maeintegration.publicapi.load.Loadable;
import com.midedor.maeintegration.publicapi.modelspec.Specifiable;
import com.midedor.maeintegration.publicapi.parameters.Parameterizable;
import com.midedor.maeintegration.publicapi.parameters.Reparameterizable;
import com.midedor.maeintegration.publicapi.response.Responsive;

/**
 * This interface is for MAE regression model into the project. This MAE model will support
 * regressions, evaluation function as well as optimizer
 */
public interface MAEModel
    extends
    Serviceable,
    Configurable,
    Parameterizable,
    Responsive,
    Specifiable,
    Reconfigurable,
    Reparameterizable,
    Loadable,
    Disposable {

    /**
     * Lookup key: the fully qualified interface name. MAEModelManager.initialize maps it to
     * MAE_SERVICE_CLASS, and lookup returns the cached instance for it.
     */
    String ROLE = MAEModel.class.getName();

}
