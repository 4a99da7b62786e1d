/*
 * Declares a single step that turns a TransformInput into a TransformOutput.
 */
package com.alvotia.core;

public interface Transformer {
    TransformOutput transform(TransformInput input);
}
