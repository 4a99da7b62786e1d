package com.alvotia.core;

/**
 * The core's background download component (ApplicationCore.getBackgroundDownloader()).
 */
public interface BackgroundDownloader {
}
