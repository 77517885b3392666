package com.dalnebex.architecture.core.glide;

/**
 * Download progress of one image URL, in percent (0..100).
 */
public interface ProgressListener {
    void onProgress(int progress);
}
