package com.midedor.maeintegration.publicapi.response;

/**
 * Define the Type String and use it to define the type for ResponseData Object.
 */
public interface ResponseDataTypeConstants {
    
    /**
     * Short codes stored through ResponseData.setType. Changing a code breaks values already
     * tagged with it.
     */
    String NumericScalarInteger = "nsi";
    
    String NumericScalarDouble = "nsd";
    
    String NumericVectorDouble = "nvd";
    
    String VectorString = "vs";

}
