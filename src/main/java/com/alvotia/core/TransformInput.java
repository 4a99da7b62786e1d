package com.alvotia.core;

/**
 * What a Transformer takes.
 */
public interface TransformInput {
}
