/*
 * A Pipeline subclass that adds nothing; PipelineFactory.apply returns a new one.
 */
package app.pipeline;

import stages.Pipeline;

public final class EmptyPipeline extends Pipeline {}
