package com.midedor.maeintegration.publicapi.response;

import com.midedor.maeintegration.publicapi.context.Context;

/**
 * This is the public interface which will be implemented by all the ServiceableObject which
 * would like provide the response when the application calls a corrsponding getResponse(Context).
 */
public interface Responsive {

   /**
    * Get the last response stored by the Responsive object. If more than one
    * response is hold by the Response Object, the Response will be stored in
    * a vector of a Response Container within the respnose. Responsive Object is
    * bound to maintain all the semantic of the response Type.   
    * 
    * For the other objects like Optimization, Evaluation, Calibration, Regression,
    * they can invoke the getResponse() and get corresponding responses through 
    * the proper response type defined around the response Type String.
    * 
    * @return a Response object
    */
    Response getResponse() throws ResponseException;

    /**
     * Store and get the last response within a specific context.
     * @param context ContextIF
     * @return a Response for this context
     */
    Response getResponse(Context context) throws ResponseException;

}
