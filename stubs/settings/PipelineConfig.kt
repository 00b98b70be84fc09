// Stands in for a renamed pipeline configuration that exists nowhere in the project: the argument
// of app.pipeline.PipelineFactory.apply, which that method ignores.
package settings

class PipelineConfig
