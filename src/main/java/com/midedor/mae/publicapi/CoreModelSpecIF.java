/*
 * Pairs a model specification's ID with a stream of its content.
 */
package com.midedor.mae.publicapi;

import java.io.InputStream;

/**
 * Model Specification Content
 */
public interface CoreModelSpecIF {
		public String getModelSpecID();
		public InputStream getStream();
}
