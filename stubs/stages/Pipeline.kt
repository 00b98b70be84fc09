// Stands in for a renamed pipeline type that exists nowhere in the project: the base class of
// app.pipeline.EmptyPipeline, which PipelineFactory returns. It has no stages.
package stages

open class Pipeline
