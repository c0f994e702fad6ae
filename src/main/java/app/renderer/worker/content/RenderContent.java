package app.renderer.worker.content;

/**
 * The type of the worker's and its handlers' content fields.
 */
public interface RenderContent {
}
