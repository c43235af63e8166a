package com.midedor.mae.glint.transform;

// type code and class name of one transformation entry
class Transform
{
     /**
      * The type code is the second token of a transforms.ini line, and getTransformationType
      * returns it.
      */
     int type;           
     String className;
}
