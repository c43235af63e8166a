package com.midedor.maeintegration.publicapi.response;

/**
 * The public interface or mark which should be implemented by all the Response objects to identify
 * itself as the Response object
 */
public interface Response {
}
