package com.alvotia.core;

/**
 * What a Transformer gives back.
 */
public interface TransformOutput {
}
