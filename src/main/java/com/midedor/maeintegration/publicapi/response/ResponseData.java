package com.midedor.maeintegration.publicapi.response;

/**
 * This is a public interface/mark which all servicer/core model's response object has to implement
 * to wrap their response object within proper response type which the whole compoent can use
 */
public interface ResponseData {
    
    /**
     * The type string is one of the ResponseDataTypeConstants codes and tells how to read the
     * Object value.
     */
    void setType(String type);
    void setValue(Object value);
    
    String getType();
    Object getValue();

}
