package com.facebook.drawee.backends.pipeline;

/**
 * Stand-in for Fresco's entry class (com.facebook.fresco:fresco): hands out controller builders.
 * The real image pipeline (native decoders, animated images) is not rebuilt.
 */
public class Fresco {
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
