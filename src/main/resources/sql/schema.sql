-- Tables read by MPEDbDataImport / MAEDbDataImport and written by MPEDataExport / MAEDataExport
-- (PostgreSQL, standing in for the Oracle server). RV_TYPE_ID: 0 ns, 1 nv, 2 b, 3 bv, 4 s, 5 sv,
-- 6 cs, 7 csv, 8 d, 9 dv. CAT_VALUE and RV_VALUE hold comma lists for categories and vectors and
-- may be longer than 4000 characters.

CREATE TABLE MPE_RV_Defn (
    DATA_ID     VARCHAR(255),
    RV_NAME     VARCHAR(255),
    RV_TYPE_ID  INTEGER,
    DESCRIPTION VARCHAR(4000),
    DEPENDENT   VARCHAR(5),
    LENGTH      INTEGER
);

CREATE TABLE MPE_Category_Defn (
    DATA_ID   VARCHAR(255),
    RV_NAME   VARCHAR(255),
    CAT_VALUE TEXT
);

CREATE TABLE MPE_RV_Detail (
    DATA_ID   VARCHAR(255),
    OBS_INDEX INTEGER,
    RV_NAME   VARCHAR(255),
    RV_VALUE  TEXT
);

CREATE TABLE MAE_RV_Defn (
    DATA_ID     VARCHAR(255),
    RV_NAME     VARCHAR(255),
    RV_TYPE_ID  INTEGER,
    DESCRIPTION VARCHAR(4000),
    DEPENDENT   VARCHAR(5),
    LENGTH      INTEGER
);

CREATE TABLE MAE_Category_Defn (
    DATA_ID   VARCHAR(255),
    RV_NAME   VARCHAR(255),
    CAT_VALUE TEXT
);

CREATE TABLE MAE_RV_Detail (
    DATA_ID   VARCHAR(255),
    OBS_INDEX INTEGER,
    RV_NAME   VARCHAR(255),
    RV_VALUE  TEXT
);
