package com.midedor.maeintegration.publicapi.load;

import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;

/**
 * Component which takes the model data of a context.
 */
public interface Loadable {

    void load(Context context, MAEModelDataContainerIF modelData) throws MAEDataLoadingException;

}
