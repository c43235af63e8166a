package com.midedor.maeintegration.publicapi.modelspec;

import com.midedor.mae.publicapi.CoreModelSpecIF;

/**
 * A model specification (glint model text) supplied by the caller.
 */
public interface Specification extends CoreModelSpecIF {
}
