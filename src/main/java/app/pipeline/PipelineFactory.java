package app.pipeline;

import settings.PipelineConfig;
import stages.Pipeline;

/**
 * Creates processing pipelines.
 */
public abstract class PipelineFactory {
    /**
     * Returns a new empty pipeline; the default implementation ignores both arguments.
     * @param basePipeline The pipeline to start from.
     * @param pipelineConfig The configuration to build for.
     * @return A new EmptyPipeline.
     */
    public Pipeline apply(final Pipeline basePipeline, final PipelineConfig pipelineConfig) {
        // A new instance on every call, so a caller can keep or change it without affecting other
        // callers.
        return new EmptyPipeline();
    }
}
